/*
 * Describes the outcome of a single GRS request. One constructor records an HTTP answer and
 * decodes the body as UTF-8. The other records an exception, with code 0, no headers and empty
 * content. The URL, service name and start and end times are set afterwards by the caller.
 */
package com.huawei.hms.framework.network.grs.query;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The outcome of one GRS request: the HTTP answer or the exception, with its timing.
 */
public class RequestResult {
    private static final String RETRY_AFTER = "Retry-After";
    private static final String REQUEST_ID = "X-Request-Id";

    private final int code;
    private final Map<String, List<String>> headers;
    private final String content;
    private final Exception exception;
    private final long elapsedTime;
    private String url;
    private String serviceName;
    private long startTime;
    private long endTime;

    public RequestResult(int code, Map<String, List<String>> headers, byte[] body, long elapsedTime) {
        this.code = code;
        this.headers = headers;
        // A null body throws NullPointerException here, so callers must pass at least an empty
        // array.
        this.content = new String(body, StandardCharsets.UTF_8);
        this.exception = null;
        this.elapsedTime = elapsedTime;
    }

    public RequestResult(Exception exception, long elapsedTime) {
        this.code = 0;
        this.headers = null;
        this.content = "";
        this.exception = exception;
        this.elapsedTime = elapsedTime;
    }

    public boolean isSuccess() {
        // An empty body fails even with code 200, e.g. code 200 with content "" gives false; an
        // exception result always fails because its code is 0.
        return exception == null && code == 200 && !content.isEmpty();
    }

    /**
     * A 503 answer with Retry-After: the server asks not to be queried again for that long.
     */
    public boolean isCacheResult() {
        // A Retry-After that is missing, zero, negative or not a number gives 0 or less, so such a
        // 503 is not a cache result.
        return code == 503 && getRetryAfter() > 0;
    }

    /**
     * @return the Retry-After time in milliseconds, 0 when there is none
     */
    public long getRetryAfter() {
        String value = header(RETRY_AFTER);
        try {
            // Only the seconds form is read: "30" gives 30000 ms, while a date value fails to
            // parse and yields 0. Surrounding spaces are trimmed first.
            return value == null ? 0 : Long.parseLong(value.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String header(String name) {
        if (headers == null) {
            return null;
        }
        // Names match case-insensitively, and the first value of the first matching entry wins. A
        // null key, as for a status line, never matches because equalsIgnoreCase(null) is false.
        // Entries with a null or empty value list are skipped.
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Returns the HTTP code widened to long, which is 0 for an exception result.
     */
    public long getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        // An exception result gives "HTTP 0", as does any failure without a status code.
        return isSuccess() ? "OK" : "HTTP " + code;
    }

    public String getRequestId() {
        return header(REQUEST_ID);
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
