package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Response;

import java.io.IOException;

/**
 * Stand-in for the outside request encryption (its scheme can't be had): keeps the keys and passes the request on unchanged.
 */
public final class GtRASCryptoInterceptor implements Interceptor {
    private final String publicKey;
    private final String secret;

    public GtRASCryptoInterceptor(String publicKey, String secret) {
        this.publicKey = publicKey;
        this.secret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
