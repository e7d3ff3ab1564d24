/*
 * Keeps config listeners in a CopyOnWriteArrayList, so a register or unregister during notify does
 * not disturb the running loop, which iterates a snapshot.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerManager {
    private static final ListenerManager instance = new ListenerManager();
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerManager getInstance() {
        return instance;
    }

    public void register(ConfigListener listener) {
        // Null and already-registered listeners are ignored, so a listener is not added twice.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    void notify(String name, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(name, config);
        }
    }
}
