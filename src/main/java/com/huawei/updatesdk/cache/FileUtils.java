/*
 * File helpers for hashing a file's contents into uppercase hex, closing streams while logging
 * failures, and deleting a file or a whole directory tree. fileDigest streams the file through a
 * MessageDigest in 1 KB chunks and hands the final digest to ByteArrayBuilder.toHex. The other two
 * methods stand on their own.
 */
package com.huawei.updatesdk.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    public static String fileDigest(String path, String algorithm) {
        String closeFailedMessage = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String digest = null;
        FileInputStream fileInputStream = null;
        try {
            // The algorithm is looked up before the file is opened, so an unknown algorithm name
            // fails without touching the file system.
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            fileInputStream = new FileInputStream(path);
            byte[] chunk = new byte[1024];
            long total = 0L;
            while (true) {
                int read = fileInputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                instance.update(chunk, 0, read);
                total += read;
            }
            // An empty file gives null rather than the digest of zero bytes, because total stays
            // at 0.
            if (total > 0L) {
                digest = ByteArrayBuilder.toHex(instance.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            AppLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IOException e) {
            AppLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            AppLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.logException(tag, StringDecryptor._se_v1("").intern(), e);
        } finally {
            // Closing happens in finally, so the stream is released on success and after each
            // caught failure. A close failure is only logged and does not change the returned
            // digest.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    AppLogger.logMessage(tag, closeFailedMessage);
                }
            }
        }
        return digest;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppLogger.logException(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                // Plain files are deleted directly, and the result reports only that deletion.
                return file.delete();
            }
            File[] listFiles = file.listFiles();
            // Children are deleted depth-first before the directory itself, and their results are
            // ignored. The return value reflects only whether the directory was removed, which
            // fails if any child remained.
            if (!(listFiles == null || listFiles.length <= 0)) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
            return file.delete();
        } else {
            // A null or nonexistent path counts as already deleted.
            return true;
        }
    }
}
