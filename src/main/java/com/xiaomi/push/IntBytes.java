/*
 * toInt reads the first four bytes, masking each to 0..255; for example, bytes 0, 0, 1, 2 give
 * 258.
 */
package com.xiaomi.push;

// Big-endian 4-byte int codec.
public final class IntBytes {
    public static int toInt(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] toBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
