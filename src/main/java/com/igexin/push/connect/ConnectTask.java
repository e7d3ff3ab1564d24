/*
 * Checks whether one AddressInfo is reachable by opening a TCP socket to it on a pool shared by
 * every task, then reports SUCCESS or FAILURE to an XfrParams callback. submitConnect queues the
 * attempt and keeps its Future so stop and report can cancel it. setCallback, startConnect and
 * result delivery all lock on XfrParams.class, so once stop returns, a result no longer reaches
 * the cleared callback. On success the address is updated with the resolved ip, the elapsed time
 * and the finish time; on failure it is reset.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.AddressParser;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectTask {
    /**
     * Shared by all tasks and created lazily; set to null when a single-address setup shuts it
     * down.
     */
    public static ThreadPoolExecutor executor;
    private final static String EMPTY = "";
    private final static long KEEP_ALIVE_SECONDS = 60L;
    public AddressInfo address;
    public boolean connected;
    public XfrParams callback;
    public Future<AddressInfo> future;

    private void setAddress(AddressInfo address) {
        this.address = address;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Acts only when exactly one address is configured; shutdownNow interrupts any running
     * attempts.
     */
    private static void shutdownExecutor() {
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor pool = executor;
            if (pool != null) {
                try {
                    pool.shutdownNow();
                    executor = null;
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private AddressInfo getAddress() {
        return address;
    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final void report() {
        getDescription();
        AppLogger.log(StringDecryptor.decrypt("").intern() + getDescription() + StringDecryptor.decrypt("").intern());

        cancelFuture();
    }

    public final void setCallback(XfrParams cb) {
        synchronized (XfrParams.class) {
            callback = cb;
        }
    }

    public final void stop() {
        setCallback(null);
        cancelFuture();
    }

    public final String getDescription() {
        return address.getHost() + StringDecryptor.decrypt("").intern() + address.ip;
    }

    private void cancelFuture() {
        try {
            // Only a pending future is cancelled with interruption; a finished or already
            // cancelled one stays referenced.
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void startConnect() {
        synchronized (XfrParams.class) {
            if (callback != null) {
                submitConnect();
            }
        }
    }

    final void submitConnect() {
        if (executor == null) {
            // With no core threads and a SynchronousQueue, each submit needs a free or new thread,
            // up to 12, and idle threads end after 60 seconds; a thirteenth concurrent submit is
            // refused by the default rejection handler, which throws.
            executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        future = executor.submit(new Callable<AddressInfo>() {
            @Override
            public AddressInfo call() {
                Thread.currentThread().hashCode();
                executor.getActiveCount();

                if (!Thread.currentThread()
                        .isInterrupted()) {
                    Socket s = null;
                    try {
                        if (Thread.currentThread()
                                .isInterrupted()) {
                            Thread.currentThread()
                                    .getName();
                            return null;
                        }

                        // waits while the callback is being replaced
                        synchronized (XfrParams.class) {
                        }
                        // Timing starts after the lock wait, so the stored timeout covers parsing,
                        // socket creation and the connect; a start at 1000 and an end at 1180
                        // store 180 as timeout and 1180 as connectTime.
                        long currentTime = System.currentTimeMillis();
                        // Only the second element returned by AddressParser.parse is used as the
                        // host to connect to.
                        String[] hp = AddressParser.parse(address.getHost());
                        s = new Socket();
                        InetSocketAddress address = new InetSocketAddress(hp[1], ConnectTask.this.address.port);
                        // The connect waits at most 2500 ms; a timeout lands in the catch like any
                        // other failure.
                        s.connect(address, 2500);
                        long now = System.currentTimeMillis();

                        ConnectTask.this.address.update(StringDecryptor.decrypt("").intern() + s.getInetAddress()
                                .getHostAddress() + StringDecryptor.decrypt("").intern() + ConnectTask.this.address.port, now - currentTime, now);
                        getDescription();
                        AppLogger.log(StringDecryptor.decrypt("").intern() + getDescription() + StringDecryptor.decrypt("").intern() + ConnectTask.this.address.getTimeout());
                        synchronized (XfrParams.class) {
                            // SUCCESS is dropped when the thread was interrupted, as by
                            // cancelFuture, even though the address was already updated.
                            if (callback != null && !Thread.currentThread()
                                    .isInterrupted()) {
                                callback.onResult(XfrSettings.ConnectResult.SUCCESS, ConnectTask.this.address);
                            }
                        }
                    } catch (Exception e) {
                        getDescription();
                        AppLogger.log(StringDecryptor.decrypt("").intern() + getDescription() + StringDecryptor.decrypt("").intern() + e.toString());

                        synchronized (XfrParams.class) {
                            if (callback != null) {
                                // In this catch, address means the field again; it is reset and
                                // FAILURE is reported only while a callback is still set.
                                address.reset();
                                callback.onResult(XfrSettings.ConnectResult.FAILURE, address);
                            }
                        }
                    } finally {
                        // The socket only serves the probe and is closed whenever it was created.
                        if (s != null) {
                            if (!s.isClosed()) {
                                try {
                                    s.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        Thread.currentThread().hashCode();
                        executor.getActiveCount();
                    }
                }

                return address;
            }
        });
    }
}
