/*
 * Covers the Base64 streams with AddressParser.encode, and the ChainNode linked list. Node appends
 * its name to the seen list on every call. transform also appends the name to the item, and
 * transformChecked returns null from the node named stop, so seen and the returned string show the
 * order the nodes run in.
 */
package com.igexin.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.igexin.taskqueue.TaskBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Base64ChainEngineTest {

    /**
     * Feeds the text's bytes to the decoding stream; getBytes uses the platform charset, which
     * gives the same bytes for this ASCII input.
     */
    private static Base64InputStream in(String text) {
        return new Base64InputStream(new ByteArrayInputStream(text.getBytes()));
    }

    /**
     * Passes only when the first read throws IOException; a returned value fails the test.
     */
    private static void expectIOException(Base64InputStream stream) {
        try {
            stream.read();
            fail("expected IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void streamsWorkOnlyOnWhatTheHiddenAlphabetAllows() throws IOException {
        // the alphabet is a hidden string (""): only '=' padding and line breaks are accepted
        assertEquals(-1, in("").read());
        // Line breaks are skipped and four '=' decode to one byte 0, followed by end of stream.
        Base64InputStream padded = in("\r\n====");
        assertEquals(0, padded.read());
        assertEquals(-1, padded.read());
        expectIOException(in("QUJD"));
        // Two '=' alone, letters, or a letter after padding each make the first read throw.
        expectIOException(in("=="));
        expectIOException(in("====x"));

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(sink, 76);
        // Closing an output stream that was never written to writes nothing at all.
        out.close();
        assertEquals(0, sink.size());
        try {
            AddressParser.encode(new byte[]{1, 2, 3});
            fail("a group can't be looked up in the empty alphabet");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    private static final class Node extends ChainNode {
        final List<String> seen;

        Node(String name, List<String> seen) {
            super(name, (byte) 0);
            this.seen = seen;
        }

        @Override
        public Object transform(Object item) {
            seen.add(name);
            // Appends the node's name, so the string returned from process spells out the order
            // the nodes ran in.
            return item + name;
        }

        @Override
        public Object transformChecked(Object item) {
            seen.add(name);
            // Only the stop node returns null, which ends processChecked; every other node passes
            // the item on unchanged.
            return "stop".equals(name) ? null : item;
        }
    }

    private static final class Item extends TaskBase {
        @Override
        public int getType() {
            return 1;
        }
    }

    @Test
    public void chainRunsPreviousNodesFirstOnProcessAndLastOnProcessChecked() throws IOException {
        List<String> seen = new ArrayList<String>();
        Node codec = new Node("c", seen);
        Node adapter = new Node("a", seen);
        Node head = new Node("h", seen);
        // built as MessageAdapter does: each new node is linked in front of its successor
        adapter.linkAfter(codec);
        head.linkAfter(adapter);
        assertSame(adapter, codec.prev);
        assertSame(head, adapter.prev);
        assertSame(codec, adapter.next);

        // process called on the last node runs the front node first: x becomes xh, then xha, then
        // xhac.
        assertEquals("xhac", codec.process(null, "x"));
        assertEquals("[h, a, c]", seen.toString());

        seen.clear();
        Item item = new Item();
        // processChecked starts at the node it is called on and walks prev links, c then a then h,
        // returning the item unchanged.
        assertSame(item, codec.processChecked(null, item));
        assertEquals("[c, a, h]", seen.toString());

        // a node returning null ends processChecked
        seen.clear();
        Node stop = new Node("stop", seen);
        // Linking stop after codec puts it between adapter and codec, as the next two asserts
        // show.
        stop.linkAfter(codec);
        assertSame(adapter, stop.prev);
        assertSame(stop, adapter.next);
        // c runs, then stop returns null, so neither a nor h runs and the call returns null.
        assertNull(codec.processChecked(null, item));
        assertEquals("[c, stop]", seen.toString());

        // nodes made through the public constructor are pinned: detach keeps their links
        codec.detach();
        assertSame(stop, codec.prev);
        try {
            codec.process(null, null);
            fail("null items are refused");
        } catch (NullPointerException expected) {
        }
    }
}
