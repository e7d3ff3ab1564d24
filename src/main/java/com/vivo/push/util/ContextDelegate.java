/*
 * Returns the context it is given, unchanged.
 */
package com.vivo.push.util;

import android.content.Context;

public final class ContextDelegate {
    public static Context getContext(Context context) {
        return context;
    }
}
