/*
 * Keeps the connection server addresses for one push channel, with one connection task per
 * address, and chooses between a list cached in settings and the built-in default list. The
 * constructor and restoreFromJson accept the cache only when it is younger than
 * XfrSettings.EXPIRE_MILLIS and every cached host is also a default; otherwise loadDefaults
 * rebuilds from the defaults. Addresses go into the XfrStore and tasks into entries keyed by host.
 * tryUpdate or startAll then stamp lastUpdateTime and submit each task's connect. saveToCache
 * (debounced by scheduleSave) and persistSettings write the list and the store fields back to
 * SettingsStore, under the channel the subclass reports through getChannelType.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.PushState;
import com.igexin.push.core.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager {
    /**
     * Fixed prefix plus the class name; every log line here starts with it, and getLogTag exposes
     * it.
     */
    private static final String logTag = StringDecryptor._se_v1("").intern() + XfrManager.class.getName();
    /**
     * Host to connection task, kept in insertion order so reloadDefaults trims the oldest tasks
     * first; always read and written under entriesLock.
     */
    public final Map<String, ConnectTask> entries;
    private final Object entriesLock;
    /**
     * Host to address info filled from the cache by loadServers and by addServer; addServer and
     * clearServers guard it with cacheLock.
     */
    public final Map<String, AddressInfo> serverMap = new HashMap<>();
    private final Object cacheLock = new Object();
    public XfrStore store;
    /**
     * Wall-clock millis of the last startAll or saveToCache. loadDefaults sets it to 0, so the
     * next tryUpdate sees a huge elapsed time and starts every task.
     */
    public long lastUpdateTime;
    /**
     * Created lazily by scheduleSave on its own HandlerThread, and reused for every later delayed
     * save.
     */
    private Handler handler;
    /**
     * Orders entries by ascending timeout, using the long difference narrowed to int as the sign.
     */
    private final Comparator<Map.Entry<String, AddressInfo>> entryComparator = (o1, o2) -> (int) (o1.getValue().getTimeout() - o2.getValue().getTimeout());

    /**
     * cacheJson is the address cache written by saveToCache, and paramsJson holds the store fields
     * written by persistSettings. Either may be empty or malformed, and each such case ends in
     * loadDefaults or leaves the field at its default.
     */
    public XfrManager(final String cacheJson, final String paramsJson) {
        this.entries = new LinkedHashMap<>();
        this.entriesLock = new Object();
        this.store = new XfrStore();

        // With only a single configured list, the cache and params are ignored and the defaults
        // are always used.
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(cacheJson)) {
                loadDefaults();
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(cacheJson);
                } catch (JSONException e) {
                }
                // A parse failure leaves json null, so malformed and empty caches take the same
                // fallback.
                if (json == null || json.length() == 0) {
                    loadDefaults();
                } else {
                    final String keyLastUpdateTime = StringDecryptor._se_v1("").intern();
                    if (json.has(keyLastUpdateTime)) {
                        try {
                            // If the key is absent or not a long, lastUpdateTime keeps 0, and the
                            // age check below then forces defaults.
                            lastUpdateTime = json.getLong(keyLastUpdateTime);
                        } catch (JSONException ignored) {
                        }
                    }
                    final long now = System.currentTimeMillis();
                    // The absolute value makes a timestamp in the future count as old too, so a
                    // clock moved backwards still expires the cache.
                    final long timePassed = Math.abs(now - lastUpdateTime);
                    if (timePassed >= XfrSettings.EXPIRE_MILLIS) {
                        loadDefaults();
                    } else {
                        final String keyXfrs =   StringDecryptor._se_v1("").intern();
                        JSONArray xfrList = null;
                        if (json.has(keyXfrs)) {
                            try {
                                xfrList = json.getJSONArray(keyXfrs);
                            } catch (JSONException ignored) {
                            }
                        }
                        if (xfrList == null || xfrList.length() == 0) {
                            loadDefaults();
                        } else {
                            // Collects the host of each cached element; parsing stops at the first
                            // bad element, so the list holds only the hosts read before it.
                            final List<String> cachedXfrList = parseXfrList(xfrList);
                            if (cachedXfrList.isEmpty()) {
                                loadDefaults();
                            } else {
                                final List<String> defaultList = getDefaultList();
                                final List<String> remainingList = new ArrayList<>(defaultList);
                                // retainAll leaves the defaults that also appear in the cache. For
                                // example, defaults [A,B,C] with cache [A,C] leave [A,C], sizes 2
                                // and 2, so the cache is used. Cache [A,D] leaves [A], sizes 1 and
                                // 2, so defaults load.
                                remainingList.retainAll(cachedXfrList);
                                if (remainingList.size() == cachedXfrList.size()) {
                                    // 缓存的連接地址都存在，則直接使用。
                                    AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
                                    loadServers(xfrList);
                                } else {
                                    AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
                                    // The lists are emptied before loadDefaults, which fetches the
                                    // default list again on its own.
                                    remainingList.clear();
                                    defaultList.clear();
                                    cachedXfrList.clear();
                                    loadDefaults();
                                }
                            }
                        }
                    }
                }
            }
            // Runs after the address list is settled, whichever branch loaded it. Each of the four
            // fields is set only when its key exists and has the right type.
            if (!TextUtils.isEmpty(paramsJson)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(paramsJson);
                } catch (JSONException ignored) {
                }
                if (json != null && json.length() != 0) {
                    final String k1 = StringDecryptor._se_v1("").intern();
                    if (json.has(k1)) {
                        try {
                            store.maxRetries = json.getInt(k1);
                        } catch (JSONException ignored) {
                        }
                    }
                    final String k2 = StringDecryptor._se_v1("").intern();
                    if (json.has(k2)) {
                        try {
                            store.startTime = json.getLong(k2);
                        } catch (JSONException ignored) {
                        }
                    }
                    final String k3 = StringDecryptor._se_v1("").intern();
                    if (json.has(k3)) {
                        try {
                            store.expireTime = json.getLong(k3);
                        } catch (JSONException ignored) {
                        }
                    }
                    final String k4 = StringDecryptor._se_v1("").intern();
                    if (json.has(k4)) {
                        try {
                            // A restored PENDING state raises the store's dirty flag so the
                            // pending change is still handled after restart.
                            store.state = XfrStore.XfrStoreState.fromCode(json.getInt(k4));
                            if (store.state == XfrStore.XfrStoreState.PENDING) {
                                store.dirty.set(true);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        } else {
            loadDefaults();
        }
    }

    /**
     * Returns null when the host key is missing. The other fields are optional and keep their
     * AddressInfo defaults, but a present key holding the wrong type throws JSONException to the
     * caller.
     */
    private static AddressInfo parseServer(final JSONObject json) throws JSONException {
        final String k1 = StringDecryptor._se_v1("").intern();
        if (!json.has(k1)) {
            return null;
        }
        final AddressInfo info = new AddressInfo();
        info.setHost(json.getString(k1));
        final String k2 = StringDecryptor._se_v1("").intern();
        if (json.has(k2)) {
            info.port = json.getInt(k2);
        }
        final String k3 = StringDecryptor._se_v1("").intern();
        if (json.has(k3)) {
            info.ip = json.getString(k3);
        }
        final String k4 = StringDecryptor._se_v1("").intern();
        if (json.has(k4)) {
            info.timeout = json.getLong(k4);
        }
        final String k5 = StringDecryptor._se_v1("").intern();
        if (json.has(k5)) {
            info.connectTime = json.getLong(k5);
        }
        final String k6 = StringDecryptor._se_v1("").intern();
        if (json.has(k6)) {
            info.valid = json.getBoolean(k6);
        }
        return info;
    }

    /**
     * Any failure, such as a non-object element or a missing key, ends the loop and returns the
     * hosts gathered so far, possibly an empty list.
     */
    private static List<String> parseXfrList(final JSONArray array) {
        final List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i).getString(StringDecryptor._se_v1("").intern()));
            }
        } catch (final Exception e) {

        }
        return list;
    }

    private void loadDefaults() {
        // Zero marks the list as never started, so tryUpdate treats it as expired.
        lastUpdateTime = 0;

        // When this channel has an alternate token in PushState, the stored address cache for the
        // same channel is overwritten with a constant string, so a stale cache is not reused.
        if (isPrimaryChannel()) {
            if (PushState.altTokenPrimary != null) {
                SettingsStore.getInstance().setAuthTokenAlt(StringDecryptor._se_v1("").intern(), true);
            }
        } else {
            if (PushState.altTokenSecondary != null) {
                SettingsStore.getInstance().setAuthTokenAlt(StringDecryptor._se_v1("").intern(), false);
            }
        }

        final List<String> defaultList = getDefaultList();
        final List<AddressInfo> serverList = new ArrayList<>();
        for (final String item : defaultList) {
            // The port is the third field AddressParser returns; a non-numeric value throws
            // NumberFormatException out of loadDefaults.
            final AddressInfo info = new AddressInfo(item, Integer.parseInt(AddressParser.parse(item)[2]));
            // With one default address no connection tasks are created and only the store receives
            // it; with two or more, each address gets a task.
            if (defaultList.size() > 1) {
                addEntry(info);
            }
            serverList.add(info);
        }
        // The store takes the full list in default order either way.
        store.update(serverList);

        defaultList.clear();
    }

    private static List<String> getDefaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * A task whose host already has an entry replaces it, keeping that key's original position in
     * the LinkedHashMap.
     */
    private void addEntry(final AddressInfo address) {
        final ConnectTask task = new ConnectTask();
        // Tasks on the secondary channel start with connected set to true; primary tasks start
        // false.
        task.connected = getChannelType() == XfrSettings.XfrChannel.SECONDARY;
        task.setCallback(getParams());
        task.address = address;
        synchronized (this.entriesLock) {
            this.entries.put(address.getHost(), task);
        }
    }

    /**
     * Repeats the constructor's cache checks on a given JSON string: empty, unparsable, older than
     * EXPIRE_MILLIS, no list, or a host outside the defaults each lead to loadDefaults.
     */
    private void restoreFromJson(final String json) {
        if (TextUtils.isEmpty(json)) {
            loadDefaults();
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (final JSONException ignored) {
        }
        if (object == null || object.length() == 0) {
            loadDefaults();
            return;
        }
        final String k1 = StringDecryptor._se_v1("").intern();
        if (object.has(k1)) {
            try {
                this.lastUpdateTime = object.getLong(k1);
            } catch (final JSONException ignored) {
            }
        }
        final long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastUpdateTime) >= XfrSettings.EXPIRE_MILLIS) {
            loadDefaults();
            return;
        }
        final String k2 = StringDecryptor._se_v1("").intern();
        JSONArray xfrList = null;
        if (object.has(k2)) {
            try {
                xfrList = object.getJSONArray(k2);
            } catch (final JSONException ignored) {
            }
        }
        if (xfrList == null || xfrList.length() == 0) {
            loadDefaults();
            return;
        }
        final List<String> cachedList = parseXfrList(xfrList);
        if (cachedList.isEmpty()) {
            loadDefaults();
            return;
        }

        final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        final List<String> remainingList = new ArrayList<>(defaultList);
        remainingList.retainAll(cachedList);
        if (remainingList.size() == cachedList.size()) {
            // 缓存的連接地址都存在，則直接使用。
            AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
            loadServers(xfrList);
        } else {
            AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
            remainingList.clear();
            defaultList.clear();
            cachedList.clear();
            loadDefaults();
        }
    }

    /**
     * Builds an AddressInfo per cached element, registers it in serverMap and as a task, and
     * passes the whole list to the store only if every element parsed.
     */
    private void loadServers(final JSONArray xfrList) {
        final List<AddressInfo> newEntries = new ArrayList<>();
        final String k1 = StringDecryptor._se_v1("").intern();
        final String k2 = StringDecryptor._se_v1("").intern();
        final String k3 = StringDecryptor._se_v1("").intern();
        final String k4 = StringDecryptor._se_v1("").intern();
        final String k5 = StringDecryptor._se_v1("").intern();
        final String k6 = StringDecryptor._se_v1("").intern();
        final String k7 = StringDecryptor._se_v1("").intern();
        try {
            for (int i = 0; i < xfrList.length(); i++) {
                final JSONObject json = xfrList.getJSONObject(i);
                AddressInfo info = null;
                // k7 is the host key; an element without it leaves info null and goes to the
                // branch below.
                if (json.has(k7)) {
                    final AddressInfo ainfo = new AddressInfo();
                    ainfo.setHost(json.getString(k7));
                    if (json.has(k5)) {
                        ainfo.port = json.getInt(k5);
                    }
                    if (json.has(k4)) {
                        ainfo.ip = json.getString(k4);
                    }
                    if (json.has(k3)) {
                        ainfo.timeout = json.getLong(k3);
                    }
                    if (json.has(k2)) {
                        ainfo.connectTime = json.getLong(k2);
                    }
                    if (json.has(k1)) {
                        ainfo.valid = json.getBoolean(k1);
                    }
                    info = ainfo;
                }
                if (info != null) {
                    this.serverMap.put(info.getHost(), info);
                } else {
                    try {
                        // json lacks k7 here, so getString throws, and the catch discards
                        // serverMap and falls back to defaults. One element without a host
                        // therefore rejects the whole cache.
                        info = createServer(json.getString(k7));
                    } catch (final Exception e) {
                        AppLogger.log(logTag + k6 + e.toString());
                        this.serverMap.clear();
                        loadDefaults();
                        return;
                    }
                }
                if (info != null) {
                    addEntry(info);
                    newEntries.add(info);
                }
            }
            // Reached only when the loop finished; a wrong-typed field in any element jumps to the
            // outer catch, which logs and leaves the tasks added so far without updating the
            // store.
            store.update(newEntries);
        } catch (final Exception e) {
            AppLogger.log(logTag + k6 + e.toString());
        }
    }

    /**
     * Same four fields as the constructor's params block. An empty or unparsable string changes
     * nothing and does not fall back to anything.
     */
    private void restoreSettings(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException ignored) {
        }
        if (object != null && object.length() != 0) {
            final String k1 = StringDecryptor._se_v1("").intern();
            if (object.has(k1)) {
                try {
                    this.store.maxRetries = object.getInt(k1);
                } catch (final JSONException ignored) {
                }
            }
            final String k2 = StringDecryptor._se_v1("").intern();
            if (object.has(k2)) {
                try {
                    this.store.startTime = object.getLong(k2);
                } catch (final JSONException ignored) {
                }
            }
            final String k3 = StringDecryptor._se_v1("").intern();
            if (object.has(k3)) {
                try {
                    this.store.expireTime = object.getLong(k3);
                } catch (final JSONException ignored) {
                }
            }
            final String k4 = StringDecryptor._se_v1("").intern();
            if (object.has(k4)) {
                try {
                    this.store.state = XfrStore.XfrStoreState.fromCode(object.getInt(k4));
                    if (this.store.state == XfrStore.XfrStoreState.PENDING) {
                        this.store.dirty.set(true);
                    }
                } catch (final JSONException ignored) {
                }
            }
        }
    }

    /**
     * The full url becomes the host, and the port comes from the third parsed field; a non-numeric
     * port throws NumberFormatException.
     */
    private static AddressInfo createServer(final String url) {
        final AddressInfo address = new AddressInfo();
        final String[] hp = AddressParser.parse(url);
        address.setHost(url);
        address.port = Integer.parseInt(hp[2]);
        return address;
    }

    public abstract int getChannelType();

    public abstract XfrParams getParams();

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Overwrites the address cache of both channels, primary then secondary, with the same
     * constant string.
     */
    public static void clearStored() {
        final SettingsStore settings = SettingsStore.getInstance();
        final String value = StringDecryptor._se_v1("").intern();
        settings.setAuthTokenAlt(value, true);
        SettingsStore.getInstance().setAuthTokenAlt(value, false);
    }

    private void clearServers() {
        synchronized (this.cacheLock) {
            this.serverMap.clear();
        }
    }

    /**
     * True once elapsed time reaches 2 × EXPIRE_MILLIS − 3600 ms. Below that, the heartbeat is
     * scheduled only if its running flag was clear. For example, with EXPIRE_MILLIS 10000 the
     * threshold is 16400, elapsed 4000 gives delay 6000, and elapsed 13000 gives delay 3000
     * through the absolute value.
     */
    private boolean isExpired() {
        final long now = System.currentTimeMillis();
        final long timePassed = Math.abs(now - lastUpdateTime);
        if (timePassed >= (XfrSettings.EXPIRE_MILLIS * 2L - 3600)) {
            AppLogger.log(logTag + StringDecryptor._se_v1("").intern() + (XfrSettings.EXPIRE_MILLIS / 1000) + StringDecryptor._se_v1("").intern());
            HeartbeatTask.running.set(true);
        } else {
            if (!HeartbeatTask.running.getAndSet(true)) {
                final long delay = Math.abs(XfrSettings.EXPIRE_MILLIS - timePassed);
                HeartbeatTask.getInstance().schedule(delay, TimeUnit.MILLISECONDS);
                AppLogger.log(logTag + StringDecryptor._se_v1("").intern() + delay);
            }
            return false;
        }
        return true;
    }

    private boolean isPrimaryChannel() {
        return getChannelType() == XfrSettings.XfrChannel.PRIMARY;
    }

    /**
     * Linear scan under the lock; a null or unknown host matches no key and returns null.
     */
    public final ConnectTask getEntry(final String host) {
        synchronized (this.entriesLock) {
            for (Map.Entry<String, ConnectTask> cur : this.entries.entrySet()) {
                if (cur.getKey().equals(host)) {
                    return cur.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The address goes only into serverMap. The store's list is re-sorted by its comparator and
     * the cursor rewound to 0, so the next selection starts from the best-ranked address.
     */
    public final void addServer(final AddressInfo address) {
        synchronized (this.cacheLock) {
            this.serverMap.put(address.getHost(), address);
        }
        final XfrStore current = this.store;
        synchronized (current.listLock) {
            current.currentIndex = 0;
            Collections.sort(current.addressList, current.addressComparator);
        }
    }

    /**
     * Same age test as isExpired. Before the threshold it only arms the heartbeat once and
     * returns; at or past it, it marks the heartbeat running and restarts every task through
     * startAll.
     */
    public final void tryUpdate() {
        boolean skip = false;

        final long now = System.currentTimeMillis();
        final long timePassed = Math.abs(now - lastUpdateTime);
        if (timePassed >= (XfrSettings.EXPIRE_MILLIS * 2L - 3600)) {
            AppLogger.log(logTag + StringDecryptor._se_v1("").intern() + (XfrSettings.EXPIRE_MILLIS / 1000) + StringDecryptor._se_v1("").intern());
            HeartbeatTask.running.set(true);
        } else {
            skip = true;
            if (!HeartbeatTask.running.getAndSet(true)) {
                final long delay = Math.abs(XfrSettings.EXPIRE_MILLIS - timePassed);
                HeartbeatTask.getInstance().schedule(delay, TimeUnit.MILLISECONDS);
                AppLogger.log(logTag + StringDecryptor._se_v1("").intern() + delay);
            }
        }

        if (skip) {
            AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
            return;
        }

        AppLogger.log(logTag + StringDecryptor._se_v1("").intern());
        startAll();
    }

    /**
     * Detaches each task's callback before report, so a task reports without a listener. startAll
     * attaches a fresh callback later.
     */
    public final void resetEntries() {
        synchronized (this.entriesLock) {
            for (final Map.Entry<String, ConnectTask> cur : this.entries.entrySet()) {
                cur.getValue().setCallback(null);
                cur.getValue().report();
            }
        }
    }

    /**
     * Rebuilds the entries from the current default list while reusing existing tasks, and gives
     * the store the new addresses in default order.
     */
    public final void reloadDefaults() {
        resetEntries();
        clearServers();

        final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();

        synchronized (this.entriesLock) {
            final int n1 = this.entries.size();
            final int n2 = defaultList.size();
            // With more tasks than defaults, the oldest are stopped and dropped. For example, 3
            // tasks and 2 defaults remove the first one and keep two.
            if (n2 < n1) {
                final int n3 = n1 - defaultList.size();
                int count = 0;
                final Iterator<Map.Entry<String, ConnectTask>> iterator = this.entries.entrySet().iterator();
                while (iterator.hasNext() && count < n3) {
                    iterator.next().getValue().stop();
                    iterator.remove();
                    count++;
                }
            }
            // Surviving tasks are taken in insertion order, and task i receives default address i.
            // n1 is still the count before trimming, but in that case the loop ends at the default
            // count, so get(i) stays in range.
            final List<ConnectTask> entryList = new ArrayList<>(this.entries.values());
            this.entries.clear();
            final List<AddressInfo> appliedList = new ArrayList<>();
            for (int i = 0; i < defaultList.size(); i++) {
                final AddressInfo address = new AddressInfo();
                final String[] hps = AddressParser.parse(defaultList.get(i));
                address.setHost(defaultList.get(i));
                address.port = Integer.parseInt(hps[2]);
                if (i < n1) {
                    final ConnectTask task = entryList.get(i);
                    task.address = address;
                    this.entries.put(address.getHost(), task);
                }
                else {
                    // Defaults beyond the existing task count get new tasks. addEntry takes
                    // entriesLock again, which is allowed because Java monitors are reentrant.
                    addEntry(address);
                }
                appliedList.add(address);
            }
            store.update(appliedList);
        }
    }

    /**
     * Stops and drops every task, then leaves the store holding only the first default address; no
     * tasks remain, and an empty default list throws IndexOutOfBoundsException.
     */
    public final void resetToFirst() {
        resetEntries();
        clearServers();
        final List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entriesLock) {
            for (final Map.Entry<String, ConnectTask> cur : this.entries.entrySet()) {
                cur.getValue().stop();
            }
            this.entries.clear();
            final List<AddressInfo> poolList = new ArrayList<>();
            final AddressInfo address = new AddressInfo();
            final String[] hps = AddressParser.parse(defaultList.get(0));
            address.setHost(defaultList.get(0));
            address.port = Integer.parseInt(hps[2]);
            poolList.add(address);
            store.update(poolList);
            poolList.clear();
        }
    }

    public final void startAll() {
        // Stamped before starting so the age tests in tryUpdate and isExpired measure from this
        // start.
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entriesLock) {
            for (final Map.Entry<String, ConnectTask> cur : this.entries.entrySet()) {
                cur.getValue().setCallback(getParams());
                if (cur.getValue().address != null)
                    cur.getValue().address.reset();
                final ConnectTask task = cur.getValue();
                // The class-wide lock makes the shared executor be created once, even when several
                // managers start at the same time.
                synchronized (XfrParams.class) {
                    if (task.callback != null) {
                        // the shared executor is created on first use
                        if (ConnectTask.executor == null) {
                            // No core threads and a SynchronousQueue, so nothing waits in a queue:
                            // each task goes straight to an idle or new thread, up to 12, and idle
                            // threads end after 60 seconds.
                            ConnectTask.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        task.submitConnect();
                    }
                }
            }
        }
    }

    /**
     * Writes the current task addresses and a fresh timestamp as the cache the constructor and
     * restoreFromJson read, stored under this manager's channel.
     */
    public final synchronized void saveToCache() {
        this.lastUpdateTime = System.currentTimeMillis();
        final JSONObject object = new JSONObject();
        final JSONArray xfrs = new JSONArray();
        synchronized (this.entriesLock) {
            try {
                object.put(StringDecryptor._se_v1("").intern(), this.lastUpdateTime);
                // xfrs is attached before it is filled; the JSONObject keeps the same array, so
                // the elements added below still reach the output.
                object.put(StringDecryptor._se_v1("").intern(), xfrs);
                for (final Map.Entry<String, ConnectTask> cur : this.entries.entrySet()) {
                    // A task with a null address throws here. The catch keeps the elements added
                    // before it and still saves.
                    final JSONObject json = cur.getValue().address.toJson();
                    if (json != null) {
                        xfrs.put(json);
                    }
                }
            } catch (final Exception ignored) {
            }
        }
        // Empty only if the first put failed; otherwise a cache with an empty list may be written.
        if (object.length() > 0) {
            if (isPrimaryChannel()) {
                SettingsStore.getInstance().setAuthTokenAlt(object.toString(), true);
            } else {
                SettingsStore.getInstance().setAuthTokenAlt(object.toString(), false);
            }
        }
    }

    /**
     * Acts only on PENDING: the state moves to DONE, then the dispatcher refreshes its connection
     * and the connection manager resets.
     */
    public final synchronized void activate() {
        final XfrStore.XfrStoreState lastState = store.state;
        AppLogger.log(XfrStore.logPrefix + StringDecryptor._se_v1("").intern() + store.state);
        if (store.state == XfrStore.XfrStoreState.PENDING) {
            this.store.setState(XfrStore.XfrStoreState.DONE);
            PushDispatcher.refreshConnection();
            ConnectionManager.reset(true);
        }
    }

    /**
     * Debounces saves: each call cancels the pending save posted with the same token and schedules
     * a new one 5 seconds later on the uptime clock, so a burst of calls produces a single save.
     */
    public final void scheduleSave() {
        synchronized (XfrManager.class) {
            // The lock on the class makes concurrent first calls create one HandlerThread.
            if (this.handler == null) {
                final HandlerThread thread = new HandlerThread(StringDecryptor._se_v1("").intern());
                thread.start();
                this.handler = new Handler(thread.getLooper());
            }
        }
        this.handler.removeCallbacksAndMessages(StringDecryptor._se_v1("").intern());
        // Any Throwable from saveToCache is swallowed so the handler thread stays alive.
        this.handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                getLogTag();
                try {
                    saveToCache();
                } catch (final Throwable ignored) {
                }
            }
        }, StringDecryptor._se_v1("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Writes the four store fields read by restoreSettings and the constructor. It uses
     * setAuthToken, not the alternate slot used for the address cache.
     */
    public final synchronized void persistSettings() {
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor._se_v1("").intern(), this.store.maxRetries);
            json.put(StringDecryptor._se_v1("").intern(), this.store.startTime);
            json.put(StringDecryptor._se_v1("").intern(), this.store.expireTime);
            // The state is saved as its numeric code, which XfrStoreState.fromCode turns back into
            // a state on load.
            json.put(StringDecryptor._se_v1("").intern(), this.store.state.code);
        } catch (final Exception ignored) {
        }
        if (json.length() > 0) {
            if (isPrimaryChannel()) {
                SettingsStore.getInstance().setAuthToken(json.toString(), true);
            } else {
                SettingsStore.getInstance().setAuthToken(json.toString(), false);
            }
        }
    }
}
