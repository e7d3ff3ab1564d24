/*
 * Sends one signed HTTP request described by an HttpRequest and hands the reply to that request's
 * callbacks, doing all the work in beforeRun. A request with a body is compressed once and sent by
 * requestPost, which adds signing headers, encrypts the body with a key derived from one of the
 * request headers and writes it. A request without a body goes through requestGet. Both read the
 * reply with readResponse and pass it to verifyResponse, which may require a signed, encrypted
 * reply and decrypt it. The open connection lives in one field shared by every path and released
 * by disconnect, and up to three attempts are made before onError is called.
 */
package com.igexin.push.net;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.taskqueue.Task;
import com.igexin.base64.AddressParser;
import com.igexin.push.config.PushConfig;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.ProcessPackageScanner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends Task {
   private static final String EMPTY = "";
   private static final int TIMEOUT_MS = 20000;
   private static final int MAX_RETRIES = 3;
   public static final int TASK_ID = -2147483638;
   /**
    * Set by whichever request method is running and released in its finally block through
    * disconnect. execute also clears it.
    */
   private HttpURLConnection connection;
   public HttpRequest request;

   public SignedHttpTask(HttpRequest request) {
      super(0);
      this.request = request;
   }

   /**
    * Returns failed=true with no body when no encryption key could be made, and failed=false with
    * no body when the reply was not status 200 or could not be read. beforeRun retries both cases
    * the same way.
    */
   private SignedHttpTask.Result requestPost(String url, byte[] body) {
      DataOutputStream out = null;

      SignedHttpTask.Result result;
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
         // Headers must be added before encryptBody, which reads one of them back. Both steps must
         // come before connect(), since request properties cannot be read or changed once
         // connected.
         addSignHeaders(this.connection, body);
         byte[] encrypted = encryptBody(body, this.connection);
         if (encrypted == null) {
            return new SignedHttpTask.Result(true, null);
         }

         this.connection.connect();
         OutputStream rawOut = this.connection.getOutputStream();
         out = new DataOutputStream(rawOut);
         out.write(encrypted, 0, encrypted.length);
         out.flush();
         byte[] response = readResponse(this.connection);
         if (response == null) {
            return new SignedHttpTask.Result(false, null);
         }

         result = this.verifyResponse(this.connection, response);
      } catch (Throwable e) {
         return new SignedHttpTask.Result(false, null);
      } finally {
         // The stream is closed before the connection is dropped. This runs even on the early
         // returns above.
         AddressParser.closeQuietly(out);
         this.disconnect();
      }

      return result;
   }

   @Override
   public final void beforeRun() {
      super.beforeRun();
      // 10 is Android's background thread priority, so this network work yields to foreground
      // threads.
      Process.setThreadPriority(10);
      if (this.request != null && this.request.url != null) {
         byte[] body = this.request.body;
         // bodies above the configured size limit are not sent
         if (body == null || body.length <= PushConfig.httpMaxBodyKb * 1024) {
            // The size check uses the uncompressed length. For example, with a 64 KB limit a
            // 70,000-byte body is dropped even if it would compress far smaller. The compressed
            // bytes are written back into the request, so every retry sends the same compressed
            // body.
            if (body != null && body.length > 0) {
               body = this.request.body = AddressParser.compress(body);
            }

            // The body is reread from the request on each pass, so a null body always takes the
            // GET path on every attempt.
            for(int attempt = 0; attempt < MAX_RETRIES; ++attempt) {
               body = this.request.body;
               String url = this.request.url;
               SignedHttpTask.Result result;
               if (body == null) {
                  result = this.requestGet(url);
               } else {
                  result = this.requestPost(url, body);
               }

               // A reply counts only when it is not failed and its body is non-null. A failed
               // result and an empty success both fall through to the next attempt.
               if (!result.failed) {
                  body = result.body;
                  if (body != null) {
                     this.deliver(body);
                     return;
                  }
               }

               // onError fires only after the third unsuccessful attempt. A delivered reply
               // returns early, so onError is never called after onSuccess.
               if (attempt == MAX_RETRIES - 1) {
                  this.request.onError(new Exception(StringDecryptor._se_v1("").intern()));
               }
            }

            return;
         }
      }

      // Reached when the request or its URL is null or the body is over the limit. No callback is
      // invoked in these cases, only a log entry.
      this.disconnect();
      Object[] args = new Object[0];
      AppLogger.log(StringDecryptor._se_v1("").intern(), args);
   }

   @Override
   public final int getType() {
      return TASK_ID;
   }

   @Override
   public final void execute() {
      this.disconnect();
   }

   @Override
   public final void cleanup() {
   }

   /**
    * failed marks a rejected or unencryptable exchange. body holds the reply bytes, decrypted when
    * verification applied.
    */
   public final class Result {
      public boolean failed;
      public byte[] body;

      public Result(boolean failed, byte[] body) {
         this.failed = failed;
         this.body = body;
      }
   }

   /**
    * Sends no body, but still signs with an empty payload through addSignHeaders. A non-200 reply
    * gives failed=false with a null body, and any exception gives the same.
    */
   private SignedHttpTask.Result requestGet(String url) {
      SignedHttpTask.Result result;
      try {
         this.connection = (HttpURLConnection)(new URL(url)).openConnection();
         this.connection.setConnectTimeout(TIMEOUT_MS);
         this.connection.setReadTimeout(TIMEOUT_MS);
         this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
         this.connection.setDoInput(true);
         addSignHeaders(this.connection, null);
         byte[] response = readResponse(this.connection);
         if (response == null) {
            return new SignedHttpTask.Result(false, null);
         }

         result = this.verifyResponse(this.connection, response);
      } catch (Throwable e) {
         return new SignedHttpTask.Result(false, null);
      } finally {
         this.disconnect();
      }

      return result;
   }

   /**
    * A null body is signed as zero bytes, so a GET carries a digest over an empty array. The
    * timestamp is read once and used both as a header value and as digest input, so the two always
    * agree.
    */
   private static void addSignHeaders(HttpURLConnection connection, byte[] body) {
      if (connection != null) {
         String value = "";
         if (body == null) {
            body = new byte[0];
         }

         connection.addRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
         value = new String(CryptoHelper.getSessionKey());
         connection.addRequestProperty(StringDecryptor._se_v1("").intern(), value);
         value = CryptoHelper.buildAuthToken();
         connection.addRequestProperty(StringDecryptor._se_v1("").intern(), value);
         String timestamp = String.valueOf(System.currentTimeMillis());
         value = CryptoHelper.encodeDigestBase64(timestamp, body);
         connection.addRequestProperty(StringDecryptor._se_v1("").intern(), timestamp);
         connection.addRequestProperty(StringDecryptor._se_v1("").intern(), value);
      }
   }

   /**
    * Exceptions thrown by the success callback are swallowed. The caller returns right after, so
    * they neither escape beforeRun nor cause a retry.
    */
   private void deliver(byte[] data) {
      try {
         this.request.onSuccess(data);
      } catch (Exception e) {
      }

   }

   /**
    * Returns the full body only for status 200, read in 1024-byte chunks until end of stream. For
    * error statuses HttpURLConnection throws from getInputStream, which lands in the catch and
    * yields null, as does any read failure.
    */
   private static byte[] readResponse(HttpURLConnection connection) {
      InputStream in = null;

      byte[] result;
      try {
         in = connection.getInputStream();
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         int code = connection.getResponseCode();
         if (code != 200) {
            return null;
         }

         byte[] buffer = new byte[1024];

         while(true) {
            int read = in.read(buffer);
            if (read == -1) {
               return out.toByteArray();
            }

            out.write(buffer, 0, read);
         }
      } catch (Exception e) {
         result = null;
      } finally {
         AddressParser.closeQuietly(in);
      }

      return result;
   }

   /**
    * The key is a digest of one request header's value. Returns null when that header is absent,
    * its value is null, or any step throws; only the throwing case is logged.
    */
   private static byte[] encryptBody(byte[] body, HttpURLConnection connection) {
      String keyHeader = StringDecryptor._se_v1("").intern();

      try {
         // getRequestProperties throws IllegalStateException once the connection is open, so this
         // must run before connect(). Such an exception is caught below and yields null.
         if (connection.getRequestProperties().containsKey(keyHeader)) {
            String keyValue = connection.getRequestProperty(keyHeader);
            if (keyValue != null) {
               byte[] key = CryptoHelper.computeDigest(keyValue.getBytes());
               return CryptoHelper.encryptPayload(body, key);
            }
         }
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.toString());
         AppLogger.log(message.toString());
         return null;
      }

      return null;
   }

   /**
    * Verification applies only when the request asks for keepAlive and the scanner reports the
    * host present. Otherwise the raw reply is returned as a success. When it applies, a marker
    * header must match, a key header and a signature header must both exist, and the decrypted
    * body's digest must equal the signature; any miss gives failed=true.
    */
   private SignedHttpTask.Result verifyResponse(HttpURLConnection connection, byte[] response) {
      SignedHttpTask.Result result;
      try {
         if (this.request.keepAlive && ProcessPackageScanner.isHostPresent()) {
            String marker = connection.getHeaderField(StringDecryptor._se_v1("").intern());
            if (marker != null && marker.equals(StringDecryptor._se_v1("").intern())) {
               String keyValue = connection.getHeaderField(StringDecryptor._se_v1("").intern());
               if (keyValue == null) {
                  AppLogger.log(StringDecryptor._se_v1("").intern());
                  return new SignedHttpTask.Result(true, null);
               }

               String signature = connection.getHeaderField(StringDecryptor._se_v1("").intern());
               if (signature == null) {
                  AppLogger.log(StringDecryptor._se_v1("").intern());
                  return new SignedHttpTask.Result(true, null);
               }

               // decrypt the body and compare its digest with the signature header
               byte[] key = CryptoHelper.computeDigest(keyValue.getBytes());
               // The decryption key is derived from the reply's key header the same way
               // encryptBody derives its key from the request header.
               response = CryptoHelper.decryptPayload(response, key);
               // The digest covers the key header value together with the decrypted bytes, so a
               // body altered in transit or decrypted with the wrong key will not match.
               String digest = CryptoHelper.encodeDigestBase64(keyValue, response);
               if (digest == null || !digest.equals(signature)) {
                  AppLogger.log(StringDecryptor._se_v1("").intern());
                  return new SignedHttpTask.Result(true, null);
               }

               result = new SignedHttpTask.Result(false, response);
               return result;
            }

            // The marker is missing or has a different value. Its value, possibly "null", is
            // logged and the reply is rejected.
            StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
            AppLogger.log(message.append(String.valueOf(marker)).toString());
            return new SignedHttpTask.Result(true, null);
         } else {
            result = new SignedHttpTask.Result(false, response);
         }
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.toString());
         AppLogger.log(message.toString());
         // Any exception during decryption or digesting also rejects the reply, so beforeRun will
         // retry.
         result = new SignedHttpTask.Result(true, null);
      }

      return result;
   }

   private HttpURLConnection openPost(String url, byte[] body) throws IOException {
      this.connection = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
      this.connection.setUseCaches(false);
      this.connection.setInstanceFollowRedirects(true);
      this.connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      addSignHeaders(this.connection, body);
      return this.connection;
   }

   private HttpURLConnection openGet(String url) throws IOException {
      this.connection = (HttpURLConnection)(new URL(url)).openConnection();
      this.connection.setConnectTimeout(TIMEOUT_MS);
      this.connection.setReadTimeout(TIMEOUT_MS);
      this.connection.setRequestMethod(StringDecryptor._se_v1("").intern());
      this.connection.setDoInput(true);
      addSignHeaders(this.connection, null);
      return this.connection;
   }

   /**
    * The field is cleared only if disconnect does not throw. The null check makes repeated calls
    * from finally blocks and execute harmless.
    */
   private void disconnect() {
      if (this.connection != null) {
         try {
            this.connection.disconnect();
            this.connection = null;
         } catch (Exception e) {
         }
      }

   }

   private boolean shouldVerifyResponse() {
      return this.request.keepAlive && ProcessPackageScanner.isHostPresent();
   }
}
