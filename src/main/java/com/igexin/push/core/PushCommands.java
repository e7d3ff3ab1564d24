package com.igexin.push.core;

import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.storage.SqliteItemStore;
import com.igexin.push.packet.PushMessage;

import org.json.JSONObject;

/** Commands of the app that go to the push server: app messages, and the silent time. */
public final class PushCommands {
    static final String KEY_ACTION = "action";
    static final String KEY_TIME = "id";
    static final String KEY_CID = "cid";
    static final String KEY_APPID = "appid";
    static final String KEY_DATA = "data";
    static final String KEY_REQUEST_ID = "requestid";
    static final String KEY_ACK = "ack";
    static final String ACTION_TRANSMIT = "transmit";
    static final String ACTION_MESSAGE = "sendmessage";

    public static int silentBeginHour;
    public static int silentDuration;
    private static boolean initialized;

    /** Opens the store of messages waiting for resend, once. */
    public static synchronized void init() {
        if (!initialized && PushState.context != null) {
            SqliteItemStore.getInstance();
            initialized = true;
        }
    }

    /**
     * Sends app data to the server as a push message: a transmit (message=false) or an app message
     * (message=true, ack asks the server to confirm). The message is kept for resend until the server takes it.
     */
    public static boolean sendMessage(String data, String requestId, boolean message, boolean ack) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACTION, message ? ACTION_MESSAGE : ACTION_TRANSMIT);
            json.put(KEY_TIME, String.valueOf(now));
            json.put(KEY_CID, PushState.clientToken);
            json.put(KEY_APPID, PushState.appId);
            json.put(KEY_DATA, data);
            json.put(KEY_REQUEST_ID, requestId);
            if (message) {
                json.put(KEY_ACK, ack);
            }
        } catch (Exception e) {
            return false;
        }
        String content = json.toString();
        SqliteItemStore.getInstance().save(new StoredItem(now, content, (byte) (message ? 3 : 1), PushState.online ? now : 0L));
        PushMessage pushMessage = new PushMessage();
        pushMessage.flags = 128;
        pushMessage.messageId = (int) now;
        pushMessage.topic = PushState.clientToken;
        pushMessage.payload = content;
        pushMessage.tag = PushState.clientToken;
        PushCore core = PushCore.Holder.getInstance();
        return core.connectionManager != null && core.connectionManager.sendMessage(PushState.clientToken, pushMessage, false) >= 0;
    }

    /** Keeps the hours in which no notification is shown. */
    public static void setSilentTime(int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
    }
}
