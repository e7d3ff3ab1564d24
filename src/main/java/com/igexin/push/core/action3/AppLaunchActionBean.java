/*
 * Holds the package to check and the step to run when it is installed or missing.
 */
package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

public final class AppLaunchActionBean extends BaseActionBean {
    public String packageName;
    public String installedDoActionId;
    public String missingDoActionId;
}
