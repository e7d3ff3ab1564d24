package com.igexin.push;

import android.os.Bundle;

/**
 * The push SDK as the loader drives it: load with the path, version, app id, sdk url and service in the bundle.
 */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
