/*
 * Reply to an update check. getUpdateInfo returns null unless the reply filled updateInfo.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;

public class UpdateCheckResponse extends ResponseBean {
    private AppUpdateInfo updateInfo;

    public AppUpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
