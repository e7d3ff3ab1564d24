package com.igexin.assist.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.igexin.framework.common.log.AppLogger;
import com.meizu.cloud.pushsdk.common.util.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.AliasStore;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Bridge to Meizu's push platform: turning push off sends its switch request for this app's push id. */
public final class MeizuPushManager extends AbstractPushManager {
    /** meta-data of the app's manifest holding its Meizu app id and key, which sign the request */
    public static final String META_APP_ID = "meizu_app_id";
    public static final String META_APP_KEY = "meizu_app_key";

    private final Context context;

    /** Made when the push service starts on a Meizu phone: registers the app with the platform for its push id. */
    public MeizuPushManager(Context context) {
        this.context = context;
        try {
            Bundle meta = metaData(context);
            com.meizu.cloud.pushsdk.PushManager.register(context, meta.getString(META_APP_ID),
                    meta.getString(META_APP_KEY));
        } catch (Exception e) {
            AppLogger.log(e.toString());
        }
    }

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    @Override
    public boolean isSupport() {
        return MzSystemUtils.isBrandMeizu(context);
    }

    @Override
    public String getBrandCode() {
        return Build.BRAND;
    }

    @Override
    public void turnOffPush(final Context context) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle meta = metaData(context);
                    new PlatformRequests(context).requestSwitch(meta.getString(META_APP_ID),
                            meta.getString(META_APP_KEY), AliasStore.getPushId(context, context.getPackageName()),
                            false);
                } catch (Exception e) {
                    AppLogger.log(e.toString());
                }
            }
        });
    }

    /** the platform has no silent time */
    @Override
    public void setSilentTime(Context context, int beginHour, int duration) {
    }
}
