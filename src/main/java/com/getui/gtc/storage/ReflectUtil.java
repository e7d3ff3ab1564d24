package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.i.log.AppLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

// Instantiates the named class through its first declared constructor and
// reads a value from one of its no-argument methods.
public final class ReflectUtil {

  public static String loadStringFromClass(String clsName) {
    String str = null;
    try {
      Class<?> kl = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = kl.getDeclaredConstructors();
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> opr = declaredConstructors[0];
      Method method = kl.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      str = (String) method.invoke(opr.newInstance());
    } catch (Throwable e) {
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return str;
  }

  public static int loadIntFromClass(String clsName) {
    int str = 0;
    try {
      Class<?> kl = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = kl.getDeclaredConstructors();
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> opr = declaredConstructors[0];
      Method method = kl.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      str = (Integer) method.invoke(opr.newInstance());
    } catch (Throwable e) {
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return str;
  }

  public static String loadStringFromClassAlt(String clsName) {
    String str = null;
    try {
      Class<?> kl = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = kl.getDeclaredConstructors();
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> opr = declaredConstructors[0];
      Method method = kl.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      str = (String) method.invoke(opr.newInstance());
    } catch (Throwable e) {
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return str;
  }


}
