/*
 * Resolves the country that a local service is routed by, from that service's routing field, which
 * is a list of country type keywords joined by a separator. getCountry returns null for an empty
 * list and a fixed value for either of two special lists. Otherwise it walks the keywords in order
 * through getCountryByType. Keywords are trimmed and checked against COUNTRY_TYPES. The first
 * keyword with a usable country wins, taken either from GrsBaseInfo or from the servers through
 * CountryFetcher.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    private static final String TAG = "";
    /**
     * Wrapped as unmodifiable so callers cannot change the recognised keywords.
     */
    public static final Set<String> COUNTRY_TYPES = Collections.unmodifiableSet(new CountryTypeSet(16));

    public static String getCountry(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsRequest, String countryTypeList,
            GrsBaseInfo grsBaseInfo, boolean queryFlag) {
        // A null result makes LocalConfig.getServiceMap abandon the lookup.
        if (TextUtils.isEmpty(countryTypeList)) {
            Logger.w(TAG, H73bbfddb._se_v1("").intern());
            return null;
        } else if (!H73bbfddb._se_v1("").intern().equals(countryTypeList)
                && !H73bbfddb._se_v1("").intern().equals(countryTypeList)) {
            return getCountryByType(context, grsRequest, countryTypeList, grsBaseInfo, queryFlag);
        } else {
            Logger.v(TAG, H73bbfddb._se_v1("").intern());
            return H73bbfddb._se_v1("").intern();
        }
    }

    private static String getCountryByType(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsRequest, String countryTypeList,
            GrsBaseInfo grsBaseInfo, boolean queryFlag) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // List order sets priority. For example, if the first keyword is the one tested against
        // serCountry and serCountry is empty, the loop moves on to the second keyword.
        for (String type : countryTypeList.split(H73bbfddb._se_v1("").intern())) {
            if (COUNTRY_TYPES.contains(type.trim())) {
                boolean isSerType = H73bbfddb._se_v1("").intern().equals(type.trim());
                String excludedCountry = H73bbfddb._se_v1("").intern();
                // A country that is empty or equal to the excluded value is skipped, so the next
                // keyword in the list is tried.
                if (isSerType && !TextUtils.isEmpty(serCountry) && !excludedCountry.equals(serCountry)) {
                    Logger.i(TAG, H73bbfddb._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                if (H73bbfddb._se_v1("").intern().equals(type.trim())
                        && !TextUtils.isEmpty(regCountry) && !excludedCountry.equals(regCountry)) {
                    Logger.i(TAG, H73bbfddb._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                if (H73bbfddb._se_v1("").intern().equals(type.trim())
                        && !TextUtils.isEmpty(issueCountry) && !excludedCountry.equals(issueCountry)) {
                    Logger.i(TAG, H73bbfddb._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                // Unlike the others, this keyword asks the servers. With queryFlag true,
                // CountryFetcher may return null instead of querying, and that answer is returned
                // as is, ending the loop.
                if (H73bbfddb._se_v1("").intern().equals(type.trim())) {
                    String fetchedCountry = new com.huawei.hms.framework.network.grs.c.CountryFetcher(context, grsRequest,
                            new GrsBaseInfo()).fetchCountry(queryFlag);
                    Logger.i(TAG, H73bbfddb._se_v1("").intern() + fetchedCountry);
                    return fetchedCountry;
                }
            }
        }
        // Unlike null, an empty string is not rejected by getServiceMap, which then looks up a
        // rule value for an empty country.
        return "";
    }
}
