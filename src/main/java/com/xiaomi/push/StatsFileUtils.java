package com.xiaomi.push;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public final class StatsFileUtils {
    // The app's package name: the stats' package and the source of the file key.
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // The 16-byte AES key made from a key source string.
    public static byte[] makeFileKey(String source) {
        try {
            return MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static void moveFiles(Context context, String sourceDir, String targetDir) {
        ReportFileHelper.moveFiles(context, sourceDir, targetDir);
    }

    public static File[] listFiles(Context context, String dir) {
        return ReportFileHelper.listFiles(context, dir);
    }

    public static boolean isFileAvailable(Context context, String path) {
        return ReportFileHelper.isFileAvailable(context, path);
    }

    public static void uploadRecords(Context context, List<String> records) {
        ReportFileHelper.uploadRecords(context, records);
    }
}
