package com.igexin.assist.control.stp;

import android.content.Context;

/**
 * Vendor-push bridge of the SDK. ManufacturePushHelper reaches its check methods by reflection under names the tree
 * does not give, so it has only what that caller names: its tag and a Context constructor.
 */
public class ManufacturePushManager {
    public static final String TAG = "";

    private final Context context;

    public ManufacturePushManager(Context context) {
        this.context = context;
    }
}
