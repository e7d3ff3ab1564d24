/*
 * Exercises support pieces of the push SDK under Robolectric: notification clearing, the delayed
 * intent queue, the alarm timer, the reflection helpers, the single-thread executor and the
 * logger. Each test builds its own objects against the shared Robolectric application and checks
 * one observable outcome, such as a posted notification, a started service, a thread priority or
 * the contents of a directory. Several tests pin down what happens when a system service or file
 * name the code looks up resolves to nothing: a no-op, an exception or a quiet failure.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.message2.DelayedIntentQueue;
import com.meizu.cloud.pushsdk.reflect.MethodInvoker;
import com.meizu.cloud.pushsdk.reflect.ReflectionResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveMethodFinder;
import com.meizu.cloud.pushsdk.support.DeviceIdHelper;
import com.meizu.cloud.pushsdk.support.PushLogger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets the application of its own
     * Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearNotificationRunsCommandButNotificationServiceNameIsHidden() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification with id 5 on channel "c"; the assertion needs it to still be there
        // after the clear call.
        nm.notify(5, new Notification.Builder(app, "c").setSmallIcon(1).build());
        // Returns without throwing even though nothing gets cancelled.
        PushManager.clearNotification(app);
        // the command resolves no push service ("" action) and cancels locally through getSystemService(""): null
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void delayedQueueKeepsOnePerPackageAndSilencesAllButLast() throws Exception {
        DelayedIntentQueue queue = new DelayedIntentQueue(app);
        Intent first = proxy("a");
        // Two intents for package a and one for b; the assertions expect exactly two service
        // starts, one per package.
        queue.enqueue(first, "a");
        queue.enqueue(proxy("a"), "a");
        Intent last = proxy("b");
        queue.enqueue(last, "b");
        // The queued intents are released by this broadcast; idling the main looper lets the
        // receiver run.
        app.sendBroadcast(new Intent(""));
        ShadowLooper.idleMainLooper();

        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        // Starts may happen off the test thread, so this polls every 50 ms for up to 5 seconds; if
        // none comes, the next line throws NullPointerException.
        while (System.currentTimeMillis() < end && (started = shadowOf(app).getNextStartedService()) == null) {
            Thread.sleep(50);
        }
        MessageV3 silenced = started.getParcelableExtra("");
        assertEquals("a", silenced.getUploadDataPackageName());
        // The first start is package a with its sound turned off, and it is not the first intent
        // object that was enqueued.
        assertFalse(silenced.getAdvanceSetting().getNotifyType().isSound());
        assertFalse(first == started);
        // The second start comes only after a delay; waiting 1.5 s lets it arrive. It keeps
        // vibration on.
        Thread.sleep(1500);
        Intent second = shadowOf(app).getNextStartedService();
        assertTrue(((MessageV3) second.getParcelableExtra("")).getAdvanceSetting().getNotifyType().isVibrate());
        // Two starts for three enqueued intents.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Intent proxy(String pkg) {
        // Each proxy intent targets a fixed service and carries a message parsed from an empty
        // JSON object; parse's first argument becomes getUploadDataPackageName.
        Intent intent = new Intent().setClassName("com.pushsdk", "PushProxyService");
        intent.putExtra("", MessageV3.parse(pkg, "{}", "d", "t", "s", "a", "1", false, 0));
        return intent;
    }

    /**
     * The expected NullPointerException is the whole assertion; the task is a no-op and the delay
     * is 1000 ms.
     */
    @Test(expected = NullPointerException.class)
    public void alarmTimerStopsAtHiddenAlarmServiceName() {
        // getSystemService("") gives no AlarmManager, so schedule() fails where it sets the alarm
        new AlarmTimer(app, () -> { }, 1000).schedule();
    }

    @Test
    public void reflectionInvokesByDeclaredOrDerivedTypesAndFailsSoftly() {
        ReflectionResult<Integer> parsed =
                ReflectiveMethodFinder.forClass("java.lang.Integer").method("parseInt", String.class).invokeStatic("42");
        assertTrue(parsed.success);
        assertEquals(Integer.valueOf(42), parsed.value);
        // no types given: they are taken from the arguments
        ReflectionResult<String> joined =
                ReflectiveMethodFinder.forClass("java.lang.String").method("concat").invoke("a", "b");
        assertEquals("ab", joined.value);
        // a Placeholder type matches any parameter
        assertEquals("ab", ReflectiveMethodFinder.forClass("java.lang.String")
                .method("concat", MethodInvoker.Placeholder.class).invoke("a", "b").value);
        // types taken from the first call's arguments still find the method on the next call
        MethodInvoker single = ReflectiveMethodFinder.forClass("java.util.Collections").method("singletonList");
        assertTrue(single.invokeStatic("x").success);
        assertTrue(single.invokeStatic("y").success);
        // An unknown class gives success false rather than an exception.
        assertFalse(ReflectiveMethodFinder.forClass("no.such.Cls").method("x").invokeStatic().success);
        // the device id comes from hidden Flyme/telephony names: none under the stand-in
        assertNull(DeviceIdHelper.getDeviceId(app));
    }

    @Test
    public void singleThreadExecutorRunsAtBackgroundNiceValue() throws Exception {
        // The future is completed on the executor's own thread with that thread's priority; get
        // waits at most 5 s, then throws TimeoutException.
        java.util.concurrent.CompletableFuture<Integer> priority = new java.util.concurrent.CompletableFuture<>();
        com.meizu.cloud.pushsdk.executor.SingleThreadExecutor.getInstance().execute(
                () -> priority.complete(android.os.Process.getThreadPriority(android.os.Process.myTid())));
        // THREAD_PRIORITY_BACKGROUND is 10.
        assertEquals(android.os.Process.THREAD_PRIORITY_BACKGROUND,
                priority.get(5, java.util.concurrent.TimeUnit.SECONDS).intValue());
    }

    @Test
    public void loggerFlushOpensLogDirectoryButHiddenFileNameStopsTheWrite() throws Exception {
        // A directory under the app's cache dir, set as the log target before anything is logged.
        File dir = new File(app.getCacheDir(), "pushlog");
        PushLogger logger = PushLogger.getInstance();
        logger.setLogDirectory(dir.getPath());
        logger.info("T", "hello");
        logger.flush(false);
        // the log file's name is hidden (""), so File(dir, "") is the directory itself: the write fails quietly
        assertTrue(dir.isDirectory());
        // The directory exists after flush but holds no file, so the logged line never reached
        // disk.
        assertEquals(0, dir.list().length);
    }
}
