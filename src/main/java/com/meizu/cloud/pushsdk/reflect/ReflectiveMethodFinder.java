/*
 * Names a class to reach by reflection and hands out method and constructor invokers tied to it.
 */
package com.meizu.cloud.pushsdk.reflect;

public class ReflectiveMethodFinder {

    private final String className;
    private Class<?> targetClass;

    private ReflectiveMethodFinder(String className) {
        this.className = className;
    }

    public static ReflectiveMethodFinder forClass(String className) {
        return new ReflectiveMethodFinder(className);
    }

    public MethodInvoker method(String name, Class<?>... parameterTypes) {
        return new MethodInvoker(this, name, parameterTypes);
    }

    public ConstructorInvoker constructor(Class<?>... parameterTypes) {
        return new ConstructorInvoker(this, parameterTypes);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        // Loaded by name on first use and cached; a failed lookup throws and is retried on the
        // next call.
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }
}
