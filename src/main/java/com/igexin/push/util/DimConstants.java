package com.igexin.push.util;

/** Names under which DeviceProperties asks the device-info manager (com.getui.gtc.dim.DimManager) for values. */
public final class DimConstants {

    private DimConstants() {
    }

    public static final class DimKeys {
        // the names DimHelper registers the getters of com.getui.gtc.dim.device.DeviceInfo under
        public static final String INSTALLED_PACKAGES = "appList";
        public static final String INSTALLED_PACKAGES_SECONDARY = "appList";
        public static final String INSTALLED_PACKAGES_TERTIARY = "appList";
        public static final String WIFI_INFO = "wifi";
        public static final String WIFI_SCAN_RESULTS = "wifi";
        // nothing in the tree tells which registered value these are: no value is asked for
        public static final String DEVICE_ID = null;
        public static final String FIRST_CACHED_VALUE = null;
        public static final String SECOND_CACHED_VALUE = null;
        public static final String THIRD_CACHED_VALUE = null;
        public static final String FIRST_DEVICE_VALUE = null;
        public static final String SECOND_DEVICE_VALUE = null;
        public static final String THIRD_DEVICE_VALUE = null;

        private DimKeys() {
        }
    }
}
