package com.tencent.bugly.beta.upgrade;

import android.content.Context;

import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.BetaState;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.proguard.BuglyLog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// The upgrade state: upgradeListener is the app's own upgrade listener, null when the SDK's UI is used.
public final class UpgradeManager {
    public static final UpgradeManager instance = new UpgradeManager();
    public Object upgradeListener;

    // The upgrade the fetched strategy carries ({"url": ..., "md5": ...}) becomes the download task of the
    // notification, whose click starts it through BetaReceiver.
    public void handleStrategy(Context context, byte[] strategy) {
        try {
            JSONObject upgrade = new JSONObject(new String(strategy, StandardCharsets.UTF_8));
            DownloadTask task = new DownloadTask(upgrade.getString("url"),
                    new File(context.getCacheDir(), "upgrade.apk"), upgrade.optString("md5"));
            BetaState.instance.context = context;
            BetaNotifyManager.instance.show(context, task);
        } catch (JSONException ex) {
            BuglyLog.logThrowable(ex);
        }
    }
}
