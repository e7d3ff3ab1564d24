/*
 * Reply to a server-address request. serverInfo stays null until it is filled from the reply, so
 * callers check it before reading getUrl.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;

public class ServerInfoResponse extends ResponseBean {
    private ServerInfo serverInfo;

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public static class ServerInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
