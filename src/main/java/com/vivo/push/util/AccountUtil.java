package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.model.AccountInfo;

/** The push core's account and package checks. */
public final class AccountUtil {
    /** The account the push core registered in the client config; null while there is none. */
    public static AccountInfo getAccountInfo(Context context) {
        ClientConfigManagerImpl config = ClientConfigManagerImpl.getInstance(context);
        String accountId = config.getString("account_id");
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return new AccountInfo(accountId, config.getBoolean("account_logout", false));
    }

    public static boolean isPackageValid(Context context, String packageName) {
        return t.c(context, packageName);
    }

    /** 1 = the app itself talks to the core, 2 = another installed package, -1 = not installed. */
    public static int getConnType(Context context, String packageName) {
        if (!isPackageValid(context, packageName)) {
            return -1;
        }
        return TextUtils.equals(context.getPackageName(), packageName) ? 1 : 2;
    }
}
