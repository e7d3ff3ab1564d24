/*
 * Appends encoded log lines to a file named from the current time inside a given directory, and
 * trims old files. Callers go through open, any number of write calls, then close. open creates
 * the directory and file as needed, and pruning runs only when a new file is created. Each line is
 * passed through LogEncoder and followed by a separator string.
 */
package com.meizu.cloud.pushsdk.support;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {

  private final SimpleDateFormat dateFormat;
  private final LogEncoder encoder;
  /**
   * Non-null only between open and close; write does nothing while it is null.
   */
  private BufferedWriter writer;

  public LogFileWriter() {
    dateFormat = new SimpleDateFormat(StringDecryptor._se_v1("").intern());
    encoder = new LogEncoder(StringDecryptor._se_v1("").intern());
  }

  /**
   * Throws IOException when the directory is missing and cannot be made. Opens whose formatted
   * time is the same share one file and append to it.
   */
  public void open(String logDirectoryPath) throws IOException {
    File logDirectory = new File(logDirectoryPath);
    if (!logDirectory.exists()) {
      if (!logDirectory.mkdirs()) {
        throw new IOException(
            StringDecryptor._se_v1("").intern()
                + logDirectoryPath
                + StringDecryptor._se_v1("").intern());
      }
    }
    String currentDateTime = dateFormat.format(new Date());
    File logFile = new File(logDirectoryPath, currentDateTime + StringDecryptor._se_v1("").intern());
    if (!logFile.exists()) {
      // A failed create is only logged; the FileWriter below still tries to open the file and
      // throws if it cannot.
      if (!logFile.createNewFile()) {
        String error =
            StringDecryptor._se_v1("").intern()
                + currentDateTime
                + StringDecryptor._se_v1("").intern();
        Log.e(StringDecryptor._se_v1("").intern(), error);
      } else {
        // The new file already exists and is the newest, so it is one of the seven kept.
        pruneOldFiles(logDirectory);
      }
    }
    writer = new BufferedWriter(new FileWriter(logFile, true));
  }

  public void write(String prefix, String tag, String message) throws IOException {
    if (writer != null) {
      String logLine = prefix + tag + StringDecryptor._se_v1("").intern() + message;
      // getBytes uses the platform default charset.
      writer.write(encoder.encode(logLine.getBytes()));
      writer.write(StringDecryptor._se_v1("").intern());
    }
  }

  public void close() throws IOException {
    if (writer != null) {
      writer.flush();
      writer.close();
      // Clearing the field makes a second close a no-op and stops writes until the next open.
      writer = null;
    }
  }

  // Keeps the seven newest log files and deletes the rest.
  public void pruneOldFiles(File logDirectory) {
    File[] logFiles =
        logDirectory.listFiles(
            new FileFilter() {
              @Override
              public boolean accept(File file) {
                return file.getName().endsWith(StringDecryptor._se_v1("").intern());
              }
            });
    // listFiles returns null on an I/O error or when the path is not a directory, which skips
    // pruning. With ten matching files, indices 7 to 9, the three oldest, are deleted.
    if (logFiles != null && logFiles.length > 7) {
      Arrays.sort(
          logFiles,
          new FileAgeComparator());
      for (int i = 7; i < logFiles.length; i++) {
        logFiles[i].delete();
      }
    }
  }

  /** Orders files newest first. */
  public class FileAgeComparator implements Comparator {

    public int compareByLastModified(File left, File right) {
      // A positive difference means left is newer, so it sorts first.
      long ageDifference = left.lastModified() - right.lastModified();
      if (ageDifference > 0) {
        return -1;
      }
      if (ageDifference == 0) {
        return 0;
      }
      return 1;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
      return compareByLastModified((File) arg0, (File) arg1);
    }
  }
}
