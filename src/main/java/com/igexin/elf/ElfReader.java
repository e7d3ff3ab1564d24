/*
 * Reads an ELF file's headers through a FileChannel to list the shared libraries it declares as
 * needed. getNeededLibraries checks the magic number and picks a 32- or 64-bit ElfTable from
 * header byte 4. It then finds the dynamic segment in the program headers and walks its entries to
 * collect library name offsets and the string table address. That address is translated to a file
 * offset, and each name is read from there. Every read goes through readFully, which uses
 * positional channel reads into a small ByteBuffer; the layouts are constructed with this reader.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read the ELF metadata from the file.
 * This uses a ByteBuffer and multiple positional reads on the file channel.
 */
public final class ElfReader implements ElfFile, Closeable {
    // ELF magic "\x7FELF" read as a little-endian int
    private static final int MAGIC = 0x464C457F;
    /**
     * Opened in the constructor and closed only by close(); each read passes an explicit file
     * offset.
     */
    private final FileChannel channel;

    /**
     * Rejects a null or nonexistent file with IllegalArgumentException before opening it;
     * FileInputStream can still throw FileNotFoundException, for example for a directory or an
     * unreadable file.
     */
    public ElfReader(File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }

        FileInputStream fileInputStream = new FileInputStream(file);

        this.channel = fileInputStream.getChannel();
    }

    /**
     * Maps a virtual address to a file offset using the first loadable (type 1) segment whose
     * range vaddr..vaddr+memsz, both ends inclusive, contains it. Example: vaddr 0x1000, file
     * offset 0x400 and address 0x1230 give 0x1230 - 0x1000 + 0x400 = 0x630. Throws
     * IllegalStateException when no segment matches.
     */
    private static long translateOffset(ElfTable layout, long programHeaderCount, long offset) throws IOException {
        long entry;

        entry = 0;
        while(entry < programHeaderCount)
        {
            ElfProgramHeader programHeader;

            programHeader = layout.getProgramHeader(entry);

            if (programHeader.type == 1 &&
                    programHeader.vaddr <= offset &&
                    offset <= programHeader.vaddr + programHeader.memsz)
                return offset - programHeader.vaddr + programHeader.offset;

            entry ++;
        }

        throw new IllegalStateException(StringDecryptor._se_v1("").intern());
    }

    /**
     * Fill the buffer with the data at the offset.
     *
     * @param buffer Buffer to fill the data to
     * @param offset Offset in the file where to read data
     * @param size Number of bytes to read
     * @throws java.io.EOFException If the data can't be completely filled
     * @throws IOException If the underlying channel can't be read
     */
    private void readFully(final ByteBuffer buffer, long offset, int size) throws IOException {
        // The buffer is reused for each read, so size must not exceed its capacity, and limit
        // stops the channel at size. Positional reads leave the channel's own position unchanged.
        // A -1 before size bytes arrive raises EOFException, and the final rewind lets the
        // following get start at the first byte.
        long position;

        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(size);

        position = 0;
        while(position < size)
        {
            int readed;

            readed = this.channel.read(buffer, offset + position);
            if(readed == -1) throw new EOFException();

            position += readed;
        }

        ((Buffer) buffer).position(0);
    }

    /**
     * Builds the same ElfTable as the header block in getNeededLibraries: the magic is read
     * little-endian, then byte 4 (ELF class) selects the layout, and isLittleEndian is true when
     * byte 5 is 2.
     */
    private ElfTable openTable() throws IOException
    {
        ByteBuffer buffer;
        boolean isLittleEndian;

        this.channel.position(0);

        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        if(readUnsignedInt(buffer, 0) != MAGIC) throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        isLittleEndian = readByte(buffer, 5) == 2;

        switch(readByte(buffer, 4)) {
            case 1: return new ElfLayout32(isLittleEndian, this);
            case 2: return new ElfLayout64(isLittleEndian, this);
            default: throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Read a string at the specified offset.
     * The string is terminated by a null byte.
     *
     * @param buffer Buffer to read the string to.
     * @param offset Offset in the file where to read the string
     *
     * @return String
     * @throws IOException If the reading fails
     */

    private String readString(final ByteBuffer buffer, long offset) throws IOException {
        // Reads one byte per call until a zero byte, mapping each byte to the char with the same
        // value 0–255; if the file ends before the terminator, readFully raises EOFException.
        final StringBuilder builder = new StringBuilder();
        long position = offset;

        while (true) {
            final short cur = readByte(buffer, position++);

            if (cur == 0) return builder.toString();
            builder.append((char) cur);
        }
    }

    private short readByte(final ByteBuffer buffer, long offset) throws IOException {
        this.readFully(buffer, offset, 1);
        return (short) (buffer.get() & 0xFF);
    }

    /**
     * The byte order comes from the buffer passed in, so callers decide the endianness.
     */
    public final long readLong(final ByteBuffer buffer, long offset) throws IOException {
        this.readFully(buffer, offset, 8);
        return buffer.getLong();
    }

    public final List<String> getNeededLibraries() throws IOException {
        FileChannel channel = this.channel;
        channel.position(0L);

        List<String> libraries = new ArrayList<String>();

        ElfTable table;

        {
            channel.position(0L);
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            if (this.readUnsignedInt(buffer, 0L) == MAGIC) {
                boolean isLittleEndian = this.readByte(buffer, 5L) == 2;
                short mode = this.readByte(buffer, 4L);
                if (mode == 1) {
                    table = new ElfLayout32(isLittleEndian, this);
                } else if (mode == 2) {
                    table = new ElfLayout64(isLittleEndian, this);
                } else {
                    throw new IllegalStateException(StringDecryptor._se_v1("").intern());
                }
            } else {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            }
        }

        ElfTable layout = table;

        ByteBuffer buffer;

        buffer = ByteBuffer.allocate(8);
        // The names are read with this buffer; its order follows the layout's bigEndian flag,
        // while the header above was read little-endian.
        buffer.order(layout.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long programHeaderCount;

        {
            final long count = layout.programHeaderCount;

            // 65535 is the ELF marker for that overflow; the count then comes from the info field
            // of the section header.
            if (count != 65535L) {
                programHeaderCount = count;
            } else {
                // The real count is held elsewhere when the header field overflows.
                programHeaderCount = layout.getSectionHeader().info;
            }
        }

        long dynamic = 0;

        {
            long entry = 0;
            while(entry < programHeaderCount)
            {
                ElfProgramHeader programHeader;

                programHeader = layout.getProgramHeader(entry);
                // Type 2 is the dynamic segment; only the first one found is used, and its file
                // offset is kept.
                if (programHeader.type == 2) {
                    dynamic = programHeader.offset;
                    break;
                }

                entry ++;
            }
        }

        // With no dynamic segment, an unmodifiable empty list is returned; a dynamic segment at
        // file offset 0 is treated the same way.
        if (dynamic == 0) return Collections.unmodifiableList(libraries);

        List<Long> libNameOffsets = new ArrayList<Long>();

        long strTabOffset = 0;

        {
            int entry = 0;

            ElfDynamicEntry dynEntry;

            // Entries are read in order up to and including the one with tag 0, which ends the
            // array. Tag 1 entries give name offsets into the string table, kept in file order,
            // and tag 5 gives the table's virtual address, with the last one winning.
            do {
                dynEntry = layout.getDynamicEntry(dynamic, entry);

                if(dynEntry.tag == 1) libNameOffsets.add(dynEntry.value);
                else if(dynEntry.tag == 5) strTabOffset = dynEntry.value;

                entry++;
            } while(dynEntry.tag != 0);

            // Names cannot be resolved without a string table, so its absence is an error even
            // when no tag 1 entries were found.
            if(strTabOffset == 0) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }
        }

        // The string table address is virtual, so it is mapped to a file offset before the names
        // are read.
        long tableOffset = translateOffset(layout, programHeaderCount, strTabOffset);

        for(long nameOffset : libNameOffsets)
        {
            libraries.add(this.readString(buffer, tableOffset + nameOffset));
        }

        return libraries;
    }

    /**
     * Masking into a long keeps values above 0x7FFFFFFF positive.
     */
    public final long readUnsignedInt(final ByteBuffer buffer, long offset) throws IOException {
        this.readFully(buffer, offset, 4);
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public final int readUnsignedShort(final ByteBuffer buffer, long offset) throws IOException {
        this.readFully(buffer, offset, 2);
        return buffer.getShort() & 0xFFFF;
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }
}
