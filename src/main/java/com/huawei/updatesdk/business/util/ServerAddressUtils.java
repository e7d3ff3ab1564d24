package com.huawei.updatesdk.business.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.NetworkUtil;

public class ServerAddressUtils {
    /**
     * A stored server address can be refreshed for a known country, by a provider that is not local-only,
     * while a network is up.
     */
    public static boolean canRefresh(Context context, String countryCode, boolean localOnly) {
        return !TextUtils.isEmpty(countryCode) && !localOnly && NetworkUtil.isNetworkAvailable(context);
    }
}
