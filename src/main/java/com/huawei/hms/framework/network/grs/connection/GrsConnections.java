/*
 * Builds a ready-to-use HTTPS connection for one address. It installs the socket factory and
 * hostname verifier from SslHelper, sets connect and read timeouts, and adds a user-agent header.
 * The result is null when the address is empty or when the address does not open an HTTPS
 * connection, so callers must check it before connecting.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtil;
import com.huawei.hms.framework.network.grs.ssl.SslHelper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * connection of GRS HTTPS request
 *
 */
public class GrsConnections {
    /**
     * process connection
     *
     * @param reqAddress request address
     * @param context context
     * @return HttpsURLConnection
     * @throws IOException io exception
     */
    public static HttpsURLConnection createConnection(String reqAddress, Context context,
                                                      String appNameAndVersion) throws IOException {
        // Null is the initial result, so an empty or null address returns null without creating a
        // URL.
        HttpsURLConnection httpsURLConnection = null;
        // step 1 check the url
        if (TextUtils.isEmpty(reqAddress)) {
            return httpsURLConnection;
        }
        // A malformed address throws MalformedURLException, an IOException subclass, which goes to
        // the caller.
        URL url = new URL(reqAddress);
        // step 2 open url connection
        URLConnection urlConnection = url.openConnection();
        String tag = StringDecryptor._se_v1("").intern();

        // set HttpsURLConnection
        if (urlConnection instanceof HttpsURLConnection) {
            httpsURLConnection = (HttpsURLConnection) urlConnection;
            // set SSL parameter
            try {
                httpsURLConnection.setSSLSocketFactory(SslHelper
                        .getSslSocketFactory(context));
                httpsURLConnection.setHostnameVerifier(SslHelper
                        .getHostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag,
                        StringDecryptor._se_v1("").intern());
            }
            // Connect and read each get 10000 ms, which is 10 seconds.
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setReadTimeout(10000);

            // The header value is built from the context, a fixed string and appNameAndVersion. It
            // is logged at debug level and then sent as a request property.
            String userAgent = UserAgentUtil.formatUserAgent(context,
                    StringDecryptor._se_v1("").intern(), appNameAndVersion);
            Logger.d(tag, StringDecryptor._se_v1("").intern() + userAgent);
            httpsURLConnection.setRequestProperty(StringDecryptor._se_v1("").intern(),
                    userAgent);
        } else {
            Logger.w(tag,
                    StringDecryptor._se_v1("").intern());
            return null;
        }
        return httpsURLConnection;
    }
}
