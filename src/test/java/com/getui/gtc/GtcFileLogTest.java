package com.getui.gtc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.getui.gtc.i.log.AppLog;
import com.pushsdk.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's file log (its own sandbox: the log singletons read their config once, when first made). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.getui.gtc.i.log")
public class GtcFileLogTest {

    /** With the log property on in the config file, a file log goes through the formatter to the log file
     *  (the record itself stops at the hidden key algorithm and file mode). */
    @Test
    public void fileLogFollowsTheConfigFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("gtc_config", Context.MODE_PRIVATE).edit().putString("4", "cid-saved").commit();
        // config file: files dir + hidden dir suffix + package name + hidden file suffix; hidden property name
        FileOutputStream out = new FileOutputStream(app.getFilesDir().getAbsolutePath() + app.getPackageName());
        out.write("=true\n".getBytes());
        out.close();
        Robolectric.buildActivity(MainActivity.class).setup();

        File logFile = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        assertFalse(logFile.exists());
        AppLog.fileLogMessage("hello");
        assertTrue(logFile.exists());
    }
}
