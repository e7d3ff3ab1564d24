/*
 * Produces random bytes and Base64 strings from one of two sources chosen by the static
 * useSystemRandom flag. One source is a platform SecureRandom used directly. The other is a Bouncy
 * Castle SP800 CTR DRBG that createSecureRandom builds over that platform generator. Failures give
 * a null generator or an empty array instead of an exception, and logRandomFailure limits the
 * generic failure log to its first occurrence.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class SecureRandomUtil {
    public static boolean useSystemRandom = false;
    public static boolean logRandomFailure = true;

    /** Will try to create a randomness enabled SecureRandom, if there is a problem
     * the plain seed source (or null) will be returned */
    public static SecureRandom createSecureRandom() {
        String tag = StringDecryptor._se_v1("").intern();
        AppLogger.debug(tag, StringDecryptor._se_v1("").intern());


        SecureRandom seed = null;
        try {

            // API 26 and up use getInstanceStrong; older levels ask for a named algorithm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                seed = SecureRandom.getInstanceStrong();
            } else {
                seed = SecureRandom.getInstance(StringDecryptor._se_v1("").intern());
            }

            AESEngine aes = new AESEngine();

            // The DRBG uses AES with a 256-bit key, takes a 32-byte nonce drawn from the seed
            // generator, and requires 384 bits of entropy from it.
            byte[] nonce = new byte[32];
            seed.nextBytes(nonce);
            return
                    new SP800SecureRandomBuilder(seed, true).setEntropyBitsRequired(384)
                            .buildCTR(aes, 256, nonce, false);
        } catch (NoSuchAlgorithmException nsae) {
            AppLogger.error(tag, StringDecryptor._se_v1("").intern());
        } catch (Throwable t) {
            if (logRandomFailure) {
                AppLogger.error(tag, StringDecryptor._se_v1("").intern() + t.getMessage() + StringDecryptor._se_v1("").intern());
                logRandomFailure = false;
            }
        }
        // The result is null when no platform algorithm was found, and the plain seed generator
        // when building the DRBG threw.
        return seed;

    }

    public static byte[] nextRandomBytes(int howMany) {

        SecureRandom sp = createSecureRandom();
        // Callers get an empty array instead of howMany bytes when no generator exists; each call
        // builds a fresh generator.
        if (sp == null)
            return new byte[0];
        byte[] seed = new byte[howMany];
        sp.nextBytes(seed);
        return seed;

    }

    public static byte[] generateRandomBytes(int desiredSize) {
        // With the flag false, the platform generator fills the array directly, and a missing
        // algorithm returns an empty array.
        if (useSystemRandom == false) {
            byte[] mSalt = new byte[desiredSize];
            try {
                SecureRandom random;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    random = SecureRandom.getInstanceStrong();
                else
                    random = SecureRandom.getInstance(StringDecryptor._se_v1("").intern());
                random.nextBytes(mSalt);
            } catch (NoSuchAlgorithmException e) {
                Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return new byte[0];
            }
            return mSalt;
        } else {
            return nextRandomBytes(desiredSize);
        }
    }

    public static String generateRandomString(int byteSize) {
        return Base64Codec.encode(generateRandomBytes(byteSize));
    }

}
