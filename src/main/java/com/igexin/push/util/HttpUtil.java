/*
 * HTTP helper over HttpURLConnection that builds URL-encoded query strings, opens connections with
 * fixed headers and timeouts, and sends GET, URL-encoded form, raw-byte and multipart POST
 * requests. Each sender opens a connection through openConnection, writes any body, then hands the
 * connection to readResponse, which returns the normal response bytes or the decoded error body.
 * Checked exceptions are rethrown unchecked through sneakyThrow. The only public entry point is
 * post, which sends a raw byte body with ten-second timeouts.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Stateless holder of static helpers; no instance fields exist, so calls from several threads
 * share nothing but the constants.
 */
public class HttpUtil {
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_STRING = "";
    private static final String METHOD_GET = "GET";
    private static final String EMPTY_TEXT = "";
    /**
     * Same value that openConnection sets for both timeouts before callers override them.
     */
    private static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Reads the stream in 256-character chunks until read returns zero or less, then closes the
     * stream in finally, so the stream is closed even when decoding fails.
     */
    private static String readString(InputStream stream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];

            int read;
            while ((read = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, read);
            }

            return writer.toString();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    // Picks the parameter value out of a content type header, or a default when none is found.
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            // The first segment that starts with the marker decides the result: a non-empty value
            // after it is trimmed and returned, otherwise the loop stops and the default below is
            // used.
            String[] parts = contentType.split(StringDecryptor._se_v1("").intern());
            for (String part : parts) {
                String trimmed = part.trim();
                if (trimmed.startsWith(StringDecryptor._se_v1("").intern())) {
                    // A limit of 2 keeps any later separators inside the value instead of
                    // splitting it further.
                    String[] pair = trimmed.split(StringDecryptor._se_v1("").intern(), 2);
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                        return pair[1].trim();
                    }
                    // Stops at the first matching segment, so a later one with a usable value is
                    // never considered.
                    break;
                }
            }
        }

        return StringDecryptor._se_v1("").intern();
    }

    /**
     * Returns null for a null or empty map, but an empty string when every entry is skipped, so
     * callers must handle both.
     */
    private static String buildQuery(Map<String, String> params, String charset) {
        try {
            if (params != null && !params.isEmpty()) {
                // Falls back to a fixed encoding when the charset is null or empty.
                String encoding = TextUtils.isEmpty(charset) ? StringDecryptor._se_v1("").intern() : charset;
                StringBuilder builder = new StringBuilder();
                // The separator goes only between kept pairs; for {a="1", b="", c="x y"} the entry
                // b is skipped and two pairs joined by one separator result, with the space in "x
                // y" encoded as "+".
                boolean notFirst = false;
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key or value are dropped silently; only the value is
                    // URL-encoded, the key is appended as given.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (notFirst) {
                            builder.append(StringDecryptor._se_v1("").intern());
                        } else {
                            notFirst = true;
                        }

                        builder.append(key);
                        builder.append(StringDecryptor._se_v1("").intern());
                        builder.append(URLEncoder.encode(value, encoding));
                    }
                }

                return builder.toString();
            } else {
                return null;
            }
        } catch (Throwable thrown) {
            // An unsupported encoding surfaces here as an unchecked rethrow of the original
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Enables both input and output and sets three request headers; the 30000 ms timeouts are
     * defaults that every caller in this class replaces.
     */
    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            connection.setRequestProperty(StringDecryptor._se_v1("").intern(), contentType);
            // A URL with no explicit port reports -1, so the scheme's default port is used
            // instead, e.g. 80 for a plain http URL.
            String host = url.getHost() + StringDecryptor._se_v1("").intern() + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            connection.setRequestProperty(StringDecryptor._se_v1("").intern(), host);
            return connection;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parsing first validates the URL, and a null or empty query returns it unchanged.
     */
    private static URL appendQuery(String url, String query) {
        try {
            URL parsed = new URL(url);
            if (TextUtils.isEmpty(query)) {
                return parsed;
            }

            String separator;
            String result;
            // Whether the URL already has a query chooses the separator; each branch skips the
            // separator when the URL already ends with it, so it is never doubled.
            if (TextUtils.isEmpty(parsed.getQuery())) {
                separator = StringDecryptor._se_v1("").intern();
                if (!url.endsWith(separator)) {
                    result = new StringBuilder().append(url).append(separator).append(query).toString();
                } else {
                    result = new StringBuilder().append(url).append(query).toString();
                }
            } else {
                separator = StringDecryptor._se_v1("").intern();
                if (!url.endsWith(separator)) {
                    result = new StringBuilder().append(url).append(separator).append(query).toString();
                } else {
                    result = new StringBuilder().append(url).append(query).toString();
                }
            }

            // The rebuilt string is parsed again, so a malformed result is rethrown unchecked
            // rather than returned.
            return new URL(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static URL buildUrl(String url, Map<String, String> params, String charset) {
        return appendQuery(url, buildQuery(params, charset));
    }

    /**
     * Copies the stream in 1024-byte chunks until end of stream; any exception while reading
     * yields null instead of throwing, so readResponse can return null.
     */
    private static byte[] readBytes(InputStream stream) {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(stream);
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];

            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            return output.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Concatenates the marker, name, separator and value, then encodes with the given charset; an
     * unknown charset throws UnsupportedEncodingException.
     */
    private static byte[] encodeFormField(String name, String value, String charset) throws UnsupportedEncodingException {
        return (StringDecryptor._se_v1("").intern() + name
                + StringDecryptor._se_v1("").intern() + value).getBytes(charset);
    }

    /**
     * Steps run in order: open, replace default timeouts, write the body, read the response;
     * finally closes the output before disconnecting, including when writing or reading fails.
     */
    private static byte[] postBytes(String url, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        try {
            HttpURLConnection connection = null;
            OutputStream output = null;

            try {
                connection = openConnection(new URL(url), StringDecryptor._se_v1("").intern(), contentType);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                output = connection.getOutputStream();
                output.write(body);
                return readResponse(connection);
            } finally {
                if (output != null) {
                    output.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates with a fixed charset for both the content type and the body encoding.
     */
    private static byte[] postForm(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postFormWithCharset(url, params, StringDecryptor._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Disconnect runs in finally, so the connection is released even if reading the response
     * throws.
     */
    private static byte[] getWithCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection connection = null;

        try {
            connection = openGetConnection(url, params, connectTimeout, readTimeout, charset);
            return readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] postFormWithCharset(String url, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        // String.valueOf turns a null charset into the text "null" in the header.
        String contentType = StringDecryptor._se_v1("").intern().concat(String.valueOf(charset));
        String query = buildQuery(params, charset);
        // An empty or null parameter map gives a zero-length body, so the request is still sent.
        byte[] body = query != null ? query.getBytes(charset) : new byte[0];

        return postBytes(url, contentType, body, connectTimeout, readTimeout);
    }

    /**
     * Multipart is used only when at least one file is supplied; otherwise the parameters go as an
     * ordinary form post.
     */
    private static byte[] postMultipart(String url, Map<String, String> params, Map<String, ImageFile> files, int connectTimeout, int readTimeout) throws IOException {
        if (files != null && !files.isEmpty()) {
            return postMultipartWithCharset(url, params, files, StringDecryptor._se_v1("").intern(), connectTimeout, readTimeout);
        }
        return postFormWithCharset(url, params, StringDecryptor._se_v1("").intern(), connectTimeout, readTimeout);
    }

    private static byte[] postMultipartWithCharset(String url, Map<String, String> params, Map<String, ImageFile> files, String charset, int connectTimeout, int readTimeout) throws IOException {
        String boundaryPrefix = StringDecryptor._se_v1("").intern();
        // The boundary is the current time in milliseconds, so two requests built in the same
        // millisecond share it.
        String boundary = "" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        OutputStream output = null;

        try {
            String contentType = new StringBuilder(StringDecryptor._se_v1("").intern()).append(charset)
                    .append(StringDecryptor._se_v1("").intern()).append(boundary).toString();
            connection = openConnection(new URL(url), StringDecryptor._se_v1("").intern(), contentType);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            output = connection.getOutputStream();
            byte[] boundaryBytes = new StringBuilder(boundaryPrefix).append(boundary)
                    .append(StringDecryptor._se_v1("").intern()).toString().getBytes(charset);
            // The parameter map is iterated directly, so it must not be null here even though
            // files are present.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            String partPrefix = StringDecryptor._se_v1("").intern();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Each field is written as the boundary bytes followed by its header and value, in
                // map iteration order.
                byte[] fieldBytes = (partPrefix + key + StringDecryptor._se_v1("").intern() + value).getBytes(charset);
                output.write(boundaryBytes);
                output.write(fieldBytes);
            }

            Iterator<Map.Entry<String, ImageFile>> fileIterator = files.entrySet().iterator();

            while (fileIterator.hasNext()) {
                Map.Entry<String, ImageFile> entry = fileIterator.next();
                ImageFile part = entry.getValue();
                entry.getKey();
                // A missing name is taken from the file only when the file exists; these
                // assignments change the caller's ImageFile objects, so later uploads of the same
                // object reuse them.
                if (part.name == null) {
                    File source = part.file;
                    if (source != null && source.exists()) {
                        part.name = part.file.getName();
                    }
                }

                String fileName = part.name;
                // A missing MIME type is filled by inspecting the part's bytes.
                if (part.mimeType == null) {
                    byte[] data = part.getBytes();
                    String bmHeaderType = StringDecryptor._se_v1("").intern();
                    String pngHeaderType = StringDecryptor._se_v1("").intern();
                    String gifHeaderType = StringDecryptor._se_v1("").intern();
                    String jfifHeaderType = StringDecryptor._se_v1("").intern();
                    // Guess the type from the leading magic bytes of the data.
                    String detected;
                    // Fewer than 10 bytes can't be inspected because byte index 9 is read, so an
                    // 8-byte array gives null and later the fallback type at the final else.
                    if (data == null) {
                        detected = null;
                    } else if (data.length < 10) {
                        detected = null;
                    } else if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                        detected = gifHeaderType;
                    } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                        detected = pngHeaderType;
                    } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                        detected = jfifHeaderType;
                    } else if (data[0] != 66) {
                        detected = null;
                    } else if (data[1] != 77) {
                        detected = null;
                    } else {
                        detected = bmHeaderType;
                    }

                    // The detected marker is mapped to a MIME type; null matches none of the
                    // markers and takes the final fallback.
                    if (jfifHeaderType.equals(detected)) {
                        part.mimeType = StringDecryptor._se_v1("").intern();
                    } else if (gifHeaderType.equals(detected)) {
                        part.mimeType = StringDecryptor._se_v1("").intern();
                    } else if (pngHeaderType.equals(detected)) {
                        part.mimeType = StringDecryptor._se_v1("").intern();
                    } else if (bmHeaderType.equals(detected)) {
                        part.mimeType = StringDecryptor._se_v1("").intern();
                    } else {
                        part.mimeType = StringDecryptor._se_v1("").intern();
                    }
                }

                String mimeType = part.mimeType;
                StringBuilder builder = new StringBuilder().append(partPrefix)
                        .append(StringDecryptor._se_v1("").intern())
                        .append(StringDecryptor._se_v1("").intern());
                // An empty or null name is replaced with a fallback so the header always has a
                // file name.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = StringDecryptor._se_v1("").intern();
                }

                byte[] headerBytes = builder.append(fileName)
                        .append(StringDecryptor._se_v1("").intern()).append(mimeType)
                        .append(StringDecryptor._se_v1("").intern()).toString().getBytes(charset);
                // Each file part writes the boundary, its header, then the raw data.
                output.write(boundaryBytes);
                output.write(headerBytes);
                byte[] data = part.getBytes();
                // When getBytes returns null the header is still written, leaving an empty part.
                if (data != null) {
                    output.write(data);
                }
            }

            // The closing boundary is written after all parts, then the response is read before
            // finally closes the stream and disconnects.
            output.write(new StringBuilder(boundaryPrefix).append(boundary)
                    .append(StringDecryptor._se_v1("").intern()).toString().getBytes(charset));
            return readResponse(connection);
        } finally {
            if (output != null) {
                output.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends the body with a fixed content type and 10000 ms connect and read timeouts; the result
     * may be response bytes, the error body's bytes, or null if reading the input stream fails.
     */
    public static byte[] post(String url, byte[] body) {
        return postBytes(url, StringDecryptor._se_v1("").intern(), body, 10000, 10000);
    }

    private static byte[] readResponse(HttpURLConnection connection) {
        try {
            // A null error stream means no error body is available, so the normal input stream is
            // read.
            if (connection.getErrorStream() == null) {
                return readBytes(connection.getInputStream());
            } else {
                // The error body is decoded with the charset from the response header, then
                // re-encoded with the platform default charset.
                return readErrorResponse(connection).getBytes();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String readErrorResponse(HttpURLConnection connection) throws IOException {
        // The charset comes from the response's content type, or the default from parseCharset
        // when absent.
        String charset = parseCharset(connection.getContentType());
        String body = readString(connection.getErrorStream(), charset);
        // An empty error body becomes an IOException carrying the status code and message, which
        // readResponse rethrows unchecked.
        if (TextUtils.isEmpty(body)) {
            throw new IOException(connection.getResponseCode() + StringDecryptor._se_v1("").intern()
                    + connection.getResponseMessage());
        } else {
            return body;
        }
    }

    private static HttpURLConnection openGetConnection(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        // Builds the content type from a fixed prefix and the charset, then appends the encoded
        // parameters to the URL before opening.
        String contentType = StringDecryptor._se_v1("").intern().concat(String.valueOf(charset));
        HttpURLConnection connection = openConnection(appendQuery(url, buildQuery(params, charset)), StringDecryptor._se_v1("").intern(), contentType);
        // These calls replace the 30000 ms defaults set in openConnection.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    /**
     * Builds the same file-part header layout that postMultipartWithCharset assembles inline,
     * substituting a fallback for an empty file name.
     */
    private static byte[] encodeFilePartHeader(String fileName, String contentType, String charset) throws UnsupportedEncodingException {
        return new StringBuilder()
                .append(StringDecryptor._se_v1("").intern()).append(StringDecryptor._se_v1("").intern())
                .append(StringDecryptor._se_v1("").intern())
                .append(TextUtils.isEmpty(fileName) ? StringDecryptor._se_v1("").intern() : fileName)
                .append(StringDecryptor._se_v1("").intern()).append(contentType)
                .append(StringDecryptor._se_v1("").intern()).toString()
                .getBytes(charset);
    }

    /**
     * Delegates to getWithCharset with a fixed charset.
     */
    private static byte[] get(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        return getWithCharset(url, params, connectTimeout, readTimeout, StringDecryptor._se_v1("").intern());
    }

    /**
     * The connection is opened outside the try, so a failure while opening leaves nothing to
     * disconnect.
     */
    private static byte[] fetch(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = openGetConnection(url, params, connectTimeout, readTimeout, StringDecryptor._se_v1("").intern());

        try {
            return readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable propagates unchanged;
        // the method never returns, and callers write "throw sneakyThrow(t)" only so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
