/*
 * Activity that reads a long id from its launch intent, takes the matching pending item out of
 * PendingActivityCache, runs it and then finishes.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.pending.PendingActivityCache;
import com.igexin.push.core.pending.TaskItem;

/** Runs the item that {@link PendingActivityCache} put aside for it, then closes. */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which finds no item, so the activity only closes.
        long id = getIntent().getLongExtra(StringDecryptor._se_v1("").intern(), -1L);
        PendingActivityCache cache = PendingActivityCache.getInstance();
        TaskItem item = cache.get(Long.valueOf(id));
        if (item != null) {
            // Removing before running means a second launch with the same id finds nothing and
            // runs nothing.
            cache.remove(item);
            item.run();
        }
        finish();
    }
}
