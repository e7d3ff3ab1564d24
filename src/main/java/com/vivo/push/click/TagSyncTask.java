/*
 * Passes a tag result to the client callback's onSetTags on the calling thread; with no callback
 * set it does nothing.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.PushCoreManager;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

final class TagSyncTask {
    /**
     * The callback comes from PushCoreManager at call time, not from a handler field.
     */
    static void sync(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        PushMessageCallback callback = PushCoreManager.getInstance().getCallback();
        if (callback != null) {
            callback.onSetTags(context, code, succeeded, failed, requestId);
        }
    }
}
