/*
 * Contract for sending an event code and its IntentWrapper to Listener objects added through
 * addListener.
 */
package com.huawei.updatesdk.observer;

import com.huawei.updatesdk.framework.support.intent.IntentWrapper;

public interface Dispatcher {
    void dispatch(int event, IntentWrapper wrapper);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
