package com.igexin.push.core;

/** Names shared by the push core. */
public final class MessageCodes {
    public static final String UNKNOWN_NAME = "";
    public static final String DEFAULT_SERVICE_CLASS = com.igexin.sdk.PushService.class.getName();
    public static String serviceClassName = DEFAULT_SERVICE_CLASS;
}
