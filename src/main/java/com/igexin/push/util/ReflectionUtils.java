/*
 * Looks up methods by name and parameter types through reflection, climbing from a class through
 * its superclasses. paramsMatch is the shared test: a null and an empty type array count as equal,
 * and a null entry in the requested types matches any parameter. isSubclassWithin checks whether a
 * target class lies within a limited number of steps up the superclass chain.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectionUtils {
    public static final int MAX_DEPTH = 5;

    // Searches the class and then its superclasses for a matching method.
    private static Method findMethod(Class<?> cls, String str, Class<?>... clsArr) throws NoSuchMethodException {
        Method method;
        Class<?> current = cls;
        while (true) {
            Method[] declaredMethods = current.getDeclaredMethods();
            Objects.requireNonNull(str, StringDecryptor._se_v1("").intern());
            Method found = null;
            for (Method candidate : declaredMethods) {
                if (candidate.getName().equals(str) && paramsMatch(candidate.getParameterTypes(), clsArr)) {
                    found = candidate;
                    break;
                }
            }
            if (found != null) {
                method = found;
                break;
            } else if (current.getSuperclass() == null) {
                throw new NoSuchMethodException();
            } else {
                current = current.getSuperclass();
            }
        }
        // Making the method accessible lets private or protected methods be invoked as well.
        method.setAccessible(true);
        return method;
    }

    /**
     * Searches only the given array without climbing superclasses, and returns null when nothing
     * matches.
     */
    private static Method findMethodIn(Method[] methodArr, String str, Class<?>[] clsArr) {
        Objects.requireNonNull(str, StringDecryptor._se_v1("").intern());
        for (Method method : methodArr) {
            if (method.getName().equals(str) && paramsMatch(method.getParameterTypes(), clsArr)) {
                return method;
            }
        }
        return null;
    }

    private static boolean isSubclassWithin(Class cls, Class target, int i) {
        Class current = cls;
        while (true) {
            // The count includes cls itself: for C extends B extends A, target A and i=2, C fails,
            // B fails, i reaches 0, so the result is false.
            if (current != null && target != null && i > 0) {
                if (current == target) {
                    return true;
                }
                if (current.getSuperclass() == null) {
                    return false;
                }
                current = current.getSuperclass();
                i--;
            } else {
                return false;
            }
        }
    }

    private static boolean paramsMatch(Class<?>[] expected, Class<?>[] actual) {
        if (expected == null) {
            return actual == null || actual.length == 0;
        } else if (actual == null) {
            return expected.length == 0;
        } else if (expected.length != actual.length) {
            return false;
        } else {
            for (int i = 0; i < expected.length; i++) {
                // The declared type may be a supertype of the requested one; primitives need an
                // exact match, so Integer.class does not match an int parameter.
                if (actual[i] != null && !expected[i].isAssignableFrom(actual[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
