/*
 * Checks that the shared LogServiceClient passes text to the user logger, both from service
 * messages and from direct calls, through a UserLogBuffer that already has a logger set.
 */
package com.igexin.messenger;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import com.igexin.sdk.IUserLoggerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogServiceClientEngineTest {

    @Test
    public void logsFromTheServiceGoToTheUserLogger() {
        final List<String> lines = new ArrayList<String>();
        LogServiceClient client = LogServiceClient.getInstance();
        // A fresh buffer replaces whatever the shared instance held, so lines from earlier use
        // cannot show up here.
        client.logSink = new UserLogBuffer();
        client.logSink.setLogger(new IUserLoggerInterface() {
            @Override
            public void log(String message) {
                lines.add(message);
            }
        });

        Message other = Message.obtain();
        other.what = 1;
        // A message with another what code, and a code-2 message carrying no data, both reach the
        // logger with nothing.
        client.handleMessage(other);
        Message empty = Message.obtain();
        empty.what = 2;
        client.handleMessage(empty);
        assertEquals(0, lines.size());

        // the bundle key and the separator are hidden strings (""): the text is split char by char
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle data = new Bundle();
        data.putString("", "ok");
        msg.setData(data);
        client.handleMessage(msg);
        assertEquals("[o, k]", lines.toString());

        // With a logger set, a direct log call arrives as one whole line, unlike the split service
        // text.
        client.log("direct");
        assertEquals("[o, k, direct]", lines.toString());
    }
}
