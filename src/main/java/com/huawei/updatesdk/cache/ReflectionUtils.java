/*
 * Reflection helpers for inspecting the fields of a class. One collects all fields across the
 * superclass chain, dropping some by name. The other finds the element class of a List or Map
 * field from its generic signature. getElementClass picks the type-argument position and delegates
 * to getTypeArgument, which resolves that argument to a Class or returns null.
 */
package com.huawei.updatesdk.cache;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectionUtils {

    @SuppressWarnings("rawtypes")
    public static Class getElementClass(Field field) {
        int i;
        // A Map uses its value type (index 1) and a List its element type (index 0); for example,
        // Map<String, Integer> yields Integer and List<String> yields String. Any other field type
        // returns null.
        if (Map.class.isAssignableFrom(field.getType())) {
            i = 1;
        } else if (!List.class.isAssignableFrom(field.getType())) {
            return null;
        } else {
            i = 0;
        }
        return getTypeArgument(field, i);
    }

    @SuppressWarnings("rawtypes")
    private static Class getTypeArgument(Field field, int i) {
        int end;
        Type genericType = field.getGenericType();
        // Raw List or Map declarations carry no type arguments, so they yield null.
        if (!(genericType instanceof ParameterizedType)) {
            return null;
        }
        Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
        if (actualTypeArguments == null || actualTypeArguments.length <= i) {
            return null;
        }
        try {
            // A plain class argument is returned directly. Other type forms, such as a nested
            // generic, are resolved from their text form.
            if (actualTypeArguments[i] instanceof Class) {
                return (Class) actualTypeArguments[i];
            }
            String typeName = actualTypeArguments[i].toString();
            // The class name is cut from the type's string form between two marker positions. A
            // missing start marker means from the beginning, and a missing end marker means to the
            // end. If Class.forName cannot load the result, the failure is logged and null is
            // returned.
            int start = typeName.indexOf(StringDecryptor._se_v1("").intern());
            if (start < 0) {
                start = 0;
            }
            int endIndex = typeName.indexOf(StringDecryptor._se_v1("").intern());
            if (endIndex >= 0) {
                end = endIndex;
            } else {
                end = typeName.length();
            }
            return Class.forName(typeName.substring(start, end));
        } catch (ClassNotFoundException e) {
            String tag = TAG;
            AppLogger.logMessage(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Field[] getAllFields(Class cls) {
        Field[] inheritedFields = null;
        // Superclass fields are collected first by recursion up to the root class, so inherited
        // fields come before the declared ones in the result.
        if (cls.getSuperclass() != null) {
            inheritedFields = getAllFields(cls.getSuperclass());
        }
        Field[] declaredFields = cls.getDeclaredFields();
        if (inheritedFields != null && inheritedFields.length > 0) {
            Field[] merged = new Field[(declaredFields.length + inheritedFields.length)];
            System.arraycopy(inheritedFields, 0, merged, 0, inheritedFields.length);
            System.arraycopy(declaredFields, 0, merged, inheritedFields.length, declaredFields.length);
            declaredFields = merged;
        }
        ArrayList filtered = new ArrayList();
        for (Field field : declaredFields) {
            // Fields whose name contains the marker string are dropped.
            if (field.getName().indexOf(StringDecryptor._se_v1("").intern()) < 0) {
                filtered.add(field);
            }
        }
        // When nothing was filtered out, the merged array is returned as is, which avoids another
        // copy.
        if (filtered.size() == declaredFields.length) {
            return declaredFields;
        }
        Field[] result = new Field[filtered.size()];
        filtered.toArray(result);
        return result;
    }

    private static final String TAG = "";
}
