package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.AliasStore;

/** Drops the locally cached push id once a register command went to the push service, which answers for itself. */
public class PushCacheCleaner {

    public static void clean(Context context) {
        AliasStore.savePushId(context, "", context.getPackageName());
        AliasStore.saveExpireTime(context, 0, context.getPackageName());
    }
}
