/*
 * Downloads a URL's body into a file with a blocking HttpURLConnection and reports only the HTTP
 * status. The download returns its result object instead of throwing. A non-2xx code is returned
 * without writing anything, and any exception comes back as code 0. The connection is always
 * disconnected.
 */
package com.meizu.cloud.pushsdk.networking;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL's body into a file. */
public class HttpManager {

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Blocks the calling thread for the whole request and copy, so it must not run on the main
         * thread.
         */
        public DownloadResult execute() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Each timeout is 30 seconds: one for connecting, and one for each wait for data
                // while reading.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                // Example: a 404 returns Response(404) with no directory or file created; a 200
                // goes on to write the file.
                if (code < 200 || code >= 300) {
                    return new DownloadResult(new Response(code));
                }
                File dir = new File(dirPath);
                // The mkdirs result is ignored; if the directory cannot be made, opening the file
                // throws and the catch below returns code 0.
                dir.mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(new File(dir, fileName));
                try {
                    // Writes into dir/fileName and replaces any file already there.
                    NetworkClient.copy(in, out);
                } finally {
                    // Both streams are closed in finally so they are released when the copy
                    // throws.
                    out.close();
                    in.close();
                }
                return new DownloadResult(new Response(code));
            } catch (Exception e) {
                // Code 0 is not a real HTTP status; it marks any failure, such as a bad URL,
                // timeout or I/O error, and isSuccessful reports false for it.
                return new DownloadResult(new Response(0));
            } finally {
                if (conn != null) {
                    // The connection is released on every path, including the early return for
                    // non-2xx codes.
                    conn.disconnect();
                }
            }
        }
    }

    public static class DownloadResult {
        private final Response response;

        DownloadResult(Response response) {
            this.response = response;
        }

        public Response getResponse() {
            return response;
        }
    }

    public static class Response {
        private final int code;

        Response(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        public boolean isSuccessful() {
            // Uses the same 2xx range that execute checks before writing the file.
            return code >= 200 && code < 300;
        }
    }
}
