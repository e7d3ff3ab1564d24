package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.CacheEntry;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local GRS config of an app for one base info, loaded once and kept by package and base info.
 */
public class GrsCacheHelper {
    private static final Map<String, GrsCacheHelper> HELPERS = new ConcurrentHashMap<>(16);

    private final com.huawei.hms.framework.network.grs.b.LocalConfig localConfig;

    private GrsCacheHelper(com.huawei.hms.framework.network.grs.b.LocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    private static String key(String packageName, GrsBaseInfo baseInfo) {
        return packageName + '#' + baseInfo.getGrsReqParamJoint(false, false, null, null);
    }

    /**
     * Loads the local config for the base info (once per package and base info).
     */
    public static synchronized GrsCacheHelper load(Context context, GrsBaseInfo baseInfo) {
        String key = key(context.getPackageName(), baseInfo);
        GrsCacheHelper helper = HELPERS.get(key);
        if (helper == null) {
            com.huawei.hms.framework.network.grs.b.LocalConfig config =
                new com.huawei.hms.framework.network.grs.b.AppLocalConfig(context, true);
            config.applyCountryRules(baseInfo);
            helper = new GrsCacheHelper(config);
            HELPERS.put(key, helper);
        }
        return helper;
    }

    /**
     * @return the loaded helper, or null when none was loaded
     */
    public static GrsCacheHelper getInstance(String packageName, GrsBaseInfo baseInfo) {
        return HELPERS.get(key(packageName, baseInfo));
    }

    /**
     * @return the loaded helper, or an empty one
     */
    public static GrsCacheHelper getCache(String packageName, GrsBaseInfo baseInfo) {
        GrsCacheHelper helper = getInstance(packageName, baseInfo);
        return helper != null ? helper : new GrsCacheHelper(null);
    }

    public com.huawei.hms.framework.network.grs.b.LocalConfig getLocalConfig() {
        return localConfig;
    }

    public CacheEntry getCacheEntry() {
        return localConfig == null ? null : localConfig.getParsedConfig();
    }

    /**
     * @return the service names the local config holds
     */
    public Set<String> getNames() {
        return localConfig == null ? Collections.<String>emptySet() : localConfig.getServiceNames();
    }
}
