/*
 * Performs one query without returning anything. A fresh GrsQueryManager, built from the report
 * info and the QueryManager's config, queries with the QueryManager's executor. The result then
 * goes, with the request task, to QueryManager.deliverResult.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

/**
 * An async query of QueryManager: its result goes to the task's hooks.
 */
final class QueryRunnable implements Runnable {
    private final QueryManager queryManager;
    private final GrsReportInfo reportInfo;
    private final String appName;
    private final RequestCallback requestCallback;
    private final BaseRequestTask baseRequestTask;

    QueryRunnable(QueryManager queryManager, GrsReportInfo reportInfo, String appName,
                  RequestCallback requestCallback, BaseRequestTask baseRequestTask) {
        this.queryManager = queryManager;
        this.reportInfo = reportInfo;
        this.appName = appName;
        this.requestCallback = requestCallback;
        this.baseRequestTask = baseRequestTask;
    }

    @Override
    public void run() {
        RequestResult result = new GrsQueryManager(reportInfo, QueryManager.getConfig(queryManager))
            .queryWithTimeout(QueryManager.getExecutor(queryManager), appName, requestCallback);
        // No finally surrounds this call: if queryWithTimeout throws, deliverResult is never
        // reached and the task's hooks are not called. Unlike QueryCallable, no in-flight entry is
        // removed here.
        QueryManager.deliverResult(queryManager, result, baseRequestTask);
    }
}
