/*
 * Reads two Boolean flags by calling static no-argument methods found through
 * ReflectiveMethodFinder, returning each ReflectionResult unchanged.
 */
package com.meizu.cloud.pushsdk.support;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.reflect.ReflectionResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveMethodFinder;

/**
 * Boolean flags read by invoking a no-argument method through reflection.
 */
public class ReflectionFeatureFlags {

    /**
     * No default is applied on failure, so callers check success before reading value.
     */
    public static ReflectionResult<Boolean> readInternationalFlag() {
        return ReflectiveMethodFinder.forClass(StringDecryptor._se_v1("").intern())
                .method(StringDecryptor._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }

    public static ReflectionResult<Boolean> readOverseasFlag() {
        return ReflectiveMethodFinder.forClass(StringDecryptor._se_v1("").intern())
                .method(StringDecryptor._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }
}
