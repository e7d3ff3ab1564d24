/*
 * Reads a 32-bit ELF file: the constructor takes the header table fields from the ELF header, and
 * the getters compute file offsets from them and read program headers, section header 0 and
 * dynamic entries through the ElfFile.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ElfLayout32 extends ElfTable {

    /**
     * Offsets of the 32-bit ELF header: e_phoff at 28, e_shoff at 32, then entry sizes and counts
     * from 42.
     */
    public ElfLayout32(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        ByteBuffer buffer = newBuffer();
        programHeaderOffset = file.readUnsignedInt(buffer, 28);
        sectionHeaderOffset = file.readUnsignedInt(buffer, 32);
        programHeaderSize = file.readUnsignedShort(buffer, 42);
        programHeaderCount = file.readUnsignedShort(buffer, 44);
        sectionHeaderSize = file.readUnsignedShort(buffer, 46);
        sectionHeaderCount = file.readUnsignedShort(buffer, 48);
    }

    @Override
    public ElfProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = newBuffer();
        // Entries sit back to back: index 2 with offset 52 and size 32 starts at 52 + 64 = 116.
        long base = programHeaderOffset + index * programHeaderSize;
        ElfProgramHeader header = new ElfProgramHeader();
        header.type = file.readUnsignedInt(buffer, base);
        header.offset = file.readUnsignedInt(buffer, base + 4);
        header.vaddr = file.readUnsignedInt(buffer, base + 8);
        // p_memsz sits at 20; p_filesz at 16 is not read.
        header.memsz = file.readUnsignedInt(buffer, base + 20);
        return header;
    }

    @Override
    public ElfSectionHeader getSectionHeader() throws IOException {
        ElfSectionHeader header = new ElfSectionHeader();
        header.info = file.readUnsignedInt(newBuffer(), sectionHeaderOffset + 28);
        return header;
    }

    @Override
    public ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        ByteBuffer buffer = newBuffer();
        // Each 32-bit dynamic entry is 8 bytes, a 4-byte tag then a 4-byte value; the long
        // multiply keeps the offset out of int range.
        long base = dynamicOffset + index * 8L;
        ElfDynamicEntry entry = new ElfDynamicEntry();
        entry.tag = file.readUnsignedInt(buffer, base);
        entry.value = file.readUnsignedInt(buffer, base + 4);
        return entry;
    }
}
