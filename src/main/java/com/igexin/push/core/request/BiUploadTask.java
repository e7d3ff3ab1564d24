/*
 * Uploads data to a server as a JSON body and acts on the reply. buildBody puts a fixed value, the
 * type, PushState.clientToken and the data encoded by AddressParser into a JSON object, and stores
 * its bytes in the inherited body field. onSuccess parses the reply as JSON and goes on only when
 * its result field equals an expected value. It then sets uploadSucceeded and clears FileStore
 * when uploadType is 10. When updateStorage is set, it also updates a database row and saves
 * PushState.lastUploadTime through SettingsStore.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.db.DbHelper;
import com.igexin.push.net.HttpRequest;
import com.igexin.push.util.FileStore;

import org.json.JSONObject;

public final class BiUploadTask extends HttpRequest {

    public static final String TAG = "";
    public boolean uploadSucceeded;
    private boolean updateStorage;
    private int uploadType;

    /**
     * The public constructor always uses type 10, so a successful upload made through it clears
     * FileStore.
     */
    public BiUploadTask(String url, byte[] data) {
        super(url);
        this.updateStorage = false;
        this.uploadType = 10;
        buildBody(data, 10);
    }

    /**
     * Posts to the upload URL from SDKUrlConfig; uploadType is not assigned here and stays 0, so
     * onSuccess skips the FileStore clear even though the JSON type field carries the given type.
     */
    private BiUploadTask(byte[] data, int type) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        this.updateStorage = false;
        buildBody(data, type);
    }

    private void buildBody(byte[] data, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), String.valueOf(type));
            json.put(StringDecryptor._se_v1("").intern(), PushState.clientToken);
            json.put(StringDecryptor._se_v1("").intern(), new String(AddressParser.encode(data), StringDecryptor._se_v1("").intern()));
            // If any put or the string conversion throws, the empty catch means body is not
            // assigned by this call.
            this.body = json.toString().getBytes();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onSuccess(byte[] data) {
        try {
            String response = new String(data);
            JSONObject json = new JSONObject(response);
            String resultKey = StringDecryptor._se_v1("").intern();
            if (!json.has(resultKey)) {
                return;
            }
            String result = json.getString(resultKey);
            // Any other result value leaves uploadSucceeded false and skips every side effect
            // below.
            if (!StringDecryptor._se_v1("").intern().equals(result)) {
                return;
            }
            this.uploadSucceeded = true;
            if (this.uploadType == 10) {
                FileStore.clearStoredData();
            }
            if (this.updateStorage) {
                ContentValues values = new ContentValues();
                String[] whereColumns = new String[1];
                whereColumns[0] = StringDecryptor._se_v1("").intern();
                values.put(whereColumns[0], StringDecryptor._se_v1("").intern());
                DbHelper dbHelper = PushCore.Holder.getInstance().dbHelper;
                String[] whereArgs = {StringDecryptor._se_v1("").intern()};
                dbHelper.update(StringDecryptor._se_v1("").intern(), values, whereColumns, whereArgs);
                SettingsStore settingsStore = SettingsStore.getInstance();
                long now = System.currentTimeMillis();
                // The time is stored and saved only when it differs from the current value,
                // avoiding a redundant write.
                if (PushState.lastUploadTime != now) {
                    PushState.lastUploadTime = now;
                    settingsStore.saveUploadTime();
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including a reply that is not valid JSON, is rethrown unchanged to the
            // caller of onSuccess.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
