/*
 * Encodes and decodes a message frame of type 26. The frame holds a two-byte message id, a flags
 * byte whose top two bits mark the payload kind and whose low six bits name the charset, an
 * eight-byte timestamp, a topic with a one-byte length, a variable-length payload, a
 * variable-length extra byte block and an optional trailing tag. When both top bits are set (192)
 * the payload is kept as raw bytes; otherwise it is decoded as a string in the packet's charset.
 * encode and decode use the same field order and must change together.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;

public class ExtendedMessage extends BasePacket {
    public static final int DEFAULT_TYPE = 26;
    private static final String TAG = "com.igexin.push.c.c.n";
    public String charset = StringDecryptor._se_v1("").intern();
    public Object extra;
    /**
     * decode stores only the top two bits of byte 2 here (0, 64, 128 or 192); the charset code
     * goes into charset instead.
     */
    public int flags;
    public int messageId;
    public Object payload;
    public String tag = "";
    public long timestamp;
    public String topic;

    public ExtendedMessage() {
        this.packetType = 26;
    }

    public final boolean isHighFlag() {
        // True only when exactly the 128 bit is set; 192 does not count.
        return this.flags == 128;
    }

    @Override
    public final void release() {
        // Tag, flags and numeric fields are kept. A later encode fails on the null topic inside
        // its try block and returns null.
        this.topic = null;
        this.extra = null;
        this.payload = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] data) {
        this.messageId = AddressParser.readShort(data, 0);
        // For example, byte 0xC1 gives flags 192 and charset code 1.
        this.flags = data[2] & 0xc0;
        this.charset = BasePacket.charsetName(data[2]);
        this.timestamp = AddressParser.readLong(data, 3);
        int topicLength = data[11] & 0xff;
        try {
            this.topic = new String(data, 12, topicLength, this.charset);
        } catch (Exception unused) {
            this.topic = "";
        }
        int offset = topicLength + 12;
        // length prefix: 7 bits per byte, high bit set while more bytes follow
        int payloadLength = 0;
        // For example, bytes 0x81 0x05 give (1 << 7) | 5 = 133. The loop leaves offset on the last
        // length byte, which is why offset is incremented after it.
        while (true) {
            payloadLength |= data[offset] & 0x7f;
            if ((data[offset] & 0x80) == 0) {
                break;
            }
            payloadLength <<= 7;
            offset++;
        }
        offset++;
        // A zero length leaves payload as it was, which is null on a fresh object.
        if (payloadLength > 0) {
            if (this.flags == 192) {
                byte[] payloadBytes = new byte[payloadLength];
                this.payload = payloadBytes;
                System.arraycopy(data, offset, payloadBytes, 0, payloadLength);
            } else {
                try {
                    // If the charset is unsupported the payload stays unset, but offset still
                    // moves past its bytes below.
                    this.payload = new String(data, offset, payloadLength, this.charset);
                } catch (Exception unused2) {
                }
            }
        }
        offset += payloadLength;
        int extraLength = 0;
        while (true) {
            extraLength |= data[offset] & 0x7f;
            if ((data[offset] & 0x80) == 0) {
                break;
            }
            extraLength <<= 7;
            offset++;
        }
        offset++;
        if (extraLength > 0) {
            byte[] extraBytes = new byte[extraLength];
            this.extra = extraBytes;
            System.arraycopy(data, offset, extraBytes, 0, extraLength);
        }
        offset += extraLength;
        // The tag is optional: it is read only when bytes remain after the extra block. Otherwise
        // tag keeps its empty default.
        if (data.length > offset) {
            int tagStart = offset + 1;
            int tagLength = data[offset] & 0xff;
            try {
                this.tag = new String(data, tagStart, tagLength, this.charset);
            } catch (Exception unused3) {
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] buffer = null;
        try {
            byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] tagBytes = this.tag.getBytes(this.charset);
            byte[] payloadBytes;
            // An empty-string payload is written as length zero. A null payload on the string path
            // throws and makes encode return null.
            if (!"".equals(this.payload)) {
                if (this.flags == 192) {
                    payloadBytes = (byte[]) this.payload;
                } else {
                    payloadBytes = ((String) this.payload).getBytes(this.charset);
                }
            } else {
                payloadBytes = null;
            }
            byte[] extraBytes = this.extra != null ? (byte[]) this.extra : null;
            int payloadLength = payloadBytes == null ? 0 : payloadBytes.length;
            int extraLength = extraBytes == null ? 0 : extraBytes.length;
            byte[] payloadLengthBytes = AddressParser.encodeLength(payloadLength);
            byte[] extraLengthBytes = AddressParser.encodeLength(extraLength);
            // The 13 covers the two-byte id, the flags byte, the eight-byte timestamp, the topic
            // length byte and the tag length byte. The variable-length prefixes from encodeLength
            // are added separately.
            buffer = new byte[topicBytes.length + 13 + payloadLengthBytes.length + payloadLength + extraLengthBytes.length + extraLength + tagBytes.length];
            AddressParser.writeShort(this.messageId, buffer, 0);
            // The charset code fills the low six bits beneath the payload-kind bits, matching how
            // decode splits byte 2.
            buffer[2] = (byte) (this.flags | BasePacket.charsetCode(this.charset));
            AddressParser.writeLong(this.timestamp, buffer, 3);
            buffer[11] = (byte) topicBytes.length;
            int offset = AddressParser.copyBytes(topicBytes, 0, buffer, 12, topicBytes.length) + 12;
            offset += AddressParser.copyBytes(payloadLengthBytes, 0, buffer, offset, payloadLengthBytes.length);
            if (payloadLength > 0) {
                offset += AddressParser.copyBytes(payloadBytes, 0, buffer, offset, payloadLength);
            }
            offset += AddressParser.copyBytes(extraLengthBytes, 0, buffer, offset, extraLengthBytes.length);
            if (extraLength > 0) {
                offset += AddressParser.copyBytes(extraBytes, 0, buffer, offset, extraLength);
            }
            buffer[offset] = (byte) tagBytes.length;
            offset++;
            AddressParser.copyBytes(tagBytes, 0, buffer, offset, tagBytes.length);
        } catch (Exception unused) {
        }
        // Null is returned when any step inside the try fails, such as a null topic or an
        // unsupported charset.
        return buffer;
    }

    private void setLowFlag() {
        this.flags = 64;
    }

    private void setHighFlag() {
        this.flags = 128;
    }

    private void setBinaryPayload() {
        this.flags = 192;
    }

    private boolean isLowFlag() {
        return this.flags == 64;
    }

    private boolean isBinaryPayload() {
        return this.flags == 192;
    }
}
