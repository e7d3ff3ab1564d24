/*
 * Converts beans to and from JSONObject by reflection. toJson writes strings, numbers and booleans
 * as they are, lists as arrays and anything else as a nested object, by recursion. fromJson walks
 * the same fields but sets only those present in the JSON. It rebuilds lists element by element,
 * using the element class ReflectionUtils reports, and creates nested beans through their
 * no-argument constructors.
 */
package com.huawei.updatesdk.framework.support.request.bean;

import com.huawei.updatesdk.cache.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the fields of a bean (those ReflectionUtils.getAllFields keeps) to and from JSON, by field name.
 */
final class JsonFields {
    private JsonFields() {
    }

    static JSONObject toJson(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : ReflectionUtils.getAllFields(bean.getClass())) {
            if (!serialized(field)) {
                continue;
            }
            field.setAccessible(true);
            // putOpt drops a null value, so a null field is left out of the JSON rather than
            // written as null.
            json.putOpt(field.getName(), toJsonValue(field.get(bean)));
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Any other object, a Map included, is treated as a bean and recursed into; beans must not
        // refer back to themselves, or the recursion never ends.
        return toJson(value);
    }

    static void fromJson(Object bean, JSONObject json) throws JSONException, ReflectiveOperationException {
        for (Field field : ReflectionUtils.getAllFields(bean.getClass())) {
            // A field whose name is absent from the JSON keeps its current value.
            if (!serialized(field) || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Object raw = json.get(field.getName());
            // A JSON null on a list field goes to the else branch, where fromJsonValue returns
            // null and the field is cleared.
            if (raw != JSONObject.NULL && List.class.isAssignableFrom(field.getType())) {
                Class<?> element = ReflectionUtils.getElementClass(field);
                // A non-array value for a list field throws ClassCastException here.
                JSONArray array = (JSONArray) raw;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJsonValue(element, array.get(i)));
                }
                field.set(bean, list);
            } else {
                field.set(bean, fromJsonValue(field.getType(), raw));
            }
        }
    }

    private static Object fromJsonValue(Class<?> type, Object raw) throws JSONException, ReflectiveOperationException {
        if (raw == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return raw.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.9 becomes 3 and a value too big for int wraps; a
            // non-numeric value throws ClassCastException.
            return ((Number) raw).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) raw).longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // The raw value is returned without a type check; field.set rejects it if it is not a
            // Boolean.
            return raw;
        }
        if (raw instanceof JSONObject && type != null) {
            // A nested bean needs a no-argument constructor; without one, or when it cannot be
            // called, a ReflectiveOperationException is thrown.
            Object nested = type.getDeclaredConstructor().newInstance();
            fromJson(nested, (JSONObject) raw);
            return nested;
        }
        // Other types get the raw JSON value unchanged, and field.set throws
        // IllegalArgumentException when it does not fit the field.
        return raw;
    }

    private static boolean serialized(Field field) {
        int mod = field.getModifiers();
        // Static, transient and synthetic fields, such as an inner class's reference to its outer
        // instance, are skipped in both directions.
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic();
    }
}
