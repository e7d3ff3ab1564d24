/*
 * Gives named put and get methods over a BundleAccessor, each forwarding to the one-letter
 * overload for that type; byte arrays and Serializable values are reachable only through the
 * accessor itself.
 */
package com.vivo.push;

import java.util.ArrayList;

/**
 * The readable face of a command bundle ({@link BundleAccessor}).
 */
public final class CommandBundle {
    private final BundleAccessor bundle;

    public CommandBundle(BundleAccessor bundle) {
        this.bundle = bundle;
    }

    public final void put(String key, String value) {
        this.bundle.a(key, value);
    }

    public final void put(String key, long value) {
        this.bundle.a(key, value);
    }

    public final void put(String key, int value) {
        this.bundle.a(key, value);
    }

    public final void put(String key, boolean value) {
        this.bundle.a(key, value);
    }

    public final void put(String key, ArrayList<String> value) {
        this.bundle.a(key, value);
    }

    public final String getString(String key) {
        return this.bundle.a(key);
    }

    public final int getInt(String key, int defaultValue) {
        return this.bundle.b(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        return this.bundle.b(key, defaultValue);
    }

    /**
     * A missing key reads as false, since no default can be passed here.
     */
    public final boolean getBoolean(String key) {
        return this.bundle.c(key, false);
    }

    public final ArrayList<String> getStringArrayList(String key) {
        return this.bundle.c(key);
    }
}
