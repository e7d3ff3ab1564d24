/*
 * Holds two constants, each built by Base64-decoding a StringDecryptor result with default flags
 * into a String.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

public final class AppStrings {

    public static final String primaryValue = new String(Base64.decode(StringDecryptor._se_v1("")
            .intern(), 0));
    public static final String secondaryValue = new String(Base64.decode(StringDecryptor._se_v1("")
            .intern(), 0));
}
