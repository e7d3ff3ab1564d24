package com.huawei.hms.support.log.common;

public class Base64 {
    /**
     * Decodes base64 text; throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
