/*
 * Builds a user-agent string once from the app's package name, its version name and the device
 * brand, then caches it in a static field.
 */
package com.huawei.updatesdk.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.support.app.context.ContextHolder;

public final class UserAgent {
  private static String cachedUserAgent;

  public static String getUserAgent() {
    // Only a successful build is cached. After a failure this call returns null, and the next call
    // tries again.
    if (cachedUserAgent != null) {
      return cachedUserAgent;
    }
    Context context = ContextHolder.getInstance().getContext();
    try {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      if (packageInfo != null) {
        // The version name is appended directly with no separator, giving the package name
        // followed by the versionName.
        packageName = packageName + packageInfo.versionName;
      }
      String brand = Build.BRAND;
      // An empty brand is replaced by a fixed fallback, so the string always has a brand part.
      if (TextUtils.isEmpty(brand)) {
        brand = StringDecryptor._se_v1("").intern();
      }
      cachedUserAgent = packageName + StringDecryptor._se_v1("").intern() + brand;
      return cachedUserAgent;
    } catch (Exception e) {
      AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.toString());
    }
    return null;
  }


}
