/*
 * Turns a JSON push message into a priority, an active flag and a tag list, keeps the raw JSON
 * text, and builds a PushPayload from the platform URL, app id and app key passed in. The object
 * travels between Android components as a Parcelable. The JSON constructor parses once, and the
 * Parcel constructor rebuilds an instance from what writeToParcel wrote, so both must use the same
 * field order.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchMessage implements Parcelable {
    /**
     * Stays false unless the JSON carries a non-null value under activeKey.
     */
    private boolean active;
    private int priority;
    /**
     * Stays null, not empty, when the JSON has no tags array.
     */
    private List<String> tags;
    private PushPayload target;
    private String rawJson;

    /**
     * A JSONException stops parsing at the failing key, so fields read before it stay set and
     * later ones keep their defaults of 0, false or null. The exception is logged rather than
     * thrown.
     */
    public BatchMessage(String message, String pushSdkPlatFormUrl, String appId, String appKey) {
        String tagsKey = StringDecryptor._se_v1("").intern();
        String activeKey = StringDecryptor._se_v1("").intern();
        String priorityKey = StringDecryptor._se_v1("").intern();

        rawJson = message;

        try {
            JSONObject jsonObject = new JSONObject(message);
            if (!jsonObject.isNull(priorityKey)) {
                priority = jsonObject.getInt(priorityKey);
            }

            if (!jsonObject.isNull(activeKey)) {
                active = jsonObject.getBoolean(activeKey);
            }

            if (!jsonObject.isNull(tagsKey)) {
                JSONArray array = jsonObject.getJSONArray(tagsKey);
                tags = new ArrayList<>();
                // Each array element is read with getString, so the list keeps the array's order
                // and length.
                for (int i = 0; i < array.length(); i++) {
                    tags.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }

        // Built after the try block, so target is set even when the message is not valid JSON.
        this.target = new PushPayload(pushSdkPlatFormUrl, appId, appKey);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, byte, string list, parcelable, string.
     * Any change on one side must be made on the other, or the fields shift.
     */
    public BatchMessage(Parcel in) {
        priority = in.readInt();
        // The boolean was written as a byte, 1 for true and 0 for false.
        active = in.readByte() != 0;
        tags = in.createStringArrayList();
        target = in.readParcelable(PushPayload.class.getClassLoader());
        rawJson = in.readString();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns the field itself, so callers share this list and may get null.
     */
    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeParcelable(target, flags);
        dest.writeString(rawJson);
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + priority + StringDecryptor._se_v1("").intern() + active + StringDecryptor._se_v1("").intern() + tags + StringDecryptor._se_v1("").intern() + target + StringDecryptor._se_v1("").intern() + rawJson + "";
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BatchMessage> CREATOR = new Creator<BatchMessage>() {
        @Override
        public BatchMessage createFromParcel(Parcel in) {
            return new BatchMessage(in);
        }

        @Override
        public BatchMessage[] newArray(int size) {
            return new BatchMessage[size];
        }
    };
}
