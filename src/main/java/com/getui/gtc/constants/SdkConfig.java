/*
 * Resolves the SDK's server lists, app identifier and client identifier, and holds them in static
 * fields that other code reads. init lets values from the app's manifest meta-data override the
 * built-in defaults, splits the three server strings into lists for ServerManager, and then looks
 * for a client id in this order: the config table, an encrypted id file, a stored generated id, a
 * stored device id, and finally a new digest-based id. When neither the table nor the file
 * supplied an id, requestId asks DimConfigFetcher for one asynchronously. Its answer replaces
 * clientId, is passed to the registered callbacks, and is written back to the table and the file.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigTable;
import com.getui.gtc.storage.DbHelper;
import com.getui.gtc.net.http.DimConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbStore;
import com.getui.gtc.storage.FileStore;
import com.getui.gtc.i.crypt.CipherUtils;
import com.getui.gtc.i.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SdkConfig {

    /**
     * Stays null unless meta-data supplies a value; a null here makes the split in init throw, and
     * the built-in list is used instead.
     */
    public static String apiServers;
    public static String sdkServers;
    public static String cdnServers;
    /**
     * Starts as the package name from the static block, and init may replace it with a meta-data
     * value.
     */
    public static String appId;
    /**
     * Cached result of the DbStore, shared-preferences and FileStore lookups; it becomes the
     * client id when no generated id exists.
     */
    public static String deviceId;

    /**
     * 客户端唯一标识符
     */
    public static volatile String clientId;
    public static String generatedId;

    /**
     * Plain ArrayList filled by addCallback and emptied once requestId's result arrives.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();

    static {
        // Runs when the class loads, so GtcProvider.context() must already be available the first
        // time SdkConfig is touched.
        appId = GtcProvider.context().getPackageName();
    }

    /**
     * Built-in values that init overwrites only when the matching meta-data entry is non-empty.
     */
    public static String appSecretValue = StringDecryptor._se_v1("").intern();
    public static String cloudKeyValue = StringDecryptor._se_v1("").intern();

    /**
     * Must run before clientId is read; the id chain below is skipped when clientId is already
     * set, so calling it again keeps the current id.
     */
    public static void init() {
        String server_sdk = StringDecryptor._se_v1("").intern();
        String server_cdn = StringDecryptor._se_v1("").intern();
        String server_api = StringDecryptor._se_v1("").intern();
        // Separator for the server strings; String.split treats it as a regular expression.
        String sp = StringDecryptor._se_v1("").intern();
        try {
            ApplicationInfo appInfo = GtcProvider.context().getPackageManager()
                    .getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and then every default is
            // kept.
            if (null != appInfo.metaData) {
                String value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    apiServers = value;
                }
                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    sdkServers = value;
                }
                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    cdnServers = value;
                }
                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    appSecretValue = value;
                }
                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    cloudKeyValue = value;
                }
                // appId takes the first non-empty value from a fixed chain of meta-data keys; a
                // later key is read only when all earlier ones are empty, and if all are empty the
                // package name stays.
                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                if (!TextUtils.isEmpty(value)) {
                    appId = value;
                } else {
                    value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                    if (!TextUtils.isEmpty(value)) {
                        appId = value;
                    } else {
                        value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                        if (!TextUtils.isEmpty(value)) {
                            appId = value;
                        } else {
                            value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                            if (!TextUtils.isEmpty(value)) {
                                appId = value;
                            } else if (!TextUtils.isEmpty(value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern())) ||
                                    !TextUtils.isEmpty(value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern())) ||
                                    !TextUtils.isEmpty(value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern())) ||
                                    !TextUtils.isEmpty(value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern()))) {
                                // value holds the first of the four keys that was non-empty,
                                // because the || chain stops evaluating at that key.
                                appId = value;
                            } else {
                                value = appInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                                if (!TextUtils.isEmpty(value)) {
                                    appId = value;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure here, such as the package lookup throwing, keeps whatever fields were
            // already assigned, and init carries on.
            AppLog.error(e);
        }

        Map<String, List<String>> serverMap = new HashMap<>();

        String[] apiServerList = new String[0];
        try {
            // A null apiServers throws NullPointerException here; the catch substitutes the
            // built-in list, and finally always stores a list under the key.
            apiServerList = apiServers.split(sp);
        } catch (Throwable e) {
            apiServerList = StringDecryptor._se_v1("").intern().split(sp);
        } finally {
            serverMap.put(server_api, Arrays.asList(apiServerList));
        }

        String[] cdnServerList = new String[0];
        try {
            cdnServerList = cdnServers.split(sp);
        } catch (Throwable e) {
            cdnServerList = StringDecryptor._se_v1("").intern().split(sp);
        } finally {
            serverMap.put(server_cdn, Arrays.asList(cdnServerList));
        }

        String[] sdkServerList = new String[0];
        try {
            sdkServerList = sdkServers.split(sp);
        } catch (Throwable e) {
            sdkServerList = StringDecryptor._se_v1("").intern().split(sp);
        } finally {
            serverMap.put(server_sdk, Arrays.asList(sdkServerList));
        }

        // Built-in lists are registered before updateConfigServerMap is called.
        ServerManager.addBuildInServerMap(serverMap);
        ServerManager.updateConfigServerMap();

        if (TextUtils.isEmpty(clientId)) {
            // The config table is the first source; a non-empty id here skips the file, generation
            // and the server request.
            clientId = DbHelper.Holder.getInstance().configTable.clientId;

            if (TextUtils.isEmpty(clientId)) {
                // readIdFromFile returns null when the file is missing or can't be decrypted, and
                // the chain then continues.
                clientId = readIdFromFile();
            }
            if (TextUtils.isEmpty(clientId)) {
                if (TextUtils.isEmpty(generatedId)) generatedId = DbHelper.Holder.getInstance().configTable.generatedId;
                if (TextUtils.isEmpty(generatedId)) {
                    // Device id sources are tried in order: DbStore, shared preferences, then
                    // FileStore; each is consulted only while the id is still empty.
                    if (TextUtils.isEmpty(deviceId)) {
                        Context context = GtcProvider.context();
                        deviceId = DbStore.queryValue(context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE)
                                    .getString(StringDecryptor._se_v1("").intern(), null);
                        }
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = FileStore.readFile(context);
                        }
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        // A found device id is used as clientId but is not stored as generatedId.
                        clientId = deviceId;
                    } else {
                        // The new id is a prefix, then the hex digest of uuid, time and package
                        // name joined by a separator, then the hex code of the digest's last
                        // character; a digest ending in 'a' (code 97) gets "61" appended.
                        StringBuilder cdb = new StringBuilder().append(StringDecryptor._se_v1("").intern());
                        long nowTime = System.currentTimeMillis();
                        String packageName = GtcProvider.context().getPackageName();
                        String uuid = UUID.randomUUID().toString();
                        String sep = StringDecryptor._se_v1("").intern();
                        String digest = CipherUtils.digestHex(uuid + sep + nowTime + sep + packageName);
                        cdb.append(digest);
                        char last = digest.charAt(digest.length() - 1);
                        // A character code below 16 has a single hex digit, and a constant is
                        // appended ahead of it.
                        if (last < 16) cdb.append(StringDecryptor._se_v1("").intern());
                        cdb.append(Integer.toHexString(last));
                        generatedId = cdb.toString();
                        // 存库
                        ConfigTable configTable = DbHelper.Holder.getInstance().configTable;
                        String newId = generatedId;
                        // The cached field changes only if the table write succeeded, so the cache
                        // never holds a value the table rejected.
                        if (configTable.update(9, newId)) {
                            configTable.generatedId = newId;
                        }
                        clientId = generatedId;
                    }
                }
                else {
                    clientId = generatedId;
                }

                // Reached only when no id came from the table or file, so the server can confirm
                // or replace the local or generated id.
                requestId(clientId);
            }
        }

        final StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern()).append(clientId);
        final String content = sb.toString();
        Log.d(StringDecryptor._se_v1("").intern(), content);
    }

    /**
     * Calls onSuccess with the current clientId (null if init has not run) before storing the
     * callback; if onSuccess throws RemoteException, the callback is not added.
     */
    public static void addCallback(GtcIdCallback callback) throws RemoteException {
        if (null != callback) {
            callback.onSuccess(clientId);
            callbacks.add(callback);
        }
    }

    /**
     * Writes the encrypted bytes of id to the file from getIdFilePath, creating the file if
     * absent; errors are logged, not thrown.
     */
    public static void saveId(String id) {
        ReentrantReadWriteLock writeLock = new ReentrantReadWriteLock();
        FileOutputStream outputStream = null;
        try {
            ReentrantReadWriteLock.WriteLock lock = writeLock.writeLock();
            if (lock.tryLock()) {
                File idFile = new File(getIdFilePath());
                if (idFile.exists() || idFile.createNewFile()) {
                    outputStream = new FileOutputStream(getIdFilePath());
                    outputStream.write(CipherUtils.encrypt(id.getBytes(StringDecryptor._se_v1("").intern())));
                }
            }
        } catch (Throwable e) {
            AppLog.fileLogError(e);
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    AppLog.fileLogError(e);
                }
            }
            writeLock.writeLock().unlock();
        }
    }

    /**
     * Returns the live list, so clearing it in requestId empties the registry itself.
     */
    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * Sends the current id as oldId; the result always becomes clientId and is persisted, but
     * callbacks are notified only when it differs from oldId.
     */
    private static void requestId(final String oldId) {
        DimConfigFetcher.fetchConfigAsync(oldId, new DimConfigFetcher.ConfigCallback() {
            @Override
            public final void onResult(String id) {
                // Assigned before the notifications so that callbacks and later readers see the
                // new id.
                clientId = id;
                if (!TextUtils.equals(oldId, id)) {
                    try {
                        final String tag = StringDecryptor._se_v1("").intern();
                        Log.d(tag, StringDecryptor._se_v1("").intern() + clientId);
                        List<GtcIdCallback> callbacks = getCallbacks();
                        for (GtcIdCallback callback : callbacks) {
                            callback.onSuccess(clientId);
                        }
                    } catch (final Throwable e) {
                        AppLog.warn(e);
                    }
                }
                // Cleared even when the id is unchanged, so after its immediate call in
                // addCallback a callback hears from this path at most once.
                getCallbacks().clear();
                ConfigTable configTable = DbHelper.Holder.getInstance().configTable;
                String newId = clientId;
                // As with the generated id, the cached field follows the table only when the
                // update succeeds.
                if (configTable.update(4, newId)) {
                    configTable.clientId = newId;
                }
                // Also written to the file so that readIdFromFile can find it in a later init if
                // the table has no id.
                saveId(clientId);
            }
        });
    }

    /**
     * Returns null at once when the file is absent; otherwise reads every byte in 1024-byte
     * chunks, decrypts the whole buffer, and returns null after logging if anything fails.
     */
    private static String readIdFromFile() {
        String localId = null;
        File idFile = new File(getIdFilePath());
        if (!idFile.exists()) return null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(getIdFilePath());
            outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            localId = new String(CipherUtils.decrypt(outputStream.toByteArray()), StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            AppLog.fileLogError(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    AppLog.fileLogError(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    AppLog.fileLogError(e);
                }
            }
        }

        return localId;
    }

    /**
     * Creates the id directory under the sdcard path if it is missing, and names the file after
     * the package plus a fixed suffix; returns null when there is no context.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (null != context) {
            String sdcardPath = GtcProvider.getSdcardPath();

            File idDir = new File(sdcardPath + StringDecryptor._se_v1("").intern());
            if (!idDir.exists()) idDir.mkdirs();

            sdcardPath = idDir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecryptor._se_v1("").intern();
            return sdcardPath;
        }

        return null;
    }
}
