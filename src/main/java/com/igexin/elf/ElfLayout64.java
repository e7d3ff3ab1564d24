/*
 * Reads a 64-bit ELF file the same way, with 8-byte offsets and addresses from the ELF header and
 * program headers, sh_info of section header 0, and 16-byte dynamic entries.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ElfLayout64 extends ElfTable {

    /**
     * Offsets of the 64-bit ELF header: e_phoff at 32, e_shoff at 40, entry sizes and counts from
     * 54.
     */
    public ElfLayout64(boolean bigEndian, ElfFile file) throws IOException {
        super(bigEndian, file);
        ByteBuffer buffer = newBuffer();
        programHeaderOffset = file.readLong(buffer, 32);
        sectionHeaderOffset = file.readLong(buffer, 40);
        programHeaderSize = file.readUnsignedShort(buffer, 54);
        programHeaderCount = file.readUnsignedShort(buffer, 56);
        sectionHeaderSize = file.readUnsignedShort(buffer, 58);
        sectionHeaderCount = file.readUnsignedShort(buffer, 60);
    }

    @Override
    public ElfProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = newBuffer();
        long base = programHeaderOffset + index * programHeaderSize;
        ElfProgramHeader header = new ElfProgramHeader();
        header.type = file.readUnsignedInt(buffer, base);
        header.offset = file.readLong(buffer, base + 8);
        header.vaddr = file.readLong(buffer, base + 16);
        // p_memsz is at 40; the 64-bit layout puts p_flags at 4, so p_offset moves to 8.
        header.memsz = file.readLong(buffer, base + 40);
        return header;
    }

    @Override
    public ElfSectionHeader getSectionHeader() throws IOException {
        ElfSectionHeader header = new ElfSectionHeader();
        // sh_info lies at 44 in a 64-bit section header, after the 8-byte address, offset and size
        // fields.
        header.info = file.readUnsignedInt(newBuffer(), sectionHeaderOffset + 44);
        return header;
    }

    @Override
    public ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        ByteBuffer buffer = newBuffer();
        // 16 bytes per entry: an 8-byte tag then an 8-byte value.
        long base = dynamicOffset + index * 16L;
        ElfDynamicEntry entry = new ElfDynamicEntry();
        entry.tag = file.readLong(buffer, base);
        entry.value = file.readLong(buffer, base + 8);
        return entry;
    }
}
