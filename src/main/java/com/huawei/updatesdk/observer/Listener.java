package com.huawei.updatesdk.observer;

import com.huawei.updatesdk.framework.support.intent.IntentWrapper;

/**
 * Receives events: 0 stop, 1 start, 2 finish.
 */
public interface Listener {
    void onEvent(int event, IntentWrapper wrapper);
}
