/*
 * Called by ListenerManager.notify with the module name and the saved map.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

/**
 * 模块配置保存后的通知
 */
public interface ConfigListener {
    void onConfigChanged(String name, Map<String, String> config);
}
