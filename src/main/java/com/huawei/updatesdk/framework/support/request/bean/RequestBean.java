package com.huawei.updatesdk.framework.support.request.bean;

import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import org.json.JSONException;

/**
 * A store request: the method name, and its fields sent as a JSON body to the store server.
 */
public class RequestBean {
    private final transient String method;

    public RequestBean(String method) {
        this.method = method;
    }

    public static void setServerUrl(String url) {
        OtaConfig.getInstance().setServerUrl(url);
    }

    public String getUrl() {
        return OtaConfig.getInstance().getServerUrl();
    }

    public String getMethod() {
        return method;
    }

    public String getBody() throws JSONException, IllegalAccessException {
        return JsonFields.toJson(this).toString();
    }
}
