/*
 * Delegates closing and file creation to FileHelper, keeping the same null and exception
 * behaviour.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        FileHelper.closeQuietly(closeable);
    }

    public static void ensureFileExists(File file) throws IOException {
        FileHelper.ensureFileExists(file);
    }
}
