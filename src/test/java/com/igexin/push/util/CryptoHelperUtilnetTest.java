/*
 * Covers CryptoHelper when no native key library is loaded: RC4 unwrap keyed by the static
 * PushState.cipherKey, the initialization flag, hashing, and the assembly of a packet from a
 * Message.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.igexin.push.core.PushState;
import com.igexin.push.strategy.packet.Message;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CryptoHelper without the native key library: RC4 under the session cipher key works, the rest is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class CryptoHelperUtilnetTest {

    @Test
    public void unwrapIsItsOwnInverseUnderTheCipherKey() {
        // unwrap reads its key from PushState.cipherKey, so the key must be set first; applying
        // RC4 twice under one key restores the input.
        PushState.cipherKey = "session-key";
        byte[] data = "payload".getBytes();
        byte[] coded = CryptoHelper.unwrap(data);
        assertFalse(Arrays.equals(data, coded));
        assertArrayEquals(data, CryptoHelper.unwrap(coded));
    }

    @Test
    public void withoutTheKeyLibraryNothingIsInitializedAndDigestsStopAtTheHiddenName() {
        assertFalse(CryptoHelper.isInitialized());
        // the digest algorithm name is hidden (""): no digest
        assertNull(CryptoHelper.hash("x".getBytes()));
    }

    @Test
    public void packetIsHeaderThenBody() {
        Message body = new Message();
        body.type = 9;
        body.setData(new byte[]{5, 6});
        // In the expected bytes, the ints 1 and 2 each take four big-endian bytes, then 0,2
        // matches the two data bytes, then come type 9 and the data 5,6.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0, 0, 0, 2, 0, 2, 9, 5, 6}, CryptoHelper.buildPacket(body, 1, 2));
    }
}
