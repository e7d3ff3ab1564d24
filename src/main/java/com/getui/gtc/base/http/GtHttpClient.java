/*
 * Builder-made client over HttpURLConnection. execute copies the configured interceptors, appends
 * the request's own cryptInterceptor last, and starts a RealChain at index 0. Each proceed hands
 * the next interceptor a chain one index further; past the end, send performs the actual
 * connection. Interceptors can therefore replace the request before passing it on, and the crypt
 * interceptor sees the request right before it is sent.
 */
package com.getui.gtc.base.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HttpURLConnection 之上的客户端：依次经过拦截器（含请求自带的加密拦截器），非 2xx 响应抛 IOException
 */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(Builder builder) {
        // Copied so that later addInterceptor calls on the builder don't change a client that is
        // already built.
        interceptors = new ArrayList<>(builder.interceptors);
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    Response execute(Request request) throws IOException {
        // A copy per call keeps the shared list unchanged when the crypt interceptor is appended.
        List<Interceptor> chain = new ArrayList<>(interceptors);
        if (request.cryptInterceptor != null) chain.add(request.cryptInterceptor);
        return new RealChain(chain, 0, request).proceed(request);
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            if (!TextUtils.isEmpty(request.method)) conn.setRequestMethod(request.method);
            if (request.body != null) {
                conn.setDoOutput(true);
                if (request.body.contentType != null) {
                    conn.setRequestProperty("Content-Type", request.body.contentType.value);
                }
                OutputStream out = conn.getOutputStream();
                out.write(request.body.content);
                out.close();
            }
            int code = conn.getResponseCode();
            // Only codes 200–299 count as success; e.g. a 404 throws IOException("HTTP 404")
            // before any body is read.
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) bos.write(buf, 0, len);
            in.close();
            return new Response(code, bos.toByteArray());
        } finally {
            conn.disconnect();
        }
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // Past the last interceptor, the request as possibly rewritten by earlier ones is
            // sent; with no interceptors at all, this happens on the very first proceed.
            if (index >= interceptors.size()) return send(request);
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(this);
        }
    }
}
