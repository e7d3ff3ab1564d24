/*
 * Registration happens once, when InstanceHolder first loads and builds the single instance. Each
 * registered Callable invokes its method reflectively at call time, and one-parameter methods
 * receive the context GtcProvider holds at that moment.
 */
package com.getui.gtc.common.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.device.DeviceInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 把 DeviceInfo 中标有 MutableMethod 的静态取值方法（无参或只取 Context）按名称登记到 DimManager；
 * 同名的几个方法中按方法名排序在前的登记，与 getDeclaredMethods 的顺序无关
 */
public final class DimHelper {

    private DimHelper() {
        Method[] methods = DeviceInfo.class.getDeclaredMethods();
        Arrays.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        Set<String> names = new HashSet<>();
        for (final Method method : methods) {
            MutableMethod mark = method.getAnnotation(MutableMethod.class);
            Class<?>[] params = method.getParameterTypes();
            // Skips unmarked methods, instance methods, any other parameter list, and names
            // already taken. Because names.add is evaluated last, only accepted methods reserve a
            // name; e.g. a rejected instance method marked "x" leaves "x" free for a later static
            // one.
            if (mark == null || !Modifier.isStatic(method.getModifiers())
                    || !(params.length == 0 || (params.length == 1 && params[0] == Context.class))
                    || !names.add(mark.name())) {
                continue;
            }
            // Allows private methods of DeviceInfo to be invoked.
            method.setAccessible(true);
            DimManager.getInstance().register(mark.name(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // An exception thrown by the method arrives wrapped in
                    // InvocationTargetException and surfaces from call().
                    return method.getParameterTypes().length == 0 ? method.invoke(null) : method.invoke(null, GtcProvider.context());
                }
            });
        }
    }

    public static final class InstanceHolder {
        private static final DimHelper instance = new DimHelper();

        public static DimHelper getInstance() {
            return instance;
        }
    }
}
