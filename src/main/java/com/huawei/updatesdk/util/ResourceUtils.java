/*
 * Looks up resource ids by name in the app's own package, with one public wrapper per resource
 * type, and reads strings by name. The Resources object and the package name come from the first
 * Context passed in and are cached in static fields for every later call.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.log.UpdateLog;

public final class ResourceUtils {
  private static String cachedPackageName;
  private static Resources resources;
  public static int getResourceId(Context context, String name) {
    return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
  }
  private static int getResourceIdOfType(Context context, String name, String type) {
    // This is cached on first use, so later calls ignore their own context's resources, and a
    // context with a different configuration will not refresh it.
    if (resources == null) {
      resources = context.getResources();
    }
    return resources.getIdentifier(name, type, getCachedPackageName(context));
  }
  private static String getCachedPackageName(Context context) {
    if (cachedPackageName == null) {
      cachedPackageName = context.getPackageName();
    }
    return cachedPackageName;
  }
  public static int getResourceIdAlt(Context context, String name) {
    return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
  }
  public static int getResourceIdAlt2(Context context, String name) {
    return getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern());
  }
  public static String getStringOrEmpty(Context context, String name) {
    try {
      // getIdentifier returns 0 for an unknown name, and getString(0) throws NotFoundException.
      // That exception is caught, the name is logged, and an empty string is returned.
      return context.getResources().getString(getResourceIdOfType(context, name, StringDecryptor._se_v1("").intern()));
    } catch (Resources.NotFoundException e) {
      UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + name);
      return "";
    }
  }
}
