/*
 * Turns a push payload map into a batch of push items and back. parse reads one map entry as JSON
 * and builds a PushItem for each array element, stored in a SparseArray keyed by task id. It then
 * uses a second map entry, a list of task ids, to mark matching items as shown. toJson rebuilds a
 * JSON string from the batch id and each item's own toJson, and PushItem can also be passed
 * through a Parcel.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.i.log.AppLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushBatch {

    /**
     * Keyed by taskId, so a later item with a duplicate id replaces the earlier one. SparseArray
     * keeps keys in ascending order, so positions follow task id order rather than the order in
     * the JSON array.
     */
    public SparseArray<PushBatch.PushItem> items = new SparseArray<>();
    private String batchId;

    /**
     * Takes a position from 0 to size-1, not a task id; use getItem first to look up by id.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }

    /**
     * Returns null when the payload entry is missing or empty. res is assigned only after every
     * element parses, so any throw drops the whole batch and null is returned. This includes a
     * missing required key or a wrong type from getString/getInt.
     */
    public static PushBatch parse(Map<String, String> payload) {

        // These three keys are held in locals because parse reads each of them more than once.
        String expireTime = H73bbfddb._se_v1("").intern();
        String show = H73bbfddb._se_v1("").intern();
        String batchId = H73bbfddb._se_v1("").intern();

        String raw = payload.get(H73bbfddb._se_v1("").intern());

        if (TextUtils.isEmpty(raw)) return null;

        PushBatch res = null;
        try {
            JSONObject o = new JSONObject(raw);
            PushBatch batch = new PushBatch();

            batch.batchId = o.getString(batchId);

            // 分解批量信息为独立推送任务
            JSONArray t = o.getJSONArray(H73bbfddb._se_v1("").intern());
            // getJSONArray throws on a missing key rather than returning null. An empty array
            // still yields a batch with no items.
            if (null != t && t.length() > 0) {
                int len = t.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jo = t.getJSONObject(i);

                    PushItem item = new PushItem();

                    item.taskId = jo.getInt(H73bbfddb._se_v1("").intern());
                    item.appId = jo.getString(batchId);
                    item.content = jo.getString(H73bbfddb._se_v1("").intern());
                    item.type = jo.getString(H73bbfddb._se_v1("").intern());
                    item.action = jo.getString(H73bbfddb._se_v1("").intern());
                    item.payload = jo.getString(H73bbfddb._se_v1("").intern());
                    item.url = jo.getString(H73bbfddb._se_v1("").intern());

                    // enabled stays false when its key is absent.
                    if (jo.has(show)) item.enabled = jo.getBoolean(show);
                    if (jo.has(expireTime)) {
                        String ex_s = jo.getString(expireTime);
                        long ex_l = 0L;
                        try {
                            // The value is in seconds and stored in milliseconds, so "1500"
                            // becomes 1500000. A non-numeric value is logged and leaves 0, the
                            // same as when the key is absent.
                            ex_l = Long.parseLong(ex_s) * 1000;
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                        item.expireTime = ex_l;
                    }

                    batch.items.put(item.taskId, item);
                }
            }
            res = batch;
        } catch (Throwable e) {
            AppLog.error(e);
        }

        // This runs only for a batch that parsed. Each split token is parsed as an int, and tokens
        // that are not numbers or match no item are skipped silently.
        String taskids = payload.get(H73bbfddb._se_v1("").intern());
        if (null != res && !TextUtils.isEmpty(taskids)) {
            for (String id : taskids.split(H73bbfddb._se_v1("").intern())) {
                try {
                    PushItem item = res.getItem(Integer.parseInt(id));
                    if (null != item) item.shown = true;
                } catch (Exception e) {
                }
            }
        }

        return res;
    }

    /**
     * Returns null when no item has this task id.
     */
    public final PushItem getItem(int taskId) {
        return items.get(taskId);
    }

    /**
     * Maps a position to its key and then looks that key up, so callers can walk items from 0 to
     * items.size()-1.
     */
    public final PushItem itemAt(int pos) {
        return items.get(items.keyAt(pos));
    }

    /**
     * If a put throws, the exception is only logged and the partially built root is still
     * returned. Items are written in ascending task id order.
     */
    public final String toJson() {
        JSONObject root = new JSONObject();
        JSONObject o;
        JSONArray t;
        try {
            root.put(H73bbfddb._se_v1("").intern(), batchId);
            t = new JSONArray();
            root.put(H73bbfddb._se_v1("").intern(), t);
            int len = items.size();
            for (int i = 0; i < len; i++) {
                PushItem item = itemAt(i);
                // The item's JSON string is parsed back into an object so it nests as an object
                // instead of as a quoted string.
                o = new JSONObject(item.toJson());
                t.put(i, o);
            }
        } catch (Exception e) {
            AppLog.warn(e);
        }
        return root.toString();
    }

    public static final class PushItem implements Parcelable {
        /**
         * Android uses this creator to rebuild items from a Parcel; it delegates to the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<PushItem> CREATOR = new Parcelable.Creator<PushItem>() {
            public PushItem createFromParcel(Parcel in) {
                return new PushItem(in);
            }

            public PushItem[] newArray(int size) {
                return new PushItem[size];
            }
        };
        /**
         * 任务 id
         */
        public int taskId;
        /**
         * 推送项所属应用 id
         */
        public String appId;
        public String content;
        /**
         * 推送类型
         */
        public String type;
        /**
         * 推送动作
         */
        public String action;
        public String payload;
        /**
         * 链接地址
         */
        public String url;
        /**
         * 过期时间
         */
        public long expireTime;
        /**
         * 是否已经显示
         */
        public boolean shown;
        public boolean enabled;

        public PushItem() {

        }

        /**
         * The read order must match writeToParcel exactly, with action after expireTime and the
         * two flags last as bytes. Reordering either method corrupts every field after the change.
         */
        public PushItem(Parcel in) {
            taskId = in.readInt();
            appId = in.readString();
            content = in.readString();
            type = in.readString();
            payload = in.readString();
            url = in.readString();
            expireTime = in.readLong();
            action = in.readString();
            enabled = in.readByte() != 0;
            shown = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as single bytes, 1 for true and 0 for false, as the Parcel
            // constructor expects.
            dest.writeInt(taskId);
            dest.writeString(appId);
            dest.writeString(content);
            dest.writeString(type);
            dest.writeString(payload);
            dest.writeString(url);
            dest.writeLong(expireTime);
            dest.writeString(action);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (shown ? 1 : 0));
        }

        /**
         * expireTime is written as a decimal string of milliseconds, and shown is not written. An
         * exception is logged and the fields put so far are still returned.
         */
        public final String toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put(H73bbfddb._se_v1("").intern(), taskId);
                o.put(H73bbfddb._se_v1("").intern(), appId);
                o.put(H73bbfddb._se_v1("").intern(), content);
                o.put(H73bbfddb._se_v1("").intern(), type);
                o.put(H73bbfddb._se_v1("").intern(), action);
                o.put(H73bbfddb._se_v1("").intern(), enabled);
                o.put(H73bbfddb._se_v1("").intern(), String.valueOf(expireTime));
                o.put(H73bbfddb._se_v1("").intern(), url);
                o.put(H73bbfddb._se_v1("").intern(), payload);
            } catch (Exception e) {
                AppLog.warn(e);
            }
            return o.toString();
        }
    }
}
