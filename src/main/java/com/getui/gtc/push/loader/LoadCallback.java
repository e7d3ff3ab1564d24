/*
 * Receives a success flag for a load attempt.
 */
package com.getui.gtc.push.loader;

/**
 * PushLoader 加载结果
 */
public interface LoadCallback {
    void onResult(boolean success);
}
