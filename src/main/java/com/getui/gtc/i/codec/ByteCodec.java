/*
 * Base64 with NO_WRAP, so the output has no line breaks; null input gives null output.
 */
package com.getui.gtc.i.codec;

import android.util.Base64;

/**
 * 可逆的字节编码（Base64）
 */
public final class ByteCodec {

    public static byte[] encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Invalid Base64 input returns null instead of throwing.
     */
    public static byte[] decode(byte[] data) {
        try {
            return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
