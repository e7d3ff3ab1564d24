/*
 * Collects the names of services looked up for one app and base info, and turns them into a JSON
 * object holding one array. The names come from those added through addServiceName, or, when none
 * were added, from the cache kept for the app's package name and base info. Each build path
 * returns an empty string when there is nothing to report or the JSON cannot be built.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parser.GrsCacheHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsReportInfo {
    /**
     * A set, so adding the same service name twice records it once in the report.
     */
    private Set<String> serviceNames = new HashSet<>();
    private GrsBaseInfo grsBaseInfo;
    private Context context;

    public GrsReportInfo(GrsBaseInfo grsBaseInfo, Context context) {
        this.grsBaseInfo = grsBaseInfo;
        this.context = context;
    }

    private String buildCachedJson() {
        // The cache lookup needs a non-null context, because its package name together with
        // grsBaseInfo selects the cached entry.
        Set<String> cachedServiceNameSet = GrsCacheHelper.getCache(context.getPackageName(), grsBaseInfo).getNames();
        if (cachedServiceNameSet.isEmpty()) {
            // No cached names gives an empty string rather than a JSON object with an empty array.
            return "";
        }
        JSONObject reportJson = new JSONObject();
        JSONArray array = new JSONArray();
        for (String name : cachedServiceNameSet) {
            array.put(name);
        }
        try {
            reportJson.put(StringDecryptor._se_v1("").intern(), array);
        } catch (JSONException e) {
            // A failed put gives an empty string instead of a partial object.
            return "";
        }
        Logger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), reportJson.toString());
        return reportJson.toString();
    }

    private String buildLocalJson() {
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        JSONObject reportJson = new JSONObject();
        JSONArray array = new JSONArray();
        for (String name : serviceNames) {
            array.put(name);
        }
        try {
            reportJson.put(StringDecryptor._se_v1("").intern(), array);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), reportJson.toString());
        return reportJson.toString();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Save a service name
     *
     * @param serviceName service name
     */
    public void addServiceName(String serviceName) {
        this.serviceNames.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return grsBaseInfo;
    }

    public String toJson() {
        // Names added by the caller take priority, and the cache is read only when none were
        // added.
        if (serviceNames.size() == 0) {
            return buildCachedJson();
        }
        return buildLocalJson();
    }

    /**
     * Returns the live set, so changes made through it alter what toJson later reports.
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

}
