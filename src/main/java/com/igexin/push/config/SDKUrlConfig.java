package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Server addresses of the push core. Set from the app's settings and the IDC config of the server. */
public final class SDKUrlConfig {
    /** socket address of the push server, "scheme://host:port" */
    private static volatile String connectAddress;
    /** addresses the xfr managers detect and choose from */
    private static volatile String[] xfrAddress = new String[0];
    private static volatile String biUploadServiceUrl;
    private static volatile String idcServiceUrl;

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static void setXfrAddress(String[] addresses) {
        xfrAddress = addresses;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** a new list on each call: callers clear it */
    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }

    public static String getIdcServiceUrl() {
        return idcServiceUrl;
    }

    public static void setIdcServiceUrl(String url) {
        idcServiceUrl = url;
    }

    /** the comma-separated IDC addresses of the server become the xfr addresses; the first is the connect address */
    public static void setIdcConfigUrl(String urls) {
        if (urls != null && !urls.isEmpty()) {
            xfrAddress = urls.split(",");
            connectAddress = xfrAddress[0];
        }
    }
}
