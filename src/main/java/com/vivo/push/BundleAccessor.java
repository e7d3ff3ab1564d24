/*
 * Wraps an Android Bundle so push commands can write their fields into it and read them back by
 * key. Each put and get overload forwards straight to the matching Bundle call. The static type of
 * the value picks the overload, so a HashMap passed in lands in the Serializable one. The Bundle
 * is stored by reference, so writes show up in whatever Intent or holder it came from.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bundle a command is written to and read from.
 */
public final class BundleAccessor {
    /**
     * Key for the package a command is sent to; only the three-argument constructor sets it.
     */
    public static final String KEY_TARGET_PKG = "target_package";

    private final Bundle bundle;

    public BundleAccessor(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Stamps the client and target package into the bundle together, so a command written into it
     * next (as PushCommand.b does) carries both.
     */
    public BundleAccessor(String clientPackage, String targetPackage, Bundle bundle) {
        this(bundle);
        a(PushCommand.KEY_CLIENT_PKG, clientPackage);
        a(KEY_TARGET_PKG, targetPackage);
    }

    public final Bundle b() {
        return this.bundle;
    }

    public final void a(String key, String value) {
        this.bundle.putString(key, value);
    }

    public final void a(String key, long value) {
        this.bundle.putLong(key, value);
    }

    public final void a(String key, int value) {
        this.bundle.putInt(key, value);
    }

    public final void a(String key, boolean value) {
        this.bundle.putBoolean(key, value);
    }

    public final void a(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
    }

    public final void a(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
    }

    public final void a(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
    }

    public final String a(String key) {
        return this.bundle.getString(key);
    }

    /**
     * Getters that take a default return it when the key is missing; a(key), b(key), c(key) and
     * d(key) return null instead.
     */
    public final long b(String key, long defaultValue) {
        return this.bundle.getLong(key, defaultValue);
    }

    public final int b(String key, int defaultValue) {
        return this.bundle.getInt(key, defaultValue);
    }

    public final boolean c(String key, boolean defaultValue) {
        return this.bundle.getBoolean(key, defaultValue);
    }

    public final byte[] b(String key) {
        return this.bundle.getByteArray(key);
    }

    public final ArrayList<String> c(String key) {
        return this.bundle.getStringArrayList(key);
    }

    public final Serializable d(String key) {
        return this.bundle.getSerializable(key);
    }
}
