/*
 * Contract for log output: write, buffer and flush text, and take a user logger.
 */
package com.igexin.messenger;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogSink {
    void log(String text);

    void flush();

    void setLogger(IUserLoggerInterface logger);

    void appendToBuffer(String text);
}
