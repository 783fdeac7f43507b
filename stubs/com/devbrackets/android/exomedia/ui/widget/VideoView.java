// Stand-in for ExoMedia 4's VideoView (ExoMedia 4 is not served here): it plays the URI with
// android.media.MediaPlayer on this SurfaceView, with only the members the player screens call.
// ExoMedia's on-screen controls are not part of it.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surface;
    private boolean prepared;
    /** Set by start before the media is prepared, so that preparing starts playback. */
    private boolean playWhenPrepared;
    private boolean looping;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * Drops the current media and prepares this one in the background. The listeners hear the
     * outcome on the main thread, a source that cannot be opened included.
     */
    public void setVideoURI(Uri uri) {
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null)
                onPreparedListener.onPrepared();
            if (playWhenPrepared && !mp.isPlaying())
                mp.start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (onCompletionListener != null)
                onCompletionListener.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(new IOException("MediaPlayer error " + what + " (" + extra + ") playing " + uri));
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surface != null)
                mediaPlayer.setDisplay(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    private void reportError(Exception e) {
        mainHandler.post(() -> {
            if (onErrorListener != null)
                onErrorListener.onError(e);
        });
    }

    /** Plays now when the media is prepared, else as soon as it is. */
    public void start() {
        playWhenPrepared = true;
        if (prepared)
            player.start();
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared)
            player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** This stand-in has no on-screen controls to show. */
    public void showControls() {
    }

    /** Repeat mode 1 (repeat one) loops the media; any other mode plays it once. */
    public void setRepeatMode(int repeatMode) {
        looping = repeatMode == 1;
        if (player != null)
            player.setLooping(looping);
    }

    public void reset() {
        prepared = false;
        if (player != null)
            player.reset();
    }

    public void release() {
        prepared = false;
        if (player != null)
            player.release();
        player = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null)
            player.setDisplay(null);
    }
}
