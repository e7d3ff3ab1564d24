/*
 * Keeps one static update listener and runs store update checks whose results go to it.
 * checkUpdateOnStoreServer refreshes the server address on a pool thread, sets the request base
 * url when OtaConfig holds none, then calls checkUpdate. checkUpdate builds an UpdateCheckRequest
 * and hands it to TaskManager with an UpdateCallback. The callback reports a failed check, no
 * update, or an available update to the listener; a result that arrives while no listener is set
 * is dropped, so the listener must be set first.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.server.ServerUrlProvider;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.server.ServerUrlProviderFactory;
import com.huawei.updatesdk.thread.TaskManager;
import com.huawei.updatesdk.thread.ThreadPools;
import com.huawei.updatesdk.framework.support.request.bean.RequestBean;
import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;
import com.huawei.updatesdk.framework.support.request.bean.RequestCallback;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckResponse;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateListener;

/**
 * 保存更新检查回调并发起更新检查
 */
public class UpdateHolder {

    /**
     * 更新检查回调
     */
    private static OtaUpdateListener otaUpdateInfo;

    /**
     * Replaces any earlier listener; setting null makes later results be ignored.
     */
    public static void setOtaUpdateInfo(OtaUpdateListener ota) {
        otaUpdateInfo = ota;
    }

    public static OtaUpdateListener getOtaUpdateInfo() {
        return otaUpdateInfo;
    }

    /**
     * 在应用商店查找更新包
     */
    public static void checkUpdate(boolean checkType) {
        // When checkType is true the request carries the OtaConfig country code; otherwise it is
        // built with null.
        String type = checkType ? OtaConfig.getInstance().getCountryCode() : null;
        UpdateCheckRequest appRequest = new UpdateCheckRequest(type);
        // The same flag becomes the callback's silent flag, so a check started with true skips the
        // url hand-off in onResult.
        TaskManager.createTask(appRequest, new UpdateCallback(checkType));
    }

    /**
     * Looks up the store server on a worker thread (the service country's saved address, else the store URL
     * lookup through GRS or the default), then checks for an update there.
     */
    public static void checkUpdateOnStoreServer(final boolean checkType) {
        ThreadPools.normalPool.execute(() -> {
            // refreshUrl can block this pool thread for up to one second, and it may copy a saved
            // address into OtaConfig, which the emptiness check below then sees.
            ServerUrlProvider provider = ServerUrlProviderFactory.get(StringDecryptor._se_v1("").intern());
            provider.refreshUrl();
            // Only when OtaConfig still has no server url does the provider's answer (GRS or its
            // default) become the request base url.
            if (TextUtils.isEmpty(OtaConfig.getInstance().getServerUrl())) {
                RequestBean.setServerUrl(provider.getServerUrl(ContextHolder.getInstance().getContext()));
            }
            checkUpdate(checkType);
        });
    }

    public static class UpdateCallback implements RequestCallback {
        /**
         * True when the check was started with checkType true.
         */
        private boolean silent;

        public UpdateCallback(boolean silent) {
            this.silent = silent;
        }

        /**
         * Background results are ignored; all handling happens in onResult.
         */
        @Override
        public void onBackgroundResult(RequestBean reqBean, ResponseBean responseBean) {
        }

        @Override
        public void onResult(RequestBean reqBean, ResponseBean responseBean) {
            // No listener registered means the result is discarded without any callback.
            if (otaUpdateInfo == null) {
                return;
            }
            if (responseBean instanceof UpdateCheckResponse) {
                UpdateCheckResponse appResBean = (UpdateCheckResponse) responseBean;
                if (!appResBean.isSuccessful()) {
                    otaUpdateInfo.onCheckFailed(responseBean.getResponseCode());
                } else {
                    AppUpdateInfo appUpdateInfo = appResBean.getUpdateInfo();
                    // 未查询到更新信息
                    if (appUpdateInfo == null) {
                        otaUpdateInfo.onNoUpdate(responseBean.getResponseCode());
                        return;
                    }
                    // For non-silent checks the url carried in the update info goes to the
                    // provider's onUrlResolved, which does nothing unless a subclass overrides it.
                    if (!silent) {
                        ServerUrlProviderFactory.get(StringDecryptor._se_v1("").intern())
                                .onUrlResolved(appUpdateInfo.getServerUrl());
                    }
                    otaUpdateInfo.onUpdateAvailable(appUpdateInfo);
                }
            } else {
                // A response of any other type is reported as no update, not as a failure.
                otaUpdateInfo.onNoUpdate(responseBean.getResponseCode());
            }
        }
    }

}
