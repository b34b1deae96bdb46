/*
 * Stand-in for ExoPlayer's playback error type (com.google.android.exoplayer2, not served in a
 * usable form here). The project's players play through android.media.MediaPlayer and report its
 * errors as this type, so only the type with a message is needed.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
