/*
 * Carries a client id together with key material. decode reads a flag byte, a length-prefixed
 * client id, a length-prefixed key and a length-prefixed extra string. encode builds a different
 * layout from the client id, a public key and a hash of the current time, so a decoded packet is
 * not reproduced by encode.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.push.util.CryptoHelper;

public final class ClientInfoPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 96;
    public String clientId;
    private byte[] keyData;
    private byte flag;
    private String extraInfo;

    public ClientInfoPacket() {
        this.packetType = 96;
        this.protocolVersion = 4;
        // Sets bit 0x10 on top of the default header flags of 11, which gives 27.
        this.headerFlags = (byte) (this.headerFlags | 16);
    }

    /**
     * Returns an empty string instead of throwing when the range is out of bounds or the charset
     * is unsupported.
     */
    private static String decodeString(byte[] data, int start, int length) {
        try {
            return new String(data, start, length, StringDecryptor._se_v1("").intern());
        } catch (Exception unused) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] data) {
        try {
            this.flag = data[0];
            int idLengthPos = 0 + 1;
            int idStart = 0 + 1 + 1;
            int idLength = data[idLengthPos] & 0xff;
            // Id length is masked so a length byte of 200 reads as 200, not -56.
            this.clientId = decodeString(data, idStart, idLength);
            int keyLengthPos = idStart + idLength;
            int keyStart = keyLengthPos + 1;
            int keyLength = data[keyLengthPos] & 0xff;
            byte[] key = new byte[keyLength];
            this.keyData = key;
            System.arraycopy(data, keyStart, key, 0, keyLength);
            int extraLengthPos = keyStart + keyLength;
            this.extraInfo = decodeString(data, extraLengthPos + 1, data[extraLengthPos] & 0xff);
        } catch (Exception unused) {
        }
    }

    @Override
    public final byte[] encode() {
        byte[] idBytes = this.clientId.getBytes();
        // The current Unix time in whole seconds is converted to bytes and hashed, so calls made
        // in different seconds hash different input.
        byte[] hash = CryptoHelper.hash(AddressParser.intToBytes((int) (System.currentTimeMillis() / 1000)));
        byte[] publicKey = CryptoHelper.getPublicKey();
        // The layout is a flag byte, an id length byte, the id, a two-byte key length, the key, a
        // hash length byte and the hash. The 2 + 2 + 1 count those header bytes.
        byte[] buffer = new byte[(idBytes.length + 2 + 2 + publicKey.length + 1 + hash.length)];
        buffer[0] = 0;
        buffer[1] = (byte) idBytes.length;
        // offset now points just past the client id, where the two-byte key length goes.
        int offset = AddressParser.copyBytes(idBytes, 0, buffer, 2, idBytes.length) + 2;
        offset += AddressParser.putShort((short) publicKey.length, buffer, offset);
        offset += AddressParser.copyBytes(publicKey, 0, buffer, offset, publicKey.length);
        buffer[offset] = (byte) hash.length;
        AddressParser.copyBytes(hash, 0, buffer, offset + 1, hash.length);
        return buffer;
    }
}
