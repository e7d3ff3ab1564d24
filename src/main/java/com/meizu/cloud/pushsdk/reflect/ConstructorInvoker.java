/*
 * Creates an instance of the class supplied by ReflectiveMethodFinder by finding its declared
 * constructor with the given parameter types and calling it reflectively. The outcome comes back
 * in a ReflectionResult instead of as a thrown exception.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

    private final ReflectiveMethodFinder target;
    private final Class<?>[] parameterTypes;

    public ConstructorInvoker(ReflectiveMethodFinder target, Class<?>... parameterTypes) {
        this.target = target;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Any failure is logged and leaves success unset: a missing class, no constructor whose types
     * match exactly, or an exception from the constructor.
     */
    public <T> ReflectionResult<T> newInstance(Object... args) {
        ReflectionResult result = new ReflectionResult();
        try {
            Class targetClass = this.target.getTargetClass();
            Constructor<?> constructor = targetClass.getDeclaredConstructor(this.parameterTypes);
            // Making the constructor accessible lets private and package-level constructors be
            // called.
            constructor.setAccessible(true);
            result.value = constructor.newInstance(args);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(),StringDecryptor._se_v1("").intern(), e);
        }
        return result;
    }
}
