package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.vivo.push.cache.ClientConfigManagerImpl;

import java.security.MessageDigest;
import java.security.PublicKey;

/** Values of the app and the push core that reports and checks use. */
public final class ContextUtil {
    /** The SHA-256 digest (hex) of a package's first signing certificate, or null. */
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The push core's public key from the client config, or null. */
    public static PublicKey getPublicKey(Context context) {
        String key = ClientConfigManagerImpl.getInstance(context).getString("public_key");
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return PublicKeyUtil.fromBase64(key);
        } catch (Exception e) {
            LogUtil.error("ContextUtil", "bad public key", e);
            return null;
        }
    }

    /** A config value the push core handed over. */
    public static String getConfigValue(Context context, String key) {
        return ClientConfigManagerImpl.getInstance(context).getString(key);
    }
}
