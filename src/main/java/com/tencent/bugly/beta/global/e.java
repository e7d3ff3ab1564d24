package com.tencent.bugly.beta.global;

import android.content.Context;

// The upgrade module's shared state.
public final class e {
    public static final e b = new e();
    public Context v;
}
