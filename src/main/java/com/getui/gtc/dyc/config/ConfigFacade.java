/*
 * Static entry points for reading, saving and watching SDK configuration. Each public method first
 * hands the caller's Context to GtcProvider when it runs outside the main process, then delegates
 * to the ConfigManager or ListenerManager singleton. Only getConfig with an SdkConfig checks its
 * argument first, and it returns null when any required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigManager;
import com.getui.gtc.dyc.ListenerManager;
import com.getui.gtc.dyc.logging.LogManager;

import java.util.Map;

public class ConfigFacade {

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // The context is set before the manager call, so the manager sees it in a non-main
        // process; in the main process the provider's context is left as it is.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getAll();
    }

    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // An invalid config returns null and never reaches ConfigManager, so callers must handle a
        // null result.
        if (isValid(sdkConfig)) {
            return ConfigManager.getInstance().getConfig(sdkConfig);
        }
        return null;
    }

    public static Map<String, String> getConfig(Context context, String sdkName) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        return ConfigManager.getInstance().getConfig(sdkName);
    }

    public static void register(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ListenerManager.getInstance().register(listener);
    }

    public static void saveConfig(Context context, String name, Map<String, String> properties) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ConfigManager.getInstance().saveConfig(name, properties);
    }

    /**
     * Checks appId, appKey, appSecret and name without stopping early and logs one error per empty
     * field, so a config missing three fields logs three lines. The name is appended to each
     * message and shows as "null" when it is absent. sdkConfig itself must not be null, or the
     * first getter throws NullPointerException.
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        boolean valid = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            valid = false;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getName());
        }
        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            valid = false;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getName());
        }
        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            valid = false;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getName());
        }
        if (TextUtils.isEmpty(sdkConfig.getName())) {
            valid = false;
            LogManager.logError(StringDecryptor._se_v1("").intern() + sdkConfig.getName());
        }
        return valid;
    }

    public static void unregister(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        ListenerManager.getInstance().unregister(listener);
    }

}
