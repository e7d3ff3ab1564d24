/*
 * Keeps one shared, process-wide list of strings, reached through the nested holder's static
 * instance, and lets callers get a copy of it or ask whether it has entries.
 */
package com.vivo.push.e;

import apkmanager.stringen.v1.H73bbfddb;

import java.util.ArrayList;

public final class a {
    private static String[] a_4 = new String[]{H73bbfddb._se_v1("")
            .intern(), H73bbfddb._se_v1("")
            .intern(), H73bbfddb._se_v1("")
            .intern(), H73bbfddb._se_v1("")
            .intern()};
    private ArrayList<String> b = null;

    private a() {
        this.b = new ArrayList();
    }

    public a(byte b) {
        this();
    }

    /**
     * Hands back the instance built when the holder class is first initialized.
     */
    public static a a() {
        return a_2.a();
    }

    public static final class a_2 {
        private static a a = new a((byte) 0);

        public static a a() {
            return a;
        }
    }

    public final ArrayList<String> b() {
        // Returns a copy, so changes by the caller leave the shared list unchanged.
        return new ArrayList(this.b);
    }

    public final boolean c() {
        // Gives false when the list is null or empty.
        return this.b != null && this.b.size() != 0;
    }
}
