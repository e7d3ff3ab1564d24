/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks.
 * Every getter returns a default instead of failing when there is no intent, and the typed extra
 * getters also catch any exception thrown while reading, log it and return the default. hasIntent
 * is the one null test that all the other accessors rely on.
 */
package com.huawei.updatesdk.framework.support.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.log.UpdateLog;

public final class IntentWrapper {

    private Intent intent;

    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static IntentWrapper wrap(Intent intent) {

        return new IntentWrapper(intent);
    }

    /**
     * Returns defaultValue both when there is no intent and when reading throws, so callers cannot
     * tell a missing extra from a failed read.
     */
    public int getIntExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public String getAction() {
        String action = "";
        if (hasIntent()) {
            action = intent.getAction();
            if (action == null) {
                action = "";
            }
        }
        return action;
    }

    /**
     * Gives "" only when there is no intent or the read throws; with an intent but no such extra,
     * Android's getStringExtra returns null, so callers must still handle null.
     */
    public String getStringExtra(String name) {
        String result = "";

        if (hasIntent()) {
            try {
                result = intent.getStringExtra(name);
            } catch (Exception e) {
                UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }

        return result;
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    /**
     * The int default is widened to long, so only defaults within int range can be passed.
     */
    public long getLongExtra(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                return intent.getLongExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError("", StringDecryptor._se_v1("").intern());
            }
        }
        return defaultValue;
    }

    public Bundle getExtras() {
        // May be null both with no intent and when the intent has no extras.
        return hasIntent() ? intent.getExtras() : null;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean hasIntent() {
        return (intent != null);
    }

}
