package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.QueryManager;
import com.huawei.hms.framework.network.grs.query.RequestResult;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GRS network side: runs queries through its QueryManager and keeps the URLs the servers answered,
 * per base info. A server answer is a JSON object: service name to an object of key to URL.
 */
public class GrsRequest {
    private static final String TAG = "GrsRequest";

    private final QueryManager queryManager = new QueryManager();

    private final Map<String, Map<String, Map<String, String>>> results = new ConcurrentHashMap<>(16);

    public GrsRequest() {
        queryManager.setConfig(this);
    }

    public QueryManager getQueryManager() {
        return queryManager;
    }

    /**
     * Keeps the URLs of a successful answer.
     */
    public void handleResult(GrsBaseInfo baseInfo, RequestResult result, Context context, GrsReportInfo reportInfo) {
        String cacheKey = baseInfo.getGrsParasKey(false, true, context);
        Map<String, Map<String, String>> services = results.get(cacheKey);
        if (services == null) {
            services = new ConcurrentHashMap<>(16);
            results.put(cacheKey, services);
        }
        try {
            JSONObject answer = new JSONObject(result.getContent());
            Iterator<String> names = answer.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject urls = answer.getJSONObject(name);
                Map<String, String> map = new ConcurrentHashMap<>(16);
                Iterator<String> keys = urls.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, urls.getString(key));
                }
                services.put(name, map);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "GRS answer not readable", e);
        }
    }

    /**
     * @return the URL a server gave for the service and key, or null
     */
    public String getUrl(GrsBaseInfo baseInfo, Context context, String serviceName, String key) {
        Map<String, Map<String, String>> services = results.get(baseInfo.getGrsParasKey(false, true, context));
        if (services == null || services.get(serviceName) == null) {
            return null;
        }
        return services.get(serviceName).get(key);
    }
}
