/*
 * Immutable request description made through its Builder; GtHttpClient reads method, body,
 * cryptInterceptor and url, and LoggerInterceptor reads tag. newBuilder copies every field into a
 * fresh Builder, so an interceptor can change one field and build a new request while the original
 * stays as it was.
 */
package com.getui.gtc.base.http;

public final class Request {
    private final String url;
    public final String method;
    public final RequestBody body;
    /**
     * When non-null, GtHttpClient adds this to the end of the interceptor chain.
     */
    public final Interceptor cryptInterceptor;
    public final String tag;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public Builder newBuilder() {
        // The new request refers to the same body object rather than a duplicate.
        return new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor interceptor) {
            this.cryptInterceptor = interceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
