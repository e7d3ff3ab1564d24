/*
 * Small file helpers: one creates a file together with its parent directories, and one closes a
 * stream while ignoring IO errors and null.
 */
package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileHelper {
    // Creates the file and its parent directories if they are missing.
    public static void ensureFileExists(File file) throws IOException {
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories cannot be made, the createNewFile below throws IOException.
            parent.mkdirs();
        }
        file.createNewFile();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
