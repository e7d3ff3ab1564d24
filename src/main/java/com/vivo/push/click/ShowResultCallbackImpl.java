/*
 * Turns the display outcome of a NotificationArrivedTask into statistics events, reading the
 * task's message and handler fields directly. Success is reported as event 6 only when the push
 * service version is at least 1400 or exactly 1340; any other version only logs an info line with
 * the version. Failure is reported as event 2122 every time, with no version check. Both maps
 * carry message.f() and, when non-empty, the package signature.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCoreManager;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.StatisticsUtil;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

final class ShowResultCallbackImpl implements NotificationHandler.ShowResultCallback {
    public final NotificationArrivedTask task;

    public ShowResultCallbackImpl(NotificationArrivedTask task) {
        this.task = task;
    }

    @Override
    public final void onShowSuccess() {
        long serviceVersion = PushCoreManager.getInstance().getServiceVersion();
        // For example, version 1340 reports, 1350 only logs, and 1400 or higher reports.
        if (serviceVersion >= 1400L || serviceVersion == 1340L) {
            HashMap<String, String> hashMap = new HashMap<>();
            String statKey = StringDecryptor._se_v1("").intern();
            // The same statValue is stored under three different keys in this map.
            String statValue = StringDecryptor._se_v1("").intern();
            hashMap.put(statKey, statValue);
            String msgId = String.valueOf(this.task.message.f());
            hashMap.put(StringDecryptor._se_v1("").intern(), msgId);
            // The signature key is added only when getPackageSignature returns a non-empty value.
            String packageExtra = ContextUtil.getPackageSignature(NotificationHandler.getStatContext(this.task.handler), NotificationHandler.getCoverContext(this.task.handler).getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(StringDecryptor._se_v1("").intern(), packageExtra);
            }
            hashMap.put(StringDecryptor._se_v1("").intern(), statValue);
            hashMap.put(StringDecryptor._se_v1("").intern(), statValue);
            StatisticsUtil.reportEvent(6L, hashMap);
            return;
        }
        // For versions outside the reporting range, the version number is appended to the log
        // message and nothing is sent.
        String version = String.valueOf(serviceVersion);
        String logMessage = StringDecryptor._se_v1("")
                .intern().concat(version);
        LogUtil.info(StringDecryptor._se_v1("")
                .intern(), logMessage);
    }

    @Override
    public final void onShowFailed() {
        HashMap<String, String> hashMap = new HashMap<>();
        String msgId = String.valueOf(this.task.message.f());
        hashMap.put(StringDecryptor._se_v1("").intern(), msgId);
        String packageExtra = ContextUtil.getPackageSignature(NotificationHandler.getPureContext(this.task.handler), NotificationHandler.getSaveContext(this.task.handler).getPackageName());
        if (!TextUtils.isEmpty(packageExtra)) {
            hashMap.put(StringDecryptor._se_v1("").intern(), packageExtra);
        }
        // Failure is reported whatever the service version, with the f() value and an optional
        // signature only.
        StatisticsUtil.reportEvent(2122L, hashMap);
    }
}
