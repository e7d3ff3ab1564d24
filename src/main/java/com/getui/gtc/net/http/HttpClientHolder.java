/*
 * Holds one HTTP client shared across the package. Each request passes a logging interceptor and
 * then a network-availability check before going out.
 */
package com.getui.gtc.net.http;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.i.log.AppLog;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(AppLog.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public final Response intercept(Chain chain) throws IOException {
                    // Fails fast with an IllegalStateException when there is no network, so the
                    // request never goes on down the chain.
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        throw new IllegalStateException(StringDecryptor._se_v1("").intern());
                    }

                    return chain.proceed(chain.request());
                }
            })
            .build();
}
