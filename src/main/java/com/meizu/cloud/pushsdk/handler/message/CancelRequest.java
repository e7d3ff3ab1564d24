/*
 * Reads a cancel request's notification id and statistics ids from JSON text and never throws on
 * bad input. Null or unparsable data acts as an empty object. Missing statistics take their task
 * id and seq id from the constructor's arguments and leave the device id and push timestamp null.
 */
package com.meizu.cloud.pushsdk.handler.message;

import org.json.JSONObject;

/** A request of the push service to cancel a shown notification. */
public class CancelRequest {

    private final String packageName;
    private final int notificationId;
    private final Payload payload;

    public CancelRequest(String packageName, String data, String seqId, String appId, String taskId) {
        this.packageName = packageName;
        // Starts empty so null data skips parsing but still reaches the optInt and optJSONObject
        // calls below.
        JSONObject json = new JSONObject();
        try {
            if (data != null) {
                json = new JSONObject(data);
            }
        } catch (Exception e) {
            json = new JSONObject();
        }
        // optInt gives 0 when the key is missing or not a number, so a request without an id
        // targets id 0.
        this.notificationId = json.optInt("notificationId");
        JSONObject stats = json.optJSONObject("statistics");
        if (stats == null) {
            stats = new JSONObject();
        }
        // Example: data {"notificationId":7} with taskId "t1" and seqId "s1" gives id 7 and
        // statistics taskId "t1", seqId "s1", deviceId null.
        this.payload = new Payload(new Statistics(stats.optString("deviceId", null),
                stats.optString("taskId", taskId), stats.optString("seqId", seqId),
                stats.optString("pushTimestamp", null)));
    }

    public String getPackageName() {
        return packageName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Wraps Statistics so callers reach the ids through getPayload().getStatistics().
     */
    public static class Payload {
        private final Statistics statistics;

        Payload(Statistics statistics) {
            this.statistics = statistics;
        }

        public Statistics getStatistics() {
            return statistics;
        }
    }

    public static class Statistics {
        private final String deviceId;
        private final String taskId;
        private final String seqId;
        private final String pushTimestamp;

        Statistics(String deviceId, String taskId, String seqId, String pushTimestamp) {
            this.deviceId = deviceId;
            this.taskId = taskId;
            this.seqId = seqId;
            this.pushTimestamp = pushTimestamp;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getSeqId() {
            return seqId;
        }

        public String getPushTimestamp() {
            return pushTimestamp;
        }
    }
}
