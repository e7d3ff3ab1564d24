package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.igexin.push.core.PushState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CryptoHelper without the native key library: RC4 under the session cipher key works, the rest is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class CryptoHelperUtilnetTest {

    @Test
    public void unwrapIsItsOwnInverseUnderTheCipherKey() {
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
}
