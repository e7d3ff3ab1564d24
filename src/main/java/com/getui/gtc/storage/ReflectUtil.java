/*
 * Three helpers load a class by name, build an instance through reflection and call a named method
 * on it, casting the result to String or int. Any failure is caught as Throwable and logged, and
 * the caller gets only the default: null for the string helpers and 0 for the int helper. Failures
 * include a missing class, constructor or method, a failed cast, or an exception in the invoked
 * code. The two string helpers run the same steps.
 */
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
    String value = null;
    try {
      Class<?> targetClass = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = targetClass.getDeclaredConstructors();
      // setAccessible allows private constructors to be called. Only index 0 is then used, and
      // getDeclaredConstructors returns constructors in no particular order, so the runtime
      // decides which one runs.
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> constructor = declaredConstructors[0];
      Method method = targetClass.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      // newInstance gets no arguments, so this works only when the chosen constructor takes none.
      // The method is also looked up with no parameter types.
      value = (String) method.invoke(constructor.newInstance());
    } catch (Throwable e) {
      // The log line is a fixed prefix followed by the exception's toString.
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return value;
  }

  public static int loadIntFromClass(String clsName) {
    int value = 0;
    try {
      Class<?> targetClass = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = targetClass.getDeclaredConstructors();
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> constructor = declaredConstructors[0];
      Method method = targetClass.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      // If the method returns null, unboxing throws NullPointerException. A non-Integer result
      // throws ClassCastException. Both are caught, and value stays 0.
      value = (Integer) method.invoke(constructor.newInstance());
    } catch (Throwable e) {
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return value;
  }

  public static String loadStringFromClassAlt(String clsName) {
    String value = null;
    try {
      Class<?> targetClass = Class.forName(clsName);
      Constructor<?>[] declaredConstructors = targetClass.getDeclaredConstructors();
      AccessibleObject.setAccessible(declaredConstructors, true);
      Constructor<?> constructor = declaredConstructors[0];
      Method method = targetClass.getDeclaredMethod(StringDecryptor._se_v1("").intern());
      method.setAccessible(true);
      value = (String) method.invoke(constructor.newInstance());
    } catch (Throwable e) {
      AppLog.fileLogMessage(StringDecryptor._se_v1("").intern() + e.toString());
    }
    return value;
  }


}
