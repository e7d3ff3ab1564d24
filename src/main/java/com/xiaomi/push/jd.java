package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class jd {
    public static void a(Closeable closeable) {
        FileHelper.closeQuietly(closeable);
    }

    public static void b(File file) throws IOException {
        FileHelper.ensureFileExists(file);
    }
}
