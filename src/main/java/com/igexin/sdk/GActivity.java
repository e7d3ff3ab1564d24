package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** Transparent activity the SDK checks for in the manifest; it closes at once. */
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
