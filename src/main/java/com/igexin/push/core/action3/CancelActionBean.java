/*
 * Parsed cancel step: a key and whether to cancel the notification.
 */
package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

public final class CancelActionBean extends BaseActionBean {
    public String key;
    public boolean cancelNotification;
}
