/*
 * One dynamic-section entry read by an ElfTable: tag and value as longs.
 */
package com.igexin.elf;

public final class ElfDynamicEntry {
    public long tag;
    public long value;
}
