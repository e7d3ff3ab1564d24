/*
 * Reads a named string property by reflectively calling a static method that takes one String.
 */
package com.meizu.cloud.pushsdk.support;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.reflect.ReflectionResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveMethodFinder;

public class SystemPropertyReader {

    public static String read(String propertyName) {
        Class<?>[] args = {String.class};
        ReflectionResult result =
                ReflectiveMethodFinder.forClass(StringDecryptor._se_v1("").intern())
                        .method(StringDecryptor._se_v1("").intern(),
                                args)
                        .invokeStatic(propertyName);

        // Null means the call failed; a successful call's value is returned as is, so it may also
        // be null or empty.
        if (result.success) return (String) result.value;
        return null;
    }
}
