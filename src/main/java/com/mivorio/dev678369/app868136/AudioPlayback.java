/*
 * Lists four playback states as an enum nested in a holder class.
 */
package com.mivorio.dev678369.app868136;

public final class AudioPlayback {
    public enum PlaybackState {
        Stopped, Playing, Paused, Preparing
    }
}
