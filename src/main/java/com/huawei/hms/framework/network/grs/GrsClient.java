/*
 * Each client fixes its context and base info and loads its cache helper once, while all clients
 * share one static GrsRequest. A lookup asks that request first; if that gives nothing, it runs a
 * query and asks again. Only then does it use the local config from the cache helper.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.parser.GrsCacheHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

/**
 * Looks up the URL of a service for the user's country: from the GRS servers' answers (querying them when
 * there is none yet), else from the app's local config.
 */
public class GrsClient {
    /**
     * Static, so every GrsClient in the process uses this one request object.
     */
    private static final GrsRequest REQUEST = new GrsRequest();

    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsCacheHelper cacheHelper;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // Prefers the application context, so the client does not hold on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseInfo = baseInfo;
        this.cacheHelper = GrsCacheHelper.load(this.context, baseInfo);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        String url = REQUEST.getUrl(baseInfo, context, serviceName, key);
        if (TextUtils.isEmpty(url)) {
            final GrsReportInfo reportInfo = new GrsReportInfo(baseInfo, context);
            reportInfo.addServiceName(serviceName);
            // The query is sent with a JSON body built from reportInfo, which names the requested
            // service; the callback ignores its type and extra arguments.
            REQUEST.getQueryManager().query(reportInfo, baseInfo.getAppName(), new RequestCallback() {
                @Override
                public String buildRequestBody(String type, String extra) {
                    return reportInfo.toJson();
                }
            });
            url = REQUEST.getUrl(baseInfo, context, serviceName, key);
        }
        if (TextUtils.isEmpty(url)) {
            // Reached only when both lookups through REQUEST gave null or empty text.
            url = cacheHelper.getLocalConfig().getUrl(context, REQUEST, baseInfo, serviceName, key, true);
        }
        return url;
    }
}
