/*
 * Produces a signature string for a parameter map and a secret; sorting by key makes it
 * independent of the map's own order.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    /** MD5 hex of the key-sorted k=v pairs followed by the secret. */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // Pairs are concatenated with no separator: {b=2, a=1} with secret s gives a=1b=2s.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0-255 keeps negative bytes as two hex digits, giving 32 characters
                // for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
