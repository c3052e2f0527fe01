package com.mivorio.dev623844.app645645;

/**
 * Audio playback states, as the audio service broadcasts them.
 */
public final class AudioModule {

    public enum AudioState {
        Preparing,
        Playing,
        Paused,
        Stopped
    }

    private AudioModule() {
    }
}
