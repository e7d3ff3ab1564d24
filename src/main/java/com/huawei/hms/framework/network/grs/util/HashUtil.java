/*
 * Turns strings into hex digests and masks characters for display. hash encodes the string with a
 * fixed charset, digests it with a fixed algorithm and hex-encodes the result. maskChars replaces
 * every second character that matches a fixed pattern.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtil {
    private static final String TAG = "";
    /**
     * Compiled once and reused by every maskChars call.
     */
    private static final Pattern charPattern = Pattern.compile(StringDecryptor._se_v1("").intern());

    public static String hash(String str) {
        return digest(str, StringDecryptor._se_v1("").intern());
    }

    private static String digest(String str, String algorithm) {
        byte[] strBytes;
        try {
            String encode = StringDecryptor._se_v1("").intern();
            strBytes = str.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
            // Callers of hash must handle null, which is returned when the charset is unsupported.
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return toHex(messageDigest.digest(strBytes));
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
        }
        // Also null when the digest algorithm is unavailable.
        return null;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0..255, so byte -1 becomes "ff" instead of
            // a sign-extended value.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                // Single-digit values such as 10 ("a") get a fixed prefix first, so each byte is
                // written at the same width.
                sb.append(StringDecryptor._se_v1("").intern());
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * mask chars of str
     *
     * @param str input string
     * @return the masked string
     */
    public static String maskChars(String str) {
        if (TextUtils.isEmpty(str)) {
            // Null and empty input come back unchanged.
            return str;
        }
        int len = str.length();
        String mask = StringDecryptor._se_v1("").intern();
        int index = 1;
        if (len == 1) {
            // A one-character string becomes just the mask, whether or not that character matches
            // the pattern.
            return mask;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char itemChar = str.charAt(i);
            String s = itemChar + "";
            // every second matching character is replaced by the mask
            if (charPattern.matcher(s).matches()) {
                if (index % 2 == 0) {
                    s = mask;
                }
                // Only matching characters advance the counter, so non-matching ones never shift
                // which characters are masked. For example, if every character of "abcd" matches,
                // the result is a, mask, c, mask.
                index++;
            }
            sb.append(s);
        }
        return sb.toString();
    }

}
