/*
 * Common base for push packets: it holds the packet type, a header flags byte and a protocol
 * version, and declares the decode and encode pair that each subclass implements over a byte
 * array. It also maps between charset names and small numeric codes. Subclasses place these codes
 * in the low six bits of a flags byte when encoding and read them back when decoding.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.taskqueue.TaskBase;

public abstract class BasePacket extends TaskBase {
    public static final int TYPE_1 = 1;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_192 = 192;
    public static final int TYPE_2 = 2;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    public int packetType;
    /**
     * Defaults to 11. Subclasses may OR extra bits into it, as ClientInfoPacket does with 16.
     */
    public byte headerFlags = 11;
    public byte protocolVersion;

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    /**
     * The task type reported to TaskBase is the packet type that each subclass constructor sets.
     */
    @Override
    public final int getType() {
        return this.packetType;
    }

    /**
     * Compares the name against a fixed sequence of names and returns the first matching code. An
     * unmatched name falls back to 1, the same code that charsetName treats as its default. Every
     * code is below 64, so callers can OR it beneath flag bits kept in the top two bits.
     */
    public static int charsetCode(String name) {
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 1;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 2;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 16;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 17;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 25;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 26;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 27;
        }
        if (name.equals(StringDecryptor._se_v1("").intern())) {
            return 33;
        }
        return 1;
    }

    public static String charsetName(byte flags) {
        // the low six bits carry the charset code
        int code = flags & 0x3f;
        // Starts as the code-1 name, so both case 1 and any unknown code return it.
        String name = StringDecryptor._se_v1("").intern();
        switch (code) {
            case 1:
                break;
            case 2:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 16:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 17:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 25:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 26:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 27:
                name = StringDecryptor._se_v1("").intern();
                break;
            case 33:
                name = StringDecryptor._se_v1("").intern();
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public void release() {
    }
}
