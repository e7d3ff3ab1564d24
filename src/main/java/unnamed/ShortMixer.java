package unnamed;

import java.nio.ShortBuffer;

/**
 * Callback that mixes 16-bit samples from one buffer into another, given the channel count.
 */
public interface ShortMixer {
    void mix(ShortBuffer input, ShortBuffer output, int channels);
}
