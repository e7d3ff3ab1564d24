package com.tencent.bugly.crashreport.common.strategy;

import android.content.Context;

import com.tencent.bugly.BuglyModule;
import com.tencent.bugly.proguard.BuglyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Asks the server for the crash-report strategy, after the app's report delay; the upgrade it carries goes to
// the beta module.
public final class StrategyManager {
    private static StrategyManager instance;
    // The strategy server; unset, no query is made.
    public static volatile String strategyUrl;
    public volatile byte[] strategy;
    private Context context;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static synchronized StrategyManager getInstance(Context context, List<BuglyModule> modules) {
        if (instance == null) {
            instance = new StrategyManager();
        }
        instance.context = context;
        return instance;
    }

    public void scheduleQuery(long delayMillis) {
        scheduler.schedule(this::query, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    private void query() {
        String url = strategyUrl;
        if (url == null) {
            BuglyLog.debug("no strategy server set");
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                strategy = in.readAllBytes();
            } finally {
                connection.disconnect();
            }
            com.tencent.bugly.beta.upgrade.UpgradeManager.instance.handleStrategy(context, strategy);
        } catch (Exception e) {
            BuglyLog.logThrowable(e);
        }
    }
}
