/*
 * The one section header field read: sh_info, widened to long.
 */
package com.igexin.elf;

public final class ElfSectionHeader {
    public long info;
}
