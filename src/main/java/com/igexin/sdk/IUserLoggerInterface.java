/*
 * Callback that takes log messages as plain strings.
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
