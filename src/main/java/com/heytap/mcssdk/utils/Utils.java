/*
 * Parses a decimal int, returning 0 for null, empty, malformed or overflowing text.
 */
package com.heytap.mcssdk.utils;

public class Utils {
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
