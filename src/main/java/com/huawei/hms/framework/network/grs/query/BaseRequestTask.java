/*
 * Carries everything one GRS request needs (server URL, index, callbacks, context, app name and
 * base info) and turns it into a Callable. The onSuccess and onFailure hooks are empty here, so an
 * async result reaches a caller only through a subclass that overrides them.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

import java.util.concurrent.Callable;

/**
 * One GRS request to one server URL: a GET, or a POST when a body builder is given. Also the hook that
 * QueryManager.queryAsync reports to.
 */
public class BaseRequestTask {
    protected RequestResult requestResult;

    private final String url;
    private final int index;
    private final ResponseCallback responseCallback;
    private final Context context;
    private final String appName;
    private final GrsBaseInfo grsBaseInfo;
    private final RequestCallback requestCallback;

    public BaseRequestTask(String url, int index, ResponseCallback responseCallback, Context context, String appName,
                           GrsBaseInfo grsBaseInfo, RequestCallback requestCallback) {
        this.url = url;
        this.index = index;
        this.responseCallback = responseCallback;
        this.context = context;
        this.appName = appName;
        this.grsBaseInfo = grsBaseInfo;
        this.requestCallback = requestCallback;
    }

    /**
     * Builds a fresh task on every call, so each Callable runs its own request. A null
     * requestCallback gives the GET task; any other value gives the POST task, which receives the
     * builder to make its body.
     */
    public Callable<RequestResult> getCallable() {
        if (requestCallback == null) {
            return new SimpleRequestTask(url, index, responseCallback, context, appName, grsBaseInfo);
        }
        return new PostRequestTask(url, index, responseCallback, context, appName, grsBaseInfo, requestCallback);
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the base info's app name, not the appName field, so the two can differ; null when no
     * base info was given.
     */
    public String getServiceName() {
        return grsBaseInfo == null ? null : grsBaseInfo.getAppName();
    }

    public ResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public RequestCallback getRequestCallback() {
        return requestCallback;
    }

    /** Called when an async query succeeded. */
    public void onSuccess(RequestResult result) {
    }

    /** Called when an async query gave no result. */
    public void onFailure() {
    }
}
