/*
 * Process-wide logging facade that forwards every LogSink call to the delegate held by
 * DelegateHolder, by default a BufferedLogger. getInstance creates the singleton lazily. init or
 * initWithDirectory, called with a Context, turns on logcat output for debuggable apps and points
 * the delegate at a per-package log directory. Until then the delegate keeps its own default
 * directory, with debug off.
 */
package com.meizu.cloud.pushsdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class PushLogger extends DelegateHolder<LogSink> implements LogSink {

  private static PushLogger instance;

  private boolean initialized = false;

  private PushLogger(LogSink delegate) {
    super(delegate);
  }

  public static PushLogger getInstance() {
    if (instance == null) {
      synchronized (PushLogger.class) {
        // Checked again inside the class lock so concurrent first callers build only one instance.
        if (instance == null) {
          instance = new PushLogger(new BufferedLogger());
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    initWithDirectory(context, null);
  }

  public void initWithDirectory(Context context, String logDirectoryPath) {
    // Only the first call has any effect; later calls, even with another directory, return here.
    if (initialized) {
      return;
    }
    initialized = true;
    setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    if (logDirectoryPath == null) {
      // From API 29 the base path comes from MzSystemUtils.getDocumentsPath, and before that from
      // external storage; both append the package name.
      if (Build.VERSION.SDK_INT >= 29) {
        logDirectoryPath =
            MzSystemUtils.getDocumentsPath(context)
                + StringDecryptor._se_v1("").intern()
                + context.getPackageName();
      } else {
        logDirectoryPath =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                + StringDecryptor._se_v1("").intern()
                + context.getPackageName();
      }
    }
    setLogDirectory(logDirectoryPath);
  }

  @Override
  public void setLogDirectory(String logDirectoryPath) {
    getDelegate().setLogDirectory(logDirectoryPath);
  }

  @Override
  public boolean isDebugEnabled() {
    return getDelegate().isDebugEnabled();
  }

  @Override
  public void setDebugEnabled(boolean debugEnabled) {
    getDelegate().setDebugEnabled(debugEnabled);
  }

  @Override
  public void debug(String tag, String message) {
    getDelegate().debug(tag, message);
  }

  @Override
  public void info(String tag, String message) {
    getDelegate().info(tag, message);
  }

  @Override
  public void warn(String tag, String message) {
    getDelegate().warn(tag, message);
  }

  @Override
  public void error(String tag, String message, Throwable throwable) {
    getDelegate().error(tag, message, throwable);
  }

  @Override
  public void logError(String tag, String message) {
    getDelegate().logError(tag, message);
  }

  @Override
  public void flush(boolean async) {
    getDelegate().flush(async);
  }
}
