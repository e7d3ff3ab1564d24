package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

public class f {
    private static final String a = "";
    public static final Set<String> b = Collections.unmodifiableSet(new e(16));

    public static String a(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsRequest, String countryTypeList,
            GrsBaseInfo grsBaseInfo, boolean queryFlag) {
        if (TextUtils.isEmpty(countryTypeList)) {
            Logger.w(a, H73bbfddb._se_v1("").intern());
            return null;
        } else if (!H73bbfddb._se_v1("").intern().equals(countryTypeList)
                && !H73bbfddb._se_v1("").intern().equals(countryTypeList)) {
            return b(context, grsRequest, countryTypeList, grsBaseInfo, queryFlag);
        } else {
            Logger.v(a, H73bbfddb._se_v1("").intern());
            return H73bbfddb._se_v1("").intern();
        }
    }

    private static String b(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsRequest, String countryTypeList,
            GrsBaseInfo grsBaseInfo, boolean queryFlag) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        for (String type : countryTypeList.split(H73bbfddb._se_v1("").intern())) {
            if (b.contains(type.trim())) {
                boolean isSerType = H73bbfddb._se_v1("").intern().equals(type.trim());
                String excludedCountry = H73bbfddb._se_v1("").intern();
                if (isSerType && !TextUtils.isEmpty(serCountry) && !excludedCountry.equals(serCountry)) {
                    Logger.i(a, H73bbfddb._se_v1("").intern() + serCountry);
                    return serCountry;
                }
                if (H73bbfddb._se_v1("").intern().equals(type.trim())
                        && !TextUtils.isEmpty(regCountry) && !excludedCountry.equals(regCountry)) {
                    Logger.i(a, H73bbfddb._se_v1("").intern() + regCountry);
                    return regCountry;
                }
                if (H73bbfddb._se_v1("").intern().equals(type.trim())
                        && !TextUtils.isEmpty(issueCountry) && !excludedCountry.equals(issueCountry)) {
                    Logger.i(a, H73bbfddb._se_v1("").intern() + issueCountry);
                    return issueCountry;
                }
                if (H73bbfddb._se_v1("").intern().equals(type.trim())) {
                    String fetchedCountry = new com.huawei.hms.framework.network.grs.c.c(context, grsRequest,
                            new GrsBaseInfo()).a(queryFlag);
                    Logger.i(a, H73bbfddb._se_v1("").intern() + fetchedCountry);
                    return fetchedCountry;
                }
            }
        }
        return "";
    }
}
