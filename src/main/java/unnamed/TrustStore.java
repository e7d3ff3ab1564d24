/*
 * Loads a BKS key store through the Bouncy Castle provider and initializes the platform's default
 * TrustManagerFactory with it. It keeps the X509 trust manager the factory produces, and the three
 * trust checks forward to that manager. The constructor closes the given stream whether it
 * succeeds or fails. Key-store and certificate errors surface as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Trusts the certificates of a BKS key store read from a stream.
 */
public class TrustStore implements X509TrustManager {
    private final X509TrustManager delegate;

    public TrustStore(InputStream in, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS", new BouncyCastleProvider());
            // password must be non-null, because toCharArray is called on it before loading.
            keyStore.load(in, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            // When the factory returns several X509 managers, the loop keeps the last one.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            if (found == null) {
                // Raised when the factory offers no X509 manager; this exception is not in the
                // catch, so it propagates unwrapped.
                throw new NoSuchAlgorithmException("no X509TrustManager");
            }
            delegate = found;
        } catch (KeyStoreException | CertificateException e) {
            throw new IOException(e);
        } finally {
            // Closing in finally releases the stream on every path, so callers must not reuse it
            // afterwards.
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
