/*
 * Supplies the TLS parts that GrsConnections installs on each connection: a
 * SecureHostnameVerifier, and a SecureSslSocketFactory whose TrustStore is read from an
 * application asset.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.SecureHostnameVerifier;
import unnamed.SecureSslSocketFactory;
import unnamed.TrustStore;

/**
 * This class provides help to create SSL Socket factory.
 *
 */
public class SslHelper {
    public static HostnameVerifier getHostnameVerifier() {
        return new SecureHostnameVerifier();
    }

    /**
     * Every call opens the asset again and builds a new TrustStore and factory; nothing is cached
     * between calls.
     */
    public static SSLSocketFactory getSslSocketFactory(Context mContext) {
        try {
            AssetManager assetManager = mContext.getAssets();
            TrustStore trustStore = new TrustStore(assetManager.open(StringDecryptor._se_v1("").intern()), "");
            return new SecureSslSocketFactory(trustStore);
        } catch (IOException ex) {
            throw new AssertionError(ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new AssertionError(ex);
        } catch (KeyManagementException ex) {
            throw new AssertionError(ex);
        }
    }
}
