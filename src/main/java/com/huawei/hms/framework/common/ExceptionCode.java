/*
 * Maps an exception to a fixed int code by testing its type from the most to the least specific.
 * The first matching check wins, and anything that is not an IOException gets OTHER.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Error codes reported for the exceptions a request can end with.
 */
public class ExceptionCode {
    public static final int CONNECT_FAILED = 10000201;
    public static final int TIMEOUT = 10000202;
    public static final int UNKNOWN_HOST = 10000203;
    public static final int SSL_ERROR = 10000204;
    public static final int INTERRUPTED = 10000205;
    public static final int IO_ERROR = 10000206;
    public static final int OTHER = 10000299;

    public static int getErrorCodeFromException(Exception e) {
        // SocketTimeoutException extends InterruptedIOException, so it must be tested first; in
        // the other order, timeouts would report INTERRUPTED.
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof InterruptedIOException) {
            return INTERRUPTED;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        // Catch-all for IOException subtypes not tested above; for example, a
        // FileNotFoundException gives IO_ERROR.
        if (e instanceof IOException) {
            return IO_ERROR;
        }
        return OTHER;
    }
}
