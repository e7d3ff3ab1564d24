/*
 * Builds small ELF images in memory, writes them to temporary files and checks which needed
 * libraries ElfReader reports. One builder makes a 64-bit little-endian file and the other a
 * 32-bit big-endian file whose program header count is stored in section header 0. Flags on the
 * 64-bit builder drop the dynamic segment or its string table entry. Every read goes through
 * needed(), which opens a reader on the written file and closes it afterwards, and each failing
 * case is checked with expect() against an exact exception class.
 */
package com.igexin.elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ElfReaderEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The table starts with a NUL, so "libc.so" begins at offset 1 and "libm.so" at offset 9;
     * these are the DT_NEEDED values the builders store.
     */
    private static final byte[] STRINGS = "\0libc.so\0libm.so\0".getBytes();

    /** 64-bit little-endian: PT_LOAD at vaddr 0x1000, PT_DYNAMIC with two DT_NEEDED and DT_STRTAB. */
    private static byte[] elf64(boolean withDynamic, boolean withStrTab) {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 4 = 2 selects the 64-bit class and byte 5 = 1 little-endian data.
        b.putInt(0, 0x464C457F).put(4, (byte) 2).put(5, (byte) 1);
        // e_phoff is 64, so the program headers follow the ELF header directly; e_phentsize is 56
        // and e_phnum is 2.
        b.putLong(32, 64).putShort(54, (short) 56).putShort(56, (short) 2);
        // The first program header is PT_LOAD at file offset 0 mapped at vaddr 0x1000, so the
        // string table address 0x1000 + 240 lands on file offset 240.
        b.putInt(64, 1).putLong(64 + 8, 0).putLong(64 + 16, 0x1000).putLong(64 + 40, 0x1000);
        // Type 4 in place of PT_DYNAMIC leaves the file with no dynamic segment; the dynamic
        // entries start at file offset 176.
        b.putInt(120, withDynamic ? 2 : 4).putLong(120 + 8, 176);
        b.putLong(176, 1).putLong(184, 1);
        b.putLong(192, 1).putLong(200, 9);
        // Tag 6 replaces DT_STRTAB, so the two DT_NEEDED entries have no string table to resolve
        // against.
        b.putLong(208, withStrTab ? 5 : 6).putLong(216, 0x1000 + 240);
        // DT_NULL ends the dynamic entries.
        b.putLong(224, 0).putLong(232, 0);
        b.position(240);
        b.put(STRINGS);
        return b.array();
    }

    /** 32-bit big-endian, program header count held by section header 0 (e_phnum = 0xFFFF). */
    private static byte[] elf32BigEndianOverflow() {
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.BIG_ENDIAN);
        // In e_ident, class 1 is 32-bit and data 2 is big-endian.
        b.put(0, (byte) 0x7F).put(1, (byte) 'E').put(2, (byte) 'L').put(3, (byte) 'F').put(4, (byte) 1).put(5, (byte) 2);
        // e_phoff is 52, e_shoff is 400 and e_phentsize is 32, and e_phnum is 0xFFFF, so the real
        // count, 2, is stored in sh_info of section header 0 at 400 + 28.
        b.putInt(28, 52).putInt(32, 400).putShort(42, (short) 32).putShort(44, (short) 0xFFFF);
        b.putInt(400 + 28, 2);
        b.putInt(52, 1).putInt(52 + 4, 0).putInt(52 + 8, 0x2000).putInt(52 + 20, 0x1000);
        // The second header is PT_DYNAMIC at offset 120; its single DT_NEEDED value, 9, names only
        // libm.so, which matches the second assertion of the first test.
        b.putInt(84, 2).putInt(84 + 4, 120);
        b.putInt(120, 1).putInt(124, 9);
        b.putInt(128, 5).putInt(132, 0x2000 + 200);
        b.putInt(136, 0).putInt(140, 0);
        b.position(200);
        b.put(STRINGS);
        return b.array();
    }

    /**
     * The file comes from the TemporaryFolder rule, which deletes it after each test.
     */
    private File write(byte[] data) throws IOException {
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /**
     * Closing in finally keeps the file from staying open when getNeededLibraries throws, as
     * several of the cases below expect.
     */
    private java.util.List<String> needed(byte[] data) throws Exception {
        ElfReader reader = new ElfReader(write(data));
        try {
            return reader.getNeededLibraries();
        } finally {
            reader.close();
        }
    }

    @Test
    public void neededLibrariesAreReadFromTheDynamicSection() throws Exception {
        assertEquals(Arrays.asList("libc.so", "libm.so"), needed(elf64(true, true)));
        assertEquals(Arrays.asList("libm.so"), needed(elf32BigEndianOverflow()));
    }

    @Test
    public void filesWithoutDynamicPartsOrNotElfAreHandled() throws Exception {
        assertTrue(needed(elf64(false, true)).isEmpty());
        // Without DT_STRTAB the reader fails with IllegalStateException rather than returning
        // names.
        expect(IllegalStateException.class, () -> needed(elf64(true, false)));
        byte[] badClass = elf64(true, true);
        // Byte 4 is the ELF class, and 3 is neither 32-bit (1) nor 64-bit (2).
        badClass[4] = 3;
        expect(IllegalStateException.class, () -> needed(badClass));
        // Sixteen zero bytes give IllegalArgumentException, and so does a path that does not
        // exist, the latter from the constructor itself.
        expect(IllegalArgumentException.class, () -> needed(new byte[16]));
        expect(IllegalArgumentException.class, () -> new ElfReader(new File(tmp.getRoot(), "missing")));
    }

    private static void expect(Class<? extends Exception> type, Callable<?> call) {
        try {
            call.call();
            // fail() throws AssertionError, which is an Error, so the catch below does not swallow
            // it and the test fails when nothing was thrown.
            fail("expected " + type.getSimpleName());
        } catch (Exception e) {
            // The exact class is compared, so a subclass of the expected exception does not pass.
            assertEquals(type, e.getClass());
        }
    }
}
