/*
 * Sends an encrypted, Base64-encoded, gzip-compressed request body to one fixed endpoint and wraps
 * the reply's status code and text in an HttpResponse. getInstance builds the single instance,
 * which sets a system property and initializes SecureKeyStore, so it must come before request.
 * request attaches a header taken from SecureKeyStore, then performRequest encrypts the data,
 * sends it and reads the reply. saveCookies writes a response header back into SecureKeyStore, so
 * later calls send that stored value instead of the encrypted key. Failures are logged and give a
 * null result.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG = "";
    private static HttpClient instance;
    private static final Object lock = new Object();

    private HttpClient(Context context) {
        try {
            System.setProperty(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern());

        } catch (Exception e) {
            e.printStackTrace();
        }
        SecureKeyStore.init(context);
    }

    /**
     * Double-checked locking: only the context passed on the first successful call is used, and
     * contexts passed later are ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Mutates and returns the caller's map, or a new one when it is null. The stored payload wins,
     * and the Base64 encrypted key is the fallback. If both are null or empty, no header is added.
     */
    private Map<String, String> addCookies(Map<String, String> header) {
        if (header == null) header = new HashMap<String, String>(2);
        byte[] payload = SecureKeyStore.getInstance().getPayload();
        if (payload != null && payload.length > 0) {
            String cookie = new String(payload);
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + cookie);
            header.put(StringDecryptor._se_v1("").intern(), cookie);
        } else {
            payload = SecureKeyStore.getInstance().getEncryptedKeyBase64();
            if (payload != null && payload.length > 0) {
                String cookie = new String(SecureKeyStore.getInstance().getEncryptedKeyBase64());
                DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + cookie);
                header.put(StringDecryptor._se_v1("").intern(), cookie);
            }
        }
        return header;
    }

    /**
     * Closing the GZIPOutputStream finishes the stream and writes the gzip trailer; flush alone
     * leaves the body incomplete, so the close in finally is required.
     */
    private void writeGzipBody(HttpURLConnection conn, byte[] body) throws IOException {
        OutputStream output = null;
        try {
            output = new GZIPOutputStream(conn.getOutputStream());
            output.write(body);
            output.flush();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only a non-empty header value replaces the stored payload, so a reply without it keeps the
     * previous value for the next request.
     */
    private void saveCookies(URLConnection connection) {
        try {
            String maybeCookie =
                    connection.getHeaderField(StringDecryptor._se_v1("").intern());
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + maybeCookie);
            if (!TextUtils.isEmpty(maybeCookie)) SecureKeyStore.getInstance()
                    .setPayload(maybeCookie);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reads one byte at a time until -1. An empty stream yields a zero-length array, not null, so
     * the response body becomes an empty string.
     */
    private byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = input.read()) != -1)
                raw.write(b);
            return raw.toByteArray();
        } finally {
            try {
                raw.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null when data is null, the URL is malformed, or any exception occurs during the
     * exchange. If encrypt returns null, the request is still sent, with no body.
     */
    private HttpResponse performRequest(String method, Map<String, String> headers,
            String data) throws Exception {
        HttpResponse response = null;
        InputStream is = null;
        if (data == null) return response;
        byte[] encrypted = SecureKeyStore.getInstance().encrypt(data.getBytes());
        String body = null;
        if (null != encrypted) body = new String(Base64.encode(encrypted, Base64.NO_WRAP));
        URL url;
        try {
            url = new URL(StringDecryptor._se_v1("").intern());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return response;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // force not to use caches.
        connection.setUseCaches(false);
        // Connect and read timeouts are 30000 ms each.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        connection.setRequestProperty(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern());
        // Caller headers are applied after the fixed ones, so setRequestProperty lets a caller
        // header with the same name replace a fixed value.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        try {
            if (body != null) writeGzipBody(connection, body.getBytes());
            // Reading the status code sends the request, so the body must already be written at
            // this point.
            int responseCode = connection.getResponseCode();
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + responseCode);
            saveCookies(connection);
            logResponseHeaders(connection);
            is = connection.getInputStream();
            byte[] input = null;
            if (is != null) {
                input = readAll(is);
                if (input != null) {
                    String responseData = new String(input);
                    DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + responseData);
                    try {
                        // The parsed integer is discarded; this only logs a JSONException when the
                        // reply is not the expected JSON, and the response is built either way.
                        new JSONObject(responseData).getInt(
                                StringDecryptor._se_v1("").intern());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (input != null) {
                response = new HttpResponse(responseCode, new String(input));
            } else response = new HttpResponse(responseCode, null);
        } catch (Exception e) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            connection.disconnect();
        }
        return response;
    }

    /**
     * Reads and logs one response header only; it has no other effect.
     */
    private void logResponseHeaders(URLConnection connection) {
        try {
            String maybeCookie =
                    connection.getHeaderField(StringDecryptor._se_v1("").intern());
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + maybeCookie);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns null on any failure, so callers must check for null before using the result.
     */
    public HttpResponse request(String method, Map<String, String> headers, String data) {
        HttpResponse httpResponse = null;
        headers = addCookies(headers);
        try {
            httpResponse = performRequest(method, headers, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

}
