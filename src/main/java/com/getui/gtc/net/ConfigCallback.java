/*
 * Every method is an empty no-op; HttpClient calls either onFailure, or onSuccess followed by
 * onResult, from its background task.
 */
package com.getui.gtc.net;

import java.util.Map;

/**
 * 配置请求的回调，按需覆写
 */
public abstract class ConfigCallback {

    public void onSuccess(String result) {
    }

    public void onFailure(Exception ex) {
    }

    public void onResult(Map<String, String> results, Map<String, String> failures) {
    }
}
