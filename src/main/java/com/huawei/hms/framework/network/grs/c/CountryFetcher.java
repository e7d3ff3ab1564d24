package com.huawei.hms.framework.network.grs.c;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.RequestCallback;

/**
 * Asks the GRS servers which country the device is in.
 */
public class CountryFetcher {
    /** The service, and its key, whose answer is the country. */
    public static final String COUNTRY_SERVICE = "country";

    private final Context context;
    private final GrsRequest grsRequest;
    private final GrsBaseInfo baseInfo;

    public CountryFetcher(Context context, GrsRequest grsRequest, GrsBaseInfo baseInfo) {
        this.context = context;
        this.grsRequest = grsRequest;
        this.baseInfo = baseInfo;
    }

    /**
     * @param canReturnNull true when the caller takes null rather than wait for the network
     * @return the country, or null
     */
    public String fetchCountry(boolean canReturnNull) {
        String country = grsRequest.getUrl(baseInfo, context, COUNTRY_SERVICE, COUNTRY_SERVICE);
        if (country != null || canReturnNull) {
            return country;
        }
        final GrsReportInfo reportInfo = new GrsReportInfo(baseInfo, context);
        reportInfo.addServiceName(COUNTRY_SERVICE);
        grsRequest.getQueryManager().query(reportInfo, baseInfo.getAppName(), new RequestCallback() {
            @Override
            public String buildRequestBody(String type, String extra) {
                return reportInfo.toJson();
            }
        });
        return grsRequest.getUrl(baseInfo, context, COUNTRY_SERVICE, COUNTRY_SERVICE);
    }
}
