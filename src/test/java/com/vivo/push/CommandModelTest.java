/*
 * Checks how push commands move through a Bundle via BundleAccessor: encoding writes the command
 * type, client package and fields, and decoding refills a command, giving 1 for an absent paging
 * value. It also checks how a command resolves a connection type from a package. Finally, it
 * checks that KeyStoreSigner gives null or false rather than throwing when the Android key store
 * is absent.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.vivo.push.b.HeartbeatCommand;
import com.vivo.push.b.y;
import com.vivo.push.command2.CountersCommand;
import com.vivo.push.command2.PayloadCommand;
import com.vivo.push.command2.TagListCommand;
import com.vivo.push.keystore.KeyStoreSigner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandModelTest {
    @Test
    public void commandsRoundTripThroughTheBundle() {
        Bundle bundle = new Bundle();
        y text = new y("hello");
        // These two calls are expected to leave type 2008 and the client package in the bundle.
        text.a("com.client");
        text.a(new BundleAccessor(bundle));
        assertEquals(2008, bundle.getInt(PushCommand.KEY_COMMAND));
        assertEquals("com.client", bundle.getString(PushCommand.KEY_CLIENT_PKG));
        // every hidden key is "", so a one-field command comes back whole
        assertEquals("hello", bundle.getString(""));

        Bundle payload = new Bundle();
        new PayloadCommand("42").c(new BundleAccessor(payload));
        assertEquals("42", payload.getString(""));

        Bundle paging = new Bundle();
        paging.putInt("", 3);
        // The single stored int is expected back as both the page number and the page size.
        CountersCommand counters = VivoTestSupport.decode(new CountersCommand(), paging);
        assertEquals(3, counters.getPageNum());
        assertEquals(3, counters.getPageSize());
        // a missing paging value reads as 1
        CountersCommand empty = VivoTestSupport.decode(new CountersCommand(), new Bundle());
        assertEquals(1, empty.getPageNum());

        Bundle state = new Bundle();
        state.putInt("", 1);
        assertEquals(1, VivoTestSupport.decode(new HeartbeatCommand(), state).d());
    }

    @Test
    public void clientCommandFieldsShareTheHiddenKey() {
        TagListCommand tags = new TagListCommand(true, "com.client", new ArrayList<>(Arrays.asList("a", "b")));
        tags.setAlias("req-1");
        Bundle bundle = new Bundle();
        tags.c(new BundleAccessor(bundle));
        // the tag list is the last write under ""
        assertEquals(Arrays.asList("a", "b"), bundle.getStringArrayList(""));
        // The alias set before encoding is not expected to survive decoding.
        TagListCommand back = VivoTestSupport.decode(new TagListCommand(false, null, null), bundle);
        assertNull(back.getAlias());
    }

    @Test
    public void resolvesConnectionTypeFromThePackage() {
        Application app = VivoTestSupport.start();
        // The expected codes are 1 for the calling app's own package, 2 for another installed
        // package, and -1 for a package the package manager does not have.
        assertEquals(1, new TagListCommand(true, app.getPackageName(), null).resolveType(app));
        VivoTestSupport.install("com.other", 1);
        assertEquals(2, new TagListCommand(true, "com.other", null).resolveType(app));
        assertEquals(-1, new TagListCommand(true, "com.missing", null).resolveType(app));
        // no package at all: falls back to the command's client package, and without one gives -1
        assertEquals(-1, new TagListCommand(true, null, null).resolveType(app));
    }

    @Test
    public void keyStoreSignerFailsSoftWithoutAndroidKeyStore() {
        // Robolectric has no AndroidKeyStore provider, so each of the three calls is expected to
        // fall back to null or false.
        KeyStoreSigner signer = new KeyStoreSigner(VivoTestSupport.start());
        assertNull(signer.sign("text"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify(new byte[] {1}, null, new byte[] {2}));
    }
}
