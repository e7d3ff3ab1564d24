/*
 * Serializes four authentication strings (app key, app id, client token, device id) into a flat
 * frame where each string is preceded by a one-byte length, and parses the same layout back.
 * encode writes the fields in the order appKey, appId, clientToken, deviceId, and decode reads
 * them in that same order, so changing one method means changing the other. The packet reports
 * type 6 and protocol version 20 through the base class fields.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

public final class AuthPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 6;
    public String appId;
    public String appKey;
    public String clientToken;
    public String deviceId;

    /**
     * Fields start as empty strings rather than null because encode calls getBytes on all four
     * without a null check.
     */
    public AuthPacket() {
        this.packetType = 6;
        this.protocolVersion = 20;
        this.appId = "";
        this.appKey = "";
        this.clientToken = "";
        this.deviceId = "";
    }

    public AuthPacket(String appId, String appKey, String clientToken, String deviceId) {
        this.packetType = 6;
        this.protocolVersion = 20;
        // Null arguments become empty strings for the same reason: encode dereferences every
        // field.
        this.appId = appId == null ? "" : appId;
        this.appKey = appKey == null ? "" : appKey;
        this.clientToken = clientToken == null ? "" : clientToken;
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    private String getClientToken() {
        return this.clientToken;
    }

    @Override
    public final void release() {
        // After release the fields are null, so a later encode throws NullPointerException.
        this.appId = null;
        this.appKey = null;
        this.clientToken = null;
        this.deviceId = null;
    }

    @Override
    public final void decode(byte[] data) {
        // Every field is decoded with this one named charset.
        String charsetName = StringDecryptor._se_v1("").intern();
        // An out-of-range index or an unsupported charset ends decoding at that point; fields
        // decoded before it keep their new values and later ones keep their old values.
        try {
            int appKeyStart = 0 + 1;
            // Length bytes are masked with 0xff so values 128 to 255 read as positive. For
            // example, a first byte of 5 puts the app key at bytes 1 to 5 and the app id length
            // byte at index 6.
            int appKeyLength = data[0] & 0xff;
            this.appKey = new String(data, appKeyStart, appKeyLength, charsetName);
            int appIdLengthPos = appKeyStart + appKeyLength;
            int appIdStart = appIdLengthPos + 1;
            int appIdLength = data[appIdLengthPos] & 0xff;
            this.appId = new String(data, appIdStart, appIdLength, charsetName);
            int clientTokenLengthPos = appIdStart + appIdLength;
            int clientTokenStart = clientTokenLengthPos + 1;
            int clientTokenLength = data[clientTokenLengthPos] & 0xff;
            this.clientToken = new String(data, clientTokenStart, clientTokenLength, charsetName);
            // The device id length byte sits just before deviceIdStart, so it is read at
            // deviceIdStart - 1.
            int deviceIdStart = clientTokenStart + clientTokenLength + 1;
            this.deviceId = new String(data, deviceIdStart, data[deviceIdStart - 1] & 0xff, charsetName);
        } catch (Exception unused) {
        }
    }

    @Override
    public final byte[] encode() {
        byte[] appKeyBytes = this.appKey.getBytes();
        byte[] appIdBytes = this.appId.getBytes();
        byte[] clientTokenBytes = this.clientToken.getBytes();
        byte[] deviceIdBytes = this.deviceId.getBytes();
        // One length byte per field plus the field bytes. For example, lengths 3, 2, 0 and 4 give
        // a buffer of 9 + 4 = 13 bytes.
        byte[] buffer = new byte[(appKeyBytes.length + appIdBytes.length + clientTokenBytes.length + deviceIdBytes.length + 4)];
        // Each field must encode to at most 255 bytes, because its length is stored in a single
        // byte through this cast.
        buffer[0] = (byte) appKeyBytes.length;
        System.arraycopy(appKeyBytes, 0, buffer, 1, appKeyBytes.length);
        int appIdLengthPos = appKeyBytes.length + 1;
        int appIdLength = appIdBytes.length;
        int appIdStart = appIdLengthPos + 1;
        buffer[appIdLengthPos] = (byte) appIdLength;
        System.arraycopy(appIdBytes, 0, buffer, appIdStart, appIdBytes.length);
        int clientTokenLengthPos = appIdStart + appIdBytes.length;
        int clientTokenLength = clientTokenBytes.length;
        int clientTokenStart = clientTokenLengthPos + 1;
        buffer[clientTokenLengthPos] = (byte) clientTokenLength;
        System.arraycopy(clientTokenBytes, 0, buffer, clientTokenStart, clientTokenBytes.length);
        int deviceIdLengthPos = clientTokenStart + clientTokenBytes.length;
        buffer[deviceIdLengthPos] = (byte) deviceIdBytes.length;
        System.arraycopy(deviceIdBytes, 0, buffer, deviceIdLengthPos + 1, deviceIdBytes.length);
        return buffer;
    }
}
