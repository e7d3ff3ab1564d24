/*
 * Sends HTTP requests through HttpURLConnection and turns every outcome into a PushResponse. A
 * static factory picks the method and the multipart flag, and RequestBuilder gathers fields and
 * files. The built Request's execute sends the encoded params as a URL suffix for GET or as the
 * body for POST, then reads the reply. encode, read and copy are helpers shared by both paths.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.networking.common.PushResponse;
import com.meizu.cloud.pushsdk.networking.error.ErrorDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form POST, query GET and multipart upload over HttpURLConnection. */
public class NetworkClient {

    /**
     * Applied to both connecting and reading, so a stalled request fails within about 15 seconds
     * per phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public static void initialize() {
        // Sets a JVM-wide system property, so it affects every HttpURLConnection in the process,
        // not just this client's.
        System.setProperty("http.keepAlive", "true");
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url, false);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url, false);
    }

    public static RequestBuilder upload(String url) {
        return new RequestBuilder("POST", url, true);
    }

    public static class RequestBuilder {
        private final String method;
        private final String url;
        private final boolean multipart;
        /**
         * Insertion-ordered, so fields go out in the order added; a repeated key replaces the
         * earlier value but keeps its position.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();

        RequestBuilder(String method, String url, boolean multipart) {
            this.method = method;
            this.url = url;
            this.multipart = multipart;
        }

        /**
         * A null map is ignored; entries are copied, so later changes to the caller's map do not
         * reach the request.
         */
        public RequestBuilder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestBuilder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request build() {
            // The Request keeps this builder itself, so params or files added after build still
            // show up when execute runs.
            return new Request(this);
        }
    }

    public static class Request {
        private final RequestBuilder builder;

        Request(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Never throws: 2xx gives success with the body text; other statuses give failed with
         * status, reason phrase and error body or null; any exception gives failed with code 0 and
         * its text. The connection is always disconnected.
         */
        public PushResponse<String> execute() {
            HttpURLConnection conn = null;
            try {
                String query = encode(builder.params);
                String target = builder.url;
                if ("GET".equals(builder.method) && query.length() > 0) {
                    target += (target.contains("?") ? "&" : "?") + query;
                }
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                conn.setRequestMethod(builder.method);
                if ("POST".equals(builder.method)) {
                    conn.setDoOutput(true);
                    OutputStream out;
                    if (builder.multipart) {
                        // The boundary is the current clock in milliseconds after four dashes; the
                        // same string must appear in the header and in every part delimiter.
                        String boundary = "----" + System.currentTimeMillis();
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        out = conn.getOutputStream();
                        writeMultipart(out, boundary);
                    } else {
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                    }
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    return PushResponse.success(read(conn.getInputStream()));
                }
                String body = conn.getErrorStream() != null ? read(conn.getErrorStream()) : null;
                return PushResponse.failed(new ErrorDetail(code, conn.getResponseMessage(), body));
            } catch (Exception e) {
                return PushResponse.failed(new ErrorDetail(0, e.toString(), null));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Writes one part per param, then one per file streamed from disk as
         * application/octet-stream, then the closing --boundary-- line; each part ends with CRLF
         * before the next delimiter.
         */
        private void writeMultipart(OutputStream out, String boundary) throws IOException {
            for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                File file = entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    // Closes the file even when copying fails, so the exception reaches execute
                    // without leaving the file open.
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    /**
     * Joins UTF-8 form-encoded key=value pairs with '&', e.g. {a: "1", b: "x y"} gives a=1&b=x+y;
     * an empty map gives "" and a null value is sent as the text null.
     */
    static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Copies in 8 KB chunks until end of stream; neither stream is closed here.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
