/*
 * Immutable config request built by RequestBuilder; HttpClient posts module, cid, version and
 * appid to url, and uses module as the ConfigManager key for the saved reply.
 */
package com.getui.gtc.net;

/**
 * 配置请求
 */
public final class HttpRequest {
    public final String url;
    public final String module;
    public final String cid;
    public final String version;
    public final String appid;
    /**
     * May be null; HttpClient then runs the request without any callback.
     */
    public final ConfigCallback callback;

    private HttpRequest(RequestBuilder builder) {
        url = builder.url;
        module = builder.module;
        cid = builder.cid;
        version = builder.version;
        appid = builder.appid;
        callback = builder.callback;
    }

    public static final class RequestBuilder {
        /**
         * Every builder field starts null and build() validates nothing, so missing fields reach
         * HttpClient as null.
         */
        private String url;
        private String module;
        private String cid;
        private String version;
        private String appid;
        private ConfigCallback callback;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder module(String module) {
            this.module = module;
            return this;
        }

        public RequestBuilder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public RequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        public RequestBuilder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public RequestBuilder callback(ConfigCallback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
