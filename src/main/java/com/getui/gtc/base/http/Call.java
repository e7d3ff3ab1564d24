/*
 * One prepared request bound to a client: execute runs it on the calling thread through the
 * client's interceptor chain, while enqueue posts the same work to the shared single-thread
 * ScheduleQueue and reports back on that thread.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.util.ScheduleQueue;

import java.io.IOException;

public final class Call {
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        return client.execute(request);
    }

    public void enqueue(final Callback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // Any exception, including the IOException thrown for non-2xx codes, goes to
                    // onFailure followed by a return, so only one of the two callbacks runs.
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        });
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
