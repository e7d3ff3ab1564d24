package com.meizu.cloud.pushsdk.platform;

import android.text.TextUtils;
import android.util.Base64;

/** Alternate (Base64) form under which a push id may be stored. */
public class PushKeyEncoder {

    public static String encode(String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return pushId;
        }
        return Base64.encodeToString(pushId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
