package com.quaberel.sdk.core;

import android.content.Context;

// The app context and the vendor core push service found for it.
public final class CoreServiceInfo {
    public static Context context;
    public static String packageName;
    public static String serviceName;
}
