package com.tencent.bugly.beta.global;

import android.content.Context;

// The upgrade module's shared state.
public final class BetaState {
    public static final BetaState instance = new BetaState();
    public Context context;
}
