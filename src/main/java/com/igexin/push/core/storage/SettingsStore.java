/*
 * Persists the push client's in-memory state, held in static PushState fields, into a SQLite
 * key-value table where each row is keyed by an integer id, and restores it at startup.
 * loadFromDatabase first derives PushState.cipherKey through loadPushState, then walks every row:
 * blob rows are RC4-decrypted under that key and string rows are parsed, and each lands in its
 * PushState field. It then fills gaps from FileStore files, generated ids and a fresh install key,
 * writing back what it created. The setters change PushState at once and queue a DbTask on
 * TaskDispatcher that writes the matching row later, so memory runs ahead of the database. The
 * cipher key must be loaded before any blob row is read, and PushState.cipherKey must hold that
 * same key for a blob to decrypt.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.codec.Codec;
import com.igexin.rc4.Rc4;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.push.timer.NetworkCheckTask;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.strategy.CmdDispatcher;
import com.igexin.push.task.DbTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceProperties;
import com.igexin.push.util.FileStore;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton that answers the DbLifecycle callbacks: loadFromDatabase fills PushState,
 * saveToDatabase writes a fixed subset of fields, and release does nothing. The public setters
 * share one pattern: update the PushState field, then hand a DbTask to TaskDispatcher to store it.
 */
public class SettingsStore implements DbLifecycle {

    /**
     * Prefix placed in front of every log message this class builds; it is assigned in the static
     * block below.
     */
    public static final String EMPTY;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to an
     * instance that is only partly built.
     */
    private static volatile SettingsStore instance;
    /**
     * Raised only by restoreFromDatabase and cleared by loadFromDatabase, which then writes every
     * non-empty core field back. It starts false, so a plain loadFromDatabase skips that rewrite.
     */
    public boolean needsSave;

    static {
        EMPTY = "";
    }

    /**
     * Each ROW_ constant is the integer key of one row in the settings table. The ids read in
     * loadFromDatabase as encrypted blobs are 1, 14, 19, 20, 22, 23, 25, 30, 31, 49 and 50. Every
     * other id holds a plain string. Changing a number moves the value to a different row, and
     * values already saved under the old id are no longer found.
     */
    private static final int ROW_ID              = 1;
    private static final int ROW_ALIAS           = 2;
    private static final int ROW_DEVICE_ID       = 3;
    private static final int ROW_FLAG_4          = 4;
    private static final int ROW_LONG_6          = 6;
    private static final int ROW_LONG_8          = 8;
    private static final int ROW_LONG_11         = 11;
    private static final int ROW_LONG_12         = 12;
    private static final int ROW_STRING_13       = 13;
    private static final int ROW_STRING_14       = 14;
    private static final int ROW_FLAG_15         = 15;
    private static final int ROW_LONG_16         = 16;
    private static final int ROW_STRING_17       = 17;
    private static final int ROW_INT_18          = 18;
    private static final int ROW_STRING_19       = 19;
    private static final int ROW_ENCODED_TOKEN   = 20;
    private static final int ROW_LONG_21         = 21;
    private static final int ROW_TOKEN_C         = 22;
    private static final int ROW_TOKEN_D         = 23;
    private static final int ROW_KEY_BYTES       = 25;
    private static final int ROW_LONG_32         = 32;
    private static final int ROW_TOKEN_A         = 30;
    private static final int ROW_TOKEN_B         = 31;
    private static final int ROW_FLAG_40         = 40;
    private static final int ROW_STRING_46       = 46;
    private static final int ROW_INT_47          = 47;
    private static final int ROW_STRING_48       = 48;
    private static final int ROW_STRING_49       = 49;
    private static final int ROW_ALT_TOKEN_2     = 50;
    private static final int ROW_NAME_A          = 51;
    private static final int ROW_NAME_B          = 52;
    private static final int ROW_SEND_DATE       = 5;
    private static final int ROW_SEND_COUNT      = 7;
    private static final int ROW_LOG_ENABLED     = 9;
    private static final int ROW_REPORT_COUNT    = 10;
    private static final int ROW_DEVICE_HASH     = 24;
    private static final int ROW_EXPIRE_TIME     = 26;
    private static final int ROW_UPLOAD_TIME     = 27;

    public static final String LOG_TAG = "";

    private SettingsStore() {}

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from each creating one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Public entry point used by the queued DbTasks. It delegates to writeString unchanged.
     */
    public static void putString(SQLiteDatabase db, int column, String value) {
        writeString(db, column, value);
    }

    /**
     * Stores the bytes exactly as given, so callers must encrypt them first (CryptoHelper.unwrap,
     * encodeToBytes or Rc4.crypt2). replace inserts the row or overwrites the row with the same
     * id, which keeps one row per id.
     */
    public static void putBlob(SQLiteDatabase db, int column, byte[] data) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), Integer.valueOf(column));
        values.put(StringDecryptor._se_v1("").intern(), data);
        db.replace(StringDecryptor._se_v1("").intern(), null, values);
    }

    /**
     * Stores the id and token as given but keeps an alias already held in memory, filling it only
     * when empty. syncAll then queues the write of alias, id and token together.
     */
    private boolean setAccount(String password, String alias, long id) {
        PushState.cloudId = id;
        if (TextUtils.isEmpty(PushState.alias)) {
            PushState.alias = alias;
        }
        PushState.clientToken = password;
        return syncAll();
    }

    /**
     * Reads one row by appending the id to the selection text, then decrypts its blob with the
     * current PushState.cipherKey. Returns null when no row matches or an Exception occurs. Other
     * Throwables close the cursor and propagate. A key that differs from the one used at write
     * time yields garbage bytes rather than null.
     */
    public static byte[] getBlob(SQLiteDatabase db, int column) {
        String column2 = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecryptor._se_v1("").intern(),
                    new String[]{column2},
                    StringDecryptor._se_v1("").intern() + column,
                    null, null, null, null);
            byte[] decrypted = null;
            if (cursor != null && cursor.moveToFirst()) {
                decrypted = Rc4.crypt(cursor.getBlob(cursor.getColumnIndex(column2)), PushState.cipherKey);
            }
            if (cursor != null) cursor.close();
            return decrypted;
        } catch (Exception exception) {
            if (cursor != null) cursor.close();
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) cursor.close();
            throw throwable;
        }
    }

    /**
     * Same lookup as getBlob but returns the value column as a String without decryption. Returns
     * null for a missing row or an Exception.
     */
    public static String getString(SQLiteDatabase db, int column) {
        String column2 = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecryptor._se_v1("").intern(),
                    new String[]{column2},
                    StringDecryptor._se_v1("").intern() + column,
                    null, null, null, null);
            String stored = null;
            if (cursor != null && cursor.moveToFirst()) {
                stored = cursor.getString(cursor.getColumnIndex(column2));
            }
            if (cursor != null) cursor.close();
            return stored;
        } catch (Exception exception) {
            if (cursor != null) cursor.close();
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) cursor.close();
            throw throwable;
        }
    }

    /**
     * String counterpart of putBlob. Because replace overwrites by id, storing the same id twice
     * leaves only the latest value.
     */
    private static void writeString(SQLiteDatabase db, int column, String value) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor._se_v1("").intern(), Integer.valueOf(column));
        values.put(StringDecryptor._se_v1("").intern(), value);
        db.replace(StringDecryptor._se_v1("").intern(), null, values);
    }

    /**
     * Loads the cipher key that every blob row depends on. One row is selected by a fixed
     * argument, and its blob is decrypted under a digest of the package name, the same digest
     * under which saveToDatabase and loadFromDatabase encrypt the key into ROW_KEY_BYTES. Failures
     * are swallowed so the fallback below can run.
     */
    public static void loadPushState(SQLiteDatabase db) {
        String column = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecryptor._se_v1("").intern(),
                    new String[]{column},
                    StringDecryptor._se_v1("").intern(),
                    new String[]{StringDecryptor._se_v1("").intern()},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                PushState.cipherKey = new String(
                        Rc4.crypt(cursor.getBlob(cursor.getColumnIndex(column)),
                                Codec.digest(PushContext.context.getPackageName())));
            }
            if (cursor != null) cursor.close();
        } catch (Exception exception) {
            if (cursor != null) cursor.close();
        } catch (Throwable throwable) {
            if (cursor != null) cursor.close();
            throw throwable;
        }

        // The fallback runs when no stored key was found or reading it failed. The key becomes a
        // digest of appId, or of a fixed string when appId is null, so blobs written under an
        // earlier stored key would not decrypt under it.
        if (PushState.cipherKey == null) {
            String appId = PushState.appId;
            if (appId == null) appId = StringDecryptor._se_v1("").intern();
            PushState.cipherKey = Codec.digest(appId);
        }

        // the key itself is kept out of the log
        AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern());
    }

    /**
     * Restores a chosen subset of fields (id, token, device id, alias, group, private key, label)
     * with one query per row, and first raises needsSave so a later loadFromDatabase writes them
     * back. Timing and counter rows are not restored here.
     */
    private void restoreFromDatabase(SQLiteDatabase db) {
        needsSave = true;
        loadPushState(db);

        // Parse failure is ignored and leaves the previous cloudId in place. The sentinel string
        // maps to 0.
        byte[] blob = getBlob(db, ROW_ID);
        String sEmpty = StringDecryptor._se_v1("").intern();
        if (blob != null) {
            try {
                String idStr = new String(blob);
                PushState.cloudId = idStr.equals(sEmpty) ? 0L : Long.parseLong(idStr);
            } catch (Exception e) {
                // ignore
            }
            AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.cloudId);
        }

        // The sentinel maps to null, and both the saved and the active token are set to the same
        // value.
        blob = getBlob(db, ROW_ENCODED_TOKEN);
        if (blob != null) {
            String token = new String(blob);
            if (token.equals(sEmpty)) token = null;
            PushState.savedClientToken = token;
            PushState.clientToken = token;
            AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + token);
        }

        // A missing or empty row leaves the field untouched. Only a stored sentinel clears it to
        // null. The same rule applies to the following string rows.
        String value = getString(db, ROW_DEVICE_ID);
        if (!TextUtils.isEmpty(value)) {
            PushState.deviceId = value.equals(sEmpty) ? null : value;
        }
        String deviceId = PushState.deviceId;

        value = getString(db, ROW_ALIAS);
        if (!TextUtils.isEmpty(value)) {
            PushState.alias = value.equals(sEmpty) ? null : value;
        }

        value = getString(db, ROW_STRING_46);
        if (!TextUtils.isEmpty(value)) {
            PushState.groupName = value.equals(sEmpty) ? null : value;
        }

        value = getString(db, ROW_STRING_48);
        if (!TextUtils.isEmpty(value)) {
            PushState.privateKey = value.equals(sEmpty) ? null : value;
        }

        value = getString(db, ROW_NAME_A);
        if (!TextUtils.isEmpty(value)) {
            PushState.label = value.equals(sEmpty) ? null : value;
        }
    }

    /**
     * Builds a new device id. The base is appId when it is longer than 8 characters. Otherwise,
     * below API 26, it is the platform device id. From API 26 on, it is a digest of 15 random
     * digits, idSeed and a random UUID, falling back to random digits alone if that throws. The
     * base is wrapped with a prefix, a separator and the current epoch millis.
     */
    public static void generateDeviceId() {
        String key = PushState.appId;
        String id;
        if (TextUtils.isEmpty(key) || key.length() <= 8) {
            if (Build.VERSION.SDK_INT < 26) {
                id = StringDecryptor._se_v1("").intern() + DeviceProperties.getDeviceId();
            } else {
                try {
                    key = randomDigits() + PushState.idSeed + UUID.randomUUID();
                    id = StringDecryptor._se_v1("").intern() + Codec.digest(key);
                } catch (Throwable e) {
                    AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + e.toString());
                    id = StringDecryptor._se_v1("").intern() + randomDigits();
                }
            }
        } else {
            id = key;
        }

        PushState.deviceId = StringDecryptor._se_v1("").intern() + id
                + StringDecryptor._se_v1("").intern() + System.currentTimeMillis();

        // Length cap: for example, a 70-character id is cut to its first 62 characters. A
        // 63-character id passes the test and is kept whole.
        if (PushState.deviceId.length() >= 64) {
            try {
                PushState.deviceId = PushState.deviceId.substring(0, 62);
            } catch (Throwable e) {
                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + e.toString());
            }
        }
    }

    /**
     * Same alias rule as restoreFromDatabase: an empty row is ignored and the sentinel clears to
     * null.
     */
    private static void loadAliasFlag(SQLiteDatabase db) {
        String value = getString(db, ROW_ALIAS);
        if (!TextUtils.isEmpty(value)) {
            PushState.alias = value.equals(StringDecryptor._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Writes only when the value changes. Returns the dispatcher's result when a task is queued,
     * and false when the value is unchanged.
     */
    private boolean setUpdateTime(long value) {
        if (value != PushState.updateTime) {
            PushState.updateTime = value;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    // The task reads PushState.updateTime when it runs, not the argument, so a
                    // newer value set before it executes is what gets stored.
                    SettingsStore.putString(database, ROW_LONG_8, String.valueOf(PushState.updateTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encodes a string for a blob row using the platform default charset bytes passed through
     * CryptoHelper.unwrap. The value must be non-null, because getBytes is called on it directly.
     */
    public static byte[] encodeToBytes(String value) {
        return CryptoHelper.unwrap(value.getBytes());
    }

    /**
     * Rewrites the config file, then recreates the content file when reading it returns null or 5
     * characters or fewer. The same length threshold decides, in loadFromDatabase, whether that
     * content is usable as an alias.
     */
    public static void refreshDeviceInfo() {
        FileStore.writeConfigFile();
        String content = FileStore.readRawContent();
        if (content == null || content.length() <= 5) {
            FileStore.writeContentFile();
        }
    }

    /**
     * Label loader following the same empty and sentinel rule as the other single-row loaders.
     */
    private static void loadLabel(SQLiteDatabase db) {
        String value = getString(db, ROW_NAME_A);
        if (!TextUtils.isEmpty(value)) {
            PushState.label = value.equals(StringDecryptor._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Unlike setUpdateTime, this returns true whenever the value changed, whatever the dispatcher
     * reports.
     */
    private boolean setSyncTime(long value) {
        if (PushState.syncTime != value) {
            PushState.syncTime = value;
            TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_LONG_12, String.valueOf(PushState.syncTime));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Writes on every call without a change check. The task stores the captured argument rather
     * than re-reading PushState.extraLabel.
     */
    private boolean setExtraLabel(String value) {
        PushState.extraLabel = value;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_NAME_B, value);
            }
        }, false, true);
    }

    /**
     * Stores the current enabled flag as text. The value is read when the task runs.
     */
    private void saveEnabledFlag() {
        TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_FLAG_4, String.valueOf(PushState.enabled));
            }
        }, false, true);
    }

    /**
     * Group-name loader: an empty row is ignored and the sentinel clears to null.
     */
    private static void loadGroupName(SQLiteDatabase db) {
        String value = getString(db, ROW_STRING_46);
        if (!TextUtils.isEmpty(value)) {
            PushState.groupName = value.equals(StringDecryptor._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Change-checked like setUpdateTime. Returns false when unchanged, otherwise the dispatcher's
     * result.
     */
    private boolean setCheckTime(long value) {
        if (PushState.checkTime != value) {
            PushState.checkTime = value;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_LONG_16, String.valueOf(PushState.checkTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Same encoding as encodeToBytes.
     */
    private static byte[] toEncodedBytes(String value) {
        return CryptoHelper.unwrap(value.getBytes());
    }

    /**
     * Identical to refreshDeviceInfo.
     */
    private static void refreshDeviceInfoSilently() {
        FileStore.writeConfigFile();
        String content = FileStore.readRawContent();
        if (content == null || content.length() <= 5) {
            FileStore.writeContentFile();
        }
    }

    /**
     * Private-key loader following the same empty and sentinel rule.
     */
    private static void loadPrivateKey(SQLiteDatabase db) {
        String value = getString(db, ROW_STRING_48);
        if (!TextUtils.isEmpty(value)) {
            PushState.privateKey = value.equals(StringDecryptor._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Change-checked write of the report time to ROW_LONG_32. The task reads the field at run
     * time.
     */
    public final boolean setReportTime(long value) {
        if (PushState.reportTime != value) {
            PushState.reportTime = value;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_LONG_32, String.valueOf(PushState.reportTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Empty or null input is rejected before anything changes. The stored row is the encoded blob
     * that loadFromDatabase decrypts into extraToken.
     */
    private boolean setExtraToken(String value) {
        if (TextUtils.isEmpty(value)) return false;
        PushState.extraToken = value;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putBlob(database, ROW_STRING_19, SettingsStore.encodeToBytes(PushState.extraToken));
            }
        }, false, true);
    }

    /**
     * Always returns exactly 15 characters, each a digit 0 to 9, and leading zeros are kept
     * because digits are appended as text. Math.abs(Long.MIN_VALUE) stays negative, but Random
     * accepts any long seed, so that case still works.
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random rng = new Random(Math.abs(seed));
        for (int i = 0; i < 15; i++) {
            sb.append(rng.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Device-id loader: an empty row is ignored and the sentinel clears to null.
     */
    private static void loadDeviceId(SQLiteDatabase db) {
        String value = getString(db, ROW_DEVICE_ID);
        if (!TextUtils.isEmpty(value)) {
            PushState.deviceId = value.equals(StringDecryptor._se_v1("").intern()) ? null : value;
        }
        String deviceId = PushState.deviceId;
    }

    /**
     * Unconditional label update. The task writes PushState.label as it stands when the task runs.
     */
    private boolean setLabel(String value) {
        PushState.label = value;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_NAME_A, PushState.label);
            }
        }, false, true);
    }

    /**
     * Starts a fresh identity. The current token is logged, a new device id is generated and its
     * write queued, and the account is cleared (cloudId 0, sentinel token, syncAll). Then the
     * failure counter is reset and NetworkCheckTask's last check is stamped with elapsedRealtime.
     */
    public static void resetSession() {
        String token = PushState.clientToken;
        AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + token);

        PushState.deviceId = null;
        generateDeviceId();

        String deviceId = PushState.deviceId;
        getInstance().postStringTask(deviceId);
        getInstance().clearAccount();

        PushState.failureCount = 0;
        NetworkCheckTask.getInstance().lastNetworkCheck = SystemClock.elapsedRealtime();
    }

    /**
     * Unlike restoreFromDatabase, this compares against the literal empty string rather than the
     * sentinel. A parse failure keeps the previous id.
     */
    private static void loadCloudId(SQLiteDatabase db) {
        byte[] blob = getBlob(db, ROW_ID);
        if (blob != null) {
            try {
                String idStr = new String(blob);
                PushState.cloudId = idStr.equals("") ? 0L : Long.parseLong(idStr);
            } catch (Exception e) {
                // ignore
            }
            AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.cloudId);
        }
    }

    /**
     * The argument must be non-null, because equals is called on it. Returns true whenever the tag
     * changed, regardless of the dispatcher's result.
     */
    private boolean setTaskTag(String value) {
        if (!value.equals(PushState.taskTag)) {
            PushState.taskTag = value;
            TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_STRING_13, PushState.taskTag);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Token loader: the sentinel becomes null, and both savedClientToken and clientToken receive
     * the result.
     */
    private static void loadToken(SQLiteDatabase db) {
        byte[] blob = getBlob(db, ROW_ENCODED_TOKEN);
        if (blob != null) {
            String token = new String(blob);
            if (token.equals(StringDecryptor._se_v1("").intern())) token = null;
            PushState.savedClientToken = token;
            PushState.clientToken = token;
            AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + token);
        }
    }

    /**
     * Queues a write of the given device id into ROW_DEVICE_ID without touching PushState.
     * resetSession uses it after generating a new id.
     */
    public final boolean postStringTask(String deviceId) {
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_DEVICE_ID, deviceId);
            }
        }, false, true);
    }

    /**
     * Full startup load in three phases. First the cipher key is derived, then every row is
     * decoded into PushState, then fallbacks and repairs run and write back whatever they created.
     * The needsSave rewrite runs last.
     */
    @Override
    public final void loadFromDatabase(SQLiteDatabase db) {
        String sEmpty = StringDecryptor._se_v1("").intern();

        // Must run before the row loop, because every blob row below is decrypted with
        // PushState.cipherKey.
        loadPushState(db);

        Cursor cursor = null;
        try {
            // Fetches every row with two columns, the id at index 0 and the value at index 1,
            // ordered by the given column.
            cursor = db.query(StringDecryptor._se_v1("").intern(),
                    new String[]{StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()},
                    null, null, null, null, StringDecryptor._se_v1("").intern());

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        int column = cursor.getInt(0);
                        byte[] rawBlob = null;
                        String rawStr = null;
                        try {
                            // These 11 ids hold encrypted bytes and are decrypted with the cipher
                            // key. Every other id is read as text. Moving an id between the two
                            // groups requires matching the writer, which for these ids stores
                            // bytes through putBlob.
                            if (column == ROW_ID || column == ROW_STRING_14 || column == ROW_STRING_19
                                    || column == ROW_ENCODED_TOKEN || column == ROW_KEY_BYTES
                                    || column == ROW_TOKEN_C || column == ROW_TOKEN_D
                                    || column == ROW_TOKEN_B || column == ROW_TOKEN_A
                                    || column == ROW_STRING_49 || column == ROW_ALT_TOKEN_2) {
                                rawBlob = cursor.getBlob(1);
                                if (rawBlob != null) {
                                    rawBlob = Rc4.crypt(rawBlob, PushState.cipherKey);
                                }
                            } else {
                                rawStr = cursor.getString(1);
                            }
                        } catch (Throwable t) {
                            // A row whose value cannot be read is logged and skipped, so the
                            // remaining rows are still processed.
                            AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + t.toString());
                            continue;
                        }

                        // Rows with a null value never reach the switch, so their fields keep
                        // their current values.
                        if (rawBlob == null && rawStr == null) continue;

                        // Each case maps the sentinel to a default (0, null, or true for enabled)
                        // and otherwise parses the text. A NumberFormatException from any parse
                        // except the guarded cloudId case escapes to the catch after the loop,
                        // which ends reading, so later rows are not applied.
                        switch (column) {
                            case ROW_ID: { // 1
                                String idStr = new String(rawBlob);
                                try {
                                    // Here an unparsable id resets cloudId to 0, whereas
                                    // restoreFromDatabase and loadCloudId keep the old value.
                                    PushState.cloudId = idStr.equals(sEmpty) ? 0L : Long.parseLong(idStr);
                                } catch (Exception e) {
                                    PushState.cloudId = 0L;
                                }
                                long id = PushState.cloudId;
                                break;
                            }
                            case ROW_FLAG_4: { // 4
                                // The sentinel counts as enabled: a blank flag yields true, not
                                // false.
                                PushState.enabled = rawStr.equals(sEmpty) ? true : Boolean.parseBoolean(rawStr);
                                break;
                            }
                            case ROW_LONG_6: { // 6
                                PushState.refreshTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_LONG_8: { // 8
                                PushState.updateTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_DEVICE_ID: { // 3
                                PushState.deviceId = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_LONG_11: { // 11
                                PushState.sequenceId = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_LONG_12: { // 12
                                PushState.syncTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_ENCODED_TOKEN: { // 20
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.savedClientToken = token;
                                PushState.clientToken = token;
                                break;
                            }
                            case ROW_ALIAS: { // 2
                                PushState.alias = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_STRING_13: { // 13
                                PushState.taskTag = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_STRING_14: { // 14
                                PushState.installKey = new String(rawBlob);
                                break;
                            }
                            case ROW_FLAG_15: { // 15
                                // The sentinel leaves online at its prior value instead of
                                // choosing a default.
                                if (!rawStr.equals(sEmpty)) {
                                    PushState.online = Boolean.parseBoolean(rawStr);
                                }
                                break;
                            }
                            case ROW_LONG_16: { // 16
                                PushState.checkTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_STRING_17: { // 17
                                PushState.configTag = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_INT_18: { // 18
                                PushState.pushCount = rawStr.equals(sEmpty) ? 0 : Integer.parseInt(rawStr);
                                break;
                            }
                            case ROW_STRING_19: { // 19
                                String enc = new String(rawBlob);
                                if (enc.equals(sEmpty)) enc = null;
                                PushState.extraToken = enc;
                                break;
                            }
                            case ROW_LONG_21: { // 21
                                PushState.tokenTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_TOKEN_C: { // 22
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.altTokenSecondary = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.altTokenSecondary);
                                break;
                            }
                            case ROW_TOKEN_D: { // 23
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.altTokenPrimary = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.altTokenPrimary);
                                break;
                            }
                            case ROW_TOKEN_A: { // 30
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.authTokenSecondary = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.authTokenSecondary);
                                break;
                            }
                            case ROW_TOKEN_B: { // 31
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.authTokenPrimary = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.authTokenPrimary);
                                break;
                            }
                            case ROW_LONG_32: { // 32
                                PushState.reportTime = rawStr.equals(sEmpty) ? 0L : Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_FLAG_40: { // 40
                                // Loading this row has side effects. It sets CmdDispatcher's
                                // enabled flag, and when true starts the polling timer, so the
                                // timer can start during the load itself.
                                boolean enabled = !rawStr.equals(sEmpty) && Boolean.parseBoolean(rawStr);
                                CmdDispatcher.Holder.getInstance().enabled = enabled;
                                AppLogger.log(StringDecryptor._se_v1("").intern() + enabled);
                                if (enabled) {
                                    PollingTimerTask.InstanceHolder.getInstance().start();
                                }
                                break;
                            }
                            case ROW_STRING_46: { // 46
                                PushState.groupName = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_INT_47: { // 47
                                PushState.weight = rawStr.equals(sEmpty) ? 0 : Integer.parseInt(rawStr);
                                break;
                            }
                            case ROW_STRING_48: { // 48
                                PushState.privateKey = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_STRING_49: { // 49
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.tagValue = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.tagValue);
                                break;
                            }
                            case ROW_ALT_TOKEN_2: { // 50
                                String token = new String(rawBlob);
                                if (token.equals(sEmpty)) token = null;
                                PushState.appTagValue = token;
                                AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + PushState.appTagValue);
                                break;
                            }
                            case ROW_NAME_A: { // 51
                                PushState.label = rawStr.equals(sEmpty) ? null : rawStr;
                                break;
                            }
                            case ROW_NAME_B: { // 52
                                PushState.extraLabel = sEmpty.equals(rawStr) ? null : rawStr;
                                break;
                            }
                            // Rows 5, 7, 9, 10, 24, 26 and 27 are read without any sentinel check.
                            // For example, a stored sentinel in ROW_SEND_COUNT throws from
                            // parseInt and stops the loop.
                            case ROW_SEND_DATE: {
                                PushState.sendDate = rawStr;
                                break;
                            }
                            case ROW_SEND_COUNT: {
                                PushState.sendCount = Integer.parseInt(rawStr);
                                break;
                            }
                            case ROW_LOG_ENABLED: {
                                PushState.logEnabled = Boolean.parseBoolean(rawStr);
                                break;
                            }
                            case ROW_REPORT_COUNT: {
                                PushState.reportCount = Integer.parseInt(rawStr);
                                break;
                            }
                            case ROW_DEVICE_HASH: {
                                PushState.deviceHash = rawStr;
                                break;
                            }
                            case ROW_EXPIRE_TIME: {
                                PushState.expireTime = Long.parseLong(rawStr);
                                break;
                            }
                            case ROW_UPLOAD_TIME: {
                                PushState.lastUploadTime = Long.parseLong(rawStr);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // a failed query leaves the defaults in place
        } finally {
            if (cursor != null) cursor.close();
        }

        // First fallback: with no id in the database, an id from FileStore.readTimestamp is
        // adopted and written back as an encoded blob so the next load finds it.
        if (PushState.cloudId == 0L) {
            long storedId = FileStore.readTimestamp();
            if (storedId != 0L) {
                PushState.cloudId = storedId;
                putBlob(db, ROW_ID, CryptoHelper.unwrap(String.valueOf(storedId).getBytes()));
            }
        }

        // Second fallback: a missing token is taken from FileStore.readAppId, which sets both
        // token fields and is persisted to ROW_ENCODED_TOKEN.
        if (PushState.clientToken == null) {
            String appId = FileStore.readAppId();
            if (appId != null) {
                PushState.savedClientToken = appId;
                PushState.clientToken = appId;
                putBlob(db, ROW_ENCODED_TOKEN,
                        CryptoHelper.unwrap(appId.getBytes()));
            }
        }

        // Third fallback: with a known id but still no token, the saved token becomes a digest of
        // the id. The write stores whatever clientToken holds after PushState.setCloudId.
        if (PushState.clientToken == null && PushState.cloudId != 0L) {
            PushState.savedClientToken = Codec.digest(String.valueOf(PushState.cloudId));
            PushState.setCloudId(PushState.cloudId);
            putBlob(db, ROW_ENCODED_TOKEN,
                    CryptoHelper.unwrap(PushState.clientToken.getBytes()));
        }

        // Repairs a token that equals the sentinel or fails the expected pattern. With a known id
        // it is rebuilt through setCloudId, which queues writes of id, token and config file, and
        // is recorded by FileStore. Without an id the account is reset to the sentinel token and
        // id 0.
        String token = PushState.clientToken;
        if (StringDecryptor._se_v1("").intern().equals(token)
                || (token != null && !token.matches(StringDecryptor._se_v1("").intern()))) {
            if (PushState.cloudId != 0L) {
                getInstance().setCloudId(PushState.cloudId);
                PushState.savedClientToken = PushState.clientToken;
                FileStore.storeObfuscatedId();
            } else {
                PushState.savedClientToken = null;
                PushState.clientToken = sEmpty;
                PushState.cloudId = 0L;
            }
        }

        // A missing install key is generated once and persisted, so later loads keep the same
        // value.
        if (TextUtils.isEmpty(PushState.installKey) || sEmpty.equals(PushState.installKey)) {
            PushState.installKey = Codec.generate();
            putBlob(db, ROW_STRING_14,
                    CryptoHelper.unwrap(PushState.installKey.getBytes()));
        }

        // The content file supplies the alias only when memory has none and the file holds more
        // than 5 characters. Example: a 6-character content string is adopted, a 5-character one
        // is not.
        String aliasFile = FileStore.readRawContent();
        if (PushState.alias == null && aliasFile != null && aliasFile.length() > 5) {
            PushState.alias = aliasFile;
            writeString(db, ROW_ALIAS, aliasFile);
        }

        // Ensures a device id always exists after loading, generating and storing one when the
        // rows gave none.
        if (PushState.deviceId == null) {
            generateDeviceId();
            writeString(db, ROW_DEVICE_ID, PushState.deviceId);
            String id3 = PushState.deviceId;
        }

        // Runs only after restoreFromDatabase raised the flag. The cipher key is re-encrypted
        // under the package-name digest, and the id, token, alias (over 5 characters), device id,
        // group, label and private key are written back. Empty values are skipped so no row is
        // overwritten with blank data.
        if (needsSave) {
            needsSave = false;
            if (!TextUtils.isEmpty(PushState.cipherKey)) {
                byte[] key = PushState.cipherKey.getBytes();
                String encKey = Codec.digest(PushState.context.getPackageName());
                putBlob(db, ROW_KEY_BYTES, Rc4.crypt2(key, encKey));
            }
            if (PushState.cloudId != 0L) {
                putBlob(db, ROW_ID,
                        CryptoHelper.unwrap(String.valueOf(PushState.cloudId).getBytes()));
            }
            if (!TextUtils.isEmpty(PushState.clientToken)) {
                putBlob(db, ROW_ENCODED_TOKEN,
                        CryptoHelper.unwrap(PushState.clientToken.getBytes()));
            }
            if (!TextUtils.isEmpty(PushState.alias) && PushState.alias.length() > 5) {
                writeString(db, ROW_ALIAS, PushState.alias);
            }
            if (!TextUtils.isEmpty(PushState.deviceId)) {
                writeString(db, ROW_DEVICE_ID, PushState.deviceId);
            }
            if (!TextUtils.isEmpty(PushState.groupName)) {
                writeString(db, ROW_STRING_46, PushState.groupName);
            }
            if (!TextUtils.isEmpty(PushState.label)) {
                writeString(db, ROW_NAME_A, PushState.label);
            }
            if (!TextUtils.isEmpty(PushState.privateKey)) {
                writeString(db, ROW_STRING_48, PushState.privateKey);
            }
        }
    }

    /**
     * Unconditional update. The task reads pushCount when it executes.
     */
    public final boolean setPushCount(int count) {
        PushState.pushCount = count;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_INT_18, String.valueOf(PushState.pushCount));
            }
        }, false, true);
    }

    /**
     * Delegates the in-memory change to PushState.setCloudId. The queued task then stores the id,
     * the current client token and the config file together.
     */
    public final boolean setCloudId(long id) {
        PushState.setCloudId(id);
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putBlob(database, ROW_ID,
                        CryptoHelper.unwrap(String.valueOf(PushState.cloudId).getBytes()));
                SettingsStore.getInstance();
                SettingsStore.putBlob(database, ROW_ENCODED_TOKEN,
                        SettingsStore.encodeToBytes(PushState.clientToken));
                FileStore.writeConfigFile();
            }
        }, false, true);
    }

    /**
     * Stores the alias, then recreates the content file when it is missing or 5 characters or
     * fewer, the same threshold loadFromDatabase uses to accept file content as an alias.
     */
    public final boolean setAliasString(String alias) {
        PushState.alias = alias;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_ALIAS, PushState.alias);
                String content = FileStore.readRawContent();
                if (content == null || content.length() <= 5) {
                    FileStore.writeContentFile();
                }
            }
        }, false, true);
    }

    /**
     * Empty input and an unchanged value return false. A sentinel argument sets the in-memory
     * token to null but still writes the encoded sentinel, which loadFromDatabase turns back into
     * null. Primary tokens go to ROW_TOKEN_B and secondary ones to ROW_TOKEN_A.
     */
    public final boolean setAuthToken(String token, boolean primary) {
        if (TextUtils.isEmpty(token)) return false;
        String nullVal = null;
        String empty = StringDecryptor._se_v1("").intern();
        if (primary) {
            if (token.equals(PushState.authTokenPrimary)) return false;
            PushState.authTokenPrimary = token.equals(empty) ? nullVal : token;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putBlob(database, ROW_TOKEN_B,
                            SettingsStore.encodeToBytes(token));
                }
            }, false, true);
        } else {
            if (token.equals(PushState.authTokenSecondary)) return false;
            PushState.authTokenSecondary = token.equals(empty) ? nullVal : token;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putBlob(database, ROW_TOKEN_A,
                            SettingsStore.encodeToBytes(token));
                }
            }, false, true);
        }
    }

    /**
     * Change-checked. Switching to offline disables AppLogger immediately, before the flag's write
     * is queued.
     */
    public final boolean setOnlineFlag(boolean isOnline) {
        if (PushState.online != isOnline) {
            PushState.online = isOnline;
            if (!isOnline) {
                AppLogger.disableLog();
            }
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_FLAG_15,
                            String.valueOf(PushState.online));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Nothing is held that needs releasing; the singleton keeps no resources of its own.
     */
    @Override
    public final void release() {
    }

    /**
     * Synchronous write into the caller's database. Here the id, token and key rows are encrypted
     * with Rc4.crypt2 rather than CryptoHelper.unwrap. clientToken and cipherKey must be non-null,
     * because getBytes is called on both.
     */
    @Override
    public final void saveToDatabase(SQLiteDatabase db) {
        byte[] idBytes = Rc4.crypt2(String.valueOf(PushState.cloudId).getBytes(), PushState.cipherKey);
        long id = PushState.cloudId;
        putBlob(db, ROW_ID, idBytes);
        writeString(db, ROW_FLAG_4, String.valueOf(PushState.enabled));
        writeString(db, ROW_LONG_8, String.valueOf(PushState.updateTime));
        writeString(db, ROW_LONG_32, String.valueOf(PushState.reportTime));
        writeString(db, ROW_DEVICE_ID, PushState.deviceId);
        writeString(db, ROW_LONG_11, String.valueOf(PushState.sequenceId));
        writeString(db, ROW_LONG_12, String.valueOf(PushState.syncTime));
        putBlob(db, ROW_ENCODED_TOKEN,
                Rc4.crypt2(PushState.clientToken.getBytes(), PushState.cipherKey));
        writeString(db, ROW_ALIAS, PushState.alias);
        byte[] key = PushState.cipherKey.getBytes();
        String encKey = Codec.digest(PushState.context.getPackageName());
        putBlob(db, ROW_KEY_BYTES, Rc4.crypt2(key, encKey));
    }

    /**
     * Change-checked write of the weight to ROW_INT_47.
     */
    public final boolean setWeight(int weight) {
        if (PushState.weight != weight) {
            PushState.weight = weight;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_INT_47,
                            String.valueOf(PushState.weight));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Unconditional. The time is logged first, and the task stores the captured argument.
     */
    public final boolean setTokenTime(long time) {
        PushState.tokenTime = time;
        AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern() + time);
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_LONG_21, String.valueOf(time));
            }
        }, false, true);
    }

    /**
     * Unconditional group update. The task reads groupName at run time.
     */
    public final boolean setGroupName(String group) {
        PushState.groupName = group;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_STRING_46, PushState.groupName);
            }
        }, false, true);
    }

    /**
     * Rejects only null, so unlike setAuthToken an empty string is accepted and stored. Primary
     * tokens go to ROW_TOKEN_D and secondary ones to ROW_TOKEN_C. A sentinel argument becomes null
     * in memory but is written as is.
     */
    public final boolean setAuthTokenAlt(String token, boolean primary) {
        if (token == null) return false;
        String nullVal = null;
        String empty = StringDecryptor._se_v1("").intern();
        if (primary) {
            if (token.equals(PushState.altTokenPrimary)) return false;
            PushState.altTokenPrimary = token.equals(empty) ? nullVal : token;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putBlob(database, ROW_TOKEN_D,
                            SettingsStore.encodeToBytes(token));
                }
            }, false, true);
        } else {
            if (token.equals(PushState.altTokenSecondary)) return false;
            PushState.altTokenSecondary = token.equals(empty) ? nullVal : token;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putBlob(database, ROW_TOKEN_C,
                            SettingsStore.encodeToBytes(token));
                }
            }, false, true);
        }
    }

    /**
     * Writes only the row that loadFromDatabase reads into CmdDispatcher, without changing
     * CmdDispatcher now. The new value therefore takes effect on the next load.
     */
    public final boolean postOnlineFlag(boolean isOnline) {
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_FLAG_40,
                        String.valueOf(isOnline));
            }
        }, false, true);
    }

    /**
     * Resets the id to 0 and the token to the sentinel in memory, then persists alias, id and
     * token through syncAll.
     */
    public final boolean clearAccount() {
        PushState.cloudId = 0L;
        PushState.clientToken = StringDecryptor._se_v1("").intern();
        return syncAll();
    }

    /**
     * Change-checked write of the sequence id to ROW_LONG_11.
     */
    public final boolean setSequenceId(long seqId) {
        if (PushState.sequenceId != seqId) {
            PushState.sequenceId = seqId;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_LONG_11,
                            String.valueOf(PushState.sequenceId));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Unconditional update. The task reads privateKey at run time.
     */
    public final boolean setPrivateKey(String key) {
        PushState.privateKey = key;
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_STRING_48, PushState.privateKey);
            }
        }, false, true);
    }

    /**
     * Null is rejected. The comparison uses the raw argument while memory stores null for the
     * sentinel, so passing the sentinel again is not treated as unchanged and queues another
     * write. isAppId chooses between ROW_ALT_TOKEN_2 and ROW_STRING_49.
     */
    public final boolean setTagValue(String key, boolean isAppId) {
        if (key == null) return false;
        String empty = StringDecryptor._se_v1("").intern();
        String value = key.equals(empty) ? null : key;
        if (isAppId) {
            if (TextUtils.equals(PushState.appTagValue, key)) return false;
            PushState.appTagValue = value;
        } else {
            if (TextUtils.equals(PushState.tagValue, key)) return false;
            PushState.tagValue = value;
        }

        AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern()
                + isAppId + StringDecryptor._se_v1("").intern() + key);

        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putBlob(database,
                        isAppId ? ROW_ALT_TOKEN_2 : ROW_STRING_49,
                        SettingsStore.encodeToBytes(key));
            }
        }, false, true);
    }

    /**
     * Writes alias, id and token as they stand when the task runs, then refreshes the config and
     * content files. Both setAccount and clearAccount finish through here.
     */
    public final boolean syncAll() {
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.getInstance();
                SettingsStore.putString(database, ROW_ALIAS, PushState.alias);
                SettingsStore.putBlob(database, ROW_ID,
                        SettingsStore.encodeToBytes(String.valueOf(PushState.cloudId)));
                SettingsStore.putBlob(database, ROW_ENCODED_TOKEN,
                        SettingsStore.encodeToBytes(PushState.clientToken));
                SettingsStore.refreshDeviceInfo();
            }
        }, false, true);
    }

    /**
     * Change-checked write of the refresh time to ROW_LONG_6.
     */
    public final boolean setRefreshTime(long value) {
        if (PushState.refreshTime != value) {
            PushState.refreshTime = value;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_LONG_6,
                            String.valueOf(PushState.refreshTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * The argument must be non-null. Returns false when unchanged, otherwise the dispatcher's
     * result.
     */
    public final boolean setConfigTag(String value) {
        if (!value.equals(PushState.configTag)) {
            PushState.configTag = value;
            return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
                @Override
                public final void execute() {
                    SettingsStore.getInstance();
                    SettingsStore.putString(database, ROW_STRING_17,
                            String.valueOf(PushState.configTag));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Shared helper for the later rows: it captures the row id and text at call time and queues
     * their write.
     */
    private boolean saveValue(int row, String value) {
        return TaskDispatcher.getInstance().runOrEnqueue(new DbTask() {
            @Override
            public final void execute() {
                SettingsStore.putString(database, row, value);
            }
        }, false, true);
    }

    /**
     * Like the following savers, it updates memory, then stores plain text. loadFromDatabase reads
     * these rows back without a sentinel check, so the text must parse.
     */
    public final boolean saveSendDate(String date) {
        PushState.sendDate = date;
        return saveValue(ROW_SEND_DATE, date);
    }

    public final boolean saveSendCount(int count) {
        PushState.sendCount = count;
        return saveValue(ROW_SEND_COUNT, String.valueOf(count));
    }

    public final boolean saveLogEnabled(boolean enabled) {
        PushState.logEnabled = enabled;
        return saveValue(ROW_LOG_ENABLED, String.valueOf(enabled));
    }

    public final boolean saveReportCount(int count) {
        PushState.reportCount = count;
        return saveValue(ROW_REPORT_COUNT, String.valueOf(count));
    }

    public final boolean saveDeviceHash(String hash) {
        PushState.deviceHash = hash;
        return saveValue(ROW_DEVICE_HASH, hash);
    }

    /**
     * Takes no argument and stores the current field, so callers set PushState.expireTime first.
     */
    public final boolean saveExpireTime() {
        return saveValue(ROW_EXPIRE_TIME, String.valueOf(PushState.expireTime));
    }

    /**
     * Stores PushState.lastUploadTime as it is when this is called, so callers set that field
     * first.
     */
    public final boolean saveUploadTime() {
        return saveValue(ROW_UPLOAD_TIME, String.valueOf(PushState.lastUploadTime));
    }
}
