package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The SDK's worker thread.
public final class W {
    private static final W instance = new W();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static W c() {
        return instance;
    }

    public boolean a(Runnable task) {
        executor.execute(task);
        return true;
    }
}
