package com.igexin.push.extension.mod;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Bridge to the SDK's native security library: the device key pair, the secret, the session key and the payload
 * ciphers. {@link #loadSuccess} tells whether the library was loaded; when not, {@link #errorMsg} says why and the
 * native methods must not be called.
 */
public final class SecurityUtils {
    public static boolean loadSuccess;
    public static String errorMsg;

    static {
        try {
            System.loadLibrary(StringDecryptor._se_v1("").intern());
            loadSuccess = true;
        } catch (Throwable t) {
            loadSuccess = false;
            errorMsg = t.getMessage();
        }
    }

    private SecurityUtils() {
    }

    public static native byte[] a();

    public static native byte[] b(byte[] secret, byte[] data, byte[] key);

    public static native byte[] c(byte[] secret, byte[] data, byte[] iv);

    public static native byte[] d(byte[] secret);

    public static native byte[] e();

    public static native byte[] f(byte[] keyPair, byte[] key, byte[] data);

    public static native byte[] g(byte[] keyPair, byte[] key, byte[] data);

    public static native byte[] h(byte[] keyPair);

    public static native byte[] i(byte[] data);

    public static native byte[] j();

    public static native byte[] k();

    public static native byte[] l(byte[] data, byte[] key);

    public static native byte[] m(byte[] a, byte[] b);
}
