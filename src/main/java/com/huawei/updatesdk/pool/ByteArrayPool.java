/*
 * Keeps one process-wide pool of 64 KiB read buffers. acquire hands out a pooled buffer or
 * allocates a new one, and release puts a buffer back for reuse. Every access to the queue is
 * synchronized on the queue itself.
 */
package com.huawei.updatesdk.pool;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ByteArrayPool {

    private static final ByteArrayPool instance = new ByteArrayPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private ByteArrayPool(){

    }

    public static ByteArrayPool getInstance() {
        return instance;
    }

    /**
     * Once released, a buffer can be handed to the next caller of acquire, so the releasing caller
     * must stop using it. Buffers of another length, or any buffer beyond the 32nd, are simply
     * dropped.
     */
    public void release(byte[] bytes) {
        // only 64 KiB buffers are pooled, at most 32 of them
        if (bytes.length != 65536) {
            return;
        }
        synchronized (buffers) {
            if (buffers.size() < 32) {
                if (!buffers.offer(bytes)) {
                    AppLogger.error(StringDecryptor._se_v1("")
                            .intern(), StringDecryptor._se_v1("")
                            .intern());
                }
            }
        }
    }

    public byte[] acquire() {

        byte[] bytes = null;
        synchronized (buffers) {
            bytes = buffers.poll();
        }
        // A reused buffer still holds its earlier bytes, so callers must read only up to the count
        // each read returns.
        if (bytes == null) {
            bytes = new byte[65536];
        }
        return bytes;
    }
}
