/*
 * Calls a named method on the class supplied by ReflectiveMethodFinder, matching parameters
 * loosely. Primitives compare as their wrappers, a declared parameter accepts any subtype of the
 * requested type, and Placeholder.class matches anything. A found Method is stored in a static map
 * keyed by class, method and requested type names, so later calls with the same key skip the
 * search. Both invoke and invokeStatic return a ReflectionResult instead of throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    /**
     * Static, so a Method found by one invoker is reused by every other invoker that builds the
     * same key.
     */
    private static final HashMap<String, Method> methodCache = new HashMap();
    private final ReflectiveMethodFinder target;
    private final String methodName;
    /**
     * Not final, because invoke may replace these types with the runtime classes of the arguments.
     */
    private Class<?>[] parameterTypes;

    public MethodInvoker(ReflectiveMethodFinder target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Returns the wrapper class for a primitive, so that isAssignableFrom compares int and Integer
     * as equal: int.class and Integer.class both become Integer.class. Reference types come back
     * unchanged.
     */
    private Class<?> toBoxedType(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        if (cls.isPrimitive()) {
            if (Boolean.TYPE == cls) {
                return Boolean.class;
            }
            if (Integer.TYPE == cls) {
                return Integer.class;
            }
            if (Long.TYPE == cls) {
                return Long.class;
            }
            if (Short.TYPE == cls) {
                return Short.class;
            }
            if (Byte.TYPE == cls) {
                return Byte.class;
            }
            if (Double.TYPE == cls) {
                return Double.class;
            }
            if (Float.TYPE == cls) {
                return Float.class;
            }
            if (Character.TYPE == cls) {
                return Character.class;
            }
            if (Void.TYPE == cls) {
                return Void.class;
            }
        }
        return cls;
    }

    /**
     * Searches public methods, including inherited ones, before the methods declared on the class
     * itself. The first match wins, and reflection does not fix the order of either array.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class targetClass = this.target.getTargetClass();
        for (Method method : targetClass.getMethods()) {
            if (matchesMethod(method, this.methodName, this.parameterTypes)) {
                return method;
            }
        }
        for (Method method : targetClass.getDeclaredMethods()) {
            if (matchesMethod(method, this.methodName, this.parameterTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(StringDecryptor._se_v1("").intern() + this.methodName + StringDecryptor._se_v1("").intern() + Arrays.toString(this.parameterTypes) + StringDecryptor._se_v1("").intern() + targetClass);
    }

    private boolean matchesMethod(Method method, String methodName, Class<?>[] comparedTypes) {
        if (!method.getName().equals(methodName)) {
            return false;
        }
        return parametersMatch(method.getParameterTypes(), comparedTypes);
    }

    // Placeholder in the compared types matches any parameter type
    private boolean parametersMatch(Class<?>[] methodTypes, Class<?>[] comparedTypes) {
        if (methodTypes.length != comparedTypes.length) {
            return false;
        }
        for (int i = 0; i < comparedTypes.length; i++) {
            // The declared parameter type must be a supertype of the requested one: a requested
            // Integer matches a declared int, Number or Object, but a requested Object does not
            // match a declared String.
            if (!(comparedTypes[i] == Placeholder.class || toBoxedType(methodTypes[i]).isAssignableFrom(toBoxedType(comparedTypes[i])))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the names with no separators: class a.B, method run and types int and java.lang.String
     * give "a.Brunintjava.lang.String".
     */
    private String cacheKey() throws ClassNotFoundException {
        StringBuilder sb = new StringBuilder(this.target.getTargetClass().getName());
        sb.append(this.methodName);
        for (Class<?> cls : this.parameterTypes) {
            sb.append(cls.getName());
        }
        return sb.toString();
    }

    public <T> ReflectionResult<T> invoke(Object reflectObject, Object... objectParams) {
        ReflectionResult result = new ReflectionResult();
        try {
            String key = cacheKey();
            Method method = methodCache.get(key);
            if (method == null) {
                // When the requested type count equals the argument count, the requested types are
                // used as they are.
                if (this.parameterTypes.length == objectParams.length) {
                    method = findMethod();
                } else {
                    // derive the parameter types from the actual arguments
                    if (objectParams.length > 0) {
                        this.parameterTypes = new Class[objectParams.length];
                        for (int i = 0; i < objectParams.length; i++) {
                            // Each argument's runtime class becomes its requested type, so a null
                            // argument throws here and the call is logged as a failure, while an
                            // Integer argument still matches an int parameter.
                            this.parameterTypes[i] = objectParams[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                // Stored under the key computed before any types were rewritten.
                methodCache.put(key, method);
            }
            method.setAccessible(true);
            // reflectObject is the receiver of the call, and Method.invoke ignores it for static
            // methods.
            result.value = method.invoke(reflectObject, objectParams);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return result;
    }

    public <T> ReflectionResult<T> invokeStatic(Object... objectParams) {
        try {
            // Passes the Class object as the receiver, which a static method ignores. A
            // ClassNotFoundException here returns an empty result without logging.
            return invoke(this.target.getTargetClass(), objectParams);
        } catch (ClassNotFoundException e) {
            return new ReflectionResult();
        }
    }

    /**
     * A marker type that parametersMatch treats as a wildcard for any parameter type.
     */
    public class Placeholder {
    }
}
