/*
 * Wraps one image held either as a file or as an in-memory byte array, and answers its content,
 * name and MIME type. All constructors are private, so instances are only made from inside this
 * class. getBytes reads a file-backed image into the cached data array on its first call, and
 * getMimeType builds on getBytes by testing the leading magic bytes and caching the answer in
 * mimeType. getName falls back to the file's own name when none was given.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFile {
    /**
     * Cached content, filled by the byte-array constructors or lazily by getBytes, and null until
     * one of them sets it.
     */
    private byte[] data;
    public File file;
    public String mimeType;
    public String name;

    private ImageFile(File file) {
        this.file = file;
    }

    private ImageFile(String path) {
        this(new File(path));
    }

    private ImageFile(String name, byte[] data) {
        this.name=name;
        this.data=data;
    }

    private ImageFile(String name, byte[] data, String mimeType) {
        this(name, data);
        this.mimeType = mimeType;
    }

    private ImageFile(byte[] data) {
        this.data = data;
    }

    // Picks the format from the GIF, PNG, JFIF and BMP magic bytes.
    private static String detectMimeType(byte[] data) {
        String bmpFormat = StringDecryptor._se_v1("").intern();
        String pngFormat = StringDecryptor._se_v1("").intern();
        String gifFormat = StringDecryptor._se_v1("").intern();
        String jpegFormat = StringDecryptor._se_v1("").intern();
        String format = null;
        // Ten bytes is the minimum because the JFIF test reads index 9; shorter or null input
        // leaves format null. The first test that matches wins.
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                format = gifFormat;
            } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                format = pngFormat;
            } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                format = jpegFormat;
            } else if (data[0] == 66 && data[1] == 77) {
                format = bmpFormat;
            }
        }
        // A null format makes every equals call false, so the chain falls through to the last
        // value as the default.
        return jpegFormat.equals(format) ? StringDecryptor._se_v1("").intern() : gifFormat.equals(format) ? StringDecryptor._se_v1("").intern() : pngFormat.equals(format) ? StringDecryptor._se_v1("").intern() : bmpFormat.equals(format) ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern();
    }

    private String getName() {
        // The name stays null while the file is missing or absent, so a later call checks the file
        // again.
        if (this.name == null) {
            File file = this.file;
            if (file != null && file.exists()) {
                this.name = this.file.getName();
            }
        }
        return this.name;
    }

    /**
     * Runs the same tests in the same order as detectMimeType, but returns null instead of a
     * default when nothing matches.
     */
    private static String detectFormatName(byte[] data) {
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                return StringDecryptor._se_v1("").intern();
            }
            if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                return StringDecryptor._se_v1("").intern();
            }
            if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                return StringDecryptor._se_v1("").intern();
            }
            if (data[0] == 66 && data[1] == 77) {
                return StringDecryptor._se_v1("").intern();
            }
        }
        return null;
    }

    private String getMimeType() throws IOException {
        if (this.mimeType == null) {
            // The result is cached, so the bytes are read and inspected only on the first call.
            this.mimeType = detectMimeType(getBytes());
        }
        return this.mimeType;
    }

    public final byte[] getBytes() throws IOException {
        // A missing file returns null without caching anything, so the next call tries to read it
        // again.
        if (this.data == null) {
            if (this.file != null && this.file.exists()) {
                ByteArrayOutputStream byteArrayOutputStream = null;
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(this.file);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    while (true) {
                        // Reads one byte per call until read returns -1 at the end of the stream.
                        int read = inputStream.read();
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(read);
                    }
                    this.data = byteArrayOutputStream.toByteArray();
                } finally {
                    // Both streams are closed whether or not reading fails; an IOException
                    // propagates and leaves data null.
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        }
        return this.data;
    }
}
