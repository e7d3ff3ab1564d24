/*
 * Pads 16-bit audio frames of one or two samples into a larger buffer. Each input frame is written
 * in order, and frames of random values below 300 are interleaved so that both kinds are spread
 * evenly.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.ShortBuffer;
import java.util.Random;

public class ShortBufferMixer implements ShortMixer {

    public static final Random random = new Random();

    public static short randomShort(){
        return (short) random.nextInt(300);
    }

    /**
     * 0/0 yields NaN, and a NaN noise ratio fails every comparison, so a zero-frame gap copies
     * input only.
     */
    public static float ratio(int current, int start) {
        return ((float) (current)) / start;
    }

    // Copies the input samples into the larger output buffer, spreading random noise samples between them.
    @Override
    public void mix(ShortBuffer leftBuffer, ShortBuffer rightBuffer, int channels) {
        if (leftBuffer.remaining() >= rightBuffer.remaining()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        if (channels != 1 && channels != 2) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern() + channels);
        }

        int left = leftBuffer.remaining() / channels;
        int right = (int) Math.floor((double) (rightBuffer.remaining() - leftBuffer.remaining()) / channels);
        float leftRatio = ratio(left, left);
        float rightRatio = ratio(right, right);
        int remainingLeft = left;
        int noise = right;

        while (remainingLeft > 0) {
            // Both ratios fall from 1 toward 0, and ties copy input first. With 2 input frames and
            // 4 noise frames the order is input, noise, noise, input, and the loop stops after the
            // last input frame.
            if (leftRatio < rightRatio) {
                rightBuffer.put(randomShort());
                if (channels == 2) rightBuffer.put(randomShort());
                --right;
                rightRatio = ratio(right, noise);
            } else {
                rightBuffer.put(leftBuffer.get());
                if (channels == 2) rightBuffer.put(leftBuffer.get());
                --remainingLeft;
                leftRatio = ratio(remainingLeft, left);
            }
        }
    }
}
