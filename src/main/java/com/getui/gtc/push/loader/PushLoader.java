/*
 * Loads the push SDK on its own background thread and finds a declared service that subclasses a
 * given class. The constructor starts a HandlerThread whose handler runs pushInterface.loadSdk
 * with the message bundle and reports the outcome to LoadCallback. postLoadRequest packs the load
 * parameters into a message for that handler. findServiceInfo scans the app's declared services
 * for a class extending the given one.
 */
package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.GtPushInterface;
import com.getui.gtc.i.log.AppLog;

/**
 * Push 动态加载器
 */
public final class PushLoader {

    /**
     * Static, so after the first successful lookup every instance and every later call reuses the
     * service list of the first context's package.
     */
    private static PackageInfo packageInfo;

    public GtPushInterface pushInterface;
    public Handler handler;

    public PushLoader(LoadCallback loadCallback) {
        HandlerThread t = new HandlerThread(StringDecryptor._se_v1("").intern());
        t.start();

        handler = new Handler(t.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what reports failure to the callback without trying to load.
                    if (msg.what < 0) {
                        if (loadCallback != null) {
                            loadCallback.onResult(false);
                        }

                        return;
                    }

                    // If pushInterface has not been assigned, this throws, and the catch reports
                    // false.
                    boolean loadResult = pushInterface.loadSdk(msg.getData());
                    if (loadCallback != null) {
                        loadCallback.onResult(loadResult);
                    }
                } catch (Exception e) {
                    AppLog.warn(e);
                    if (loadCallback != null) {
                        loadCallback.onResult(false);
                    }
                }

                // The thread quits after handling one load message, so a second postLoadRequest on
                // the same loader is not handled.
                t.quit();
            }
        };
    }

    /**
     * 查找继承自 clazz 的 service
     */
    @SuppressWarnings(("rawtypes"))
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class clazz) {
        try {
            if (packageInfo == null) {
                // GET_SERVICES is what fills packageInfo.services.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            // A package that declares no services gives a null or empty array, so the scan is
            // skipped and the null pair is returned.
            ServiceInfo[] serviceInfoList = packageInfo.services;
            if (serviceInfoList != null && serviceInfoList.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfoList) {
                    // A service class that cannot be loaded is skipped by the inner catch, and the
                    // scan continues.
                    try {
                        // 获取到 service 的类
                        Class serviceClass = Class.forName(serviceInfo.name);
                        // The class itself is skipped, because checkClassExtend would otherwise
                        // match it at depth zero.
                        if (serviceClass == clazz) {
                            continue;
                        }

                        // 判断是否继承自 clazz，且不能是其本身
                        if (checkClassExtend(serviceClass, clazz)) {
                            // Returns the first match in the order PackageManager lists the
                            // services.
                            return Pair.create(serviceInfo, serviceClass);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable th) {
            AppLog.InstanceHolder.getInstance().logger.e(StringDecryptor._se_v1("").intern(), th);
        }

        // Both values are null when nothing matches or the lookup fails.
        return Pair.create(null, null);
    }

    /**
     * 检查 clazz 的继承链上是否能找到 targetClass
     *
     * @param clazz          要检查的 class
     * @param targetClass 要比对的目标 class
     * @return 是否在继承链上找到 targetClass
     */
    @SuppressWarnings(("rawtypes"))
    private static boolean checkClassExtend(final Class clazz, final Class targetClass) {
        boolean isOk = false;
        if (clazz != null && targetClass != null) {
            // Checks the class itself and at most four superclasses, since tryTimes falls from 5
            // to 0 after five steps up. For A extends B extends C extends D extends E extends F, E
            // is found from A but F is not. Only getSuperclass is followed, so an interface target
            // never matches.
            Class tempClass = clazz;
            // 最多遍历5次
            int tryTimes = 5;
            // 在有限次数内沿父类向上查找目标 class
            while (tempClass != null && targetClass != null && tryTimes > 0) {
                if (tempClass == targetClass) {
                    isOk = true;
                    break;
                }

                // 赋值父级
                if (tempClass.getSuperclass() != null) {
                    tempClass = tempClass.getSuperclass();
                    tryTimes--;
                } else {
                    break;
                }
            }
        }

        return isOk;
    }

    public final void postLoadRequest(String path, String version, String appId, String sdkUrl, String pushService) {
        // Five strings are stored under fixed keys, and loadSdk receives this bundle unchanged
        // through msg.getData.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor._se_v1("").intern(), path);
        bundle.putString(StringDecryptor._se_v1("").intern(), version);
        bundle.putString(StringDecryptor._se_v1("").intern(), appId);
        bundle.putString(StringDecryptor._se_v1("").intern(), sdkUrl);
        bundle.putString(StringDecryptor._se_v1("").intern(), pushService);

        Message message = Message.obtain();
        message.setData(bundle);
        // A what of 0 sends the handler down the load path instead of the failure path used for
        // negative values.
        message.what = 0;
        message.setTarget(handler);
        message.sendToTarget();
    }
}
