/*
 * Shared state of the ELF readers: subclass constructors fill the header fields, and newBuffer
 * gives each read a buffer in the file's byte order.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ELF header fields and the readers of program headers, the first section header and dynamic entries.
 */
public abstract class ElfTable {
    public boolean bigEndian;
    public long programHeaderOffset;
    public long sectionHeaderOffset;
    public int programHeaderSize;
    public long programHeaderCount;
    public int sectionHeaderSize;
    public long sectionHeaderCount;
    /**
     * Source of every positional read.
     */
    public final ElfFile file;

    protected ElfTable(boolean bigEndian, ElfFile file) {
        this.bigEndian = bigEndian;
        this.file = file;
    }

    /**
     * Eight bytes fit the widest read, a long; a new buffer per call means reads never share
     * buffer state.
     */
    protected final ByteBuffer newBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    public abstract ElfProgramHeader getProgramHeader(long index) throws IOException;

    public abstract ElfSectionHeader getSectionHeader() throws IOException;

    public abstract ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException;
}
