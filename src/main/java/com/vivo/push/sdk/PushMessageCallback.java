/*
 * The app-side callbacks the push client calls for notifications, pass-through messages and the
 * results of alias and tag requests.
 */
package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app hears from the push client. */
public interface PushMessageCallback {
    /** @return true when the app shows the notification itself */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    /**
     * Each result callback gets a code, the names that succeeded and failed, and the id of the
     * request it answers.
     */
    void onSetAlias(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onDelAlias(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onSetTags(Context context, int code, List<String> succeeded, List<String> failed, String requestId);
}
