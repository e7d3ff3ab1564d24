/*
 * Runs a content provider query on a background thread and reads one column of the first row as a
 * country value. On success the value goes to OtaConfig and is also stored in ConfigStore,
 * together with the current time, under the key given at construction. doInBackground returns the
 * value it read, or null when the URL is empty, the cursor is null or has no rows, or the query
 * throws. The caller builds the task with a URL and a key and then executes it.
 */
package com.huawei.updatesdk.support.server;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.support.storage.ConfigStore;

public class UrlQueryTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String key;

    public UrlQueryTask(String url, String key) {
        this.url = url;
        this.key = key;
    }

    // Reads the value from the content provider and caches it under the key.
    @Override
    public String doInBackground(Void... params) {
        // The tag and the close-failure message are fetched once up front because every
        // cursor.close() fallback below reuses them.
        String closeFailedMessage = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        Uri uri = Uri.parse(this.url);
        String country = null;
        Cursor cursor = null;
        try {
            cursor = ContextHolder.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    country = cursor.getString(cursor.getColumnIndex(StringDecryptor._se_v1("").intern()));
                    OtaConfig.getInstance().setCountry(country);
                    // The query time and the country are written under the same key, so both
                    // entries stay paired.
                    ConfigStore.getInstance().putQueryTime(this.key, System.currentTimeMillis());
                    ConfigStore.getInstance().putCountry(this.key, country);
                } else {
                    UpdateLog.logError(tag, StringDecryptor._se_v1("").intern());
                }
            } else {
                UpdateLog.logError(tag, StringDecryptor._se_v1("").intern());
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLogger.logError(tag, closeFailedMessage);
                }
            }
        } catch (Exception e) {
            // Any Exception from the query or the read is logged and swallowed. If it was thrown
            // after country was assigned, for example inside setCountry, the value that was
            // already read is still returned.
            UpdateLog.logError(tag, StringDecryptor._se_v1("").intern() + e.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    AppLogger.logError(tag, closeFailedMessage);
                }
            }
        } catch (Throwable th) {
            // Errors that are not Exceptions still close the cursor and then propagate out of
            // doInBackground.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    AppLogger.logError(tag, closeFailedMessage);
                }
            }
            throw th;
        }
        return country;
    }
}
