package com.getui.gtc.common.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.device.DeviceInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * 把 DeviceInfo 中标有 MutableMethod 的静态取值方法（无参或只取 Context）按名称登记到 DimManager
 */
public final class DimHelper {

    private DimHelper() {
        for (final Method method : DeviceInfo.class.getDeclaredMethods()) {
            MutableMethod mark = method.getAnnotation(MutableMethod.class);
            Class<?>[] params = method.getParameterTypes();
            if (mark == null || !Modifier.isStatic(method.getModifiers())
                    || !(params.length == 0 || (params.length == 1 && params[0] == Context.class))) {
                continue;
            }
            method.setAccessible(true);
            DimManager.getInstance().register(mark.name(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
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
