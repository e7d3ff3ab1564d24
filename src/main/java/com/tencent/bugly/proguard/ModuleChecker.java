package com.tencent.bugly.proguard;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

// Tells which modules may start; ids in disabled are kept off.
public final class ModuleChecker {
    private static ModuleChecker instance;
    public final Set<Integer> disabled = new HashSet<>();

    public static synchronized ModuleChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleChecker();
        }
        return instance;
    }

    public boolean isEnabled(int id) {
        return !disabled.contains(id);
    }
}
