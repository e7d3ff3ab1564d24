package com.heytap.mcssdk.utils;

/**
 * Reads a value the push service put into an Intent extra; the values on this path arrive as plain text.
 */
public class b {
    public static String d(String value) {
        return value;
    }
}
