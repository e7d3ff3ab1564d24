/*
 * Writes timestamped messages to a log file through a lazily built Logger, and offers tag-filtered
 * wrappers over Android's Log. Output happens when logging is enabled, or when push debug mode is
 * on and its expiry time has not passed. The file logger is created on first use from the push
 * context or, failing that, from an application context looked up through InvokeUtil.
 */
package com.igexin.framework.common.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.push.util.FileStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppLogger {
   public static final String EMPTY = "";
   /**
    * Tags in this list are suppressed by debug and info but not by warn or error.
    */
   private static final List<String> ignoredTags;
   private static Logger logger;
   private static boolean initialized;
   public static boolean enabled;
   /**
    * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
    */
   private static final ThreadLocal<DateFormat> dateFormat;

   public static void disableLog() {
      // This only affects a logger that has already been built; before the first successful log
      // call it does nothing.
      if (logger != null) {
         logger.enableLog(false);
      }

   }

   private static void debug(String tag, String msg) {
      if (enabled && tag != null && !ignoredTags.contains(tag)) {
         Log.d(tag, msg);
      }

   }

   public static void log(String format, Object... params) {
      // The debug window counts only while debugExpiry, compared as milliseconds, is not earlier
      // than the current time.
      if (enabled || PushState.debugEnabled && PushState.debugExpiry >= System.currentTimeMillis()) {
         // Double-checked initialization. If no context is available, initLogger returns false and
         // the next call tries again.
         if (!initialized) {
            synchronized(AppLogger.class) {
               if (!initialized) {
                  initialized = initLogger();
               }
            }
         }

         if (logger != null) {
            // Formatting runs only when arguments are passed, so a message that contains a percent
            // sign but has no arguments is logged as it is.
            if (params.length > 0) {
               format = String.format(format, params);
            }

            String timestamp = dateFormat.get().format(new Date());
            logger.log(timestamp + StringDecryptor._se_v1("").intern() + format);
         }
      }

   }

   private static void noop() {
   }

   private static void info(String tag, String msg) {
      if (enabled && tag != null && !ignoredTags.contains(tag)) {
         Log.i(tag, msg);
      }

   }

   private static void verbose(String tag, String msg) {
      log(tag);
   }

   private static void warn(String tag, String msg) {
      if (enabled) {
         Log.w(tag, msg);
      }

   }

   private static boolean initLogger() {
      Context context = PushContext.context;
      if (context == null && (context = InvokeUtil.findAppContext()) == null) {
         return false;
      } else {
         // The log path joins the external files path, the package name and a fixed suffix.
         String logPath = FileStore.getExternalFilesPath(context) + context.getPackageName() + StringDecryptor._se_v1("").intern();
         logger = (new Logger.Builder()).setPath(logPath).enableLog(true).build();
         return true;
      }
   }

   private static void error(String tag, String msg) {
      if (enabled) {
         Log.e(tag, msg);
      }

   }

   static {
      ignoredTags = new ArrayList<>();
      ignoredTags.add(StringDecryptor._se_v1("").intern());
      ignoredTags.add(StringDecryptor._se_v1("").intern());
      ignoredTags.add(StringDecryptor._se_v1("").intern());
      dateFormat = new ThreadLocal<DateFormat>() {
         @Override
         @SuppressLint("SimpleDateFormat")
         public final DateFormat initialValue() {
            return new SimpleDateFormat(StringDecryptor._se_v1("").intern());
         }
      };
   }
}
