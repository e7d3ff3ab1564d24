/*
 * Tests MessageAdapter, which converts between packet objects and Message frames. transform turns
 * a BasePacket, or an array of them, into frames: the frame type names the packet kind and the
 * data is the packet's encoded bytes. Any other object gives null. transformChecked goes the other
 * way: it chooses the packet class from the frame type and decodes the data only when the frame's
 * status and extra pass its check.
 */
package com.igexin.push.strategy.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.packet.AuthCmd;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.ExtendedMessage;
import com.igexin.push.packet.SessionCmd;
import com.igexin.push.strategy.packet.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterSocketTest {
    /**
     * Builds an incoming frame with the given type, status, extra and data, as transformChecked
     * receives it.
     */
    private static Message frame(int type, int status, int extra, byte[] data) {
        Message message = new Message();
        message.type = (byte) type;
        message.status = status;
        message.extra = extra;
        message.setData(data);
        return message;
    }

    @Test
    public void outgoingPacketBecomesAFrameWithItsHeader() {
        MessageAdapter adapter = new MessageAdapter("", null);
        AuthCmd auth = new AuthCmd();
        auth.result = 1;
        auth.protocolVersion = 20;
        // AuthCmd becomes type 20, version 20 from protocolVersion, flags 11, and data holding the
        // one-byte result.
        Message message = (Message) adapter.transform(auth);
        assertEquals(20, message.type);
        assertEquals(20, message.version);
        assertEquals(11, message.flags);
        assertArrayEquals(new byte[]{1}, message.data);
        assertEquals(1, message.length);

        // An array of packets gives an array of frames in the same order; a default SessionCmd is
        // type 9 with 9 bytes of data.
        Message[] batch = (Message[]) adapter.transform(new BasePacket[]{auth, new SessionCmd()});
        assertEquals(2, batch.length);
        assertEquals(9, batch[1].type);
        assertEquals(9, batch[1].length);
        assertNull(adapter.transform("not a packet"));
    }

    @Test
    public void incomingFrameIsDecodedOnlyOnAPassingStatus() {
        MessageAdapter adapter = new MessageAdapter("", null);
        SessionCmd sent = new SessionCmd();
        sent.sequence = 0x0102030405L;
        byte[] body = sent.encode();

        // Status 7 with extra 0 passes; type 9 decodes as SessionCmd and the five-byte sequence
        // comes back whole.
        SessionCmd got = (SessionCmd) adapter.transformChecked(frame(9, 7, 0, body));
        assertEquals(0x0102030405L, got.sequence);
        assertTrue(adapter.transformChecked(frame(20, 7, 0, new byte[]{1})) instanceof AuthCmd);
        // Type 26 decodes as ExtendedMessage, here from 20 zero bytes.
        assertTrue(adapter.transformChecked(frame(26, 7, 0, new byte[20])) instanceof ExtendedMessage);

        // status 1, and status 7 with extra 32, pass only an acknowledged type-26 message
        assertNull(adapter.transformChecked(frame(9, 1, 0, body)));
        assertNull(adapter.transformChecked(frame(9, 7, 32, body)));
        // other statuses, unknown types and no frame give nothing
        assertNull(adapter.transformChecked(frame(9, 3, 0, body)));
        // Type 99 has no packet class, so even a passing status gives null.
        assertNull(adapter.transformChecked(frame(99, 7, 0, body)));
        assertNull(adapter.transformChecked(null));
    }
}
