package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.StringDecryptor;

public final class AudioFocusRequestFactory {
    @SuppressLint("NewApi")
    public final AudioFocusRequest createAudioFocusRequest(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, int i, int i2, int i3) {
        KotlinIntrinsics.checkNotNullParameter(onAudioFocusChangeListener, StringDecryptor._se_v1("").intern());

        AudioAttributes build = new AudioAttributes.Builder().setUsage(i2).setContentType(i3).build();

        AudioFocusRequest build2 = new AudioFocusRequest.Builder(i).setAudioAttributes(build).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(onAudioFocusChangeListener).build();
        KotlinIntrinsics.checkNotNullExpressionValue(build2, StringDecryptor._se_v1("").intern());
        return build2;
    }
}
