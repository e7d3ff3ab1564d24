/*
 * Builds a GRS request for the given service country and runs the synchronous lookup. The result
 * is what GRS returns for the country-service entry.
 */
package com.huawei.updatesdk.support.util;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.c.CountryFetcher;

public class GrsUtils {
    /**
     * @return the country GRS gives for a service country, or null
     */
    public static String queryCountry(Context context, String serviceCountry) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setSerCountry(serviceCountry);
        // The same constant serves as both the service name and the key.
        return new GrsClient(context, baseInfo).synGetGrsUrl(CountryFetcher.COUNTRY_SERVICE, CountryFetcher.COUNTRY_SERVICE);
    }
}
