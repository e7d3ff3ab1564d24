/*
 * Computes a hex digest of a file's contents and deletes files, either a whole tree or only files
 * whose names start with a prefix. fileDigest feeds the file to a MessageDigest in reads of up to
 * 10 KB and falls back to a preset string when the algorithm is missing or reading fails. Both
 * delete helpers recurse into subdirectories. deleteRecursively also removes the directories,
 * while deleteFilesWithPrefix leaves every directory in place.
 */
package com.getui.gtc.i.file;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.i.log.AppLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件或文件夹操作类
 */
public final class FileUtils {

  /**
   * 计算文件摘要
   *
   * @param path path
   * @return digest of the file
   */
  public static String fileDigest(String path) {
    // This is the fallback value, returned unchanged whenever the digest cannot be finished.
    String digestHex = StringDecryptor._se_v1("").intern();
    File file = new File(path);
    byte[] buf = new byte[1024 * 10];
    try {
      MessageDigest digest = null;
      try {
        digest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
      } catch (NoSuchAlgorithmException e) {
        AppLog.fileLogError(e);
        return digestHex;
      }
      if (digest == null) {
        return digestHex;
      }
      FileInputStream in = new FileInputStream(file);
      int len;
      while ((len = in.read(buf)) > 0) {
        // A short read is copied to an exact-size array so stale bytes left in buf from an earlier
        // read are not hashed; a full read hashes buf directly.
        if (len < 1024 * 10) {
          byte[] chunk = new byte[len];
          System.arraycopy(buf, 0, chunk, 0, len);
          digest.update(chunk);
        } else {
          digest.update(buf);
        }
      }
      byte[] digestBytes = digest.digest();
      StringBuilder hex = new StringBuilder();
      for (int i = 0; i < digestBytes.length; i++) {
        hex.append(String.format(StringDecryptor._se_v1("").intern(), digestBytes[i]));
      }
      digestHex = hex.toString();
      in.close();
    } catch (Exception e) {
      AppLog.fileLogError(e);
    }
    return digestHex;
  }

  /**
   * 删除文件或者文件夹
   *
   * @param file 需要删除的文件
   */
  public static void deleteRecursively(File file) {
    try {
      // 文件直接删除
      if (file.isFile()) {
        // The result of delete is ignored, and any Throwable raised here is logged, not rethrown.
        file.delete();
        return;
      }
      // 目录先递归删除其内容，再删除自身
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        // Children are deleted first because a directory is removed only once it is empty.
        if (files != null && files.length != 0) {
          for (int i = 0; i < files.length; i++) {
            deleteRecursively(files[i]);
          }
          file.delete();
        } else {
          file.delete();
        }
      }
    } catch (Throwable e) {
      AppLog.error(e);
    }
  }

  /**
   * 删除文件夹中指定前缀的文件
   *
   * @param path   文件夹路径
   * @param prefix 前缀名
   */
  public static void deleteFilesWithPrefix(final String path, final String prefix) {
    File file = new File(path);
    if (!file.isDirectory()) {
      return;
    }
    File[] files = file.listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        // Directories pass the filter whatever their name so the loop can descend into them; only
        // plain files must match the prefix.
        return file.isDirectory() ? true : (file.getName().startsWith(prefix));
      }
    });
    if (files != null && files.length > 0) {
      for (File tmpFile : files) {
        if (tmpFile.isDirectory()) {
          deleteFilesWithPrefix(tmpFile.getAbsolutePath(), prefix);
        } else {
          // Matching files are removed, but a directory is only searched, never deleted, even if
          // it is left empty.
          tmpFile.delete();
        }
      }
    }
  }
}
