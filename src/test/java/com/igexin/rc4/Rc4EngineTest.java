/*
 * Checks that Rc4 and Rc4Cipher produce the same RC4 output for a known key and plaintext, that
 * applying the cipher again undoes it, and that both throw IllegalArgumentException for the same
 * invalid keys and for empty data.
 */
package com.igexin.rc4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.igexin.base.util.rc4.Rc4Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4EngineTest {

    // RC4 test vector: key "Key", plaintext "Plaintext"
    private static final byte[] CIPHER = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40,
            (byte) 0xAF, 0x0A, (byte) 0xD3};

    @Test
    public void bothCiphersEncryptTheKnownVectorAndDecryptBack() {
        byte[] plain = "Plaintext".getBytes();
        // crypt encrypts to the vector and crypt2 decrypts it; Rc4Cipher.process does both,
        // because RC4 XORs the same keystream either way.
        assertArrayEquals(CIPHER, Rc4.crypt(plain, "Key"));
        assertArrayEquals(plain, Rc4.crypt2(CIPHER, "Key"));
        assertArrayEquals(CIPHER, Rc4Cipher.process(plain, "Key".getBytes()));
        assertArrayEquals(plain, Rc4Cipher.process(CIPHER, "Key".getBytes()));
    }

    @Test
    public void keysAndDataOutsideTheRulesAreRejected() {
        byte[] data = {1, 2, 3};
        // The rejected keys are empty, 257 bytes long, and four 0x0E bytes; each is tried against
        // both implementations.
        byte[][] badKeys = {new byte[0], new byte[257], {0x0E, 0x0E, 0x0E, 0x0E}};
        for (byte[] key : badKeys) {
            expectRejected(() -> Rc4.crypt(data, key));
            expectRejected(() -> Rc4Cipher.process(data, key));
        }
        // three 0x0E bytes are still a valid key
        Rc4.crypt(data, new byte[]{0x0E, 0x0E, 0x0E, 1});
        // Empty data is rejected even with a valid key.
        expectRejected(() -> Rc4.crypt(new byte[0], "Key"));
        expectRejected(() -> Rc4Cipher.process(new byte[0], "Key".getBytes()));
    }

    /**
     * Passes only when IllegalArgumentException is thrown. A normal return reaches fail, whose
     * AssertionError is not caught, and any other exception also escapes and fails the test.
     */
    private static void expectRejected(Runnable r) {
        try {
            r.run();
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
