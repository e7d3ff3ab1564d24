/*
 * Lazily builds one process-wide TrustStore, preferring a stream from UpdatedTrustStore and
 * otherwise a bundled asset, and starts a background update task on the first build.
 * Double-checked locking on the volatile field makes concurrent first calls build it once; later
 * calls return the cached store and log the elapsed time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Objects;

public class TrustStoreLoader {
    public static final String TAG = "";
    public static volatile TrustStore store;

    @SuppressLint("NewApi")
    public static TrustStore getStore(Context context) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        long currentTimeMillis = System.currentTimeMillis();
        Objects.requireNonNull(context, StringDecryptor._se_v1("").intern());
        // Runs on every call, even when the store already exists.
        TrustStoreContext.initialize(context);
        if (store == null) {
            synchronized (TrustStoreLoader.class) {
                // Checked again under the lock because another thread may have built the store
                // while this one waited.
                if (store == null) {
                    InputStream storeStream = UpdatedTrustStore.openStream(context);
                    if (storeStream == null) {
                        InfoDebugLog.info(TAG, StringDecryptor._se_v1("").intern());
                        storeStream = context.getAssets().open(StringDecryptor._se_v1("").intern());
                    } else {
                        InfoDebugLog.info(TAG, StringDecryptor._se_v1("").intern());
                    }
                    store = new TrustStore(storeStream, "");
                    // Started only alongside the first build, on the shared AsyncTask thread pool,
                    // so the caller does not wait for it.
                    new TrustStoreUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
                }
            }
        }
        InfoDebugLog.debug(TAG, StringDecryptor._se_v1("").intern() + (System.currentTimeMillis() - currentTimeMillis) + StringDecryptor._se_v1("").intern());
        return store;
    }
}
