/*
 * Calls methods on ManufacturePushManager and on plugin classes by reflection, logs the boolean
 * each returns, and turns every reflective failure into false. Method and field names come from
 * StringDecryptor._se_v1, and private members are reached through setAccessible.
 */
package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufacturePushHelper {

  private static final String emptyString = "";

  /**
   * Tries a static method that takes a Context; on any exception it builds an instance with the
   * context and calls a no-argument method instead.
   */
  public static boolean checkManufacturePush(Context context) {
    String messagePrefix = StringDecryptor._se_v1("").intern();
    String logTag = StringDecryptor._se_v1("").intern();

    try {
      // First attempt: static method taking a Context
      String managerTag = ManufacturePushManager.TAG;
      // getDeclaredMethod finds only methods declared on ManufacturePushManager itself, including
      // private ones, not inherited ones.
      Method staticMethod = ManufacturePushManager.class.getDeclaredMethod(StringDecryptor._se_v1("").intern(), Context.class);
      staticMethod.setAccessible(true);
      // A null return fails the Boolean unboxing, and that exception also sends control to the
      // fallback.
      boolean result = (Boolean) staticMethod.invoke(null, context);
      Log.i(logTag, messagePrefix.concat(String.valueOf(result)));
      return result;
    } catch (Exception e) {
      // Fallback: construct with a Context and call the no-arg method; its result is only logged
      try {
        String managerTag2 = ManufacturePushManager.TAG;
        Object instance = ManufacturePushManager.class
                .getConstructor(Context.class).newInstance(context);
        Method instanceMethod = ManufacturePushManager.class.getDeclaredMethod(StringDecryptor._se_v1("").intern());
        instanceMethod.setAccessible(true);
        boolean result = (Boolean) instanceMethod.invoke(instance);
        Log.i(logTag, messagePrefix.concat(String.valueOf(result)));
      } catch (Exception ignored) {
      }
      // False is returned even when the fallback call reported true; that result is only logged.
      return false;
    }
  }

  /**
   * Loads a class named prefix + pluginName + suffix, builds it with the context, and also writes
   * the context into a declared field before calling a no-argument check; a missing class or any
   * other Throwable leaves the result false.
   */
  public static boolean checkPluginClass(Context context, String pluginName) {
    Class pluginClass;
    Object pluginInstance;
    Field contextField;
    Method checkMethod;
    boolean result = false;

    String logTag = StringDecryptor._se_v1("").intern().concat(String.valueOf(pluginName));

    try {
      pluginClass = Class.forName(new StringBuilder(StringDecryptor._se_v1("").intern()).append(pluginName).append(StringDecryptor._se_v1("").intern()).toString());
      pluginInstance = pluginClass.getConstructor(Context.class).newInstance(context);

      contextField = pluginClass.getDeclaredField(StringDecryptor._se_v1("").intern());
      boolean wasAccessible = contextField.isAccessible();
      contextField.setAccessible(true);
      contextField.set(pluginInstance, context);
      // Puts the field's original accessibility back after the write.
      contextField.setAccessible(wasAccessible);

      checkMethod = pluginClass.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      result = (Boolean) checkMethod.invoke(pluginInstance);
      Log.i(logTag, new StringBuilder(StringDecryptor._se_v1("").intern()).append(pluginName).append(StringDecryptor._se_v1("").intern()).append(result).toString());
    } catch (Throwable ignored) {
    }

    return result;
  }
}
