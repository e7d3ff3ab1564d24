package com.igexin.push.strategy.codec;

import com.igexin.b.a.socket.StreamReader;
import com.igexin.base64.ChainNode;
import com.igexin.push.strategy.packet.Message;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The frame node after {@link MessageAdapter} in the socket chain: a {@link Message} goes on the push socket as
 * [type][version][flags][status][extra][body length: 4 bytes][body], and frames read from the socket come back as
 * Messages for the adapter to decode.
 */
public final class FrameCodec extends ChainNode {
    private static final int HEADER = 9;

    public FrameCodec() {
        super("frame", (byte) 0);
    }

    @Override
    public Object transform(Object item) {
        Message message = (Message) item;
        ByteBuffer frame = ByteBuffer.allocate(HEADER + message.length);
        frame.put(message.type).put(message.version).put(message.flags).put((byte) message.status)
                .put((byte) message.extra).putInt(message.length);
        if (message.length > 0) {
            frame.put(message.data, 0, message.length);
        }
        return frame.array();
    }

    @Override
    public Object transformChecked(Object item) throws IOException {
        StreamReader reader = (StreamReader) item;
        byte[] header = new byte[HEADER];
        reader.readFully(header);
        ByteBuffer head = ByteBuffer.wrap(header);
        Message message = new Message();
        message.type = head.get();
        message.version = head.get();
        message.flags = head.get();
        message.status = head.get() & 0xff;
        message.extra = head.get() & 0xff;
        byte[] body = new byte[head.getInt()];
        reader.readFully(body);
        message.setData(body);
        return message;
    }
}
