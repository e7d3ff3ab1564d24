/*
 * Represents packet type 9, which carries a session sequence and up to three strings. decode reads
 * an 8-byte sequence followed by length-prefixed fields for app id, client id and cid, and stops
 * when the data runs out. Each field is one unsigned length byte followed by that many bytes.
 * encode writes the same layout but leaves out client id and cid unless both are non-empty.
 */
package com.igexin.push.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;

public final class SessionCmd extends BasePacket {

    /** 包类型*/
    public static final int TYPE = 9;

    /** 会话序列号*/
    public long sequence;
    
    /** 应用ID*/
    public String appId = "";

    /** 客户端ID*/
    public String clientId = "";
    
    public String cid = "";
    
    public SessionCmd() {
        packetType = 9;
    }
    
    /**
     * Any failure, including a range that runs past the end of the array, returns an empty string
     * instead of throwing.
     */
    private static String readString(byte[] data, int start, int len) {
        try {
            return new String(data, start, len, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void decode(byte[] data) {
        sequence = AddressParser.readLong(data, 0);

        int readCount = 0;
        int dataLen = data.length;
        int start = 8;

        if (dataLen > start) {
            // The mask turns the signed byte into a value from 0 to 255, so a length byte of 0xC8
            // reads as 200, not -56.
            readCount = data[start] & 0x0ff;
            start += 1;

            // A zero length leaves the field at its default empty string, while start has still
            // moved past the length byte.
            if (readCount > 0) {
                appId = readString(data, start, readCount);
                start += readCount;
            }
        }

        if (dataLen > start) {
            readCount = data[start] & 0x0ff;
            start += 1;

            if (readCount > 0) {
                clientId = readString(data, start, readCount);
                start += readCount;
            }
        }

        if (dataLen > start) {
            readCount = data[start] & 0x0ff;
            start += 1;

            if (readCount > 0) {
                // Because cid is the last field, start is not advanced, and any trailing bytes are
                // ignored.
                cid = readString(data, start, readCount);
            }
        }
    }

    /**
     * 封装数据
     */
    @Override
    public byte[] encode() {
        byte[] data;

        // The short form holds only the sequence and app id, and decode reads it back with
        // clientId and cid left empty.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(cid)) {
            byte[] appidBytes = appId.getBytes();
            data = new byte[8 + appidBytes.length + 1];
    
            AddressParser.writeLong(sequence, data, 0);
            // Each length is stored in a single byte, so a field longer than 255 bytes would not
            // decode back to the same value.
            data[8] = (byte) appidBytes.length;
            System.arraycopy(appidBytes, 0, data, 9, appidBytes.length);
        } else {
            byte[] appidBytes = appId.getBytes();
            byte[] clientIdBytes = clientId.getBytes();
            byte[] cidBytes = cid.getBytes();
    
            data = new byte[8 + appidBytes.length + clientIdBytes.length +
                    cidBytes.length + 3];
            int offset = 0;
            AddressParser.writeLong(sequence, data, offset);
    
            offset += 8;
            data[offset] = (byte) appidBytes.length;
            offset++;
            System.arraycopy(appidBytes, 0, data, offset, appidBytes.length);
    
            offset += appidBytes.length;
            data[offset] = (byte) clientIdBytes.length;
            offset++;
            System.arraycopy(clientIdBytes, 0, data, offset, clientIdBytes.length);
    
            offset += clientIdBytes.length;
            data[offset] = (byte) cidBytes.length;
            offset += 1;
            System.arraycopy(cidBytes, 0, data, offset, cidBytes.length);
        }

        return data;
    }
}
