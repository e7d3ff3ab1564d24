/*
 * Binds to the push service and exchanges Messenger messages with it, relaying log lines from the
 * service into a LogSink on the main thread. After binding, the client sends a registration
 * message whose replyTo is its own Messenger. The service then sends log text back, which
 * handleMessage splits and forwards to the sink. Until a user logger is attached, the sink holds
 * that text in a buffer. A single instance is shared through a holder class.
 */
package com.igexin.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.sdk.IUserLoggerInterface;

public final class LogServiceClient extends Handler implements ServiceConnection {
   public static final String EMPTY = "";
   private static final String EMPTY_TAG = "";
   private Messenger clientMessenger;
   private Messenger serviceMessenger;
   public LogSink logSink;

   private LogServiceClient() {
      // Attaching to the main looper means handleMessage, and so every sink call driven by the
      // service, runs on the main thread.
      super(Looper.getMainLooper());
      this.logSink = new UserLogBuffer();
   }

   public static LogServiceClient getInstance() {
      return LogServiceClient.InstanceHolder.getInstance();
   }

   public final void bind(Context ctx) {
      AppLogger.log(StringDecryptor._se_v1("").intern());

      try {
         Intent intent = new Intent(ctx, PushContext.Holder.getInstance().getServiceClass(ctx));
         intent.setType(StringDecryptor._se_v1("").intern());
         // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running.
         // Failures are written to the Android log rather than thrown.
         ctx.bindService(intent, this, 1);
      } catch (Exception e) {
         String msg = StringDecryptor._se_v1("").intern() + e.toString();
         Log.e(StringDecryptor._se_v1("").intern(), msg);
      }

   }

   public final void log(String text) {
      if (this.logSink != null) {
         this.logSink.log(text);
      }

   }

   @Override
   public final void handleMessage(Message msg) {
      switch(msg.what) {
      // Type 2 carries log text in the message bundle; other message types are ignored.
      case 2:
         String log = msg.getData().getString(StringDecryptor._se_v1("").intern());
         if (TextUtils.isEmpty(log)) {
            return;
         }

         String separator = StringDecryptor._se_v1("").intern();
         // Combined text is split on the separator so the sink receives each line separately.
         if (log.contains(separator)) {
            for (String item : log.split(separator)) {
               this.logSink.log(item);
            }

            return;
         }

         this.logSink.log(log);
         return;
      default:
      }
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      AppLogger.log(StringDecryptor._se_v1("").intern());

      try {
         this.serviceMessenger = new Messenger(service);
         // The client Messenger is created once and reused across reconnections, so the service
         // always replies to the same handler.
         if (this.clientMessenger == null) {
            this.clientMessenger = new Messenger(this);
         }

         Message msg = Message.obtain();
         msg.replyTo = this.clientMessenger;
         // Type 1 registers this client with the service through replyTo.
         msg.what = 1;
         this.serviceMessenger.send(msg);
      } catch (Exception e) {
         this.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(e)));
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Only the outgoing Messenger is dropped; the client Messenger is kept for the next
      // connection.
      this.serviceMessenger = null;
   }

   private void start(Context context, IUserLoggerInterface logger) {
      if (logger == null) {
         Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
      } else {
         // Binding with the application context keeps the binding from holding on to a
         // shorter-lived context such as an Activity.
         context = context.getApplicationContext();
         this.bind(context);
         this.logSink.setLogger(logger);
         // Flushing right after setLogger delivers the lines buffered before a logger existed,
         // ahead of the version line.
         this.logSink.flush();
         this.log(StringDecryptor._se_v1("").intern() + PushState.sdkVersion);
      }
   }

   public LogServiceClient(byte unused) {
      this();
   }

   public static final class InstanceHolder {
      /**
       * The holder class is loaded on the first getInstance call, which creates the instance once
       * without explicit locking.
       */
      private static final LogServiceClient INSTANCE = new LogServiceClient((byte)0);

      private InstanceHolder() {
      }

      public static LogServiceClient getInstance() {
         return INSTANCE;
      }
   }
}
