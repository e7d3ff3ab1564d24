/*
 * Appends encrypted log entries to a file named by package and date, falling back through three
 * storage directories until one is writable. Static maps keyed by file let every instance writing
 * the same file share one background Handler thread, one symmetric key and one IV, all created
 * once under a class-wide lock. When they are first created, a key record holding the IV and the
 * encrypted secret key is queued ahead of the entry. Each entry record carries a digest of the
 * key, and each write runs on that file's thread while holding an exclusive file lock.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * desc：日志文件目标
 */
public class FileLogDestination implements ILogDestination {

    /**
     * File equality is path-based, so instances that resolve to the same path share one thread,
     * key and IV for the life of the process.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<File, SecretKey>();
    private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<File, IvParameterSpec>();

    public Context context;
    public String fileName;
    public File file;

    /**
     * These are per-instance copies refreshed from the maps on every log call, and the posted
     * tasks read them when they run.
     */
    private Handler handler;
    private SecretKey secretKey;
    private IvParameterSpec ivSpec;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The date is formatted only once here, so an instance keeps writing to the same file
        // after the date changes.
        fileName = context.getPackageName() + H73bbfddb._se_v1("").intern() + new SimpleDateFormat(H73bbfddb._se_v1("").intern(), Locale.getDefault()).format(new Date()) + H73bbfddb._se_v1("").intern();
        file = new File(GtcProvider.getSdcardPath() + H73bbfddb._se_v1("").intern(), fileName);
    }

    @Override
    public void log(int type, String tag, String content) {
        // 文件不可写时依次尝试外部存储私有目录和内部存储目录
        if (!file.exists() || !file.canWrite()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (Throwable e) {

            }
            if (!file.exists() || !file.canWrite()) {
                file = new File(context.getExternalFilesDir(null), fileName);
                try {
                    file.createNewFile();
                } catch (Throwable e) {

                }
            }
            if (!file.exists() || !file.canWrite()) {
                file = new File(context.getFilesDir(), fileName);
                try {
                    file.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Only an exception at the last fallback drops this entry; the first two
                    // locations fall through to the next one on any failure.
                    return;
                }
            }
            handler = handlers.get(file);
            if (null != handler) {
                // When the new file already has a thread, the check below may find all three
                // entries present and skip its key record, so one is queued here.
                writeKeyRecord(file);
            }
        }

        // Each lookup also refreshes its instance field, and the chain stops at the first missing
        // entry, leaving the later fields to be set inside the block.
        if (null == (handler = handlers.get(file)) || null == (secretKey = secretKeys.get(file)) || null == (ivSpec = ivSpecs.get(file))) {
            synchronized (FileLogDestination.class) {
                // The recheck under the class lock means two threads racing on a new file create
                // only one thread, one key and one IV.
                if (null == (handler = handlers.get(file))) {
                    // Nothing here stops this thread, so each distinct file keeps one looper
                    // thread alive.
                    HandlerThread thread = new HandlerThread(H73bbfddb._se_v1("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(file, handler);
                }
                if (null == (secretKey = secretKeys.get(file))) {
                    try {
                        secretKey = CryptTools.generateKey(H73bbfddb._se_v1("").intern(), 128);
                        secretKeys.put(file, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        // No key is stored in this case, so the next call tries again, and the
                        // encryption inside the task throws and lands in its catch.
                        e.printStackTrace();
                    }
                }
                if (null == (ivSpec = ivSpecs.get(file))) {
                    // A fresh 16-byte IV is made per file and stored beside the key, so every
                    // entry in that file uses the same IV.
                    ivSpec = new IvParameterSpec(new SecureRandom().generateSeed(16));
                    ivSpecs.put(file, ivSpec);
                }
            }
            // It is posted to the same single-threaded Handler before the entry below, so the key
            // record precedes this entry in the file.
            writeKeyRecord(file);
        }

        // The file is captured because a later log call can switch the file field before this task
        // runs.
        final File currentFile = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream os = null;
                RandomAccessFile raf = null;
                FileLock lock = null;
                try {
                    // The RandomAccessFile is opened only to take the channel lock; the bytes are
                    // appended through a separate FileOutputStream.
                    raf = new RandomAccessFile(currentFile, H73bbfddb._se_v1("").intern());
                    FileChannel channel = raf.getChannel();
                    // lock() blocks until it holds an exclusive lock over the whole file, so
                    // writers that also lock the file, including in other processes, take turns.
                    lock = channel.lock();
                    if (null != lock && lock.isValid()) {
                        // 记录格式：标记0x70、密钥摘要、密文长度、密文
                        os = new DataOutputStream(new FileOutputStream(currentFile, true));
                        byte[] key = CryptTools.digest(H73bbfddb._se_v1("").intern(), secretKey.getEncoded());
                        byte[] bytes = CryptTools.encrypt(H73bbfddb._se_v1("").intern(), secretKey, ivSpec, content.getBytes());
                        int length = bytes.length;
                        os.write(0x70);
                        os.write(key);
                        // writeInt emits four big-endian bytes, so a 48-byte ciphertext is
                        // prefixed by 00 00 00 30, which lets a reader step over exactly one
                        // entry.
                        os.writeInt(length);
                        os.write(bytes);
                    }
                } catch (Throwable e) {
                    // On any failure the content is printed unencrypted to standard output
                    // instead.
                    System.out.println(H73bbfddb._se_v1("").intern() + content);
                    e.printStackTrace();
                } finally {
                    if (null != os) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {

                        }
                    }
                    if (null != lock && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {

                        }
                    }
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Queues, on the current handler, a record holding the IV and the secret key encrypted with a
     * parsed public key, which a reader needs to decrypt the entries that follow. The key and IV
     * are read from the instance fields when the task runs, not when it is posted.
     */
    private void writeKeyRecord(File keyFile) {
        final File curKeyFile = keyFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream os = null;
                RandomAccessFile raf = null;
                FileLock lock = null;
                try {
                    raf = new RandomAccessFile(curKeyFile, H73bbfddb._se_v1("").intern());
                    FileChannel channel = raf.getChannel();
                    lock = channel.lock();
                    if (null != lock && lock.isValid()) {
                        // 记录格式：标记0x00、IV、公钥加密后的密钥长度、公钥加密后的密钥
                        os = new DataOutputStream(new FileOutputStream(curKeyFile, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
                        byte[] keyBytes = CryptTools.encrypt(H73bbfddb._se_v1("").intern(), publicKey, secretKey.getEncoded());
                        int length = keyBytes.length;
                        os.write(0x00);
                        os.write(ivSpec.getIV());
                        os.writeInt(length);
                        os.write(keyBytes);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (null != os) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {

                        }
                    }
                    if (null != lock && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {

                        }
                    }
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        });
    }
}
