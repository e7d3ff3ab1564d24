/*
 * Carries a store reply's status next to the fields each subclass declares. fromJson and toJson
 * both go through JsonFields. The four status fields are transient and are set only through their
 * setters. isSuccessful combines the store's own code with the HTTP status.
 */
package com.huawei.updatesdk.framework.support.request.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store reply: its fields are read from the reply's JSON; responseCode 0 means the reply was read.
 */
public class ResponseBean {
    /**
     * errorCause stays null until setErrorCause is called, so a null cause does not by itself show
     * success.
     */
    public enum ErrorCause {
        CONNECT_ERROR, PARAM_ERROR, UNKNOWN_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE
    }

    private transient int responseCode;
    private transient int httpStatusCode;
    private transient ErrorCause errorCause;
    private transient String errorMessage;

    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        JsonFields.fromJson(this, json);
    }

    public String toJson() throws JSONException, IllegalAccessException {
        return JsonFields.toJson(this).toString();
    }

    /**
     * Both checks must pass. For example, responseCode 0 with httpStatusCode 500 gives false. A
     * new bean has httpStatusCode 0, so it counts as failed until the HTTP status is set to 200.
     */
    public boolean isSuccessful() {
        return responseCode == 0 && httpStatusCode == 200;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public ErrorCause getErrorCause() {
        return errorCause;
    }

    public void setErrorCause(ErrorCause errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{responseCode=" + responseCode + ", httpStatusCode=" + httpStatusCode
            + ", errorCause=" + errorCause + ", errorMessage=" + errorMessage + '}';
    }
}
