/*
 * Accumulates byte chunks in a growable array and can render bytes as uppercase hexadecimal text.
 * Callers append chunks with append, which copies them after the current content, then read the
 * whole content back as one string with asString. toHex is a standalone static helper that
 * FileUtils uses for file digests.
 */
package com.huawei.updatesdk.cache;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {

    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            int next = i + 1;
            // Each byte yields two characters, high nibble first. The unsigned shift plus the mask
            // keeps negative bytes within 0..15, so byte 0xA7 (-89) gives 'A' then '7'.
            hexChars[i] = "0123456789ABCDEF".charAt((b >>> 4) & 15);
            i = next + 1;
            hexChars[next] = "0123456789ABCDEF".charAt(b & 15);
        }
        return new String(hexChars);
    }

    private byte[] buffer = new byte[1024];
    private int capacity = 1024;
    private int size = 0;

    public String asString() {
        // An empty builder yields null rather than an empty string.
        if (this.size <= 0) {
            return null;
        }
        String result = null;
        try {
            // Only the first size bytes are decoded. If the charset name is not supported, the
            // result is null.
            result = new String(this.buffer, 0, this.size, StringDecryptor._se_v1("").intern());
            return result;
        } catch (UnsupportedEncodingException e) {
            return result;
        }
    }

    public void append(byte[] data, int count) {
        if (count <= 0) {
            return;
        }
        if (this.buffer.length - this.size >= count) {
            System.arraycopy(data, 0, this.buffer, this.size, count);
        } else {
            // Grow to twice the combined length
            byte[] grown = new byte[((this.buffer.length + count) << 1)];
            // Example: a 1024-byte buffer holding 1000 bytes that receives 100 more grows to
            // (1024+100)*2 = 2248 bytes, and only the 1000 used bytes are carried over.
            System.arraycopy(this.buffer, 0, grown, 0, this.size);
            System.arraycopy(data, 0, grown, this.size, count);
            this.buffer = grown;
        }
        this.size += count;
    }
}
