/*
 * Runs one HttpRequest as a dispatcher task. beforeRun tries it up to three times, with GET when
 * there is no body and otherwise POST with the body encoded by Codec.encode, and gives the first
 * HTTP 200 body to the request's onSuccess. If none of the three attempts returns a body, onError
 * is called once. Each attempt opens a fresh HttpURLConnection held in one field, which is
 * disconnected in a finally block and again by execute. parseResponse only wraps the bytes it is
 * given, so the response body reaches onSuccess as it was read.
 */
package com.igexin.push.net;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.codec.Codec;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.taskqueue.Task;
import com.igexin.base64.AddressParser;
import com.igexin.push.util.ProcessPackageScanner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class EncodedHttpTask extends Task {
   private static final String EMPTY = "";
   /**
    * Applied both to connecting and to each read of an attempt.
    */
   private static final int TIMEOUT_MS = 20000;
   private static final int MAX_RETRIES = 3;
   public static final int TASK_ID = -2147483638;
   /**
    * Shared by requestGet, requestPost and disconnect; the attempts run one after another, so only
    * one connection is open at a time.
    */
   private HttpURLConnection connection;
   public HttpRequest request;

   private EncodedHttpTask(HttpRequest request) {
      super(0);
      this.request = request;
   }

   private EncodedHttpTask.Result requestPost(String url, byte[] body) {
      DataOutputStream out = null;

      EncodedHttpTask.Result result;
      try {
         this.connection = (HttpURLConnection)(new URL(url)).openConnection();
         this.connection.setDoInput(true);
         this.connection.setDoOutput(true);
         this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
         this.connection.setUseCaches(false);
         this.connection.setInstanceFollowRedirects(true);
         this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
         this.connection.setConnectTimeout(TIMEOUT_MS);
         this.connection.setReadTimeout(TIMEOUT_MS);
         HttpURLConnection current = this.connection;
         // A null body returns a failed result without connecting; beforeRun sends null-body
         // requests through requestGet instead.
         if (body == null) {
            return new EncodedHttpTask.Result(true, null);
         }

         // Only the local variable is replaced; request.body keeps the raw bytes for the next
         // attempt.
         body = Codec.encode(body);
         current.connect();
         OutputStream rawOut = current.getOutputStream();
         out = new DataOutputStream(rawOut);
         out.write(body, 0, body.length);
         out.flush();
         // The same variable is reused to hold the response.
         body = readResponse(current);
         if (body == null) {
            return new EncodedHttpTask.Result(false, null);
         }

         result = this.parseResponse(body);
      } catch (Throwable e) {
         // Any failure gives a null body, which beforeRun counts as a failed attempt and retries.
         return new EncodedHttpTask.Result(false, null);
      } finally {
         // Runs on every path, early returns included: the stream is closed, then the connection
         // is dropped.
         AddressParser.closeQuietly(out);
         this.disconnect();
      }

      return result;
   }

   @Override
   public final void beforeRun() {
      super.beforeRun();
      // 10 is Android's background thread priority.
      Process.setThreadPriority(10);
      if (this.request != null && this.request.url != null) {
         for(int attempt = 0; attempt < MAX_RETRIES; ++attempt) {
            // The body and url are read afresh from the request on each attempt.
            byte[] body = this.request.body;
            String url = this.request.url;
            // The failed flag is not checked; only a non-null body counts as success.
            byte[] response = (body == null ? this.requestGet(url) : this.requestPost(url, body)).body;
            if (response != null) {
               // deliver swallows exceptions from onSuccess, so a failing callback does not cause
               // a retry.
               this.deliver(response);
               return;
            }

            // onError is called only after the last attempt: attempts 0, 1 and 2 fail, and the
            // error is raised at 2.
            if (attempt == MAX_RETRIES - 1) {
               this.request.onError(new Exception(StringDecryptor._se_v1("").intern()));
            }
         }

      } else {
         // With no request or url nothing is sent; only a log line is written.
         this.disconnect();
         Object[] args = new Object[0];
         AppLogger.log(StringDecryptor._se_v1("").intern(), args);
      }
   }

   @Override
   public final int getType() {
      return TASK_ID;
   }

   @Override
   public final void execute() {
      // Only drops a connection that may still be open.
      this.disconnect();
   }

   @Override
   public final void cleanup() {
   }

   public final class Result {
      /**
       * true only for the POST with no body and for a parseResponse exception; network failures
       * give false with a null body.
       */
      public boolean failed;
      public byte[] body;

      public Result(boolean failed, byte[] body) {
         this.failed = failed;
         this.body = body;
      }
   }

   private EncodedHttpTask.Result requestGet(String url) {
      EncodedHttpTask.Result result;
      try {
         this.connection = (HttpURLConnection)(new URL(url)).openConnection();
         this.connection.setConnectTimeout(TIMEOUT_MS);
         this.connection.setReadTimeout(TIMEOUT_MS);
         this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
         this.connection.setDoInput(true);
         byte[] response = readResponse(this.connection);
         if (response == null) {
            return new EncodedHttpTask.Result(false, null);
         }

         result = this.parseResponse(response);
      } catch (Throwable e) {
         return new EncodedHttpTask.Result(false, null);
      } finally {
         this.disconnect();
      }

      return result;
   }

   private void deliver(byte[] data) {
      try {
         this.request.onSuccess(data);
      } catch (Exception e) {
      }

   }

   private static byte[] readResponse(HttpURLConnection connection) {
      InputStream in = null;

      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         // Only HTTP 200 yields a body; any other code, such as 204 or 404, gives null.
         int code = connection.getResponseCode();
         if (code == HttpURLConnection.HTTP_OK) {
            in = connection.getInputStream();
            // The stream is copied in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];

            while(true) {
               int read = in.read(buffer);
               if (read == -1) {
                  return out.toByteArray();
               }

               out.write(buffer, 0, read);
            }
         }

         // only opened so that it gets closed below
         in = connection.getErrorStream();
      } catch (Exception e) {
         return null;
      } finally {
         AddressParser.closeQuietly(in);
      }

      return null;
   }

   private EncodedHttpTask.Result parseResponse(byte[] response) {
      EncodedHttpTask.Result result;
      try {
         boolean rejected = false;
         // The response bytes are passed through unchanged, with failed set to false.
         result = new EncodedHttpTask.Result(rejected, response);
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.toString());
         AppLogger.log(message.toString());
         result = new EncodedHttpTask.Result(true, null);
      }

      return result;
   }

   private HttpURLConnection openPost(String url) throws IOException {
      this.connection = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
      this.connection.setUseCaches(false);
      this.connection.setInstanceFollowRedirects(true);
      this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      return this.connection;
   }

   private HttpURLConnection openGet(String url) throws IOException {
      this.connection = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
      this.connection.setDoInput(true);
      return this.connection;
   }

   private void disconnect() {
      if (this.connection != null) {
         try {
            this.connection.disconnect();
            // Clearing the field makes a second call do nothing.
            this.connection = null;
         } catch (Exception e) {
         }
      }

   }

   private boolean shouldVerifyResponse() {
      return this.request.keepAlive && ProcessPackageScanner.isHostPresent();
   }
}
