/*
 * Keeps string settings in a Properties file under the app's files directory, shared with other
 * processes. Every read and write opens the file, takes an exclusive FileChannel lock and works on
 * the whole file, so a write is a read-modify-write of all keys. The methods are synchronized on
 * the singleton within a process, while the file lock orders access across processes. The typed
 * getters parse the stored text and fall back to defaults when a key is absent.
 */
package com.igexin.push.core.keyvalue;

import com.igexin.push.core.PushState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Properties;

/** Key/value settings in one file of the app, read and written under a file lock so that processes share it. */
public final class LockedFileStore {
    private static final String FILE_NAME = "igexin_kv.properties";
    private static final LockedFileStore INSTANCE = new LockedFileStore();

    public static LockedFileStore getInstance() {
        return INSTANCE;
    }

    /**
     * Resolved on each call from PushState.context, which must be set before any store or lookup.
     */
    private File file() {
        return new File(PushState.context.getFilesDir(), FILE_NAME);
    }

    public final synchronized void put(String key, Object value) {
        // The text of String.valueOf is stored, so a null value is saved as "null" and read back
        // as that string.
        putParam(key, String.valueOf(value));
    }

    public final synchronized void putParam(String key, String value) {
        try (RandomAccessFile raf = new RandomAccessFile(file(), "rw");
             FileChannel channel = raf.getChannel();
             FileLock lock = channel.lock()) {
            // Reading under the same lock that guards the write keeps keys written by another
            // process in the meantime.
            Properties props = read(channel);
            props.setProperty(key, value);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            props.store(out, null);
            // Truncating first ensures that a shorter new content leaves no tail of old bytes
            // after it.
            channel.truncate(0);
            channel.write(ByteBuffer.wrap(out.toByteArray()), 0);
        } catch (Exception e) {
            // the file cannot be written: the value is not kept
        }
    }

    public final synchronized String getParam(String key) {
        File f = file();
        // A missing file means no settings; returning here avoids creating the file, which opening
        // it with "rw" would do.
        if (!f.exists()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw");
             FileChannel channel = raf.getChannel();
             FileLock lock = channel.lock()) {
            return read(channel).getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The boolean stored under key, else the first default given, else false. */
    public final boolean getBooleanParam(String key, boolean... defaults) {
        String value = getParam(key);
        if (value == null) {
            // For example, with nothing stored, getBooleanParam("k") gives false and
            // getBooleanParam("k", true) gives true; stored text other than "true" in any case
            // parses to false.
            return defaults.length > 0 && defaults[0];
        }
        return Boolean.parseBoolean(value);
    }

    /** The long stored under key, else 0. */
    public final long getLongParam(String key) {
        String value = getParam(key);
        // Stored text that is not a number makes Long.parseLong throw NumberFormatException to the
        // caller.
        return value == null ? 0L : Long.parseLong(value);
    }

    private static Properties read(FileChannel channel) throws Exception {
        Properties props = new Properties();
        // The whole file is read into one buffer sized from channel.size(), from position 0; an
        // empty file loads no keys.
        ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
        channel.read(buffer, 0);
        props.load(new ByteArrayInputStream(buffer.array()));
        return props;
    }
}
