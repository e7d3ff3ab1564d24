/*
 * Carries a string map and a long value as command type 2012. c writes both into the bundle under
 * keys from StringDecryptor, and d(bundle) reads them back. The map goes through the Serializable
 * overloads, since HashMap matches no narrower one. d() builds a single debug line from the long
 * and one map entry and hands it to LogForwarder.debug, while toString shows only the long.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;

import java.util.HashMap;

public final class ExtrasCommand extends com.vivo.push.PushCommand {
    private HashMap<String, String> a;
    private long                    b;

    public ExtrasCommand() {
        super(2012);
    }

    public final void a(HashMap<String, String> extras) {
        this.a = extras;
    }

    @Override
    public final void c(BundleAccessor bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
    }

    public final void d() {
        String tag = StringDecryptor._se_v1("")
                .intern();
        String message;
        // With no map the log carries a fixed message, and the long is left out.
        if (this.a == null) {
            message = StringDecryptor._se_v1("")
                    .intern();
        } else {
            // The line is a prefix, the long, a separator, then the chosen map value.
            StringBuilder stringBuilder = new StringBuilder(StringDecryptor._se_v1("")
                                                      .intern()).append(this.b)
                    .append(StringDecryptor._se_v1("")
                                    .intern());
            String value = this.a.get(StringDecryptor._se_v1("")
                                                 .intern());
            // Fall back to the second entry when the first one is empty
            if (TextUtils.isEmpty(value)) {
                value = this.a.get(StringDecryptor._se_v1("")
                                              .intern());
            }
            message = stringBuilder.append(value).toString();
        }
        com.vivo.push.util.LogForwarder.debug(tag, message);
    }

    @Override
    public final void d(BundleAccessor bundle) {
        // A missing key reads as null, so a later d() logs the fixed message.
        this.a = (HashMap) bundle.d(StringDecryptor._se_v1("")
                                                 .intern());
        // A missing long keeps the current value: 0 on a fresh instance, or the value the long
        // constructor set.
        this.b = bundle.b(StringDecryptor._se_v1("")
                                     .intern(), this.b);
    }

    /**
     * Sets the long that c writes; the no-argument form leaves it 0.
     */
    public ExtrasCommand(long time) {
        this();
        this.b = time;
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecryptor._se_v1("")
                                         .intern()).append(this.b)
                .append(StringDecryptor._se_v1("")
                                .intern()).toString();
    }
}
