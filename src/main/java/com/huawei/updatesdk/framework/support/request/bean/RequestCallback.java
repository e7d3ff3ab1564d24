package com.huawei.updatesdk.framework.support.request.bean;

/**
 * Result of a CheckTask: onBackgroundResult on the worker thread, then onResult on the main thread.
 */
public interface RequestCallback {
    void onResult(RequestBean request, ResponseBean response);

    void onBackgroundResult(RequestBean request, ResponseBean response);
}
