/*
 * Decides whether a push message passes a filter rule given as JSON, and pulls a value out of a
 * message's notification JSON. parseRule starts from the defaults set in the constructor and
 * overwrites only the keys present. matchesRule then tests the parsed rule against the message in
 * a fixed order: expiry, title, content, task id, type and a type-specific target. Extra is a
 * small holder that parses name, value and extra strings from its own JSON.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {
    private int expireTime;
    private String taskId;
    private String title;
    private String content;
    private int type;
    private String target;

    /**
     * With these defaults, the "-1" task id matches any task, and the empty title and content
     * match any text because contains("") is true. A type of -1 makes matchesRule reject.
     * expireTime stays 0.
     */
    public FilterRule() {
        this.taskId =  String.valueOf(-1);
        this.title = "";
        this.content = "";
        this.type = -1;
        this.target = "";
    }

    /**
     * Returns false at the first failed check and logs it. Example: a rule with expireTime
     * 2000000000, title "Sale", type 1 and target "Main" matches a message titled "Big Sale" whose
     * activity contains "Main", as long as the current time is still below that expireTime.
     */
    public static boolean matchesRule(String ruleRaw, MessageV3 message) {
        FilterRule rule = FilterRule.parseRule(ruleRaw);

        String TAG = StringDecryptor._se_v1("").intern();
        DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + rule);

        // Current time in seconds since the epoch. A rule without an expiry key keeps expireTime
        // 0, so now is always greater and the rule never matches.
        long now = System.currentTimeMillis()/1000 ;
        if(now > rule.getExpireTime()) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        if(!message.getTitle().contains(rule.getTitle())) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        if(!message.getContent().contains(rule.getContent())) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        // The string "-1" acts as a wildcard; any other task id must equal the message's task id
        // exactly.
        if(!String.valueOf(-1).equals(rule.getTaskId()) && !rule.getTaskId().equals(message.getTaskId())) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        // A rule whose JSON had no type keeps -1 and is rejected here.
        if(rule.getType() == -1) {
            DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        // Type 1 checks the activity, 2 the web URL and 3 the self-defined content string for the
        // target as a substring. Any other type passes without a target check.
        switch (rule.getType()) {
            case 1:
                if(!message.getActivity().contains(rule.getTarget())){
                    DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
                    return false;
                }
                break;
            case 2:
                if(!message.getWebUrl().contains(rule.getTarget())) {
                    DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
                    return false;
                }
                break;
            case 3:
                MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(message);
                if(!mzPushMessage.getSelfDefineContentString().contains(rule.getTarget())) {
                    DebugLogger.e(TAG, StringDecryptor._se_v1("").intern());
                    return false;
                }
                break;
            default:
                return true;
        }
        return true;
    }

    public static String extractValue(MessageV3 message) {
        String userDefinedKey = StringDecryptor._se_v1("").intern();
        String valueKey = StringDecryptor._se_v1("").intern();
        String messageJson = message.getNotificationMessage();
        String TAG = StringDecryptor._se_v1("").intern();
        String result = null;
        if (!TextUtils.isEmpty(messageJson)) {
            try {
                JSONObject jsonObject = new JSONObject(messageJson);
                // getJSONObject throws when this key is missing, which skips to the catch; the
                // finally fallback still runs.
                JSONObject callbackJson = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
                if (!callbackJson.isNull(userDefinedKey)) {
                    JSONObject userDefined = callbackJson.getJSONObject(userDefinedKey);
                    if (!userDefined.isNull(valueKey)) {
                        result = userDefined.getString(valueKey);
                    }
                }
            } catch (JSONException jsonException) {
                DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + jsonException.getMessage());
            } finally {
                // fall back to the value at the top level of the message
                if (TextUtils.isEmpty(result)) {
                    // Errors here are ignored, so a missing top-level key leaves result as it was:
                    // null or an empty string.
                    try {
                        JSONObject jsonObject = new JSONObject(messageJson);
                        result = jsonObject.getString(valueKey);
                    } catch (Exception e) {
                    }
                }
            }
        }
        DebugLogger.i(TAG, StringDecryptor._se_v1("").intern() + result);
        return result;
    }

    /**
     * Never returns null. On any parse error it returns the rule with the keys read so far and
     * defaults for the rest, because keys are read in order from expireTime to target.
     */
    private static FilterRule parseRule(String rawMessage) {
        String targetKey = StringDecryptor._se_v1("").intern();
        String typeKey = StringDecryptor._se_v1("").intern();
        String contentKey = StringDecryptor._se_v1("").intern();
        String titleKey = StringDecryptor._se_v1("").intern();
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String expireTimeKey = StringDecryptor._se_v1("").intern();
        FilterRule rule = new FilterRule();
        try {
            JSONObject jsonObject = new JSONObject(rawMessage);
            if (!jsonObject.isNull(expireTimeKey)) {
                rule.setExpireTime(jsonObject.getInt(expireTimeKey));
            }
            if (!jsonObject.isNull(taskIdKey)) {
                rule.setTaskId(jsonObject.getString(taskIdKey));
            }
            if (!jsonObject.isNull(titleKey)) {
                rule.setTitle(jsonObject.getString(titleKey));
            }
            if (!jsonObject.isNull(contentKey)) {
                rule.setContent(jsonObject.getString(contentKey));
            }
            if (!jsonObject.isNull(typeKey)) {
                rule.setType(jsonObject.getInt(typeKey));
            }
            if (!jsonObject.isNull(targetKey)) {
                rule.setTarget(jsonObject.getString(targetKey));
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return rule;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + expireTime + StringDecryptor._se_v1("").intern() + taskId
                + "" + StringDecryptor._se_v1("").intern() + title
                + "" + StringDecryptor._se_v1("").intern() + content
                + "" + StringDecryptor._se_v1("").intern()   + type + StringDecryptor._se_v1("").intern()
                + target + "";
    }

    /**
     * Public fields start as null. Each one is set only when its key holds a non-null value in the
     * JSON.
     */
    public static class Extra {
        public String name;
        public String value;
        public String extra;

        public Extra(String rawJson) {
            String extraKey = StringDecryptor._se_v1("").intern();
            String valueKey = StringDecryptor._se_v1("").intern();
            String nameKey = StringDecryptor._se_v1("").intern();

            // Null or empty input skips parsing entirely and leaves every field null.
            if (!TextUtils.isEmpty(rawJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(rawJson);

                    if (!jsonObject.isNull(nameKey)) {
                        setName(jsonObject.getString(nameKey));
                    }
                    if (!jsonObject.isNull(valueKey)) {
                        setValue(jsonObject.getString(valueKey));
                    }
                    if (!jsonObject.isNull(extraKey)) {
                        setExtra(jsonObject.getString(extraKey));
                    }

                } catch (JSONException e) {
                    // A JSON error is only logged, so fields set before the failing key keep their
                    // values.
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
                }

            }
        }

        public String getExtra() {
            return extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }


        public void setExtra(String extra) {
            this.extra = extra;
        }

        @Override
        public String toString() {
            return StringDecryptor._se_v1("").intern() + name
                    + "" + StringDecryptor._se_v1("").intern() + value
                    + "" + StringDecryptor._se_v1("").intern() + extra + "";
        }
    }
}
