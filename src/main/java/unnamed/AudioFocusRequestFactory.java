/*
 * Builds an audio focus request from a listener, a focus gain type and audio usage and content
 * type values. The listener is null-checked first, and the finished request is checked non-null
 * before it is returned.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.StringDecryptor;

import kotlin.jvm.internal.Intrinsics;

public final class AudioFocusRequestFactory {
    @SuppressLint("NewApi")
    public final AudioFocusRequest createAudioFocusRequest(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, int focusGain, int usage, int contentType) {
        Intrinsics.checkNotNullParameter(onAudioFocusChangeListener, StringDecryptor._se_v1("").intern());

        // Usage and content type pass unchanged into the attributes that the request carries.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();

        // Delayed focus gain is always accepted, so the system may grant focus later through the
        // listener instead of refusing at once.
        AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(focusGain).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(onAudioFocusChangeListener).build();
        Intrinsics.checkNotNullExpressionValue(focusRequest, StringDecryptor._se_v1("").intern());
        return focusRequest;
    }
}
