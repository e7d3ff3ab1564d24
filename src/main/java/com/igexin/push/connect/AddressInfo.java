/*
 * Holds one server's host and port together with the ip reached for it, how long the connect took
 * and when, and two counters that decide whether the cached ip or the host name is handed out
 * next. update stores a successful result and clears both counters. fetchAddress returns the
 * cached ip until it ages past XfrSettings.ipValidTime or has been retried once, then falls back
 * to the host. isAvailable reports false a single time after the host itself was retried. The
 * public methods that touch the counters are synchronized on the instance.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * host/port of a server together with the ip found for it, the time the connection took
 * (timeout) and when it succeeded (connectTime).
 */
public final class AddressInfo {

    private final static String EMPTY = "";
    private final int schema = 1;
    /*
     * 记录访问服务器IP
     */
    public String ip;
    /*
     * 记录服务器端口
     */
    public int port;
    /*
     * 记录访问该服务器耗时(判断用)
     */
    public long timeout = Integer.MAX_VALUE;
    /*
     * 记录当时访问时间
     */
    public long connectTime = -1;
    /**
     * False while the ip is in use, as after update or after a fetchAddress that returned the ip;
     * set back to true whenever the ip is cleared.
     */
    public boolean valid = true;
    // failCount counts retries with the cached ip, retryCount retries with the host
    private int failCount;
    private int retryCount;
    private String host;

    public AddressInfo() {
    }

    public AddressInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getIp() {
        return ip;
    }

    private int getPort() {
        return port;
    }

    private void clear() {
        ip = null;
        failCount = 0;
        valid = true;
    }

    /**
     * Example: after update at time T with failCount 0, the ip stays usable until T + ipValidTime,
     * but a single fetchAddress(true) raises failCount to 1 and the next call falls through to the
     * host.
     */
    private boolean isUsable() {
        // cached ip is recent enough and has not been retried yet
        return ip != null
                && System.currentTimeMillis() - connectTime <= XfrSettings.ipValidTime
                && failCount <= 0;
    }

    /*
     * Returns the cached ip while it is usable, otherwise clears it and returns the host.
     */
    public final synchronized String fetchAddress(boolean retry) {
        if (isUsable()) {
            if (retry) {
                // Counting the retry here makes the next call treat the ip as spent, so the ip is
                // returned with retry set at most once before the host is used.
                failCount++;
            }
            valid = false;
            return ip;
        }


        // Dropping the ip means later calls keep returning the host until update stores a new ip.
        ip = null;
        failCount = 0;
        valid = true;
        AppLogger.log(StringDecryptor.decrypt("").intern() + host);
        if (retry) {
            // retryCount only grows on host retries; isAvailable consumes it, and update or
            // resetCounters clear it.
            retryCount++;
        }

        return host;
    }

    /*
     * 保存update后的ip, timeout和connectTime
     */
    public final synchronized void update(String ip, long timeout, long connectTime) {
        this.ip = ip;
        this.timeout = timeout;
        this.connectTime = connectTime;
        failCount = 0;
        retryCount = 0;
        valid = false;
    }

    /*
     * 清除ip, timeout和connectTime
     */
    public final synchronized void reset() {
        ip = null;
        // Restores the sentinels that toJson checks, so a reset entry serializes without timeout
        // and connectTime; retryCount is left unchanged.
        timeout = Integer.MAX_VALUE;
        connectTime = -1;
        valid = true;
        failCount = 0;
    }

    public final synchronized long getTimeout() {
        return timeout;
    }

    /*
     * false once after the host was retried, then the retry count starts over
     */
    public final synchronized boolean isAvailable() {
        if (isUsable()) {
            return true;
        }

        // Example: one fetchAddress(true) that fell back to the host sets retryCount to 1, so the
        // next call returns false and zeroes it, and the one after returns true.
        if (retryCount <= 0) {
            return true;
        } else {
            retryCount = 0;
            return false;
        }
    }

    public final synchronized void resetCounters() {
        failCount = 0;
        retryCount = 0;
    }

    public final JSONObject toJson() {
        // Entries without a host or a resolved ip produce no JSON; a JSONException also ends in
        // null.
        if (host == null || ip == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decrypt("").intern(), host);
            jsonObject.put(StringDecryptor.decrypt("").intern(), ip);
            if (timeout != Integer.MAX_VALUE) {
                jsonObject.put(StringDecryptor.decrypt("").intern(), timeout);
            }
            jsonObject.put(StringDecryptor.decrypt("").intern(), port);
            if (connectTime != -1) {
                jsonObject.put(StringDecryptor.decrypt("").intern(), connectTime);
            }
            jsonObject.put(StringDecryptor.decrypt("").intern(), valid);
            jsonObject.put(StringDecryptor.decrypt("").intern(), schema);
            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }

    public final synchronized String getHost() {
        return host;
    }

    public final synchronized void setHost(String host) {
        this.host = host;
    }
}
