/*
 * Encodes and decodes a status frame made of a header byte, optional text with a two-byte length,
 * and an eight-byte value. Header bit 0x80 says whether text is present and bit 0x40 carries
 * lowFlag. When text is present, the low six bits give its charset code.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.framework.common.log.AppLogger;

public final class StatusPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 5;
    public String charset;
    public boolean lowFlag;
    public boolean hasText;
    public String text;
    public long value;

    public StatusPacket() {
        this.packetType = 5;
    }

    @Override
    public final void release() {
        this.text = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] data) {
        byte header = data[0];
        this.lowFlag = (header & 0x40) != 0;
        this.hasText = (header & 0x80) != 0;
        int offset = 0 + 1;
        // offset moves past both the length and the text first, and the text start is then
        // recovered as offset - textLength. For example, textLength 4 gives offset 7 and a start
        // of 3.
        if (this.hasText) {
            this.charset = BasePacket.charsetName(header);
            int textLength = AddressParser.readShort(data, offset);
            offset += textLength + 2;
            try {
                this.text = new String(data, offset - textLength, textLength, this.charset);
            } catch (Exception unused) {
            }
        }
        // The value is read only when bytes remain after the header and any text.
        if (data.length > offset) {
            this.value = AddressParser.readLong(data, offset);
            AppLogger.log(StringDecryptor._se_v1("").intern() + this.value);
        }
    }

    @Override
    public final byte[] encode() {
        // For example, lowFlag with text in the code-1 charset gives header 0x40 | 0x80 | 1 =
        // 0xC1.
        byte header = this.lowFlag ? (byte) 64 : 0;
        int offset = 1;
        byte[] textBytes = null;
        int textLength;
        int size;
        if (this.hasText) {
            byte withText = (byte) (header | 0x80);
            size = 3;
            try {
                textBytes = this.text.getBytes(this.charset);
                textLength = textBytes.length;
                size = textLength + 3;
            } catch (Exception unused) {
                // If the charset is unsupported the text is dropped and a zero length is written,
                // so the frame layout still holds.
                textLength = 0;
            }
            header = (byte) (withText | BasePacket.charsetCode(this.charset));
        } else {
            textLength = 0;
            size = 1;
        }
        // Adds the eight bytes of the trailing value to the header byte and any length and text
        // bytes.
        size += 8;
        byte[] buffer = new byte[size];
        buffer[0] = header;
        if (this.hasText) {
            offset = 1 + AddressParser.writeShort(textLength, buffer, 1);
            if (textBytes != null) {
                // offset ends just past the text, so the value follows it. Without text bytes it
                // stays at 3, right after the zero length.
                offset = AddressParser.copyBytes(textBytes, 0, buffer, 3, textLength) + 3;
            }
        }
        AddressParser.writeLong(this.value, buffer, offset);
        return buffer;
    }
}
