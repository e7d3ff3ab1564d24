/*
 * Decides whether a stored time in epoch milliseconds has passed by comparing it with the system
 * wall clock. A null time always counts as expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

public class ExpiryChecker {
    private static final String TAG = "";

    public static boolean isExpired(Long expiryTime) {
        if (expiryTime == null) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
        try {
            long currentDate = System.currentTimeMillis();
            // The check is inclusive: an expiry exactly equal to now still counts as valid.
            if (expiryTime - currentDate >= 0) {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                return false;
            }
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;

        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
    }

    /**
     * Reports expired when nextTime falls before now plus delay.
     */
    public static boolean isExpiredWithDelay(Long nextTime, long delay) {
        if (nextTime == null) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
        try {
            long currentDate = System.currentTimeMillis();
            // With nextTime = now + 5000, a delay of 3000 leaves 2000 and gives not expired, while
            // a delay of 6000 leaves -1000 and gives expired.
            if (nextTime - (currentDate + delay) < 0) {//expired
                return true;
            } else {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return true;
        }
    }

}
