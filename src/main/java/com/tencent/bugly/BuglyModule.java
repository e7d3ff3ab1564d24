package com.tencent.bugly;

import android.content.Context;

// A part of the SDK that SdkInitializer starts once it is set up.
public abstract class BuglyModule {
    public int id;

    public abstract void init(Context context, boolean isDebug, BuglyStrategy strategy);
}
