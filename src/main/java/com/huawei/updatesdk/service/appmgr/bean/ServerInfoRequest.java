package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.support.request.bean.RequestBean;

/**
 * Asks the store for the server address to use for a country (null: the store decides).
 */
public class ServerInfoRequest extends RequestBean {
    private String country;

    public ServerInfoRequest(String country) {
        super(StringDecryptor._se_v1("").intern());
        this.country = country;
    }
}
