/*
 * Builds a password by XOR-ing the three parts byte by byte, then stretches it with
 * PBKDF2-HMAC-SHA256 into a 128-bit AES key.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// Derives the AES key of a SecurePreferences store from its three stored key parts and its salt.
public final class PreferencesKeyDeriver {
    public static SecretKey deriveKey(byte[] part1, byte[] part2, byte[] part3, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the shared length is used: parts of 16, 20 and 18 bytes yield a 16-char password.
        int n = Math.min(part1.length, Math.min(part2.length, part3.length));
        char[] password = new char[n];
        for (int i = 0; i < n; i++) {
            // The & 0xff keeps each char within 0..255; an XOR result of -1 becomes char 255
            // rather than 65535.
            password[i] = (char) ((part1[i] ^ part2[i] ^ part3[i]) & 0xff);
        }
        // Uses 10000 iterations and 128 output bits, so the derived key is 16 bytes.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
