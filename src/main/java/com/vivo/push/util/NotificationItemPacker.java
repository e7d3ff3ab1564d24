/*
 * Converts an InsideNotificationItem to a JSON string and back using fixed keys, and unpack
 * mirrors pack key for key. A packed item therefore unpacks with the same values, except that
 * msgId is never carried and null params come back as an empty map. Both methods log errors and
 * return null instead of throwing.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Packs a notification item to JSON and back.
 */
public final class NotificationItemPacker {
    public static String pack(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            // JSONObject.put drops a key whose value is null, so null strings are simply absent
            // from the output.
            object.put("title", item.getTitle());
            object.put("content", item.getContent());
            object.put("skipType", item.getSkipType());
            object.put("skipContent", item.getSkipContent());
            // A null params map is written as an empty object, so unpack restores an empty map
            // rather than null.
            object.put("params", new JSONObject(item.getParams() == null ? new HashMap<String, String>() : item.getParams()));
            object.put("targetType", item.getTargetType());
            object.put("targetContent", item.getTragetContent());
            object.put("iconUrl", item.getIconUrl());
            object.put("coverUrl", item.getCoverUrl());
            object.put("purePicUrl", item.getPurePicUrl());
            object.put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet());
            return object.toString();
        } catch (Exception e) {
            LogForwarder.error("NotifyItem", "pack failed", e);
            return null;
        }
    }

    public static InsideNotificationItem unpack(String json) {
        try {
            // A malformed string throws here, and the catch returns null.
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(object.optString("title", null));
            item.setContent(object.optString("content", null));
            // Absent numbers read as 0 and an absent flag reads as false; absent strings read as
            // null because of the explicit null default.
            item.setSkipType(object.optInt("skipType"));
            item.setSkipContent(object.optString("skipContent", null));
            JSONObject params = object.optJSONObject("params");
            // Without a params object, the item keeps the empty map its superclass creates.
            if (params != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns non-string values into their text; for example, the number 5
                    // becomes "5".
                    map.put(key, params.optString(key));
                }
                item.setParams(map);
            }
            item.setTargetType(object.optInt("targetType"));
            item.setTragetContent(object.optString("targetContent", null));
            item.setIconUrl(object.optString("iconUrl", null));
            item.setCoverUrl(object.optString("coverUrl", null));
            item.setPurePicUrl(object.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(object.optBoolean("showBigPicOnMobileNet"));
            return item;
        } catch (Exception e) {
            LogForwarder.error("NotifyItem", "unpack failed", e);
            return null;
        }
    }
}
