/*
 * Test double for the app's push callback: it records each call as a line of text in a blocking
 * queue, so tests can wait for calls made on other threads and compare them as strings. Its
 * showsItself flag is the answer given when a notification arrives.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's side in the tests: records each call as a line. */
final class RecordingCallback implements PushMessageCallback {
    /**
     * A LinkedBlockingQueue, so calls added from SDK threads are safely visible to the waiting
     * test thread.
     */
    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    boolean showsItself;

    /**
     * Waits up to five seconds and returns null on timeout, so a missing call fails the comparison
     * instead of hanging the test.
     */
    String next() throws InterruptedException {
        return calls.poll(5, TimeUnit.SECONDS);
    }

    public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) {
        calls.add("arrived " + m.getTitle());
        // Returning true means the app shows the notification itself, after which the SDK is
        // expected only to report.
        return showsItself;
    }

    public boolean isAllowNet(Context c) { return true; }

    public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { calls.add("clicked " + m.getSkipType()); }

    public void onTransmissionMessage(Context c, UnvarnishedMessage m) { calls.add("message " + m.getMessage()); }

    /**
     * The lists print in brackets straight after the code, as in "setTags 0[x][x]".
     */
    public void onSetAlias(Context c, int code, List<String> ok, List<String> failed, String id) { calls.add("setAlias " + code + ok + failed); }

    public void onDelAlias(Context c, int code, List<String> ok, List<String> failed, String id) { calls.add("delAlias " + code + ok + failed); }

    public void onSetTags(Context c, int code, List<String> ok, List<String> failed, String id) { calls.add("setTags " + code + ok + failed); }
}
