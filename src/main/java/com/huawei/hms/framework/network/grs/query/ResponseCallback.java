package com.huawei.hms.framework.network.grs.query;

/**
 * Told the result of each GRS request task.
 */
public interface ResponseCallback {
    void onResult(RequestResult result);
}
