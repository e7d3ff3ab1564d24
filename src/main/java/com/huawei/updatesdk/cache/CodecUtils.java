/*
 * Static helpers for text encoding. They convert hex text to bytes, check whether trimmed text
 * starts and ends with fixed markers, URL-encode with extra character substitutions, and hash
 * strings or bytes into hex. digestStringToLowerHex calls digestStringToHex, which encodes the
 * string with a named charset and passes the bytes to digestToHex. Each failure along that chain
 * is logged and turned into a null result.
 */
package com.huawei.updatesdk.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtils {

    public static byte[] hexToBytes(String hex) {
        char[] charArray = hex.toCharArray();
        // Two characters make one byte, so an odd trailing character is ignored; for example,
        // "ABC" gives one byte.
        int length = charArray.length / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int offset = i * 2;
            int digit = (Character.digit(charArray[offset], 16) << 4) | Character.digit(charArray[offset + 1], 16);
            // Values above 127 are moved into the signed byte range so that Byte.valueOf accepts
            // them; for example, "FF" gives 255, which becomes -1.
            if (digit > 127) {
                digit -= 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(digit));
        }
        return bytes;
    }

    public static boolean isEnclosed(String text) {
        // Both the start and end checks use the trimmed text, so surrounding whitespace does not
        // matter. Null text gives false.
        return text != null && text.trim().startsWith(StringDecryptor._se_v1("").intern()) && text.trim().endsWith(StringDecryptor._se_v1("").intern());
    }

    public static String urlEncode(String text) {
        if (text == null) {
            return null;
        }
        String encoded;
        try {
            // After standard URL encoding, three literal replace passes run in order, so each
            // later pass also sees the output of the earlier ones. An unsupported charset is
            // logged and gives null.
            return URLEncoder.encode(text, StringDecryptor._se_v1("").intern()).replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()).replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()).replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            AppLogger.logException(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            encoded = null;
        }
        return encoded;
    }

    public static String digestToHex(byte[] data) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
            instance.update(data);
            // Each digest byte is formatted separately with the format string obtained here. The
            // English locale keeps the digits from being localized.
            StringBuilder sb = new StringBuilder(256);
            for (byte b : instance.digest()) {
                sb.append(String.format(Locale.ENGLISH, StringDecryptor._se_v1("").intern(), b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logMessage(tag, StringDecryptor._se_v1("").intern());
            return null;
        } catch (IllegalFormatException e) {
            AppLogger.logMessage(tag, StringDecryptor._se_v1("").intern());
            return null;
        } catch (Exception e) {
            AppLogger.logMessage(tag, StringDecryptor._se_v1("").intern());
            return null;
        }
    }

    public static String digestStringToLowerHex(String text) {
        text = digestStringToHex(text);
        if (text == null) {
            return null;
        }
        // Lowercasing uses the default locale. A null from the hashing step, including the one for
        // empty input, passes through as null.
        return text.toLowerCase(Locale.getDefault());
    }

    public static String digestStringToHex(String text) {
        // Null and empty text both return null without any hashing.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = text.getBytes(StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            AppLogger.logMessage(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        }
        return digestToHex(bytes);
    }
}
