/*
 * Extends the app-facing notification message with display data: a target, image URLs and a flag
 * for big pictures on mobile networks. NotificationItemPacker converts it to and from JSON.
 */
package com.vivo.push.model;

/**
 * A notification message as it arrives from the push core, with what it takes to show it.
 */
public class InsideNotificationItem extends UPSNotificationMessage {
    private int targetType;
    /**
     * NotificationItemPacker reads and writes this field under the JSON key "targetContent".
     */
    private String tragetContent;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private boolean showBigPicOnMobileNet;

    public int getTargetType() { return this.targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    public String getTragetContent() { return this.tragetContent; }
    public void setTragetContent(String tragetContent) { this.tragetContent = tragetContent; }
    public String getIconUrl() { return this.iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getCoverUrl() { return this.coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    /**
     * Clearing sets the URL to null. NotificationItemPacker then leaves the key out of its JSON,
     * and unpacking gives null again.
     */
    public void clearCoverUrl() { this.coverUrl = null; }
    public String getPurePicUrl() { return this.purePicUrl; }
    public void setPurePicUrl(String purePicUrl) { this.purePicUrl = purePicUrl; }
    public void clearPurePicUrl() { this.purePicUrl = null; }
    public boolean isShowBigPicOnMobileNet() { return this.showBigPicOnMobileNet; }
    public void setShowBigPicOnMobileNet(boolean show) { this.showBigPicOnMobileNet = show; }
}
