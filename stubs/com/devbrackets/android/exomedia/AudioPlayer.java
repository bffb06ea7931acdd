/* Stand-in for ExoMedia 4, of which only version 5, with another API, is served: it hands on to android.media.MediaPlayer. */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

/**
 * Plays one audio source. Positions and durations are in milliseconds. Once released, it is not
 * playing and reports zeros, as a released player does.
 */
public class AudioPlayer {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean released;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + uri, e);
        }
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) ->
                listener.onError(new Exception("Playback failed (" + what + ", " + extra + ")")));
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(long milliseconds) {
        mediaPlayer.seekTo((int) milliseconds);
    }

    public boolean isPlaying() {
        return !released && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return released ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return released ? 0 : mediaPlayer.getDuration();
    }

    public void release() {
        released = true;
        mediaPlayer.release();
    }
}
