/*
 * Holds one push message: the raw JSON body, the ids used for statistics, and the title, content,
 * activity, URL and display settings read from that body. parse fills it from the push service's
 * values, and the settings are skipped for stripped messages. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, including the four settings
 * objects that travel as Serializable. The other message types derive their own views by parsing
 * getNotificationMessage again.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

import org.json.JSONException;
import org.json.JSONObject;

/** A push message as the push service hands it over: its JSON body plus the statistics ids. */
public class MessageV3 implements Parcelable {

    private String uploadDataPackageName;
    private String appId;
    private String taskId;
    private String seqId;
    private String deviceId;
    private String pushTimestamp;
    /**
     * Copied through parse and the parcel unchanged; nothing in this class reads it.
     */
    private long delayedReportMillis;
    private String title;
    private String content;
    private String activity;
    private String webUrl;
    /**
     * The raw JSON text exactly as given to parse, kept so other types can read keys this class
     * does not extract.
     */
    private String notificationMessage;
    private AppIconSetting appIconSetting;
    private NotificationStyle notificationStyle;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    public MessageV3() {
    }

    /**
     * Never throws on bad JSON: null or unparsable text gives an empty body, so title, content,
     * activity and webUrl all come out as empty strings.
     */
    public static MessageV3 parse(String packageName, String json, String deviceId, String taskId, String seqId,
                                  String appId, String pushTimestamp, boolean isStrip, long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.uploadDataPackageName = packageName;
        message.notificationMessage = json;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        message.appId = appId;
        message.pushTimestamp = pushTimestamp;
        message.delayedReportMillis = delayedReportMillis;
        // Starts empty so a null json skips parsing and still reaches the optString calls below.
        JSONObject body = new JSONObject();
        if (json != null) {
            try {
                body = new JSONObject(json);
            } catch (JSONException e) {
                body = new JSONObject();
            }
        }
        // optString returns "" for a missing key, so these fields are empty rather than null after
        // parse; only a parcel can make them null.
        message.title = body.optString("title");
        message.content = body.optString("content");
        message.activity = body.optString("activity");
        message.webUrl = body.optString("url");
        // a stripped message carries no display settings
        if (!isStrip) {
            // When isStrip is true these four stay null, and callers must expect a missing
            // appIconSetting, style and advance settings.
            message.appIconSetting = AppIconSetting.parse(body.optJSONObject("appIconSetting"));
            message.notificationStyle = NotificationStyle.parse(body.optJSONObject("notificationStyle"));
            message.advanceSetting = AdvanceSetting.parse(body.optJSONObject("advanceSetting"));
            message.advanceSettingEx = AdvanceSettingEx.parse(body.optJSONObject("advanceSettingEx"));
        }
        return message;
    }

    /**
     * The read order must match writeToParcel field for field; if one list is reordered without
     * the other, every later field is misread.
     */
    protected MessageV3(Parcel in) {
        uploadDataPackageName = in.readString();
        appId = in.readString();
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        pushTimestamp = in.readString();
        delayedReportMillis = in.readLong();
        title = in.readString();
        content = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        notificationMessage = in.readString();
        // Each settings type must be Serializable for writeSerializable and this cast to work; a
        // null written is read back as null.
        appIconSetting = (AppIconSetting) in.readSerializable();
        notificationStyle = (NotificationStyle) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uploadDataPackageName);
        dest.writeString(appId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(pushTimestamp);
        dest.writeLong(delayedReportMillis);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(notificationMessage);
        dest.writeSerializable(appIconSetting);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so MessageV3 can be passed in intents and bundles.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public AppIconSetting getAppIconSetting() {
        return appIconSetting;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    @Override
    public String toString() {
        // Shows only the task id, seq id and title, not the body or the statistics ids.
        return "MessageV3{taskId='" + taskId + "', seqId='" + seqId + "', title='" + title + "'}";
    }
}
