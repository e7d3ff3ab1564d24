/*
 * Persists and reads small local files built from PushState: an encrypted config record, a plain
 * content file, and a per-app record file of timestamps kept in the app's files directory.
 * writeConfigFile joins a prefix and timestamp, client token, app id and address string with a
 * separator and runs the bytes through Rc4.crypt with PushState.cryptKey. readAppId,
 * readTimestamp, readFieldFromPath and loadFilesAsJson pass file bytes through the same call and
 * key, then pick fields by position. scheduleSave appends timestamps to the record file, and
 * loadRecordHistory turns them into display lines, clearing the file when it is stale or
 * unparsable. Most methods need PushState populated first, notably appContext, configFilePath and
 * cryptKey.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.base.codec.Codec;
import com.igexin.rc4.Rc4;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.push.core.keyvalue.LockedFileStore;
import com.igexin.push.schedule.BaseTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class FileStore {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    /**
     * Shared monitor that serializes record-file writes in writeToFilesDir with the read in
     * loadRecordHistory, so a read never sees a half-appended entry from another thread.
     */
    private static final Object LOCK = new Object();
    private static String fallbackText = "";

    public static void writeConfigFile() {
        // One decoded separator is reused between every field, so the field positions later read
        // back by index depend on the order of the appends below.
        String separator = StringDecryptor._se_v1("").intern();
        FileOutputStream fos = null;
        try {
            File file = new File(PushState.configFilePath);
            // The file is created first so that a failed creation can be logged with its path and
            // the write skipped, instead of surfacing as a stream exception.
            if (!file.exists()) {
                boolean created = file.createNewFile();
                if (!created) {
                    StringBuilder logBuilder = new StringBuilder(StringDecryptor._se_v1("").intern());
                    logBuilder.append(file.toString());
                    logBuilder.append(StringDecryptor._se_v1("").intern());
                    AppLogger.log(logBuilder.toString());
                    return;
                }
            }

            // Opened without the append flag, so each call replaces the whole record rather than
            // adding to it.
            fos = new FileOutputStream(PushState.configFilePath);
            // The record starts with the config prefix immediately followed by the timestamp, with
            // no separator between them; readTimestamp strips a fixed-length prefix to get the
            // number back out.
            StringBuilder config = new StringBuilder(StringDecryptor._se_v1("").intern());
            config.append(PushState.configPrefix);
            config.append(PushState.configTimestamp);
            config.append(separator);
            config.append(PushState.clientToken);
            config.append(separator);
            config.append(PushState.appId);
            config.append(separator);
            // The singleton is obtained before the static address lookup, which runs against the
            // application context.
            PushContext.Holder.getInstance();
            config.append(PushContext.getAddressString(PushState.appContext));

            // The entire record is encrypted in one pass with the shared key; any failure here,
            // including a null key or path, lands in the catch and is only logged.
            fos.write(Rc4.crypt(config.toString().getBytes(), PushState.cryptKey));
        } catch (Exception ex) {
            StringBuilder log = new StringBuilder(StringDecryptor._se_v1("").intern());
            log.append(ex.toString());
            AppLogger.log(log.toString());
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) {}
            }
        }
    }

    public static void saveToFilesDir(Context ctx, String content) {
        writeToFilesDir(ctx, content);
    }

    /**
     * Writes the buffer in one call, truncating or appending according to the flag; every
     * exception, including a missing parent directory, is swallowed, so callers cannot tell
     * whether the write happened.
     */
    public static void writeBytes(byte[] data, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            File target = new File(path);
            fos = new FileOutputStream(target, append);
            fos.write(data);
        } catch (Exception ignored) {
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns false as soon as the persisted flag read from LockedFileStore is true; only when it
     * is false does the result come from SdkInitSwitch, being true when that switch reports off.
     */
    public static boolean isSdkSwitchOff(Context ctx) {
        String key = StringDecryptor._se_v1("").intern();
        LockedFileStore store = LockedFileStore.getInstance();
        boolean stored = store.getBooleanParam(key, new boolean[0]);
        if (stored) {
            return false;
        }
        SdkInitSwitch switchCheck = new SdkInitSwitch(ctx);
        return !switchCheck.isSwitchOn();
    }

    /**
     * Returns null for a missing file or a read failure; otherwise returns the full contents, read
     * in 1024-byte chunks, so an existing empty file yields a zero-length array, not null.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.exists()) {
            StringBuilder warn = new StringBuilder(StringDecryptor._se_v1("").intern());
            warn.append(path);
            warn.append(StringDecryptor._se_v1("").intern());
            AppLogger.log(warn.toString());
            return null;
        }

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] result = null;
        byte[] buffer = new byte[1024];
        try {
            fis = new FileInputStream(path);
            bos = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = bos.toByteArray();
            return result;
        } catch (Exception ex) {
            StringBuilder log = new StringBuilder(StringDecryptor._se_v1("").intern());
            log.append(ex.toString());
            AppLogger.log(log.toString());
            return result;
        } finally {
            AddressParser.closeQuietly(fis);
            AddressParser.closeQuietly(bos);
        }
    }

    /**
     * Decrypts the config record and returns its third field (index 2), or null when the file is
     * missing, has fewer than three fields, the field equals a decoded sentinel, or any step
     * throws.
     */
    public static String readAppId() {
        String path = PushState.configFilePath;
        String appId = null;
        try {
            byte[] data = readBytes(path);
            if (data == null) {
                AppLogger.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            String decrypted = new String(Rc4.crypt(data, PushState.cryptKey));
            String[] parts = decrypted.split(StringDecryptor._se_v1("").intern());
            if (parts.length > 2) {
                String id = parts[2];
                if (id != null && !id.equals(StringDecryptor._se_v1("").intern())) {
                    appId = id;
                }
            }
        } catch (Exception ignored) {
        }
        StringBuilder logMsg = new StringBuilder(StringDecryptor._se_v1("").intern());
        logMsg.append(appId);
        AppLogger.log(logMsg.toString());
        return appId;
    }

    /**
     * Scans a directory for files belonging to other installed apps and returns, for each, a JSON
     * object with the second and third fields of its decrypted record. Returns null when the
     * directory is missing or an unexpected error escapes, and an empty list when it cannot be
     * listed.
     */
    public static List<JSONObject> loadFilesAsJson(String path) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                return null;
            }
            File[] children = dir.listFiles();
            if (children == null) {
                return list;
            }
            for (int i = 0; i < children.length; i++) {
                File f = children[i];
                if (f == null || !f.isFile()) continue;
                int idx = f.getName().indexOf(StringDecryptor._se_v1("").intern());
                // The marker must occur after the first character; a name starting with it or
                // lacking it is skipped, as are the four decoded names checked next.
                if (idx <= 0) continue;
                String name = f.getName();
                if (!name.equals(StringDecryptor._se_v1("").intern())
                        && !name.equals(StringDecryptor._se_v1("").intern())
                        && !name.equals(StringDecryptor._se_v1("").intern())
                        && !name.equals(StringDecryptor._se_v1("").intern())) {
                    String ctx = f.getName();
                    // Assumes the name ends in a three-character suffix; for example a
                    // 19-character name gives a package name made of its first 16 characters.
                    int extStart = f.getName().length() - 3;
                    String pkg = ctx.substring(0, extStart);
                    boolean installed = isPackageInstalled(pkg);
                    // Only packages that are installed and are not this app are read, so this
                    // app's own file never appears in the result.
                    if (installed && !PushState.appContext.getPackageName().equals(pkg)) {
                        FileInputStream fis = null;
                        ByteArrayOutputStream bos = null;
                        byte[] raw = null;
                        byte[] buf = new byte[1024];
                        try {
                            fis = new FileInputStream(f);
                            bos = new ByteArrayOutputStream();
                            int r;
                            while ((r = fis.read(buf)) != -1) {
                                bos.write(buf, 0, r);
                            }
                            raw = bos.toByteArray();
                        } catch (Exception ex) {
                            StringBuilder err = new StringBuilder(StringDecryptor._se_v1("").intern());
                            err.append(pkg);
                            err.append(StringDecryptor._se_v1("").intern());
                            err.append(ex.toString());
                            AppLogger.log(err.toString());
                        } finally {
                            // These closes can throw; the exception goes to the outer Throwable
                            // handler, which abandons the scan and returns null.
                            if (fis != null) fis.close();
                            if (bos != null) bos.close();
                        }
                        // A file whose read threw leaves raw null and is skipped after logging; a
                        // readable empty file continues and yields too few fields to be added.
                        if (raw == null) {
                            StringBuilder emptyMsg = new StringBuilder(StringDecryptor._se_v1("").intern());
                            emptyMsg.append(pkg);
                            emptyMsg.append(StringDecryptor._se_v1("").intern());
                            AppLogger.log(emptyMsg.toString());
                            continue;
                        }
                        String decrypted = new String(Rc4.crypt(raw, PushState.cryptKey));
                        String[] fields = decrypted.split(StringDecryptor._se_v1("").intern());
                        // Records with fewer than three fields are dropped silently, as is any
                        // entry whose JSON put fails.
                        if (fields.length > 2) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put(StringDecryptor._se_v1("").intern(), fields[2]);
                                obj.put(StringDecryptor._se_v1("").intern(), fields[1]);
                                list.add(obj);
                            } catch (Exception ignored) {}
                        }
                    }
                }
            }
            return list;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Records the current time in the record file at most once per second while recording is
     * enabled. For example, with lastRecordTime at 5000 ms, a call at 5600 ms is skipped because
     * 600 is under 1000, while a call at 6100 ms proceeds.
     */
    public static void scheduleSave(final Context ctx) {
        if (!PushConfig.recordEnabled) {
            AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        final long now = System.currentTimeMillis();
        if (now - PushState.lastRecordTime < 1000L) {
            AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            return;
        }
        // The timestamp is stored before the write is dispatched, so a burst of calls within one
        // second schedules a single write even if that write later fails.
        PushState.lastRecordTime = now;
        // Before the executor is ready a plain thread does the write; afterwards it is handed to
        // TaskDispatcher. Either way it runs off the caller's thread.
        if (!PushState.executorReady.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileStore.saveToFilesDir(ctx, String.valueOf(now));
                }
            }).start();
        } else {
            TaskDispatcher.getInstance().runOrEnqueue(new BaseTask() {
                @Override
                public void execute() {
                    FileStore.saveToFilesDir(ctx, String.valueOf(now));
                }
            }, false, true);
        }
    }

    /**
     * Empty content truncates the record file to nothing; non-empty content is appended with a
     * decoded terminator after it, so the file grows as one terminated entry per call. Null
     * context or content does nothing.
     */
    private static void writeToFilesDir(Context ctx, String content) {
        if (ctx == null || content == null) {
            return;
        }
        String dir = ctx.getFilesDir().getPath();
        StringBuilder path = new StringBuilder(dir);
        path.append(StringDecryptor._se_v1("").intern());
        synchronized (LOCK) {
            byte[] raw;
            boolean append;
            if (content.length() == 0) {
                raw = content.getBytes();
                append = false;
            } else {
                StringBuilder updated = new StringBuilder(content);
                updated.append(StringDecryptor._se_v1("").intern());
                raw = updated.toString().getBytes();
                append = true;
            }
            writeBytes(raw, path.toString(), append);
        }
    }

    /**
     * Returns the content file decoded with a decoded charset name, or null when the file is
     * missing or decoding throws, for example on an unsupported charset.
     */
    public static String readRawContent() {
        String logPrefix = StringDecryptor._se_v1("").intern();
        String content = null;
        try {
            String info = PushState.contentFilePath;
            StringBuilder dbg = new StringBuilder(logPrefix);
            dbg.append(PushState.contentFilePath);
            AppLogger.log(dbg.toString());
            byte[] data = readBytes(PushState.contentFilePath);
            if (data == null) {
                AppLogger.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            content = new String(data, StringDecryptor._se_v1("").intern());
            StringBuilder result = new StringBuilder(StringDecryptor._se_v1("").intern());
            result.append(content);
            AppLogger.log(result.toString());
        } catch (Exception ex) {
            StringBuilder err = new StringBuilder(logPrefix);
            err.append(ex.toString());
            AppLogger.log(err.toString());
        }
        return content;
    }

    /**
     * StringBuilder appends the text "null" when getExternalFilesDir returns null, as it can when
     * external storage is unavailable, so the result is never null.
     */
    public static String getExternalFilesPath(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append(ctx.getExternalFilesDir(StringDecryptor._se_v1("").intern()));
        sb.append(StringDecryptor._se_v1("").intern());
        return sb.toString();
    }

    /**
     * Read a specific field from the stored file by decrypting with multiple keys.
     */
    public static String readFieldFromFile(String filename) {
        String result = null;
        String path = new StringBuilder(StringDecryptor._se_v1("").intern()).append(filename)
                .append(StringDecryptor._se_v1("").intern()).toString();
        try {
            byte[] data = readBytes(path);
            if (data == null) return null;

            List<String> keys = new ArrayList<String>();
            String decoded1 = Codec.digest(StringDecryptor._se_v1("").intern());
            String decoded2 = Codec.digest("");

            // The seed-derived key is tried first, but only when the current key equals one of the
            // two fixed digests and a key seed is set.
            if (decoded1 != null && (decoded1.equals(PushState.cryptKey) || PushState.cryptKey.equals(decoded2))
                    && !TextUtils.isEmpty(PushState.keySeed)) {
                keys.add(Codec.digest(PushState.keySeed));
            }
            // After that the keys are tried in a fixed order: the current key, the two fixed
            // digests, another fixed digest, and last a digest of the device id when it is
            // non-empty.
            keys.add(PushState.cryptKey);
            keys.add(decoded2);
            keys.add(Codec.digest(StringDecryptor._se_v1("").intern()));
            keys.add(decoded1);

            String deviceKey = DeviceProperties.getDeviceId();
            if (!TextUtils.isEmpty(deviceKey)) {
                keys.add(Codec.digest(deviceKey));
            }

            String regex = StringDecryptor._se_v1("").intern();
            String[] parts = null;
            for (String key : keys) {
                String candidate = new String(Rc4.crypt(data, key));
                if (Pattern.matches(regex, candidate)) {
                    parts = candidate.split(StringDecryptor._se_v1("").intern());
                    break;
                }
            }

            if (parts != null && parts.length > 3) {
                String val = parts[3];
                if (val != null && !val.equals(StringDecryptor._se_v1("").intern())) {
                    result = val;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Read the numeric field from the config file.
     */
    public static long readTimestamp() {
        String path = PushState.configFilePath;
        long timestamp = 0L;
        try {
            byte[] data = readBytes(path);
            if (data == null) {
                AppLogger.log(StringDecryptor._se_v1("").intern());
                return 0L;
            }
            String decoded = new String(Rc4.crypt(data, PushState.cryptKey));
            String segment;
            if (decoded.contains(StringDecryptor._se_v1("").intern())) {
                segment = decoded.substring(7);
            } else {
                segment = decoded.substring(20);
            }
            int sepIdx = segment.indexOf(StringDecryptor._se_v1("").intern());
            String tsStr = sepIdx >= 0 ? segment.substring(0, sepIdx) : segment;
            long ts = Long.parseLong(tsStr);
            if (ts != 0L) {
                timestamp = ts;
            }
        } catch (Exception ex) {
            StringBuilder err = new StringBuilder(StringDecryptor._se_v1("").intern());
            err.append(ex.toString());
            AppLogger.log(err.toString());
        }
        StringBuilder log = new StringBuilder(StringDecryptor._se_v1("").intern());
        log.append(timestamp);
        AppLogger.log(log.toString());
        return timestamp;
    }

    /**
     * Joins the current formatted time, app id, client token, a decoded constant and the given
     * action with one separator, the same field order used for lines in loadRecordHistory.
     */
    private static String buildRecordLine(String action) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecryptor._se_v1("").intern();
        String now = new SimpleDateFormat(pattern, locale).format(new Date());
        String sep = StringDecryptor._se_v1("").intern();
        return new StringBuilder().append(now).append(sep)
                .append(PushState.appId).append(sep)
                .append(PushState.clientToken).append(sep)
                .append(StringDecryptor._se_v1("").intern()).append(sep)
                .append(action).toString();
    }

    /**
     * Write the stored content to its file.
     */
    public static void writeContentFile() {
        String encoding = StringDecryptor._se_v1("").intern();
        if (PushState.fileContent == null) {
            return;
        }
        String info = PushState.contentFilePath;
        StringBuilder dbg = new StringBuilder(StringDecryptor._se_v1("").intern());
        dbg.append(PushState.contentFilePath);
        AppLogger.log(dbg.toString());

        FileOutputStream fos = null;
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(PushState.contentFilePath);
                if (!file.exists()) {
                    boolean created = file.createNewFile();
                    if (!created) {
                        StringBuilder msg = new StringBuilder(StringDecryptor._se_v1("").intern());
                        msg.append(file.toString());
                        msg.append(StringDecryptor._se_v1("").intern());
                        AppLogger.log(msg.toString());
                        return;
                    }
                }
                fos = new FileOutputStream(PushState.contentFilePath);
                String payload = PushState.fileContent;
                byte[] encoded = payload.getBytes(encoding);
                payload = new String(encoded, encoding);
                fos.write(encoded);
            }
        } catch (Exception ex) {
            StringBuilder err = new StringBuilder(StringDecryptor._se_v1("").intern());
            err.append(ex.toString());
            AppLogger.log(err.toString());
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) {}
            }
            writeLock.unlock();
        }
    }

    /**
     * PackageManager throws when the package is not found, and any exception here is reported as
     * not installed.
     */
    private static boolean isPackageInstalled(String pkgName) {
        try {
            PushState.appContext.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String readFieldValue(String filename) {
        return readFieldFromPath(filename);
    }

    /**
     * XOR-encode the app id with the stored mask and persist the Base64 result
     * via LockedFileStore.
     */
    public static void storeObfuscatedId() {
        byte[] raw = PushState.appId.getBytes();
        byte[] obfuscated = new byte[raw.length];
        for (int i = 0; i < raw.length; i++) {
            obfuscated[i] = (byte) (raw[i] ^ PushState.xorMask[i]);
        }
        LockedFileStore store = LockedFileStore.getInstance();
        String encoded = Base64.encodeToString(obfuscated, 0);
        store.putParam(StringDecryptor._se_v1("").intern(), encoded);
    }

    /**
     * Returns the second field (index 1) of the decrypted config record, or null when the file is
     * missing or the field equals a decoded sentinel. It returns an empty string when there are
     * fewer than three fields or decryption throws.
     */
    private static String readFieldFromPath(String path) {
        String value = "";
        try {
            byte[] data = readBytes(path);
            if (data == null) {
                AppLogger.log(StringDecryptor._se_v1("").intern());
                return null;
            }
            String decoded = new String(Rc4.crypt(data, PushState.cryptKey));
            String[] fields = decoded.split(StringDecryptor._se_v1("").intern());
            if (fields.length > 2) {
                String raw = fields[1];
                if (raw != null && raw.equals(StringDecryptor._se_v1("").intern())) {
                    value = null;
                } else {
                    value = raw;
                }
            }
        } catch (Exception ignored) {
        }
        StringBuilder log = new StringBuilder(StringDecryptor._se_v1("").intern());
        log.append(value);
        AppLogger.log(log.toString());
        return value;
    }

    /**
     * Truncate the record file.
     */
    public static void clearStoredData() {
        // Writing empty content makes writeToFilesDir open without append, which truncates the
        // file to zero length.
        writeToFilesDir(PushState.appContext, "");
    }

    /**
     * Read the saved record history and convert timestamped entries into display format.
     */
    public static String loadRecordHistory() {
        StringBuilder builder = new StringBuilder(PushState.appContext.getFilesDir().getPath());
        builder.append(StringDecryptor._se_v1("").intern());
        String path = builder.toString();
        try {
            byte[] data;
            synchronized (LOCK) {
                data = readBytes(path);
            }
            if (data == null) {
                return null;
            }
            String raw = new String(data);
            if (TextUtils.isEmpty(raw)) {
                return null;
            }

            StringBuilder content = new StringBuilder(raw);
            String sep = StringDecryptor._se_v1("").intern();
            String sepTail = StringDecryptor._se_v1("").intern();
            // Only one trailing character is removed, so the last entry is not followed by an
            // empty piece when the content ends with the separator.
            String trimmed = content.toString()
                    .endsWith(sep) ? content.toString().substring(0, content.length() - 1) : content.toString();
            String[] entries = trimmed.split(sepTail);

            long oneWeekMs = 604800000L;
            // The age check runs only past 300 entries and looks at the first, oldest one. For
            // example, with 301 entries where the first is 8 days old (691200000 ms, more than
            // 604800000), the file is cleared and null returned.
            if (entries.length > 300) {
                long firstTs = Long.parseLong(entries[0]);
                long age = System.currentTimeMillis() - firstTs;
                if (age > oneWeekMs) {
                    clearStoredData();
                    return null;
                }
            }

            StringBuilder result = new StringBuilder();
            String lineTail = StringDecryptor._se_v1("").intern();
            for (String entry : entries) {
                // Each entry must be a decimal millisecond timestamp; anything else throws and
                // ends in the handler below, which wipes the whole file.
                long entryTs = Long.parseLong(entry);
                Date entryDate = new Date(entryTs);
                String isoDate = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault())
                        .format(entryDate);
                // The leading time on every line is the current time, and only the trailing date
                // comes from the entry itself.
                String nowDate = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault())
                        .format(new Date());
                result.append(nowDate).append(StringDecryptor._se_v1("").intern())
                        .append(PushState.appId).append(StringDecryptor._se_v1("").intern())
                        .append(PushState.clientToken).append(StringDecryptor._se_v1("").intern())
                        .append(StringDecryptor._se_v1("").intern()).append(StringDecryptor._se_v1("").intern())
                        .append(isoDate);
                result.append(lineTail);
            }

            // Removes the single character after the last line so the result does not end with a
            // line terminator.
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            return result.toString();
        } catch (Throwable err) {
            StringBuilder log = new StringBuilder(StringDecryptor._se_v1("").intern());
            log.append(err.toString());
            AppLogger.log(log.toString());
            clearStoredData();
            return null;
        }
    }

    /**
     * Create and delete a file at a fixed path to check that it is writable.
     */
    public static boolean testFileWritable() {
        try {
            String path = StringDecryptor._se_v1("").intern();
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
