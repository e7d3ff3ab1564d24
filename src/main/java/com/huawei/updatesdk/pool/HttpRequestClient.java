/*
 * Sends a gzip-compressed POST body over HTTPS and returns the status code and response text.
 * openSecureConnection sets SecureSslSocketFactory and strict hostname checking; post then adds
 * timeouts and headers, writes the compressed body, and reads the success or error stream into a
 * ByteArrayBuilder with a pooled buffer. The connection field is shared between post and
 * disconnect, so disconnect acts on whichever connection post opened last.
 */
package com.huawei.updatesdk.pool;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.cache.ByteArrayBuilder;
import com.huawei.updatesdk.cache.FileUtils;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.SecureSslSocketFactory;

public class HttpRequestClient {

    /**
     * Assigned by each post call; it is not cleared after the finally block disconnects it.
     */
    private HttpURLConnection connection = null;
    /**
     * Plain result holder; post writes its fields directly, because nested-class private fields
     * are reachable from the outer class.
     */
    public static class HttpResult {
        private int responseCode;
        private String result;

        public int getResponseCode() {
            return responseCode;
        }

        public String getResult() {
            return result;
        }
    }

    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException,
            IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The address must be https; any other scheme gives a connection that is not
        // HttpsURLConnection, and the cast throws ClassCastException.
        HttpsURLConnection httpsurlconnection = (HttpsURLConnection) (new URL(url)).openConnection();
        httpsurlconnection.setSSLSocketFactory(SecureSslSocketFactory.getInstance(context));
        // The strict verifier rejects a certificate whose names do not match the requested host.
        httpsurlconnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsurlconnection;
    }

    public HttpResult post(String url, String data, String charset, String reqHeadStr, Context context) throws IOException,
            IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        DataOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        HttpResult httpResult = new HttpResult();
        try {
            connection = openSecureConnection(url, context);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connecting may take up to 5 seconds, and each read may take up to 10 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecryptor._se_v1("").intern());
            connection.setRequestProperty(StringDecryptor._se_v1("")
                    .intern(), StringDecryptor._se_v1("")
                    .intern());
            connection.setRequestProperty(StringDecryptor._se_v1("")
                    .intern(), StringDecryptor._se_v1("").intern());
            connection.setRequestProperty(StringDecryptor._se_v1("")
                    .intern(), StringDecryptor._se_v1("")
                    .intern());
            // reqHeadStr is sent exactly as given, as the value of this header.
            connection.setRequestProperty(StringDecryptor._se_v1("")
                    .intern(), reqHeadStr);

            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body is encoded with the given charset and then gzipped. An unknown charset
            // throws UnsupportedEncodingException, which reaches the finally block and then the
            // caller.
            byte[] postByte = compress(data.getBytes(charset));
            outputStream.write(postByte);
            outputStream.flush();
            // This call waits for the response status. Only 200 counts as success; every other
            // code, 201 included, is read from the error stream.
            httpResult.responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == httpResult.responseCode) {
                inputStream = new BufferedInputStream(connection.getInputStream());
            } else {
                inputStream = new BufferedInputStream(connection.getErrorStream());
            }
            // Each read appends only the bytes it returned. For example, a 100000-byte reply needs
            // at least two reads into the 65536-byte buffer, and stale bytes past the read count
            // never reach the result.
            ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
            byte[] temp = ByteArrayPool.getInstance().acquire();
            int read = -1;
            while ((read = inputStream.read(temp)) != -1) {
                byteArrayBuilder.append(temp, read);
            }
            // The buffer goes back to the pool after the loop, so the next request can reuse it
            // instead of allocating.
            ByteArrayPool.getInstance().release(temp);
            httpResult.result = byteArrayBuilder.asString();

        } finally {
            // This runs on success and on any exception: the connection is disconnected and both
            // streams are closed.
            if (connection != null) {
                connection.disconnect();
            }
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
        }

        return httpResult;
    }

    public void disconnect() {
        if (null != connection) {
            connection.disconnect();
        }
    }

    /**
     * Wraps the in-memory stream in a GZIPOutputStream whose buffer size equals the input length.
     * An empty input gives size 0, which GZIPOutputStream rejects with IllegalArgumentException.
     * On an IOException the error is logged and whatever bytes were already written are returned.
     */
    private byte[] compress(byte[] data) {
        String message = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        DataOutputStream gzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new DataOutputStream(
                    (new GZIPOutputStream(out, data.length)));
            gzip.write(data, 0, data.length);
            // Flushing does not finish the gzip stream; the close in finally writes the remaining
            // data and trailer. That is why toByteArray runs only after finally.
            gzip.flush();
        } catch (IOException e) {
            AppLogger.errorWithThrowable(tag, message, e);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    AppLogger.errorWithThrowable(tag, message, e);
                }
            }
        }
        return out.toByteArray();
    }
}
