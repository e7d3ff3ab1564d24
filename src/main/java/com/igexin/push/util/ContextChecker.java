package com.igexin.push.util;

import android.content.Context;

/** Whether the SDK has a context to work with (PushDispatcher checks it before touching files). */
public final class ContextChecker {

    private ContextChecker() {
    }

    public static boolean isValid(Context context) {
        return context != null;
    }
}
