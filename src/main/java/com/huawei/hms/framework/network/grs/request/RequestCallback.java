package com.huawei.hms.framework.network.grs.request;

/**
 * Builds the body of a GRS POST query.
 */
public interface RequestCallback {
    String buildRequestBody(String type, String extra);
}
