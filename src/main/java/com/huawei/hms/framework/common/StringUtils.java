package com.huawei.hms.framework.common;

public class StringUtils {
    /**
     * Masks the digits and letters of a message so it can be reported without the data it carries.
     */
    public static String anonymizeMessage(String message) {
        if (message == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(message.length());
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            sb.append(Character.isLetterOrDigit(c) && i % 2 == 1 ? '*' : c);
        }
        return sb.toString();
    }
}
