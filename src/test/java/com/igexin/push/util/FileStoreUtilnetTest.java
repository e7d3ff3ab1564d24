/*
 * Exercises FileStore, which reads and writes the SDK's files using paths and values from static
 * PushState and PushConfig fields. setUp points both PushState contexts at the Robolectric
 * application. Each test sets the fields FileStore reads, calls it, and checks the outcome on
 * disk, through Rc4, through LockedFileStore, or through the time field it updates.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.keyvalue.LockedFileStore;
import com.igexin.rc4.Rc4;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's own files: the RC4-coded config file, plain byte files, the obfuscated app id, the record throttle. */
@RunWith(RobolectricTestRunner.class)
public class FileStoreUtilnetTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        PushState.context = ctx;
        PushState.appContext = ctx;
    }

    @Test
    public void configFileIsWrittenCodedAndReadBack() {
        File file = new File(ctx.getCacheDir(), "cfg");
        PushState.configFilePath = file.getPath();
        // The file holds the prefix, the timestamp, the token and the app id in sequence,
        // RC4-coded with cryptKey, so with these values the plain text starts P42cidapp.
        PushState.cryptKey = "key1";
        PushState.configPrefix = "P";
        PushState.configTimestamp = 42L;
        PushState.clientToken = "cid";
        PushState.appId = "app";

        FileStore.writeConfigFile();
        byte[] raw = FileStore.readBytes(file.getPath());
        // The raw bytes lack the plain text, while decrypting them with key1 reveals it, which
        // shows the file is stored coded.
        assertFalse(new String(raw).startsWith("P42cidapp"));
        assertTrue(new String(Rc4.crypt(raw, "key1")).startsWith("P42cidapp"));
        // the field separator is hidden (""): the fields split into single characters, the timestamp does not parse
        assertEquals("2", FileStore.readAppId());
        assertEquals(0L, FileStore.readTimestamp());

        // Pointing at a path with no file makes readAppId return null.
        PushState.configFilePath = new File(ctx.getCacheDir(), "none").getPath();
        assertNull(FileStore.readAppId());
    }

    @Test
    public void bytesAreWrittenAppendedAndReplaced() {
        String path = new File(ctx.getCacheDir(), "bytes").getPath();
        // The flag false overwrites and true appends: ab then cd reads as abcd, and a later write
        // of x with false leaves only x; a missing file reads as null.
        FileStore.writeBytes("ab".getBytes(), path, false);
        FileStore.writeBytes("cd".getBytes(), path, true);
        assertArrayEquals("abcd".getBytes(), FileStore.readBytes(path));
        FileStore.writeBytes("x".getBytes(), path, false);
        assertArrayEquals("x".getBytes(), FileStore.readBytes(path));
        assertNull(FileStore.readBytes(path + "-missing"));
    }

    @Test
    public void appIdIsStoredXorMaskedInTheLockedStore() {
        PushState.appId = "ab";
        // Each byte of the id is XORed with the mask byte at the same index and stored
        // Base64-encoded in LockedFileStore; XORing the stored bytes again with 1 and 2 gives back
        // a and b.
        PushState.xorMask = new byte[] {1, 2};
        FileStore.storeObfuscatedId();
        byte[] stored = Base64.decode(LockedFileStore.getInstance().getParam(""), 0);
        assertEquals(2, stored.length);
        assertEquals('a', stored[0] ^ 1);
        assertEquals('b', stored[1] ^ 2);
    }

    @Test
    public void recordsAreThrottledToOnePerSecondAndOffWhenDisabled() {
        // lastRecordTime is what the throttle compares against; starting from 0 makes the first
        // enabled call due.
        PushState.lastRecordTime = 0L;
        PushConfig.recordEnabled = false;
        FileStore.scheduleSave(ctx);
        // While records are disabled, scheduleSave leaves lastRecordTime untouched.
        assertEquals(0L, PushState.lastRecordTime);

        PushConfig.recordEnabled = true;
        FileStore.scheduleSave(ctx);
        long first = PushState.lastRecordTime;
        assertTrue(first > 0L);
        // A second call right after the first is dropped, so the stored time stays that of the
        // first call.
        FileStore.scheduleSave(ctx);
        assertEquals(first, PushState.lastRecordTime);
        // the record file name is hidden (""): the path is the files dir itself, so no history is read
        assertNull(FileStore.loadRecordHistory());
    }
}
