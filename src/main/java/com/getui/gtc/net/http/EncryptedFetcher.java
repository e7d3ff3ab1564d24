/*
 * Downloads an encrypted payload asynchronously and hands the decrypted text to a callback.
 * fetchEncrypted enqueues a request on the shared client. onResponse derives a key and an IV from
 * the Base64 secret and decrypts the body, while onFailure retries with growing delays. The retry
 * counter is a single static field shared by every call, so a response to any request resets it
 * for all of them.
 */
package com.getui.gtc.net.http;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.i.log.AppLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedFetcher {
    /**
     * Counts retries already made; onFailure stops retrying once it reaches 3, and any response
     * resets it to 0.
     */
    private static int retryCount = 0;

    public interface DataCallback {
        /**
         * @param data 解密后的数据
         */
        void onResult(String data);
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void fetchEncrypted(final String url, final String secret, final DataCallback callback) {
        Request request = new Request.Builder().url(url).method(StringDecryptor._se_v1("").intern()).tag(StringDecryptor._se_v1("").intern()).build();
        HttpClientHolder.client
                .newCall(request)
                .enqueue(new Call.Callback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppLog.warnMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(call.request().url()).toString());
                        AppLog.warn(e);

                        //失败重试
                        if (getRetryCount() < 3) {
                            // Linear backoff: starting from 0, the counter goes to 1, 2 and 3 with
                            // sleeps of 5, 10 and 15 seconds. One URL therefore gets at most four
                            // attempts, and after the fourth failure the callback is never called.
                            incrementRetryCount();
                            try {
                                // The sleep holds the thread that delivered the failure. An
                                // interruption only cuts the wait short, and the retry still runs.
                                Thread.sleep(5000 * getRetryCount());
                            } catch (InterruptedException ignored) {
                            }
                            fetchEncrypted(url, secret, callback);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Any response clears the shared counter, even one that later fails to
                        // decrypt.
                        resetRetryCount();

                        byte[] data = response.getBody();
                        try {
                            // The same decoded secret bytes serve as the key material and, through
                            // a digest, as the IV, so both ends only need to agree on the secret.
                            byte[] readKey = Base64.decode(secret, Base64.NO_WRAP);
                            SecretKey key = CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), readKey);
                            IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecryptor._se_v1("").intern(), readKey));
                            byte[] raw = CryptTools.decrypt(StringDecryptor._se_v1("").intern(), key, iv, data);

                            // Decodes the bytes with the platform default charset.
                            String text = new String(raw);
                            AppLog.debug(new StringBuilder(StringDecryptor._se_v1("").intern()).append(call.request().url()).append(StringDecryptor._se_v1("").intern()).append(text).toString());

                            if (callback != null) {
                                callback.onResult(text);
                            }
                        } catch (Throwable e) {
                            // A decryption or decoding error is only logged, and the callback is
                            // skipped.
                            AppLog.warn(e);
                        }
                    }
                });
    }

    /**
     * Post-increment, so the method returns the count as it was before the increase; onFailure
     * ignores the returned value.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static int resetRetryCount() {
        return retryCount = 0;
    }
}
