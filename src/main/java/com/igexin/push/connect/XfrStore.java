package com.igexin.push.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The connect addresses of one channel, fastest first, and the state of their detection. */
public final class XfrStore {
    public static String logPrefix = "";
    public final Object listLock = new Object();
    public final List<AddressInfo> addressList = new ArrayList<>();
    public final Comparator<AddressInfo> addressComparator = (a, b) -> Long.compare(a.getTimeout(), b.getTimeout());
    public int currentIndex;
    public int maxRetries;
    public long startTime;
    public long expireTime;
    public XfrStoreState state = XfrStoreState.DONE;
    public final AtomicBoolean dirty = new AtomicBoolean(false);

    /** Takes the given addresses, fastest first, and starts again from the first. */
    public final void update(List<AddressInfo> list) {
        synchronized (listLock) {
            addressList.clear();
            addressList.addAll(list);
            Collections.sort(addressList, addressComparator);
            currentIndex = 0;
        }
    }

    public final void setAddressList(List<AddressInfo> list) {
        synchronized (listLock) {
            addressList.clear();
            if (list != null) {
                addressList.addAll(list);
            }
            currentIndex = 0;
        }
    }

    public final synchronized void setState(XfrStoreState state) {
        this.state = state;
        dirty.set(state == XfrStoreState.PENDING);
    }

    /** Starts again from the fastest address. */
    public final void reset() {
        synchronized (listLock) {
            currentIndex = 0;
        }
    }

    /** Moves on to the next address after the connection was dropped. */
    public final void flush() {
        synchronized (listLock) {
            currentIndex = addressList.isEmpty() ? 0 : (currentIndex + 1) % addressList.size();
        }
    }

    public enum XfrStoreState {
        DONE(0), PENDING(1);

        public final int code;

        XfrStoreState(int code) {
            this.code = code;
        }

        public static XfrStoreState fromCode(int code) {
            return code == PENDING.code ? PENDING : DONE;
        }
    }
}
