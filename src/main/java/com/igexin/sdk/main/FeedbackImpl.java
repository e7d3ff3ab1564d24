package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.storage.SqliteItemStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ExtendedMessage;

import org.json.JSONObject;

/**
 * Reports to the server what became of a push task (arrival, click, action id). A report is kept with the stored
 * reports (resent by PushDispatcher.resendPending) and sent at once, as the app's own feedback reports are.
 */
public final class FeedbackImpl {
    /** StoredItem type of these reports */
    public static final byte TYPE = 4;
    /** reports older than this are dropped by {@link #clearFeedbackMessage()} */
    private static final long KEEP_MILLIS = 86400000L;

    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public final void feedbackMessageAction(PushTaskBean pushTaskBean, String actionId) {
        feedbackMessageAction(pushTaskBean, actionId, null);
    }

    public final void feedbackMessageAction(PushTaskBean pushTaskBean, String actionId, String detail) {
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            json.put(StringDecryptor._se_v1("").intern(), String.valueOf(now));
            json.put(StringDecryptor._se_v1("").intern(), PushState.clientToken);
            json.put(StringDecryptor._se_v1("").intern(), pushTaskBean.getAppid());
            json.put(StringDecryptor._se_v1("").intern(), pushTaskBean.getMessageId());
            json.put(StringDecryptor._se_v1("").intern(), pushTaskBean.getTaskId());
            json.put(StringDecryptor._se_v1("").intern(), actionId);
            if (detail != null) {
                json.put(StringDecryptor._se_v1("").intern(), detail);
            }
            String content = json.toString();
            SqliteItemStore.getInstance().save(new StoredItem(now, content, TYPE, PushState.online ? now : 0L));
            ExtendedMessage message = new ExtendedMessage();
            message.flags = 128;
            message.topic = StringDecryptor._se_v1("").intern();
            message.payload = content;
            PushCore.Holder.getInstance().connectionManager
                    .sendMessage(StringDecryptor._se_v1("").intern() + PushState.clientToken, message, false);
        } catch (Throwable t) {
            AppLogger.log(StringDecryptor._se_v1("").intern() + t.toString());
        }
    }

    /** drops the stored reports of this kind older than a day */
    public final void clearFeedbackMessage() {
        SqliteItemStore store = SqliteItemStore.getInstance();
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        for (StoredItem item : store.items) {
            if (item.type == TYPE && item.id < oldest) {
                store.remove(item.id);
            }
        }
    }
}
