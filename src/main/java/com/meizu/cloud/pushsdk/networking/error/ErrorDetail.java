/*
 * Immutable failure record: a status code (0 when NetworkClient caught an exception), a message,
 * and optional detail such as the error body.
 */
package com.meizu.cloud.pushsdk.networking.error;

public class ErrorDetail {

    private final int code;
    private final String message;
    private final String detail;

    public ErrorDetail(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
