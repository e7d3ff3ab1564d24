package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.observer.EventDispatcher;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.framework.support.intent.IntentWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

/**
 * Installs a downloaded APK file and reports the outcome via the
 * {@link EventDispatcher}.
 */
public class InstallLauncher {
    /**
     * Publishes an install-status event.
     *
     * @param status     install status
     * @param resultCode result code of the install step
     */
    public static void postStatus(int status, int resultCode) {
        Intent selfIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor._se_v1("").intern(), status);
        bundle.putInt(StringDecryptor._se_v1("").intern(), resultCode);
        selfIntent.putExtras(bundle);

        IntentWrapper wrapper = IntentWrapper.wrap(selfIntent);
        EventDispatcher.getInstance().publishFinish(wrapper);
    }

    /**
     * Starts {@link PackageInstallerActivity} to install an APK file.
     *
     * @param context     application context (or Activity context)
     * @param apkPath     absolute path of the APK to install
     * @param packageName package name passed on to the installer activity
     */
    public static void installApk(Context context, String apkPath, String packageName) {
        postStatus(3, 1);

        File file = new File(apkPath);
        String tag = StringDecryptor._se_v1("").intern();
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            AppLogger.warn(tag,
                    StringDecryptor._se_v1("").intern() + apkPath);
            postStatus(4, -10003);
            return;
        }

        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecryptor._se_v1("").intern(), apkPath);
        intent.putExtra(StringDecryptor._se_v1("").intern(), packageName);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            postStatus(4, -10002);
            AppLogger.error(tag,
                    StringDecryptor._se_v1("").intern(), e);
        }
    }
}
