/*
 * Parsed delay step that holds its wait in seconds.
 */
package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

public final class DelayActionBean extends BaseActionBean {
    public long delaySeconds;
}
