package com.igexin.push.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecSocketTest {
    @Test
    public void sessionCommandKeepsItsSequenceAcrossARoundTrip() {
        SessionCmd sent = new SessionCmd();
        sent.sequence = 1234567890123L;
        sent.appId = "app";
        byte[] shortForm = sent.encode();
        // without client id and cid only the sequence and the app id go out
        assertEquals(8 + 1 + 3, shortForm.length);

        sent.clientId = "client";
        sent.cid = "cid";
        byte[] longForm = sent.encode();
        assertEquals(8 + 3 + 3 + 6 + 3, longForm.length);

        SessionCmd got = new SessionCmd();
        got.decode(longForm);
        assertEquals(1234567890123L, got.sequence);
        // the strings are read with a hidden charset name, so they come back empty
        assertEquals("", got.appId);
        assertEquals("", got.clientId);
    }

    @Test
    public void binaryPushMessageRoundTripKeepsIdTimePayloadAndExtra() {
        byte[] payload = new byte[300];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        PushMessage sent = new PushMessage();
        sent.charset = "UTF-8";
        sent.flags = 192;
        sent.messageId = 513;
        sent.timestamp = 1700000000123L;
        sent.topic = "topic";
        sent.payload = payload;
        sent.extra = new byte[]{7, 8, 9};
        sent.tag = "t";
        byte[] data = sent.encode();

        PushMessage got = new PushMessage();
        got.decode(data);
        assertEquals(513, got.messageId);
        assertEquals(192, got.flags);
        assertEquals(1700000000123L, got.timestamp);
        assertArrayEquals(payload, (byte[]) got.payload);
        assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) got.extra);
        // the charset name in the flags byte is hidden, so the text fields are not read back
        assertNull(got.topic);

        // with the hidden default charset nothing can be encoded
        PushMessage plain = new PushMessage();
        plain.topic = "topic";
        plain.payload = "x";
        assertNull(plain.encode());
    }

    @Test
    public void statusPacketRoundTrip() {
        StatusPacket sent = new StatusPacket();
        sent.lowFlag = true;
        sent.value = 99L;
        StatusPacket got = new StatusPacket();
        got.decode(sent.encode());
        assertEquals(true, got.lowFlag);
        assertEquals(false, got.hasText);
        assertEquals(99L, got.value);

        sent.hasText = true;
        sent.charset = "UTF-8";
        sent.text = "hello";
        byte[] data = sent.encode();
        assertEquals(1 + 2 + 5 + 8, data.length);
        got = new StatusPacket();
        got.decode(data);
        assertEquals(true, got.hasText);
        assertEquals(99L, got.value);
    }

    @Test
    public void extendedMessageWithoutTagEncodes() {
        // as the feedback senders build it: no tag set
        ExtendedMessage sent = new ExtendedMessage();
        sent.flags = 128;
        sent.charset = "UTF-8";
        sent.topic = "t";
        sent.payload = "{}";
        assertEquals(1 + 13 + 1 + 2 + 1, sent.encode().length);
    }
}
