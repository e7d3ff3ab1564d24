package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Positional reads of an ELF file; the buffer's byte order decides the endianness.
 */
public interface ElfFile {
    long readLong(ByteBuffer buffer, long offset) throws IOException;

    long readUnsignedInt(ByteBuffer buffer, long offset) throws IOException;

    int readUnsignedShort(ByteBuffer buffer, long offset) throws IOException;
}
