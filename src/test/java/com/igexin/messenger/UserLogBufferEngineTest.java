/*
 * Checks UserLogBuffer. Lines logged before a logger is set are kept and handed over only by
 * flush(), later lines go straight to the logger, and the buffer stops taking text past a size
 * limit. Recorder collects every line it is given.
 */
package com.igexin.messenger;

import static org.junit.Assert.assertEquals;

import com.igexin.sdk.IUserLoggerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLogBufferEngineTest {

    static final class Recorder implements IUserLoggerInterface {
        final List<String> lines = new ArrayList<String>();

        @Override
        public void log(String message) {
            lines.add(message);
        }
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    @Test
    public void linesWaitInTheBufferUntilALoggerIsSet() {
        UserLogBuffer buffer = new UserLogBuffer();
        Recorder recorder = new Recorder();
        buffer.log("ab");
        // Flushing with no logger, or after setting a null one, must keep the text for later.
        buffer.flush();
        buffer.setLogger(null);
        buffer.flush();
        buffer.setLogger(recorder);
        // setLogger alone does not flush the buffer.
        assertEquals(0, recorder.lines.size());
        buffer.flush();
        // the line break is a hidden string (""): splitting on it hands the buffer over char by char
        assertEquals("[a, b]", recorder.lines.toString());

        buffer.log("cd");
        // Once a logger is set, log() bypasses the buffer and the line arrives whole.
        assertEquals("[a, b, cd]", recorder.lines.toString());
    }

    @Test
    public void bufferStopsGrowingAtItsLimit() {
        UserLogBuffer buffer = new UserLogBuffer();
        buffer.log(repeat('x', 5000));
        buffer.appendToBuffer(repeat('y', 100));
        // The 5000 x and 100 y are held, but these 30 z go past the limit and are not kept.
        buffer.log(repeat('z', 30));
        Recorder recorder = new Recorder();
        buffer.setLogger(recorder);
        buffer.flush();
        // There are 5100 one-character lines and the last of them is y, which shows the z text was
        // dropped.
        assertEquals(5100, recorder.lines.size());
        assertEquals("y", recorder.lines.get(5099));
        recorder.lines.clear();
        // A second flush hands over nothing, so flush empties the buffer.
        buffer.flush();
        assertEquals(0, recorder.lines.size());
    }
}
