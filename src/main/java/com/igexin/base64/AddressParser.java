package com.igexin.base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Server addresses ("scheme://host:port") and the byte helpers of the packet codecs (big-endian).
 */
public final class AddressParser {

    private AddressParser() {
    }

    /** @return {scheme, host, port} of "scheme://host:port" */
    public static String[] parse(String address) {
        int schemeEnd = address.indexOf("://");
        String rest = address.substring(schemeEnd + 3);
        int portStart = rest.lastIndexOf(':');
        return new String[]{address.substring(0, schemeEnd), rest.substring(0, portStart), rest.substring(portStart + 1)};
    }

    /** @return the number of bytes copied */
    public static int copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
        return length;
    }

    /** @return the number of bytes written (2) */
    public static int writeShort(int value, byte[] dest, int offset) {
        dest[offset] = (byte) (value >> 8);
        dest[offset + 1] = (byte) value;
        return 2;
    }

    /** @return the number of bytes written (2) */
    public static int putShort(short value, byte[] dest, int offset) {
        return writeShort(value, dest, offset);
    }

    /** @return the number of bytes written (4) */
    public static int writeInt(int value, byte[] dest, int offset) {
        dest[offset] = (byte) (value >> 24);
        dest[offset + 1] = (byte) (value >> 16);
        dest[offset + 2] = (byte) (value >> 8);
        dest[offset + 3] = (byte) value;
        return 4;
    }

    /** @return the number of bytes written (8) */
    public static int writeLong(long value, byte[] dest, int offset) {
        for (int i = 0; i < 8; i++) {
            dest[offset + i] = (byte) (value >> (56 - 8 * i));
        }
        return 8;
    }

    public static int readShort(byte[] src, int offset) {
        return ((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF);
    }

    public static int readInt(byte[] src, int offset) {
        return ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16) | ((src[offset + 2] & 0xFF) << 8)
                | (src[offset + 3] & 0xFF);
    }

    public static long readLong(byte[] src, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (src[offset + i] & 0xFF);
        }
        return value;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        writeInt(value, bytes, 0);
        return bytes;
    }

    /** Length prefix: 7 bits per byte, most significant first, high bit set while more bytes follow. */
    public static byte[] encodeLength(int length) {
        int count = 1;
        for (int rest = length >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            bytes[i] = (byte) ((length & 0x7F) | (i == count - 1 ? 0 : 0x80));
            length >>>= 7;
        }
        return bytes;
    }

    /** @return the data base64-encoded by {@link Base64OutputStream} (no line breaks) */
    public static byte[] encode(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(bos, 0);
        out.write(data);
        out.close();
        return bos.toByteArray();
    }

    /** @return the data gzip-compressed */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bos)) {
            out.write(data);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
