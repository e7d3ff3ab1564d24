/*
 * Holds a fixed table from string keys to replacement strings and translates a string through it,
 * returning the input unchanged when the table has no entry for it. The table is filled once, in
 * the static initializer, from pairs produced by StringDecryptor._se_v1. After that the one public
 * method only reads it. A later put with an equal key replaces the earlier value, so the order of
 * the puts decides which value wins for any repeated key.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members. Callers use c.a(String) without creating an instance.
 */
public class c {

    /**
     * Private to this class and written only inside the static block below, so once class
     * initialization finishes, every access through a(String) is a read. Holds at most 88 entries:
     * there are 89 put calls, and one key is put twice.
     */
    private static final Map<String, String> a = new HashMap<>();

    static {
        // Each key and value passes through intern(), which throws NullPointerException on null,
        // so once initialization succeeds no key or value in the map is null. If any call here
        // throws, class initialization fails with ExceptionInInitializerError, and later uses of c
        // fail with NoClassDefFoundError. Interning does not change lookups: HashMap compares keys
        // with equals, so a caller's equal but separately built string still finds its entry.
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // This key is put twice; the later value replaces the earlier one.
        String sharedKey = StringDecryptor._se_v1("").intern();
        // First of two puts for sharedKey. This value stays only until the later put overwrites
        // it, so lookups never see it once the block completes.
        a.put(sharedKey, StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // Second put for sharedKey, which replaces the value stored by the earlier put, so a
        // lookup of sharedKey returns this value. Moving this line above the earlier put would
        // change which value wins.
        a.put(sharedKey, StringDecryptor._se_v1("").intern());
        // Entries from here on are added after sharedKey's final value, so they leave it alone
        // unless one of them uses an equal key.
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        a.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    }

    // Returns the mapped value, or the key itself when it has no entry.
    public static String a(String s) {
        // No value is null, so containsKey followed by get gives the same result as
        // getOrDefault(s, s). For example, a lookup of sharedKey returns the value from its second
        // put, and a string that was never put comes back as is. A null argument also comes back
        // as null: no key is null, and HashMap's containsKey accepts null without throwing, so the
        // check fails and s itself is returned.
        return a.containsKey(s) ? a.get(s) : s;
    }

}
