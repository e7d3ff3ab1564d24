/*
 * Wraps a separate security module's key material and cipher calls behind static helpers, and adds
 * a packet framer, digest helpers and a call counter. Class initialization loads two byte arrays
 * from the module and sets initialized only when both are non-null and every value the module
 * derives from them is non-null; reinitialize runs the same check again later. Most public methods
 * pass keyBytes or secretBytes to the module, so they depend on that load having run. errorMessage
 * keeps the failure text for other code, such as DeviceInfo, to read.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H73bbfddb;

import com.igexin.rc4.Rc4;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.AddressParser;
import com.igexin.push.strategy.packet.Message;
import com.igexin.push.core.PushState;

import java.security.MessageDigest;

public class CryptoHelper {

    /**
     * Plaintext bytes per piece in encryptChunked; inputs up to CHUNK_SIZE + 14 bytes are not
     * split.
     */
    private static final int CHUNK_SIZE = 200;
    private static final String logTag = "";
    /**
     * Set by class initialization and reinitialize; left null whenever the module reports that it
     * did not load.
     */
    private static byte[] keyBytes;
    private static byte[] secretBytes;
    private static boolean initialized;
    /**
     * Public and mutable; DeviceInfo.buildDeviceInfo appends it to its report whenever it is
     * non-null.
     */
    public static String errorMessage = "";
    /**
     * Starts at 0 and only changes through nextSequence.
     */
    private static int callCount = 0;

    static {
        try {
            // When the module did not load, both key fields stay null and initialized stays false.
            if (com.igexin.push.extension.mod.SecurityUtils.loadSuccess) {
                keyBytes = com.igexin.push.extension.mod.SecurityUtils.e();
                secretBytes = com.igexin.push.extension.mod.SecurityUtils.a();
                // The checks short-circuit, so once one value is null the later module calls are
                // never made.
                if (keyBytes != null && secretBytes != null && com.igexin.push.extension.mod.SecurityUtils.h(keyBytes) != null && com.igexin.push.extension.mod.SecurityUtils.d(secretBytes) != null && com.igexin.push.extension.mod.SecurityUtils.j() != null && readConfigString() != null) {
                    initialized = true;
                }
            }
        } catch (Throwable e) {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern() + e.toString());
            initialized = false;
            errorMessage = e.getMessage();
        }
        // e.getMessage() may be null, and TextUtils.isEmpty treats null as empty, so the module's
        // own error text is used in that case.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = com.igexin.push.extension.mod.SecurityUtils.errorMsg;
        }
        if (!initialized) {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern());
            // Ensures errorMessage is non-empty whenever initialization failed.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = H73bbfddb._se_v1("").intern();
            }
        } else {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern());
        }
    }

    private static byte[] loadKeyBytes() {
        return com.igexin.push.extension.mod.SecurityUtils.a();
    }

    private static byte[] loadPublicKey() {
        return com.igexin.push.extension.mod.SecurityUtils.e();
    }

    private static byte[] loadSecretKey() {
        return com.igexin.push.extension.mod.SecurityUtils.d(secretBytes);
    }

    /**
     * Decodes the module's bytes with the platform default charset; a null result makes
     * initialization fail.
     */
    private static String readConfigString() {
        byte[] k = com.igexin.push.extension.mod.SecurityUtils.k();
        if (k != null) {
            String str = new String(k);
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern() + str);
            return str;
        }
        return null;
    }

    // Header of two ints, the body length as a short and the type byte, followed by the body
    public static byte[] buildPacket(Message packet, int type, int seq) {
        // The header takes 11 bytes; for a 5-byte body the array is 16 bytes, with type at 0–3,
        // seq at 4–7, length at 8–9, the type byte at 10 and the body at 11–15. The short cast
        // keeps only the low 16 bits of the length.
        byte[] result = new byte[packet.length + 11];
        AddressParser.writeInt(type, result, 0);
        AddressParser.writeInt(seq, result, 4);
        AddressParser.writeShort((short) packet.length, result, 8);
        result[10] = (byte) packet.type;
        AddressParser.copyBytes(packet.data, 0, result, 11, packet.length);
        return result;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static byte[] hash(byte[] data) {
        return computeDigest(data);
    }

    public static byte[] decryptWithKey(byte[] key, byte[] data) {
        return com.igexin.push.extension.mod.SecurityUtils.f(keyBytes, key, data);
    }

    /**
     * The token is the identity bytes followed by the module secret, Base64 encoded with flag 2
     * (NO_WRAP), so it contains no line breaks.
     */
    public static String buildAuthToken() {
        byte[] secret = com.igexin.push.extension.mod.SecurityUtils.d(secretBytes);
        byte[] identity = AppIdentity.getIdentity().getBytes();
        byte[] token = new byte[identity.length + secret.length];
        int offset = AddressParser.copyBytes(identity, 0, token, 0, identity.length);
        AddressParser.copyBytes(secret, 0, token, offset, secret.length);
        return Base64.encodeToString(token, 2);
    }

    /**
     * extra must be non-null because its length is read; an empty extra hashes the input bytes
     * alone.
     */
    public static String encodeDigestBase64(String input, byte[] extra) {
        byte[] inputBytes = input.getBytes();
        byte[] combined = new byte[inputBytes.length + extra.length];
        int offset = AddressParser.copyBytes(inputBytes, 0, combined, 0, inputBytes.length);
        if (extra.length > 0) {
            AddressParser.copyBytes(extra, 0, combined, offset, extra.length);
        }
        byte[] digest = digestBytes(combined);
        return Base64.encodeToString(digest, 2);
    }

    /**
     * Reads the shared key in PushState.cipherKey, which must already be set when this is called.
     */
    public static byte[] unwrap(byte[] data) {
        return Rc4.crypt2(data, PushState.cipherKey);
    }

    public static byte[] combineBytes(byte[] a, byte[] b) {
        return com.igexin.push.extension.mod.SecurityUtils.m(a, b);
    }

    private static byte[] unsealBytes(byte[] data, byte[] key) {
        return com.igexin.push.extension.mod.SecurityUtils.l(data, key);
    }

    public static byte[] encryptPayload(byte[] data, byte[] key) {
        return com.igexin.push.extension.mod.SecurityUtils.b(secretBytes, data, key);
    }

    public static byte[] getSessionKey() {
        return com.igexin.push.extension.mod.SecurityUtils.j();
    }

    public static byte[] verifyPayload(byte[] key, byte[] data) {
        return com.igexin.push.extension.mod.SecurityUtils.g(keyBytes, key, data);
    }

    /**
     * Returns the value before incrementing, so successive calls give 0, 1, 2 and so on.
     */
    public static int nextSequence() {
        return callCount++;
    }

    public static byte[] getPublicKey() {
        return com.igexin.push.extension.mod.SecurityUtils.h(keyBytes);
    }

    public static byte[] decryptPayload(byte[] data, byte[] iv) {
        return com.igexin.push.extension.mod.SecurityUtils.c(secretBytes, data, iv);
    }

    /**
     * Returns null if the digest algorithm cannot be obtained or any other exception occurs, so
     * callers of hash must handle null.
     */
    public static byte[] computeDigest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(H73bbfddb._se_v1("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] digestBytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(H73bbfddb._se_v1("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    // Larger inputs are encrypted in CHUNK_SIZE pieces, each giving 256 bytes of output
    private static byte[] encryptChunked(byte[] data) {
        int totalLength = data.length;
        if (totalLength <= CHUNK_SIZE + 14) {
            return com.igexin.push.extension.mod.SecurityUtils.i(data);
        }
        // Rounds up, so 500 bytes gives 3 chunks (200, 200, 100), a 768-byte result, and the last
        // chunk takes the remainder.
        int chunkCount = totalLength % CHUNK_SIZE == 0 ? totalLength / CHUNK_SIZE : totalLength / CHUNK_SIZE + 1;
        byte[] result = new byte[chunkCount * 256];
        int offset = 0;
        for (int i = 0; i < chunkCount; i++) {
            // Only the last chunk can be shorter than CHUNK_SIZE; 400 bytes gives two full chunks
            // of 200.
            int chunkLen = i < chunkCount - 1 ? CHUNK_SIZE : totalLength - i * CHUNK_SIZE;
            byte[] chunk = new byte[chunkLen];
            AddressParser.copyBytes(data, i * CHUNK_SIZE, chunk, 0, chunkLen);
            byte[] encrypted = com.igexin.push.extension.mod.SecurityUtils.i(chunk);
            offset += AddressParser.copyBytes(encrypted, 0, result, offset, encrypted.length);
        }
        return result;
    }

    /**
     * Unlike the static block, this never updates errorMessage, and if the module did not load,
     * initialized keeps its previous value.
     */
    public static boolean reinitialize() {
        try {
            if (com.igexin.push.extension.mod.SecurityUtils.loadSuccess) {
                keyBytes = com.igexin.push.extension.mod.SecurityUtils.e();
                secretBytes = com.igexin.push.extension.mod.SecurityUtils.a();
                initialized = keyBytes != null && secretBytes != null &&
                        com.igexin.push.extension.mod.SecurityUtils.h(keyBytes) != null &&
                        com.igexin.push.extension.mod.SecurityUtils.d(secretBytes) != null &&
                        com.igexin.push.extension.mod.SecurityUtils.j() != null &&
                        readConfigString() != null;
            }
        } catch (Throwable e) {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern() + e.toString());
            initialized = false;
        }
        if (!initialized) {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern());
        } else {
            AppLogger.log(logTag + H73bbfddb._se_v1("").intern());
        }
        return initialized;
    }
}
