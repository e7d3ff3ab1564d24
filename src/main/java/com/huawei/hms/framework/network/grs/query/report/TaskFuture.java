/*
 * Holds the Future of a running query so identical queries can share one request.
 */
package com.huawei.hms.framework.network.grs.query.report;

import com.huawei.hms.framework.network.grs.query.RequestResult;

import java.util.concurrent.Future;

/**
 * A query in flight, shared by identical queries.
 */
public class TaskFuture {
    private final Future<RequestResult> future;

    public TaskFuture(Future<RequestResult> future) {
        this.future = future;
    }

    public Future<RequestResult> getFuture() {
        return future;
    }

    public boolean isPending() {
        // Stays true until the Future completes normally, fails or is cancelled, since isDone
        // covers all three.
        return !future.isDone();
    }
}
