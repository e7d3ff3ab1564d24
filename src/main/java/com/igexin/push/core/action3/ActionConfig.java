/*
 * Holds the settings of one push action as public mutable fields with defaults, on top of
 * BaseActionBean. Callers read and write the fields directly, because every accessor except
 * setLevel is private and reachable only from inside this class. setLevel is the only method that
 * checks its input: it keeps level within 0..4. Several String fields start as null, so readers
 * must handle null. message starts as an empty string, and taskId and taskKey start as one shared
 * string.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {

    public boolean enabled = true;
    public String taskId;
    /**
     * This is a chained assignment. taskId receives the interned string returned by
     * StringDecryptor._se_v1 first, and that same instance then becomes taskKey, so both fields
     * start out identical.
     */
    public String taskKey = taskId = StringDecryptor._se_v1("").intern();
    public String sign = null;
    public String title;
    public String content;
    public String imageUrl;
    public String channelId = null;
    public String largeIconUrl = null;
    public int sortOrder = 0;
    /**
     * priority has no initializer, so it starts at 0. The same is true of title, content and
     * imageUrl, which start as null.
     */
    public int priority;
    /**
     * The default of 3 matches the fallback in setLevel, so a fresh object already holds a value
     * that setLevel would produce.
     */
    public int level = 3;
    public int retryCount = 0;
    public String payload = null;
    /**
     * Unlike most String fields here, message starts as an empty string rather than null.
     */
    public String message = "";
    /**
     * mode defaults to 1, while the other int fields start at 0 or at level's 3.
     */
    public int mode = 1;
    public String extra = null;
    public boolean vibrate = true;
    public boolean lightOn = true;
    /**
     * repeatable starts false. Among the methods in this class, markRepeatable only ever sets it
     * to true, and nothing here sets it back to false.
     */
    public boolean repeatable;
    public boolean dismissed = false;
    public int showTime = 0;
    public int expireTime = 0;
    public String url = null;
    public String deepLink = null;
    public boolean showNotification = true;
    public int styleType = 0;
    public boolean clickable = true;

    private boolean isLightOn() {
        return lightOn;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private String getMessage() {
        return message;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    private boolean isRepeatable() {
        return repeatable;
    }

    /**
     * Unlike the setters, this takes no argument and can only turn the flag on.
     */
    private void markRepeatable() {
        repeatable = true;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    private void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private String getTaskId() {
        return taskId;
    }

    private void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    private String getTaskKey() {
        return taskKey;
    }

    private void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int getLevel() {
        return level;
    }

    private void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    private void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private int getMode() {
        return mode;
    }

    private void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    private void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }

    private String getExtra() {
        return extra;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private boolean isDismissed() {
        return dismissed;
    }

    private String getPayload() {
        return payload;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }

    private int getShowTime() {
        return showTime;
    }

    private void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    private String getDeepLink() {
        return deepLink;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private boolean isClickable() {
        return clickable;
    }

    private int getStyleType() {
        return styleType;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private String getChannelId() {
        return channelId;
    }

    private String getTitle() {
        return title;
    }

    private String getContent() {
        return content;
    }

    private String getSign() {
        return sign;
    }

    private String getLargeIconUrl() {
        return largeIconUrl;
    }

    private String getUrl() {
        return url;
    }

    private boolean isShowNotification() {
        return showNotification;
    }

    private int getExpireTime() {
        return expireTime;
    }

    private int getSortOrder() {
        return sortOrder;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private int getPriority() {
        return priority;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    // levels outside 0..4 fall back to 3
    public final void setLevel(int level) {
        // Both bounds are inclusive: 0 and 4 are kept, while -1 or 5 become 3. Writing the public
        // level field directly does not go through this check.
        if (level <= 4 && level >= 0) {
            this.level = level;
        } else {
            this.level = 3;
        }
    }
}
