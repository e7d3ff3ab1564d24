/*
 * Caches statistics event records in per-app files on external storage and later uploads and
 * deletes those files. Callers hand in a map with setMessageMap; addMessage groups event records
 * in it by app id, and flushMessages writes each group through writeMessages, which appends framed
 * payloads to the first available numbered file while holding a lock on a companion lock file.
 * flushFiles moves the stored files into one directory and takes each file under the same kind of
 * lock. It parses the file with readPayloads, uploads the payloads through sendPayloads and
 * deletes it. encodePayload and decodePayload apply Base64 plus AES with a package-derived key, or
 * plain UTF-8 when the config flag is off.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.StatsLog;
import com.xiaomi.push.StringUtils;
import com.xiaomi.push.StatsFileUtils;
import com.xiaomi.push.IntBytes;
import com.xiaomi.push.AesCipher;
import com.xiaomi.push.IoUtils;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.upload.StatManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileMessageCache implements CacheStore {
    public Context context;
    /**
     * Keyed by the app id as a string. It stays null until setMessageMap is called, and while null
     * both addMessage and flushMessages return at once.
     */
    private HashMap<String, ArrayList<BaseRecord>> messageMap;

    public FileMessageCache(Context context) {
        this.context = context;
    }

    /**
     * Undoes encodePayload: AES-decrypt with the package key, Base64-decode, then read as UTF-8.
     * It returns null for empty input, a missing package name or key, or any cipher failure, and
     * readPayloads then skips that frame.
     */
    private String decodePayload(byte[] data) {
        if (data.length <= 0)
            return null;
        // The same enabled flag picks the format in encodePayload, so stored bytes are read under
        // whatever setting holds at flush time.
        if (!StatManager.getInstance(this.context).getConfig().enabled)
            return StringUtils.fromUtf8(data);
        String packageName = StatsFileUtils.getPackageName(this.context);
        if (TextUtils.isEmpty(packageName))
            return null;
        byte[] key = StatsFileUtils.makeFileKey(packageName);
        if (key == null || key.length <= 0)
            return null;
        try {
            return StringUtils.fromUtf8(Base64.decode(AesCipher.decrypt(key, data), Base64.NO_WRAP));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException exception) {
            StatsLog.error(exception);
            return null;
        }
    }

    // Each record in the file: 4-byte marker, 4-byte payload length, payload.
    private List<String> readPayloads(String path) {
        // Parsing stops at the first malformed frame and keeps only the payloads decoded before
        // it, because flushFiles deletes the whole file afterwards.
        List<String> payloads = new ArrayList<>();
        byte[] marker = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(path));
            while (true) {
                int i = fileInputStream.read(marker);
                if (i == -1)
                    break;
                String str = StringDecryptor._se_v1("").intern();
                // The marker must equal the constant writeMessages writes before every frame; a
                // short read or a different value ends parsing.
                if (i != 4 || IntBytes.toInt(marker) != -573785174) {
                    StatsLog.warn(str);
                    break;
                }
                i = fileInputStream.read(lengthBytes);
                if (i == -1)
                    break;
                if (i != 4) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                i = IntBytes.toInt(lengthBytes);
                // Lengths outside 1..4096 end parsing; 4096 is the same cap writeMessages applies
                // before writing, and it bounds the allocation below.
                if (i <= 0 || i > 4096) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                byte[] data = new byte[i];
                // A single read must return the whole payload; a shorter count is treated as a
                // truncated frame.
                if (fileInputStream.read(data) != i) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                String payload = decodePayload(data);
                // An empty or undecodable payload is skipped, but parsing goes on with the next
                // frame.
                if (!TextUtils.isEmpty(payload))
                    payloads.add(payload);
            }
        } catch (Exception exception) {
            StatsLog.error(exception);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return payloads;
    }

    /**
     * Releases the lock only if it is held and valid, and closes the file even when locking never
     * succeeded.
     */
    private static void releaseLock(RandomAccessFile file, FileLock lock) {
        if (lock != null && lock.isValid())
            try {
                lock.release();
            } catch (IOException e) {
                StatsLog.error(e);
            }
        IoUtils.closeQuietly(file);
    }

    // Returns the records that did not fit into the chosen file, or null when all were handled.
    private BaseRecord[] writeMessages(BaseRecord[] records) {
        // Requires a non-empty array whose first element is non-null; flushMessages checks this
        // before calling. The first record's app id names the file for the whole batch, which
        // holds because addMessage groups by app id.
        BaseRecord firstRecord = records[0];
        File externalFilesDir = this.context.getExternalFilesDir(StringDecryptor._se_v1("").intern());
        String appId = String.valueOf(firstRecord.appId);
        String filePath = null;
        if (externalFilesDir != null) {
            String basePath = externalFilesDir.getAbsolutePath() + File.separator + appId;
            // Tries basePath followed by 0 through 99 and takes the first candidate StatsFileUtils
            // accepts; for app id 12 that is ".../120", then ".../121", and so on.
            for (int i = 0; i < 100; i++) {
                String candidate = basePath + i;
                if (StatsFileUtils.isFileAvailable(this.context, candidate)) {
                    filePath = candidate;
                    break;
                }
            }
        }
        // With no directory or no usable file, null is returned, so the flushMessages loop ends
        // and these records are not written.
        if (TextUtils.isEmpty(filePath))
            return null;
        BufferedOutputStream outputStream = null;
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            // The lock sits on a companion file built with the same suffix flushFiles uses, so a
            // writer and a reader of one data file take turns.
            File lockFile = new File(filePath + StringDecryptor._se_v1("").intern());
            IoUtils.ensureFileExists(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
            fileLock = randomAccessFile.getChannel().lock();
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(filePath), true));
            for (int index = 0; index < records.length; index++) {
                BaseRecord record = records[index];
                if (record == null)
                    continue;
                byte[] payload = encodePayload(record.toJsonString());
                // Each frame is marker, length, payload; a record whose payload is empty or over
                // 4096 bytes is logged and skipped.
                if (payload != null && payload.length > 0 && payload.length <= 4096) {
                    // The file is rechecked before every frame. Once it is no longer available,
                    // the records from the current index on are returned so that flushMessages
                    // retries them in another file. For example, with 10 records and a failure at
                    // index 3, 7 are returned.
                    if (!StatsFileUtils.isFileAvailable(this.context, filePath)) {
                        int remaining = records.length - index;
                        BaseRecord[] rest = new BaseRecord[remaining];
                        System.arraycopy(records, index, rest, 0, remaining);
                        return rest;
                    }
                    outputStream.write(IntBytes.toBytes(-573785174));
                    outputStream.write(IntBytes.toBytes(payload.length));
                    outputStream.write(payload);
                    // Flushing after each frame keeps whole frames on disk if a later write
                    // throws.
                    outputStream.flush();
                } else {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                }
            }
        } catch (Exception exception) {
            // After an exception, null is returned, so any records not yet written are not
            // retried.
            StatsLog.error(StringDecryptor._se_v1("").intern(), exception);
        } finally {
            IoUtils.closeQuietly(outputStream);
            releaseLock(randomAccessFile, fileLock);
        }
        return null;
    }

    /**
     * Base64-encodes the UTF-8 bytes and AES-encrypts the result. It returns null for empty JSON,
     * one byte or less of data, a missing package name, a key of length one or less, or a cipher
     * failure.
     */
    private byte[] encodePayload(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        if (!StatManager.getInstance(this.context).getConfig().enabled)
            return StringUtils.toUtf8(json);
        String packageName = StatsFileUtils.getPackageName(this.context);
        byte[] data = StringUtils.toUtf8(json);
        if (TextUtils.isEmpty(packageName) || data == null || data.length <= 1)
            return null;
        byte[] key = StatsFileUtils.makeFileKey(packageName);
        if (key == null)
            return null;
        try {
            if (key.length > 1)
                return AesCipher.encrypt(key, Base64.encode(data, Base64.NO_WRAP));
        } catch (Exception exception) {
            StatsLog.error(exception);
        }
        return null;
    }

    @Override
    public final void flushFiles() {
        String sourceDir = StringDecryptor._se_v1("").intern();
        String dirName = StringDecryptor._se_v1("").intern();
        // Files from the source directory are first moved into dirName, and then everything listed
        // there is processed.
        StatsFileUtils.moveFiles(context, sourceDir, dirName);
        File[] files = StatsFileUtils.listFiles(this.context, dirName);
        if (files == null || files.length <= 0)
            return;
        // These are declared outside the loop; the finally block releases the lock and deletes the
        // lock file after every iteration, including skipped ones.
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        File lockFile = null;
        for (File file : files) {
            try {
                // A null entry only runs the cleanup in finally.
                if (file == null)
                    continue;
                // Files over 5242880 bytes (5 MiB) are not parsed. Instead, one event carrying the
                // file name and formatted size is uploaded and the file is deleted.
                if (file.length() > 5242880L) {
                    StatsLog.warn(new StringBuilder(StringDecryptor._se_v1("").intern()).append(file.getName())
                            .append(StringDecryptor._se_v1("").intern()).append(file.length()).toString());
                    String fileName = file.getName();
                    String fileSize = Formatter.formatFileSize(this.context, file.length());
                    EventRecord eventRecord = StatManager.getInstance(this.context).createEvent(
                            new StringBuilder(StringDecryptor._se_v1("").intern()).append(fileName)
                                    .append(StringDecryptor._se_v1("").intern()).append(fileSize).toString());
                    List<String> records = new ArrayList<>();
                    records.add(eventRecord.toJsonString());
                    sendPayloads(records);
                    file.delete();
                    continue;
                }
                String absolutePath = file.getAbsolutePath();
                // The companion lock file is the same one writeMessages locks, so a file is not
                // read while it is being appended.
                lockFile = new File(absolutePath + StringDecryptor._se_v1("").intern());
                IoUtils.ensureFileExists(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
                fileLock = randomAccessFile.getChannel().lock();
                sendPayloads(readPayloads(absolutePath));
                // The data file is deleted once sendPayloads returns; an exception before this
                // point leaves it in place for a later flush.
                file.delete();
            } catch (Exception exception) {
                StatsLog.error(exception);
            } finally {
                releaseLock(randomAccessFile, fileLock);
                if (lockFile != null)
                    lockFile.delete();
            }
        }
    }

    @Override
    public final void addMessage(BaseRecord record) {
        // Only EventRecord instances are cached; other record types are ignored.
        if (!(record instanceof EventRecord))
            return;
        if (this.messageMap == null)
            return;
        String appId = String.valueOf(record.appId);
        ArrayList<BaseRecord> records = this.messageMap.get(appId);
        // The first record for an app id starts a new list, and put stores it back into the map.
        if (records == null)
            records = new ArrayList<>();
        records.add(record);
        this.messageMap.put(appId, records);
    }

    @Override
    public final void setMessageMap(HashMap<String, ArrayList<BaseRecord>> messageMap) {
        this.messageMap = messageMap;
    }

    /**
     * Hands payload strings to StatsFileUtils.uploadRecords; flushFiles uses it both for parsed
     * files and for oversize reports.
     */
    public void sendPayloads(List<String> payloads) {
        StatsFileUtils.uploadRecords(this.context, payloads);
    }

    @Override
    public final void flushMessages() {
        if (this.messageMap == null)
            return;
        if (this.messageMap.size() > 0)
            for (String appId : this.messageMap.keySet()) {
                List<BaseRecord> list = this.messageMap.get(appId);
                if (list != null && list.size() > 0) {
                    BaseRecord[] records = new BaseRecord[list.size()];
                    list.toArray(records);
                    if (records.length != 0 && records[0] != null) {
                        // The loop repeats while writeMessages returns a non-empty leftover that
                        // starts with a non-null record, writing each leftover to a newly chosen
                        // file.
                        do {
                            records = writeMessages(records);
                        } while (records != null && records.length > 0 && records[0] != null);
                    } else {
                        StatsLog.error(StringDecryptor._se_v1("").intern());
                    }
                }
            }
        // The map is emptied after every group has been tried, whether or not its records were
        // written.
        this.messageMap.clear();
    }
}
