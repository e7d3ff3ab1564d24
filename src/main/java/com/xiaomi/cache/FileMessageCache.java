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
    private HashMap<String, ArrayList<BaseRecord>> messageMap;

    public FileMessageCache(Context paramContext) {
        this.context = paramContext;
    }

    private String decodePayload(byte[] paramArrayOfbyte) {
        if (paramArrayOfbyte.length <= 0)
            return null;
        if (!StatManager.getInstance(this.context).getConfig().enabled)
            return StringUtils.fromUtf8(paramArrayOfbyte);
        String str = StatsFileUtils.getPackageName(this.context);
        if (TextUtils.isEmpty(str))
            return null;
        byte[] arrayOfByte = StatsFileUtils.makeFileKey(str);
        if (arrayOfByte == null || arrayOfByte.length <= 0)
            return null;
        try {
            return StringUtils.fromUtf8(Base64.decode(AesCipher.decrypt(arrayOfByte, paramArrayOfbyte), Base64.NO_WRAP));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException exception) {
            StatsLog.error(exception);
            return null;
        }
    }

    // Each record in the file: 4-byte marker, 4-byte payload length, payload.
    private List<String> readPayloads(String paramString) {
        List<String> arrayList = new ArrayList<>();
        byte[] arrayOfByte1 = new byte[4];
        byte[] arrayOfByte2 = new byte[4];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(paramString));
            while (true) {
                int i = fileInputStream.read(arrayOfByte1);
                if (i == -1)
                    break;
                String str = StringDecryptor._se_v1("").intern();
                if (i != 4 || IntBytes.toInt(arrayOfByte1) != -573785174) {
                    StatsLog.warn(str);
                    break;
                }
                i = fileInputStream.read(arrayOfByte2);
                if (i == -1)
                    break;
                if (i != 4) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                i = IntBytes.toInt(arrayOfByte2);
                if (i <= 0 || i > 4096) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                byte[] arrayOfByte = new byte[i];
                if (fileInputStream.read(arrayOfByte) != i) {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                    break;
                }
                String payload = decodePayload(arrayOfByte);
                if (!TextUtils.isEmpty(payload))
                    arrayList.add(payload);
            }
        } catch (Exception exception) {
            StatsLog.error(exception);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return arrayList;
    }

    private static void releaseLock(RandomAccessFile paramRandomAccessFile, FileLock paramFileLock) {
        if (paramFileLock != null && paramFileLock.isValid())
            try {
                paramFileLock.release();
            } catch (IOException iOException) {
                StatsLog.error(iOException);
            }
        IoUtils.closeQuietly(paramRandomAccessFile);
    }

    // Returns the records that did not fit into the chosen file, or null when all were handled.
    private BaseRecord[] writeMessages(BaseRecord[] paramArrayOfBaseRecord) {
        BaseRecord firstRecord = paramArrayOfBaseRecord[0];
        File externalFilesDir = this.context.getExternalFilesDir(StringDecryptor._se_v1("").intern());
        String appId = String.valueOf(firstRecord.appId);
        String filePath = null;
        if (externalFilesDir != null) {
            String basePath = externalFilesDir.getAbsolutePath() + File.separator + appId;
            for (int i = 0; i < 100; i++) {
                String candidate = basePath + i;
                if (StatsFileUtils.isFileAvailable(this.context, candidate)) {
                    filePath = candidate;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(filePath))
            return null;
        BufferedOutputStream outputStream = null;
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            File lockFile = new File(filePath + StringDecryptor._se_v1("").intern());
            IoUtils.ensureFileExists(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
            fileLock = randomAccessFile.getChannel().lock();
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(filePath), true));
            for (int index = 0; index < paramArrayOfBaseRecord.length; index++) {
                BaseRecord record = paramArrayOfBaseRecord[index];
                if (record == null)
                    continue;
                byte[] payload = encodePayload(record.toJsonString());
                if (payload != null && payload.length > 0 && payload.length <= 4096) {
                    if (!StatsFileUtils.isFileAvailable(this.context, filePath)) {
                        int remaining = paramArrayOfBaseRecord.length - index;
                        BaseRecord[] rest = new BaseRecord[remaining];
                        System.arraycopy(paramArrayOfBaseRecord, index, rest, 0, remaining);
                        return rest;
                    }
                    outputStream.write(IntBytes.toBytes(-573785174));
                    outputStream.write(IntBytes.toBytes(payload.length));
                    outputStream.write(payload);
                    outputStream.flush();
                } else {
                    StatsLog.warn(StringDecryptor._se_v1("").intern());
                }
            }
        } catch (Exception exception) {
            StatsLog.error(StringDecryptor._se_v1("").intern(), exception);
        } finally {
            IoUtils.closeQuietly(outputStream);
            releaseLock(randomAccessFile, fileLock);
        }
        return null;
    }

    private byte[] encodePayload(String paramString) {
        if (TextUtils.isEmpty(paramString))
            return null;
        if (!StatManager.getInstance(this.context).getConfig().enabled)
            return StringUtils.toUtf8(paramString);
        String str = StatsFileUtils.getPackageName(this.context);
        byte[] arrayOfByte2 = StringUtils.toUtf8(paramString);
        if (TextUtils.isEmpty(str) || arrayOfByte2 == null || arrayOfByte2.length <= 1)
            return null;
        byte[] arrayOfByte1 = StatsFileUtils.makeFileKey(str);
        if (arrayOfByte1 == null)
            return null;
        try {
            if (arrayOfByte1.length > 1)
                return AesCipher.encrypt(arrayOfByte1, Base64.encode(arrayOfByte2, Base64.NO_WRAP));
        } catch (Exception exception) {
            StatsLog.error(exception);
        }
        return null;
    }

    @Override
    public final void flushFiles() {
        String str = StringDecryptor._se_v1("").intern();
        String dirName = StringDecryptor._se_v1("").intern();
        StatsFileUtils.moveFiles(context, str, dirName);
        File[] arrayOfFile = StatsFileUtils.listFiles(this.context, dirName);
        if (arrayOfFile == null || arrayOfFile.length <= 0)
            return;
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        File lockFile = null;
        for (File file : arrayOfFile) {
            try {
                // A null entry only runs the cleanup in finally.
                if (file == null)
                    continue;
                if (file.length() > 5242880L) {
                    StatsLog.warn(new StringBuilder(StringDecryptor._se_v1("").intern()).append(file.getName())
                            .append(StringDecryptor._se_v1("").intern()).append(file.length()).toString());
                    String fileName = file.getName();
                    String fileSize = Formatter.formatFileSize(this.context, file.length());
                    EventRecord eventRecord = StatManager.getInstance(this.context).createEvent(
                            new StringBuilder(StringDecryptor._se_v1("").intern()).append(fileName)
                                    .append(StringDecryptor._se_v1("").intern()).append(fileSize).toString());
                    List<String> arrayList1 = new ArrayList<>();
                    arrayList1.add(eventRecord.toJsonString());
                    sendPayloads(arrayList1);
                    file.delete();
                    continue;
                }
                String absolutePath = file.getAbsolutePath();
                lockFile = new File(absolutePath + StringDecryptor._se_v1("").intern());
                IoUtils.ensureFileExists(lockFile);
                randomAccessFile = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
                fileLock = randomAccessFile.getChannel().lock();
                sendPayloads(readPayloads(absolutePath));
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
    public final void addMessage(BaseRecord paramBaseRecord) {
        if (!(paramBaseRecord instanceof EventRecord))
            return;
        if (this.messageMap == null)
            return;
        String str = String.valueOf(paramBaseRecord.appId);
        ArrayList<BaseRecord> arrayList1 = this.messageMap.get(str);
        if (arrayList1 == null)
            arrayList1 = new ArrayList<>();
        arrayList1.add(paramBaseRecord);
        this.messageMap.put(str, arrayList1);
    }

    @Override
    public final void setMessageMap(HashMap<String, ArrayList<BaseRecord>> paramHashMap) {
        this.messageMap = paramHashMap;
    }

    public void sendPayloads(List<String> paramList) {
        StatsFileUtils.uploadRecords(this.context, paramList);
    }

    @Override
    public final void flushMessages() {
        if (this.messageMap == null)
            return;
        if (this.messageMap.size() > 0)
            for (String str : this.messageMap.keySet()) {
                List<BaseRecord> list = this.messageMap.get(str);
                if (list != null && list.size() > 0) {
                    BaseRecord[] arrayOfBaseRecord = new BaseRecord[list.size()];
                    list.toArray(arrayOfBaseRecord);
                    if (arrayOfBaseRecord.length != 0 && arrayOfBaseRecord[0] != null) {
                        do {
                            arrayOfBaseRecord = writeMessages(arrayOfBaseRecord);
                        } while (arrayOfBaseRecord != null && arrayOfBaseRecord.length > 0 && arrayOfBaseRecord[0] != null);
                    } else {
                        StatsLog.error(StringDecryptor._se_v1("").intern());
                    }
                }
            }
        this.messageMap.clear();
    }
}
