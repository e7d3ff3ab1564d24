/*
 * Hands out one cached ServerUrlProvider per key from a static ConcurrentHashMap shared by all
 * callers. A key equal to one fixed string maps to an AssetUrlProvider, and every other non-empty
 * key maps to a VerifiedUrlProvider.
 */
package com.huawei.updatesdk.support.server;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.server.AssetUrlProvider;
import com.huawei.updatesdk.server.ServerUrlProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerUrlProviderFactory {
    private static final Map<String, ServerUrlProvider> providers = new ConcurrentHashMap();

    public static ServerUrlProvider get(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty or null key skips the map entirely, so each such call gets a new, uncached
            // instance.
            return new VerifiedUrlProvider();
        }
        Map map = providers;
        if (map.containsKey(key)) {
            return (ServerUrlProvider) map.get(key);
        }
        String matchKey = StringDecryptor._se_v1("").intern();
        ServerUrlProvider provider = matchKey.equals(key) ? new AssetUrlProvider() : new VerifiedUrlProvider();
        map.put(key, provider);
        return (ServerUrlProvider) map.get(key);
    }
}
