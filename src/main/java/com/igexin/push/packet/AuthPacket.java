package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

public final class AuthPacket extends BasePacket {
    public static final int DEFAULT_TYPE = 6;
    public String part1;
    public String part2;
    public String part3;
    public String part4;

    public AuthPacket() {
        this.packetType = 6;
        this.protocolVersion = 20;
        this.part1 = "";
        this.part2 = "";
        this.part3 = "";
        this.part4 = "";
    }

    public AuthPacket(String part1, String part2, String part3, String part4) {
        this.packetType = 6;
        this.protocolVersion = 20;
        this.part1 = part1 == null ? "" : part1;
        this.part2 = part2 == null ? "" : part2;
        this.part3 = part3 == null ? "" : part3;
        this.part4 = part4 == null ? "" : part4;
    }

    private String getPart3() {
        return this.part3;
    }

    @Override
    public final void release() {
        this.part1 = null;
        this.part2 = null;
        this.part3 = null;
        this.part4 = null;
    }

    @Override
    public final void decode(byte[] data) {
        String charsetName = StringDecryptor._se_v1("").intern();
        try {
            int part1Start = 0 + 1;
            int part1Length = data[0] & 0xff;
            this.part1 = new String(data, part1Start, part1Length, charsetName);
            int part2LengthPos = part1Start + part1Length;
            int part2Start = part2LengthPos + 1;
            int part2Length = data[part2LengthPos] & 0xff;
            this.part2 = new String(data, part2Start, part2Length, charsetName);
            int part3LengthPos = part2Start + part2Length;
            int part3Start = part3LengthPos + 1;
            int part3Length = data[part3LengthPos] & 0xff;
            this.part3 = new String(data, part3Start, part3Length, charsetName);
            int part4Start = part3Start + part3Length + 1;
            this.part4 = new String(data, part4Start, data[part4Start - 1] & 0xff, charsetName);
        } catch (Exception unused) {
        }
    }

    @Override
    public final byte[] encode() {
        byte[] part2Bytes = this.part2.getBytes();
        byte[] part1Bytes = this.part1.getBytes();
        byte[] part3Bytes = this.part3.getBytes();
        byte[] part4Bytes = this.part4.getBytes();
        byte[] buffer = new byte[(part2Bytes.length + part1Bytes.length + part3Bytes.length + part4Bytes.length + 4)];
        buffer[0] = (byte) part2Bytes.length;
        System.arraycopy(part2Bytes, 0, buffer, 1, part2Bytes.length);
        int part1LengthPos = part2Bytes.length + 1;
        int part1Length = part1Bytes.length;
        int part1Start = part1LengthPos + 1;
        buffer[part1LengthPos] = (byte) part1Length;
        System.arraycopy(part1Bytes, 0, buffer, part1Start, part1Bytes.length);
        int part3LengthPos = part1Start + part1Bytes.length;
        int part3Length = part3Bytes.length;
        int part3Start = part3LengthPos + 1;
        buffer[part3LengthPos] = (byte) part3Length;
        System.arraycopy(part3Bytes, 0, buffer, part3Start, part3Bytes.length);
        int part4LengthPos = part3Start + part3Bytes.length;
        buffer[part4LengthPos] = (byte) part4Bytes.length;
        System.arraycopy(part4Bytes, 0, buffer, part4LengthPos + 1, part4Bytes.length);
        return buffer;
    }
}
