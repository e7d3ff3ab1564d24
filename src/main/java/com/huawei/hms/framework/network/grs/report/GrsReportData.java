/*
 * Defines the report payload as a base analytics data object that is seeded in its constructor
 * with two fixed key/value entries, so every new report starts with them.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();
    public GrsReportData() {
        super();
        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("")
                .intern());
    }

}
