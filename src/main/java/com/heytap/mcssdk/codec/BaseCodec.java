/*
 * Provides the shared buffering and block-driving logic for a block-based binary-to-text codec,
 * while subclasses supply encodeBlock, decodeBlock and the per-byte alphabet test. encode and
 * decode first reset all state and feed the whole input to the subclass once. They then call it
 * again with a length of -1 to signal end of input, and copy the accumulated output out of buffer
 * with readResults. Subclasses append into buffer at writePos after calling ensureBufferSize, and
 * may keep modulus, currentLinePos and eof across calls, while readPos tracks how much output has
 * been consumed.
 */
package com.heytap.mcssdk.codec;

import apkmanager.stringen.v1.StringDecryptor;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

public abstract class BaseCodec implements BinaryDecoder, BinaryEncoder {
    private static final int BUFFER_GROWTH_FACTOR = 2;
    public static final int CHUNK_SIZE = 64;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    public static final int MASK_8BITS = 255;
    public static final int MIME_CHUNK_SIZE = 76;
    public static final byte PAD = 61;
    public byte[] buffer;
    public int writePos;
    public boolean eof;
    public int currentLinePos;
    public int modulus;
    private int readPos;
    public final byte pad = 61;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    public final int lineLength;
    private final int lineSeparatorLength;

    public abstract void decodeBlock(byte[] data, int offset, int length);

    public abstract void encodeBlock(byte[] data, int offset, int length);

    public abstract boolean isInAlphabet(byte b);

    public BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Line length is rounded down to a whole number of encoded blocks, and wrapping is off (0)
        // unless both the length and the separator length are positive; with 4-byte encoded
        // blocks, 76 stays 76 while 10 becomes 8.
        this.lineLength = (lineLength <= 0 || lineSeparatorLength <= 0) ? 0 : (lineLength / encodedBlockSize) * encodedBlockSize;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    public boolean hasData() {
        return buffer != null;
    }

    /**
     * Counts output bytes written but not yet read, or 0 when no buffer exists.
     */
    public int available() {
        if (buffer != null) {
            return writePos - readPos;
        }
        return 0;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * On first use this allocates the default 8192-byte buffer and rewinds both positions; later
     * it doubles the capacity and keeps the existing content and positions.
     */
    private void growBuffer() {
        byte[] bArr = buffer;
        if (bArr == null) {
            buffer = new byte[getDefaultBufferSize()];
            writePos = 0;
            readPos = 0;
            return;
        }
        byte[] b = new byte[(bArr.length * 2)];
        System.arraycopy(bArr, 0, b, 0, bArr.length);
        buffer = b;
    }

    /**
     * Copies up to bAvail pending bytes into b from bPos and advances readPos. Once everything
     * written has been read, the buffer is dropped so the next write allocates afresh. With no
     * buffer it returns -1 if eof was set, else 0.
     */
    public int readResults(byte[] b, int bPos, int bAvail) {
        if (buffer != null) {
            int result = Math.min(available(), bAvail);
            System.arraycopy(buffer, readPos, b, bPos, result);
            readPos += result;
            if (readPos >= writePos) {
                buffer = null;
            }
            return result;
        } else if (eof) {
            return -1;
        } else {
            return 0;
        }
    }

    private void reset() {
        buffer = null;
        writePos = 0;
        readPos = 0;
        modulus = 0;
        currentLinePos = 0;
        eof = false;
    }

    /**
     * Subclasses call this before writing size bytes at writePos; a missing or too small buffer
     * triggers growBuffer.
     */
    public void ensureBufferSize(int size) {
        byte[] bArr = buffer;
        if (bArr == null || bArr.length < this.writePos + size) {
            growBuffer();
        }
    }

    /**
     * True as soon as one byte is either the pad value 61 or accepted by the subclass alphabet;
     * null or empty input gives false.
     */
    public boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    // With allowPadAndWhitespace set, padding and whitespace bytes are accepted as well
    public boolean isInAlphabet(byte[] data, boolean allowPadAndWhitespace) {
        for (int i = 0; i < data.length; i++) {
            // A byte fails only if it is outside the alphabet and is not an allowed pad or
            // whitespace byte; an empty array passes.
            if (!isInAlphabet(data[i]) && (!allowPadAndWhitespace || data[i] != PAD && !isWhiteSpace(data[i]))) {
                return false;
            }
        }
        return true;
    }

    public boolean isInAlphabet(String value) {
        // The String form always tolerates pad and whitespace and checks the UTF-8 bytes of the
        // value.
        return isInAlphabet(StringUtils.getBytesUtf8(value), true);
    }

    @Override
    public byte[] decode(byte[] pArray) {
        // reset must come before the block calls so that state left from an earlier call cannot
        // leak into this result.
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        decodeBlock(pArray, 0, pArray.length);
        // A length of -1 is the end-of-input signal that lets the subclass flush any partial
        // block.
        decodeBlock(pArray, 0, -1);
        // writePos equals the output size here, because readPos is 0 after reset and nothing has
        // been read yet.
        byte[] result = new byte[writePos];
        readResults(result, 0, result.length);
        return result;
    }

    @Override
    public byte[] encode(byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        encodeBlock(pArray, 0, pArray.length);
        encodeBlock(pArray, 0, -1);
        byte[] buf = new byte[(this.writePos - this.readPos)];
        readResults(buf, 0, buf.length);
        return buf;
    }

    @Override
    public Object decode(Object pObject) throws DecoderException {
        if (pObject instanceof byte[]) {
            return decode((byte[]) pObject);
        }
        if (pObject instanceof String) {
            return decode((String) pObject);
        }
        // Only byte arrays and Strings are accepted; any other type raises DecoderException.
        throw new DecoderException(StringDecryptor._se_v1("").intern());
    }

    public String encodeToString(byte[] pArray) {
        return StringUtils.newStringUtf8(encode(pArray));
    }

    public String encodeBytesToString(byte[] in) {
        return StringUtils.newStringUtf8(encode(in));
    }

    public byte[] decode(String pArray) {
        return decode(StringUtils.getBytesUtf8(pArray));
    }

    @Override
    public Object encode(Object pObject) throws EncoderException {
        if (pObject instanceof byte[]) {
            return encode((byte[]) pObject);
        }
        throw new EncoderException(StringDecryptor._se_v1("").intern());
    }

    // Encoded size including line separators when line wrapping is enabled
    public long getEncodedLength(byte[] pArray) {
        // Example: with 3-byte input blocks and 4-byte output blocks, 10 bytes round up to 4
        // blocks, giving 16. With lineLength 76 and a 2-byte separator, (16+75)/76 gives one line,
        // adding 2 for a total of 18.
        long len = ((long) (((pArray.length + this.unencodedBlockSize) - 1) / this.unencodedBlockSize)) * ((long) this.encodedBlockSize);
        int i = this.lineLength;
        if (i > 0) {
            return len + ((((long) i) + len) - 1) / ((long) i) * ((long) this.lineSeparatorLength);
        }
        return len;
    }

    /**
     * Only tab, line feed, carriage return and space count.
     */
    public static boolean isWhiteSpace(byte byteToCheck) {
        return byteToCheck == 9 || byteToCheck == 10 || byteToCheck == 13 || byteToCheck == 32;
    }
}
