package com.getui.gtc.common.dim;

import android.os.Build;

import com.getui.gtc.dim.DimManager;

import java.util.concurrent.Callable;

/**
 * 向 DimManager 登记取值方法
 */
public final class DimHelper {

    private DimHelper() {
        DimManager.getInstance().register("model", new Callable<Object>() {
            @Override
            public Object call() {
                return Build.MODEL;
            }
        });
    }

    public static final class InstanceHolder {
        private static final DimHelper instance = new DimHelper();

        public static DimHelper getInstance() {
            return instance;
        }
    }
}
