package com.igexin.sdk;

/**
 * The push SDK's entry; holds the field that DeviceInfoReportTask reads to initialize the class.
 */
public class PushManager {
    public static int a_4;
}
