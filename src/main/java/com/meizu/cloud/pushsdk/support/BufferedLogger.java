/*
 * Buffers log entries in memory and appends them to files through LogFileWriter, also sending each
 * call to Android's Log when debug output is on. Under the buffer's lock, each logging method arms
 * a delayed main-thread flush if the buffer was empty, adds a timestamped LogEntry, and flushes
 * once the buffer reaches maxBufferSize. A flush cancels the timer, takes the buffer's contents
 * under the lock, and writes them on a single worker thread, or on the calling thread when async
 * is false.
 */
package com.meizu.cloud.pushsdk.support;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements LogSink {

  private final SimpleDateFormat dateFormat;
  /**
   * Synchronized list whose lock is the list itself, so the synchronized(logBuffer) blocks and the
   * list's own methods share one monitor.
   */
  private final List<LogEntry> logBuffer;
  /**
   * Used only for the flush timer; flush clears all its callbacks, which cancels only this
   * logger's timer because nothing else here posts to it.
   */
  private final Handler mainHandler;
  private final LogFileWriter fileLogWriter;
  private final String processId;

  private String logDirectory;
  private long flushIntervalSeconds = 60;
  private int maxBufferSize = 10;
  private boolean debugEnabled = false;
  private ThreadPoolExecutor executor;

  public BufferedLogger() {
    dateFormat = new SimpleDateFormat(StringDecryptor._se_v1("").intern());
    logBuffer = Collections.synchronizedList(new ArrayList<LogEntry>());
    mainHandler = new Handler(Looper.getMainLooper());
    logDirectory =
        Environment.getExternalStorageDirectory().getAbsolutePath()
            + StringDecryptor._se_v1("").intern();
    fileLogWriter = new LogFileWriter();
    processId = String.valueOf(android.os.Process.myPid());
    // One thread and an unbounded queue, so async flushes run one at a time in submission order;
    // with core timeout allowed, the thread exits after 30 idle seconds and is recreated on the
    // next flush.
    executor =
        new ThreadPoolExecutor(
            1,
            1,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactoryBuilder().setName(StringDecryptor._se_v1("").intern()).build());
    executor.allowCoreThreadTimeOut(true);
  }

  /**
   * A failed add is logged to logcat and dropped rather than thrown into the caller's logging
   * call.
   */
  private void addToBuffer(LogEntry logEntry) {
    try {
      logBuffer.add(logEntry);
    } catch (Exception e) {
      String error = StringDecryptor._se_v1("").intern() + e.getMessage();
      Log.e(StringDecryptor._se_v1("").intern(), error);
    }
  }

  private void flushIfFull() {
    // An async flush copies the buffer later on the worker, so entries added after the tenth and
    // before that copy are written with it instead of queuing more flushes.
    if (logBuffer.size() == maxBufferSize) {
      flush(true);
    }
  }

  // The first entry of an empty buffer schedules a delayed flush.
  private void scheduleFlush() {
    if (logBuffer.size() == 0) {
      // With the default of 60 seconds the delay is 60000 ms; the timer fires on the main thread
      // but only queues flush(true), so file I/O stays on the executor.
      mainHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              flush(true);
            }
          },
          flushIntervalSeconds * 1000);
    }
  }

  @Override
  public void setLogDirectory(String logDirectoryPath) {
    this.logDirectory = logDirectoryPath;
  }

  @Override
  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  @Override
  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  @Override
  public void debug(String tag, String message) {
    if (debugEnabled) {
      Log.d(tag, message);
    }
    // Holding the lock across the empty check and the add keeps two threads from both seeing an
    // empty buffer and arming two timers.
    synchronized (logBuffer) {
      scheduleFlush();
      addToBuffer(new LogEntry(StringDecryptor._se_v1("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void info(String tag, String message) {
    if (debugEnabled) {
      Log.i(tag, message);
    }
    synchronized (logBuffer) {
      scheduleFlush();
      addToBuffer(new LogEntry(StringDecryptor._se_v1("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void warn(String tag, String message) {
    if (debugEnabled) {
      Log.w(tag, message);
    }
    synchronized (logBuffer) {
      scheduleFlush();
      addToBuffer(new LogEntry(StringDecryptor._se_v1("").intern(), tag, message));
      flushIfFull();
    }
  }

  @Override
  public void error(String tag, String message, Throwable throwable) {
    if (debugEnabled) {
      Log.e(tag, message, throwable);
    }
    synchronized (logBuffer) {
      scheduleFlush();
      addToBuffer(
          new LogEntry(
              StringDecryptor._se_v1("").intern(),
              tag,
              message
                  + StringDecryptor._se_v1("").intern()
                  + Log.getStackTraceString(throwable)));
      flushIfFull();
    }
  }

  @Override
  public void logError(String tag, String message) {
    if (debugEnabled) {
      Log.e(tag, message);
    }
    synchronized (logBuffer) {
      scheduleFlush();
      addToBuffer(new LogEntry(StringDecryptor._se_v1("").intern(), tag, message));
      flushIfFull();
    }
  }

  /**
   * File I/O runs outside the lock so logging callers are not blocked by it. Exceptions while
   * opening or writing are swallowed and that snapshot's entries are lost, since the buffer was
   * already cleared; close still runs in finally.
   */
  @Override
  public void flush(boolean async) {
    Runnable flushRunnable =
        new Runnable() {
          @Override
          public void run() {
            List<LogEntry> logBufferCopy;
            synchronized (logBuffer) {
              // This flush takes the entries the timer was armed for; the next entry into the
              // emptied buffer arms a new timer.
              mainHandler.removeCallbacksAndMessages(null);
              logBufferCopy = new ArrayList<BufferedLogger.LogEntry>(logBuffer);
              logBuffer.clear();
            }
            try {
              fileLogWriter.open(logDirectory);
              for (LogEntry logEntry : logBufferCopy) {
                fileLogWriter.write(logEntry.prefix, logEntry.tag, logEntry.message);
              }
            } catch (Exception e) {
              // handle error silently
            } finally {
              try {
                fileLogWriter.close();
              } catch (Exception e) {
              }
            }
          }
        };
    if (async && executor != null) {
      executor.execute(flushRunnable);
    } else {
      flushRunnable.run();
    }
  }

  public class LogEntry {
    public final String prefix;
    public final String tag;
    public final String message;

    /**
     * Built on the logging caller's thread, so the time and thread id record the call, not the
     * flush; the prefix is time, separator, process id and thread id, separator, level.
     */
    public LogEntry(String level, String tag, String message) {
      String currentDateTime = dateFormat.format(new Date());
      String separator = StringDecryptor._se_v1("").intern();
      prefix =
          currentDateTime
              + separator
              + processId
              + ""
              + Thread.currentThread().getId()
              + separator
              + level
              + "";
      this.tag = tag;
      this.message = message;
    }
  }
}
