/*
 * Wraps one GrsQueryManager run as a Callable so it can be submitted to an executor and read
 * through a Future.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.request.RequestCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs a GrsQueryManager's query (backup URLs, then primary ones) as one task.
 */
final class FallbackQueryTask implements Callable<RequestResult> {
    private final GrsQueryManager manager;
    private final ExecutorService executor;
    private final String appName;
    private final RequestCallback requestCallback;

    FallbackQueryTask(GrsQueryManager manager, ExecutorService executor, String appName,
                      RequestCallback requestCallback) {
        this.manager = manager;
        this.executor = executor;
        this.appName = appName;
        this.requestCallback = requestCallback;
    }

    @Override
    public RequestResult call() {
        // Passes the stored manager, executor, app name and body builder to runQuery and returns
        // its result unchanged; an exception from runQuery surfaces from Future.get as an
        // ExecutionException.
        return GrsQueryManager.runQuery(manager, executor, appName, requestCallback);
    }
}
