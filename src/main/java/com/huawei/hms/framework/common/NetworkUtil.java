/*
 * Answers connectivity questions from the ConnectivityManager's active network. A null context, a
 * missing manager and no active network are all treated the same, as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Having an active network is not enough; it must also report being connected.
        return info != null && info.isConnected();
    }

    /**
     * @return the ConnectivityManager type of the active network, or -1 without one
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // For example, an active Wi-Fi network gives ConnectivityManager.TYPE_WIFI, which is 1.
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
