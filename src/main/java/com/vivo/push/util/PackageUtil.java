package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package and device checks for the push core's delivery paths. */
public final class PackageUtil {
    /** Whether a package is installed and can take the direct (service) request path. */
    public static boolean canTakeDirectRequest(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Whether a package is installed on the device. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Whether this device runs the push core that serves type-3 messages. */
    public static boolean runsPushCore(Context context) {
        return AccountUtil.getAccountInfo(context) != null;
    }
}
