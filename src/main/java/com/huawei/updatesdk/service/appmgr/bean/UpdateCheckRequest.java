package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.support.request.bean.RequestBean;

/**
 * Asks the store for an update of this app; the country is null for a silent check.
 */
public class UpdateCheckRequest extends RequestBean {
    private String country;

    public UpdateCheckRequest(String country) {
        super(StringDecryptor._se_v1("").intern());
        this.country = country;
    }
}
