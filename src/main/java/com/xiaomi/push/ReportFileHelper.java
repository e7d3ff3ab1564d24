/*
 * Works on directories inside the app's external files area. It moves files between two
 * directories, lists the plain files of one, checks a file's size against the stat manager's
 * storage limit, and posts record strings to the upload URL. Each path returns early, or logs
 * instead of throwing, when a directory, the URL or the network is unavailable.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.StatsLog;
import com.xiaomi.stats.upload.StatManager;

import org.json.JSONArray;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

// The stats files under the app's external files dir, and their upload.
public final class ReportFileHelper {
    // Where uploadRecords posts the records (a JSON array of strings); unset, nothing is sent.
    public static volatile String uploadUrl;

    // Moves the files of the source dir into the target dir.
    public static void moveFiles(Context context, String sourceDir, String targetDir) {
        File source = context.getExternalFilesDir(sourceDir);
        File target = context.getExternalFilesDir(targetDir);
        // Nothing moves when either directory is unavailable or when both names resolve to the
        // same directory.
        if (source == null || target == null || source.equals(target)) {
            return;
        }
        // Only regular files are taken; subdirectories stay where they are.
        File[] files = source.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.renameTo(new File(target, file.getName()));
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    // A file can take more records while it is smaller than the configured limit.
    public static boolean isFileAvailable(Context context, String path) {
        File file = new File(path);
        // A missing file counts as available; an existing one only while its length is below the
        // limit, so with a 1024-byte limit 1023 bytes passes and 1024 does not.
        return !file.exists() || file.length() < StatManager.getInstance(context).getConfig().maxStorageBytes;
    }

    public static void uploadRecords(Context context, List<String> records) {
        // The volatile field is read once, so a change during the upload cannot switch the target.
        String url = uploadUrl;
        if (records == null || records.isEmpty()) {
            return;
        }
        if (url == null) {
            StatsLog.warn("no upload url, " + records.size() + " records dropped");
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code;
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONArray(records).toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code completes the request; any code other than 200 is only
                // logged, and the records are not kept here.
                code = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                StatsLog.warn("upload failed: " + code);
            }
        } catch (Exception e) {
            StatsLog.error(e);
        }
    }
}
