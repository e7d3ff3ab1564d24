/*
 * Installs an APK through a PackageInstaller session and relays the result. The activity is
 * entered twice. The first entry carries the path and package extras; install copies the file into
 * a new session and commits it with a PendingIntent aimed back at this activity. The second entry
 * carries the installer's status. handle either starts the user-confirmation screen or passes that
 * status to InstallLauncher.postStatus with event 4. Every entry finishes the activity at once.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.download.InstallLauncher;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the APK that InstallLauncher names to the system installer (a PackageInstaller session); the
 * installer's answer comes back to this activity, which asks the user when needed and posts the outcome.
 */
public class PackageInstallerActivity extends Activity {
    private static final String TAG = "PackageInstallerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The EXTRA_STATUS extra tells the installer's callback apart from the first launch.
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            // Pending user action means the system wants the user's consent. Its confirm intent is
            // started here, and the final status arrives later as a new intent.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    startActivity(confirm);
                }
            } else {
                InstallLauncher.postStatus(4, status);
            }
        } else {
            install(intent.getStringExtra(StringDecryptor._se_v1("").intern()),
                intent.getStringExtra(StringDecryptor._se_v1("").intern()));
        }
        // This runs after both branches, because the activity keeps no state between entries.
        finish();
    }

    private void install(String apkPath, String packageName) {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        // The value -1 means no session exists yet, so the catch abandons only a session that was
        // really created.
        int sessionId = -1;
        try {
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkPath);
                     OutputStream out = session.openWrite("base.apk", 0, -1)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // fsync pushes the copied bytes to storage before the session is committed.
                    session.fsync(out);
                }
                Intent callback = new Intent(this, PackageInstallerActivity.class);
                // Using the session id as the request code keeps PendingIntents for different
                // sessions apart. FLAG_MUTABLE lets the installer add its status extras.
                PendingIntent pending = PendingIntent.getActivity(this, sessionId, callback,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pending.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.error(TAG, "install failed: " + apkPath, e);
            if (sessionId != -1) {
                try {
                    installer.abandonSession(sessionId);
                } catch (RuntimeException ignored) {
                    // session already gone
                }
            }
            // A copy or commit failure is reported through the same event 4 path as an installer
            // result.
            InstallLauncher.postStatus(4, PackageInstaller.STATUS_FAILURE);
        }
    }
}
