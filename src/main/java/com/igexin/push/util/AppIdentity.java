package com.igexin.push.util;

import com.igexin.push.core.PushState;

/** The app's identity sent in the signed-request auth token (CryptoHelper.buildAuthToken): its app id. */
public final class AppIdentity {

    private AppIdentity() {
    }

    public static String getIdentity() {
        return PushState.appId;
    }
}
