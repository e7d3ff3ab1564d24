/*
 * Handles a feedback intent and reports the resulting message action. The intent counts only when
 * its package extra matches this app's package and its sender extra matches
 * PushState.expectedSender. It then swaps in PushState.localSender, hands the intent to
 * PushTaskManager, builds a PushTaskBean from more extras and reports to FeedbackImpl. The action
 * id is the intent's numeric action text plus 30010. The detail text is a prefix joined with one
 * of two extras, chosen by a boolean extra.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {

    private static final String TAG = "";
    private static FeedbackHandler instance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static FeedbackHandler getInstance() {
        if (instance == null) {
            synchronized (FeedbackHandler.class) {
                if (instance == null) {
                    instance = new FeedbackHandler();
                }
            }
        }
        return instance;
    }

    public static void handleFeedback(Intent intent) {
        String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        String senderKey = StringDecryptor._se_v1("").intern();
        String sender = intent.getStringExtra(senderKey);
        // Both extras must be non-null and must match; otherwise the intent is ignored and nothing
        // is processed or reported.
        if (packageName != null && sender != null && packageName.equals(PushState.appContext.getPackageName()) && sender.equals(PushState.expectedSender)) {
            // The sender extra is replaced before processIntent, so PushTaskManager sees the local
            // sender rather than the incoming one.
            intent.putExtra(senderKey, PushState.localSender);
            PushTaskManager.getInstance().processIntent(intent);
            PushTaskBean pushTaskBean = new PushTaskBean();
            pushTaskBean.setAppid(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
            pushTaskBean.setMessageId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
            pushTaskBean.setTaskId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
            pushTaskBean.setId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
            String resultKey = StringDecryptor._se_v1("").intern();
            intent.getStringExtra(resultKey);
            String fallbackKey = StringDecryptor._se_v1("").intern();
            intent.getStringExtra(fallbackKey);
            try {
                String actionText = intent.getStringExtra(StringDecryptor._se_v1("").intern());
                // Example: action text "1" gives action id 30011. A missing or non-numeric action
                // text makes parseInt throw, and the empty catch drops the report without any
                // notice.
                int actionId = Integer.parseInt(actionText) + 30010;
                pushTaskBean.setCurrentActionid(actionId);
                String detail;
                // The boolean extra defaults to false, so when it is absent the detail is built
                // from the fallbackKey extra instead of the resultKey extra.
                if (intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false)) {
                    detail = new StringBuilder(StringDecryptor._se_v1("").intern()).append(intent.getStringExtra(resultKey)).toString();
                } else {
                    detail = new StringBuilder(StringDecryptor._se_v1("").intern()).append(intent.getStringExtra(fallbackKey)).toString();
                }
                FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, String.valueOf(actionId), detail);
            } catch (Exception e) {
            }
        }
    }
}
