package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Who asks GRS: the app's name and the user's countries (service, registration, issue).
 */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    /**
     * The query parameters of a GRS request: the app name given (or this info's) and the countries set.
     *
     * @param encode whether the values are URL-encoded
     * @param withPackage whether the package name is added
     */
    public String getGrsReqParamJoint(boolean encode, boolean withPackage, String name, Context context) {
        StringBuilder sb = new StringBuilder();
        if (withPackage && context != null) {
            append(sb, "packageName", context.getPackageName(), encode);
        }
        append(sb, "appName", TextUtils.isEmpty(name) ? appName : name, encode);
        append(sb, "ser_country", serCountry, encode);
        append(sb, "reg_country", regCountry, encode);
        append(sb, "issue_country", issueCountry, encode);
        return sb.toString();
    }

    /**
     * The key under which the results of this info are cached: the package and all parameters.
     */
    public String getGrsParasKey(boolean encode, boolean withPackage, Context context) {
        return getGrsReqParamJoint(encode, withPackage, appName, context);
    }

    private static void append(StringBuilder sb, String key, String value, boolean encode) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(encode ? Uri.encode(value) : value);
    }
}
