/*
 * Only ALL_ALLOW lets DimManager.get re-run a source while an expired value exists.
 */
package com.getui.gtc.dim;

/**
 * 取值时是否允许调用系统接口
 */
public enum AllowSysCall {
    ALL_ALLOW, DEFAULT
}
