/*
 * Fields of one ELF program header kept by the readers, widened to long.
 */
package com.igexin.elf;

public final class ElfProgramHeader {
    public long type;
    public long offset;
    public long vaddr;
    public long memsz;
}
