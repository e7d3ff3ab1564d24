/*
 * Tests that TrustStoreLoader loads a store written to the updated-store file, caches it, and uses
 * it with SecureSslSocketFactory and SecureHostnameVerifier to trust only servers whose
 * certificate is in it. A second test checks that loading fails when no updated file exists. serve
 * and get give each test a real local HTTPS round trip. setUp and tearDown reset the loader's
 * static cache so that no test sees another's store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.TestCerts;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrustStoreLoaderTest {
    private Context context;
    private HttpsServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // TrustStoreLoader.store is a static cache, so without this reset a store loaded by one
        // test would be returned to the next without reading the file.
        TrustStoreLoader.store = null;
    }

    @After
    public void tearDown() {
        TrustStoreLoader.store = null;
        // server is set only once serve has run, so it stays null in the test that never starts
        // one.
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve(TestCerts serverCert) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded before entries can be set, and loading from a null stream
        // gives an empty in-memory store.
        ks.load(null, null);
        ks.setKeyEntry("k", serverCert.keys.getPrivate(), "p".toCharArray(), new Certificate[] {serverCert.cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "p".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // With null trust managers the server presents its own key and certificate but checks
        // nothing from the client.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 makes the system choose a free port, and the real port is read back from
        // getAddress when the URL is built.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static String get(String url, TrustStore store) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        // The handshake goes through the store under test instead of the JVM's default trust, so
        // the result depends only on that store.
        connection.setSSLSocketFactory(new SecureSslSocketFactory(store));
        connection.setHostnameVerifier(new SecureHostnameVerifier());
        try (InputStream in = connection.getInputStream()) {
            byte[] b = new byte[16];
            // read returns how many bytes arrived, which becomes the string length, and the
            // two-byte body "ok" fits in the 16-byte buffer.
            return new String(b, 0, in.read(b), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void updatedStoreInFilesDirIsLoadedOnceAndTrustsOnlyItsServers() throws Exception {
        TestCerts trusted = TestCerts.make("127.0.0.1", null, false, "127.0.0.1");
        // Writing a BKS store holding only the trusted certificate to UpdatedTrustStore's file
        // makes getStore take the updated store.
        try (FileOutputStream out = new FileOutputStream(UpdatedTrustStore.file(context))) {
            out.write(TestCerts.bks(trusted.cert));
        }
        TrustStore store = TrustStoreLoader.getStore(context);
        assertArrayEquals(new X509Certificate[] {trusted.cert}, store.getAcceptedIssuers());
        // The second call returns the cached store rather than reading the file again.
        assertEquals(store, TrustStoreLoader.getStore(context));

        assertEquals("ok", get(serve(trusted), store));
        // The first server is stopped here because tearDown only stops the server left in the
        // field.
        server.stop(0);

        // The second server has its own certificate for the same host, so the host name still
        // matches and only the missing trust can refuse it.
        String untrusted = serve(TestCerts.make("127.0.0.1", null, false, "127.0.0.1"));
        try {
            get(untrusted, store);
            fail("untrusted server accepted");
        } catch (SSLException expected) {
            // handshake refused
        }
    }

    @Test
    public void withoutUpdatedStoreTheHiddenAssetNameFails() {
        // With no updated file, getStore has to fall back to the bundled store, and any exception
        // counts as the expected failure.
        try {
            TrustStoreLoader.getStore(context);
            fail();
        } catch (Exception expected) {
            // the bundled store's asset name is hidden
        }
    }
}
