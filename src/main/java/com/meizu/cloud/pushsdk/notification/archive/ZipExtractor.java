/*
 * Unpacks a zip archive into a destination directory and then deletes the archive. extract runs
 * extractEntries, which writes each file entry under destDir through copyStream. If the leading
 * folder of the first entry differs from the destination, its contents are copied up into destDir
 * and the folder is removed. Failures are logged rather than thrown, so the caller sees the
 * outcome only as a byte count.
 */
package com.meizu.cloud.pushsdk.notification.archive;

import android.os.SystemClock;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {

    private final File zipFile;
    private final File destDir;
    /**
     * Absolute form of destDir, compared with the first entry's leading folder to decide whether
     * files must be moved up a level.
     */
    private final String destPath;

    public ZipExtractor(String zipFile, String destDir) {
        this.zipFile = new File(zipFile);
        this.destDir = new File(destDir);
        this.destPath  = this.destDir.getAbsolutePath();
        DebugLogger.i(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + this.zipFile.toString());
        DebugLogger.i(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + this.destDir.toString());
    }

    /**
     * Copies input to output in 8192-byte chunks and returns the bytes written. On a read or write
     * error it logs and returns the partial count instead of throwing, so callers cannot tell a
     * short copy from a complete one.
     */
    private int copyStream(InputStream input, OutputStream output) {
        final String inputCloseErrStr = H73bbfddb._se_v1("").intern();
        final String outputCloseErrStr = H73bbfddb._se_v1("").intern();
        final String TAG = H73bbfddb._se_v1("").intern();
        byte[] buffer = new byte[8192];
        int count = 0;

        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        try {
            int n;
            while ((n = in.read(buffer, 0, 8192)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            DebugLogger.e(TAG, H73bbfddb._se_v1("").intern() + e.toString());
        } finally {
            // Closing the buffered wrappers also closes the streams passed in, so callers get both
            // back closed.
            try {
                out.close();
            } catch (IOException e) {
                DebugLogger.e(TAG, outputCloseErrStr + e.toString());
            }

            try {
                in.close();
            } catch (IOException e) {
                DebugLogger.e(TAG, inputCloseErrStr + e.toString());
            }
        }
        return count;
    }

    /**
     * Deletes the archive whenever it exists; success or failure is only logged.
     */
    private void deleteZip() {
        if (zipFile != null && zipFile.exists()) {
            boolean success = zipFile.delete();
            final String suffix = H73bbfddb._se_v1("").intern();
            final String TAG = H73bbfddb._se_v1("").intern();
            if (success) {
                DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + zipFile.toString() + suffix);
            } else {
                DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + zipFile.toString() + suffix);
            }
        }
    }

    /**
     * Returns the total bytes written across all entries, or the count reached before a failure.
     * The archive is deleted on every path, including after an exception.
     */
    private long extractEntries() {
        final String separator = H73bbfddb._se_v1("").intern();
        final String inputCloseErrStr = H73bbfddb._se_v1("").intern();
        final String TAG = H73bbfddb._se_v1("").intern();
        ZipFile zip = null;
        String targetZipPath = null;

        long bytesCopied = 0L;
        // This clock counts the current thread's CPU time, not wall time, so the logged duration
        // leaves out time spent blocked on I/O.
        long startTime = SystemClock.currentThreadTimeMillis();
        boolean moveFiles = false;

        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                //Ignore directories
                if (entry.isDirectory()) {
                    continue;
                }

                String zipEntryName = entry.getName();

                // An entry name containing this string throws, and the generic catch below stops
                // extraction. Files written before that point stay on disk.
                if (zipEntryName != null && zipEntryName.contains(H73bbfddb._se_v1("").intern())) {
                    throw new Exception(H73bbfddb._se_v1("").intern());
                }

                // The leading folder is taken only from the first file entry, by splitting its
                // name on the separator, which split treats as a regular expression. Later entries
                // are assumed to share it.
                if (targetZipPath == null && zipEntryName != null) {
                    targetZipPath = zipEntryName.split(separator)[0];
                    DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + destDir + separator + targetZipPath);
                }

                if (zipEntryName != null) {
                    File finalFile = new File(destDir, zipEntryName);

                    // The parent is never null because the entry is resolved under destDir.
                    if (!finalFile.getParentFile().exists()) {
                        boolean parentCreateSuccess = finalFile.getParentFile().mkdirs();
                        if (parentCreateSuccess) {
                            DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + finalFile.getParentFile().getAbsolutePath());
                        } else {
                            DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + finalFile.getParentFile().getAbsolutePath());
                        }
                    }

                    // An existing file at this path is overwritten.
                    OutputStream output = new FileOutputStream(finalFile);

                    bytesCopied += copyStream(zip.getInputStream(entry), output);
                    output.close();
                }
            }
            // Runs only if the loop finished. If no file entry was seen, targetZipPath is still
            // null and appears as text in this path.
            String srcDir = destDir + separator + targetZipPath;
            if (!destPath.equals(srcDir)) {
                FileUtils.copyDirectory(srcDir, destPath);
                moveFiles = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(TAG, H73bbfddb._se_v1("").intern() + e.toString());
        } catch (IOException e) {
            DebugLogger.e(TAG, inputCloseErrStr + e.toString());
        } catch (Exception e) {
            DebugLogger.e(TAG, H73bbfddb._se_v1("").intern() + e.toString());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    DebugLogger.e(TAG, inputCloseErrStr + e.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(TAG, H73bbfddb._se_v1("").intern() + zipFile + H73bbfddb._se_v1("").intern() + (endTime - startTime));
        // The unpacked folder is removed only after its copy succeeded, so a failed copy leaves it
        // in place.
        if (moveFiles) {
            FileUtils.deleteDirectory(destDir + separator + targetZipPath);
        }
        deleteZip();
        return bytesCopied;
    }

    /**
     * Reports success only if some bytes were written, so an archive that holds only empty files
     * or directories returns false.
     */
    public boolean extract() {
        return extractEntries() > 0;
    }
}
