/*
 * Copies, deletes and filters files on the local file system through static helpers that take
 * plain path strings. copyDirectory and deleteDirectory walk a tree recursively, and
 * deleteDirectory hands each regular file to deleteFile. deleteFile and deleteDirectory both
 * refuse an empty path or a path containing a decoded substring. listExpiredFiles picks the
 * entries of one directory whose names carry a timestamp older than a given cutoff. No state is
 * shared between calls.
 */
package com.meizu.cloud.pushsdk.notification.archive;

import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Creates the destination with mkdirs, then copies each regular file and recurses into each
     * subdirectory. Any exception, including an I/O one, is printed and ends the whole copy, so
     * entries after the failing one are left uncopied.
     */
    public static void copyDirectory(String srcPathStr, String desPathStr) {
        try {
            new File(desPathStr).mkdirs();
            String[] sourceArray = new File(srcPathStr).list();
            File sourceFile;
            for (String entryName : sourceArray) {
                // Adds a separator only when the source path lacks one, so "a/b" and "a/b/" both
                // resolve entry "c" to the same file.
                if (srcPathStr.endsWith(File.separator)) {
                    sourceFile = new File(srcPathStr + entryName);
                } else {
                    sourceFile = new File(srcPathStr + File.separator + entryName);
                }
                boolean isFile = sourceFile.isFile();
                // Placed between the destination path and each entry name
                String infix = H73bbfddb._se_v1("").intern();
                if (isFile) {
                    FileInputStream fis = new FileInputStream(sourceFile);
                    FileOutputStream fos = new FileOutputStream(desPathStr + infix + sourceFile.getName());
                    // Copies in 5 KB (5120-byte) chunks, writing only the len bytes that each read
                    // filled.
                    byte[] buf = new byte[5 * 1024];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    fis.close();
                } else if (sourceFile.isDirectory()) {
                    copyDirectory(srcPathStr + infix + entryName, desPathStr + infix + entryName);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public static boolean deleteFile(String path) {
        // Returns false without touching the disk for an empty path, a path containing the decoded
        // substring, or a path that isn't an existing regular file.
        if (TextUtils.isEmpty(path) || path.contains(H73bbfddb._se_v1("").intern())) {
            return false;
        }

        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path) || path.contains(H73bbfddb._se_v1("").intern())) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File deleteDir = new File(path);
        if (!deleteDir.exists() || !deleteDir.isDirectory()) {
            return false;
        }

        // Stays true only while every child is removed. The first failed child stops the loop and
        // the directory itself is kept, so a partly emptied tree can remain.
        boolean flag = true;
        File[] files = deleteDir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                // Children go through deleteFile with absolute paths, so the same empty and
                // substring checks apply to each child.
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        // The directory is deleted last because File.delete fails on a non-empty directory.
        return deleteDir.delete();
    }
    /**
     * Returns an empty array when path isn't a directory. Each name is split with a decoded
     * delimiter and its second part is read as a timestamp. A file is included when that value is
     * strictly below expiredTimestamp: with a cutoff of 1000, a file stamped 900 is returned,
     * while 1000 or 1500 is left out.
     */
    public static File[] listExpiredFiles(String path, final String expiredTimestamp) {
        File rootFile = new File(path);
        File[] files = new File[0];
        if(rootFile.isDirectory()) {
          files = rootFile.listFiles(new FileFilter() {
             @Override
             public boolean accept(File path) {
                boolean needDelete = true;
                String[] nameParts = path.getName().split(H73bbfddb._se_v1("").intern());
                try {
                    String fileTimestamp = nameParts[1];
                    needDelete = Long.valueOf(expiredTimestamp) <= Long.valueOf(fileTimestamp) ? false : true;
                } catch (Exception exception) {
                  String message = H73bbfddb._se_v1("").intern() + exception.getMessage();
                  DebugLogger.e(H73bbfddb._se_v1("").intern(), message);
                }
                return needDelete;
             }
          });
         }
        return files;
    }


}
