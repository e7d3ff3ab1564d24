package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.model.AccountInfo;

import java.util.List;

/** The push core's account and package checks. */
public final class AccountUtil {
    /**
     * The push core's account: its package, found once as the installed package that serves the core's service
     * action and kept in the client config; null while no such package is installed.
     */
    public static AccountInfo getAccountInfo(Context context) {
        ClientConfigManagerImpl config = ClientConfigManagerImpl.getInstance(context);
        String accountId = config.getString("account_id");
        if (TextUtils.isEmpty(accountId)) {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent(StringDecryptor._se_v1("").intern()), 0);
            if (services == null || services.isEmpty()) {
                return null;
            }
            accountId = services.get(0).serviceInfo.packageName;
            config.putString("account_id", accountId);
        }
        return new AccountInfo(accountId, config.getBoolean("account_logout", false));
    }

    public static boolean isPackageValid(Context context, String packageName) {
        return PackageUtil.isPackageInstalled(context, packageName);
    }

    /** 1 = the app itself talks to the core, 2 = another installed package, -1 = not installed. */
    public static int getConnType(Context context, String packageName) {
        if (!isPackageValid(context, packageName)) {
            return -1;
        }
        return TextUtils.equals(context.getPackageName(), packageName) ? 1 : 2;
    }
}
