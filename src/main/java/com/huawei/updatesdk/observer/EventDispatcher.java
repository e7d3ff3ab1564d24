/*
 * Broadcasts numbered lifecycle events to registered listeners: publishStart, publishStop and
 * publishFinish send codes 1, 0 and 2, along with an IntentWrapper, through one shared Dispatcher.
 * The Dispatcher calls each listener in the order it was added. Both the singleton and the
 * Dispatcher are created when the class loads. getDispatcher exposes that same Dispatcher, so
 * callers can register listeners before anything is published.
 */
package com.huawei.updatesdk.observer;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.framework.support.intent.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发
 */
public final class EventDispatcher {
  private static EventDispatcher instance = new EventDispatcher();
  /**
   * The listener list is guarded by its own monitor, so dispatch, add and remove never overlap.
   * Dispatch calls the listeners on the publishing thread while it holds that lock.
   */
  private static Dispatcher dispatcher = new Dispatcher() {
    private final List<Listener> listeners = new ArrayList<>();
    @Override
    public void dispatch(int event, IntentWrapper wrapper) {
      synchronized (listeners) {
        for (Listener listener : listeners) {
          listener.onEvent(event, wrapper);
        }
      }
    }

    @Override
    public void addListener(Listener listener) {
      synchronized (listeners) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per event.
        if (listener == null) {
          return;
        }
        if (listeners.contains(listener)) {
          return;
        }
        try {
          listeners.add(listener);
        } catch (UnsupportedOperationException e) {
          AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (ClassCastException e) {
          AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (IllegalArgumentException e) {
          AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
      }
    }

    @Override
    public void removeListener(Listener listener) {
      synchronized (listeners) {
        try {
          listeners.remove(listener);
        } catch (UnsupportedOperationException ex) {
          AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
      }
    }

  };

  private EventDispatcher() {
  }
  public static Dispatcher getDispatcher() {
    return dispatcher;
  }
  public static EventDispatcher getInstance() {
    return instance;
  }
  public void publishStart(IntentWrapper wrapper) {
    dispatcher.dispatch(1, wrapper);
  }
  public void publishStop(IntentWrapper wrapper) {
    dispatcher.dispatch(0, wrapper);
  }
  public void publishFinish(IntentWrapper wrapper) {
    dispatcher.dispatch(2, wrapper);
  }
}
