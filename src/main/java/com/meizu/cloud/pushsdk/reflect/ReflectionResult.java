/*
 * Pairs a reflective call's value with whether that call succeeded.
 */
package com.meizu.cloud.pushsdk.reflect;

public class ReflectionResult<T> {
    public T value;
    public boolean success;
}
