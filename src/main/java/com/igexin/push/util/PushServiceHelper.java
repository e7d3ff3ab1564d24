/*
 * Looks up the app's own services for a subclass of a given base class, detects a particular
 * device type, and updates a launcher badge through a content provider call. The package's service
 * list and the device check are each cached in static fields after their first successful run.
 * Failures are caught and turned into empty results, false or null.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.messenger.LogServiceClient;
import com.igexin.push.core.PushState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class PushServiceHelper {

  /**
   * Filled on the first successful lookup and never refreshed afterwards.
   */
  private static PackageInfo packageInfo;
  private static final String emptyText = "";
  /**
   * Stays null if detection throws, so the next call tries again.
   */
  private static volatile Boolean specialDeviceCache;

  private static final String emptyLabel = "";

  /**
   * Returns the first declared service whose class has baseClass as an ancestor within four
   * levels. For Svc extends A extends baseClass, the loop checks Svc, then A, then baseClass and
   * matches. Returns (null, null) when nothing matches or the lookup fails.
   */
  public static Pair<ServiceInfo, Class> findPushService(
      Context context, Class baseClass) {
    ServiceInfo[] services;
    try {
      if (packageInfo == null) {
        packageInfo =
            context
                .getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
      }
      services = packageInfo.services;
      if (services == null || services.length <= 0) {
        return Pair.create(null, null);
      }
      for (ServiceInfo svc : services) {
        try {
          // A service class that fails to load is skipped, and the scan moves on to the next one.
          Class<?> clazz = Class.forName(svc.name);
          if (clazz == baseClass) {
            continue;
          }
          // Walk the hierarchy (limit 5) looking for baseClass
          int hops = 5;
          Class<?> current = clazz;
          while (current != null && hops > 0) {
            if (current == baseClass) {
              return Pair.create(svc, clazz);
            }
            current = current.getSuperclass();
            hops--;
          }
        } catch (Throwable ignored) {
        }
      }
    } catch (Throwable t) {
      LogServiceClient.getInstance()
          .log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(t.toString()).toString());
    }

    return Pair.create(null, null);
  }

  /**
   * Returns the first activity that resolves the package's launch intent, or "" if none does or
   * the lookup throws.
   */
  private static String getLauncherActivityName(Context context) {
    try {
      Intent intent =
          context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      List<ResolveInfo> activities =
          context.getPackageManager().queryIntentActivities(intent, 0);
      if (activities != null && activities.size() > 0) {
        return activities.get(0).activityInfo.name;
      }
    } catch (Throwable ignored) {
    }
    return "";
  }

  /**
   * True when the device name matches a fixed name, ignoring case, or when either shell command
   * prints a non-empty first line.
   */
  public static boolean isSpecialDevice() {
    boolean isSpecial = false;
    try {
      if (specialDeviceCache != null) {
        return specialDeviceCache;
      }
      String firstResult = runShellCommand(StringDecryptor._se_v1("").intern());
      String secondResult = runShellCommand(StringDecryptor._se_v1("").intern());
      String currentDevice = PushState.deviceName;
      isSpecial =
          StringDecryptor._se_v1("").intern().equalsIgnoreCase(currentDevice)
              || !TextUtils.isEmpty(firstResult)
              || !TextUtils.isEmpty(secondResult);
      specialDeviceCache = isSpecial;
    } catch (Throwable ignored) {
    }
    return isSpecial;
  }

  /**
   * Synchronized so that concurrent read-modify-write updates of the stored count are not lost. It
   * acts only for two device names: with a stored 3 and count 2 it saves 5, or saves 2 when
   * absolute is true. The count is saved before the provider call, so it persists even if that
   * call throws.
   */
  public static synchronized boolean updateBadgeCount(int count, boolean absolute) {
    try {
      if (PushState.appContext == null) {
        return false;
      }

      String device = PushState.deviceName;
      if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(device)
          || StringDecryptor._se_v1("").intern().equalsIgnoreCase(device)) {
        int currentCount =
            (Integer)
                PreferenceUtils.get(PushState.appContext, StringDecryptor._se_v1("").intern(), 0);
        final int newCount = absolute ? count : currentCount + count;
        PreferenceUtils.put(PushState.appContext, StringDecryptor._se_v1("").intern(), newCount);

        Bundle args = new Bundle();
        args.putString(StringDecryptor._se_v1("").intern(), PushState.appPackageName);
        args.putString(StringDecryptor._se_v1("").intern(), getLauncherActivityName(PushState.appContext));
        args.putInt(StringDecryptor._se_v1("").intern(), newCount);

        PushState.appContext
            .getContentResolver()
            .call(
                Uri.parse(StringDecryptor._se_v1("").intern()),
                StringDecryptor._se_v1("").intern(),
                null,
                args);

        return true;
      }
    } catch (Throwable ignored) {
    }
    return false;
  }

  /**
   * Checks params[0] through params[4] and returns true at the first null or empty string.
   */
  public static boolean anyEmpty(String... params) {
    for (int i = 0; i < 5; i++) {
      if (TextUtils.isEmpty(params[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs the fixed command prefix followed by the argument and returns the first line of its
   * output, which is null when there is no output or the exec throws.
   */
  private static String runShellCommand(String argument) {
    BufferedReader reader = null;
    String line = null;
    try {
      java.lang.Process process =
          Runtime.getRuntime().exec(StringDecryptor._se_v1("").intern().concat(String.valueOf(argument)));
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
      line = reader.readLine();
    } catch (Exception ignored) {
      return null;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }
    }
    return line;
  }
}
