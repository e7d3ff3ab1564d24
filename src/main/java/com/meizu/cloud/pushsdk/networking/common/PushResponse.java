/*
 * Holds either a result or an ErrorDetail and is made only through success and failed. Success is
 * judged solely by the error being null, so success(null) still counts as success.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.ErrorDetail;

public class PushResponse<T> {

    private final T result;
    private final ErrorDetail error;

    private PushResponse(T result, ErrorDetail error) {
        this.result = result;
        this.error = error;
    }

    public static <T> PushResponse<T> success(T result) {
        return new PushResponse<T>(result, null);
    }

    public static <T> PushResponse<T> failed(ErrorDetail error) {
        return new PushResponse<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ErrorDetail getError() {
        return error;
    }
}
