/*
 * Encodes and decodes a notification frame. It starts with an eight-byte timestamp, then a status
 * byte and a code, a block of typed NotifyEntry items with a one-byte length, and an optional
 * message with a one-byte length. decode reads status at byte 8, the code at bytes 9 to 12 and the
 * item length at 13. encode packs status and code into one four-byte int at byte 8 and writes the
 * item length at byte 12, so the two layouts differ by one byte.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotifyPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 4;
    public int code;
    public List<NotifyEntry> items;
    public String message;
    public byte status;
    public long timestamp;

    public NotifyPacket() {
        this.packetType = 4;
        this.protocolVersion = 20;
    }

    private static String decodeString(byte[] data, int start, int length) {
        try {
            return new String(data, start, length, StringDecryptor._se_v1("").intern());
        } catch (Exception unused) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] data) {
        this.timestamp = AddressParser.readLong(data, 0);
        this.status = data[8];
        this.code = AddressParser.readInt(data, 9);
        // offset starts just past the item-length byte at index 13.
        int offset = 14;
        if (data.length > 13) {
            int itemsLength = data[13] & 0xff;
            if (itemsLength > 0) {
                this.items = new ArrayList<>();
                // Items fill bytes 14 up to 14 + itemsLength. Each item is a type byte, a length
                // byte and that many value bytes. For example, itemsLength 5 followed by 01 03 x y
                // z yields one entry of type 1 with a three-byte value, and offset ends at 19.
                int end = itemsLength + 14;
                while (offset < end) {
                    NotifyEntry entry = new NotifyEntry();
                    this.items.add(entry);
                    int type = data[offset] & 0xff;
                    int valueLength = data[offset + 1] & 0xff;
                    int valueStart = offset + 2;
                    entry.type = (byte) type;
                    // Only types 1 and 4 get a string value; other types keep only their type and
                    // are stepped over.
                    if ((type == 1 || type == 4) && valueLength > 0) {
                        try {
                            entry.value = new String(data, valueStart, valueLength, StringDecryptor._se_v1("").intern());
                        } catch (Exception unused) {
                        }
                    }
                    offset = valueStart + valueLength;
                }
            }
        } else {
            // A frame of 13 bytes or fewer has neither items nor a message, since offset 13 fails
            // the length check below.
            offset = 13;
        }
        // The message is read only when a length byte remains after the items.
        if (data.length > offset) {
            this.message = decodeString(data, offset + 1, data[offset] & 0xff);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] itemBytes = null;
        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (NotifyEntry entry : this.items) {
                byte[] entryBytes = entry.encode();
                try {
                    stream.write(entryBytes);
                    // The snapshot is taken again after each write, so after the loop itemBytes
                    // holds every entry written so far.
                    itemBytes = stream.toByteArray();
                } catch (IOException unused) {
                }
            }
            try {
                stream.close();
            } catch (IOException unused2) {
            }
        }
        int length = itemBytes != null ? itemBytes.length : 0;
        // Outside any try block, so a null message throws NullPointerException.
        byte[] messageBytes = this.message.getBytes();
        // Sized for the 8-byte timestamp, 4-byte status and code, 1 item length byte, the items, 1
        // message length byte and the message.
        byte[] buffer = new byte[((length + 1) + 12 + messageBytes.length + 1)];
        AddressParser.writeLong(this.timestamp, buffer, 0);
        // Status takes the top byte and the code the lower bytes; a code wider than 24 bits
        // overlaps the status bits.
        AddressParser.writeInt(((this.status & 0xff) << 24) | this.code, buffer, 8);
        buffer[12] = (byte) length;
        int offset = 13;
        if (length > 0) {
            offset = 13 + AddressParser.copyBytes(itemBytes, 0, buffer, 13, length);
        }
        buffer[offset] = (byte) messageBytes.length;
        System.arraycopy(messageBytes, 0, buffer, offset + 1, messageBytes.length);
        return buffer;
    }
}
