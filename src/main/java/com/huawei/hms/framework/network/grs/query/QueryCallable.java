/*
 * Runs one shared QueryManager query on a worker thread. It builds a fresh GrsQueryManager from
 * the report info and the QueryManager's config, then queries with the QueryManager's executor and
 * returns the result to everyone waiting on the Future.
 */
package com.huawei.hms.framework.network.grs.query;

import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

import java.util.concurrent.Callable;

/**
 * A query of QueryManager: asks the GRS servers and drops the in-flight entry when done.
 */
final class QueryCallable implements Callable<RequestResult> {
    private final QueryManager queryManager;
    private final GrsReportInfo reportInfo;
    private final String appName;
    private final RequestCallback requestCallback;

    QueryCallable(QueryManager queryManager, GrsReportInfo reportInfo, String appName,
                  RequestCallback requestCallback) {
        this.queryManager = queryManager;
        this.reportInfo = reportInfo;
        this.appName = appName;
        this.requestCallback = requestCallback;
    }

    @Override
    public RequestResult call() {
        try {
            return new GrsQueryManager(reportInfo, QueryManager.getConfig(queryManager))
                .queryWithTimeout(QueryManager.getExecutor(queryManager), appName, requestCallback);
        } finally {
            // Being in finally, the removal happens even when the query throws, so a later
            // identical query starts anew rather than finding a finished entry. The key uses the
            // same getGrsParasKey(false, true, context) arguments that GrsRequest uses for its
            // result map.
            queryManager.removeTask(reportInfo.getBaseInfo().getGrsParasKey(false, true, reportInfo.getContext()));
        }
    }
}
