/*
 * setUpVideo creates a looping MediaPlayer, sizes the TextureView and prepares asynchronously; the
 * surface listener attaches the player's output whenever a texture exists, whether it appears
 * before or after the player. startPlay, pausePlay and stopPlay drive the player through the
 * prepared, stopped and playWhenReady flags, so a start requested before preparation ends is run
 * by the prepared listener. Errors set failed and report onPlayError. release frees the player and
 * resets the flags, and releaseAll does this for every view still in LIVE. A listener must be set
 * before playback starts or an error is reported.
 */
package com.lordevik.chat.module.custom;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lordevik.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Plays one video URL with MediaPlayer on a TextureView of videoWidth x videoHeight, centred
 * and clipped to this view. A cover hides the video until afterFirstPlay.
 */
public class MatchVideoView extends FrameLayout {
    // Every view that holds a player, for releaseAll.
    private static final Set<MatchVideoView> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Pixel size given to the TextureView in setUpVideo, so set both before calling it.
     */
    public int videoWidth;
    public int videoHeight;

    private final TextureView textureView;
    private final View cover;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean stopped;
    private boolean failed;
    private boolean playWhenReady;
    private OnPlayStateListener playStateListener;

    public MatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                // Kept so setUpVideo can attach it when the texture exists before the player.
                surface = new Surface(texture);
                // A player in an error state is not touched.
                if (player != null && !failed) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                if (player != null && !failed) {
                    player.setSurface(null);
                }
                // This Surface wrapper is freed here; returning true lets TextureView release the
                // SurfaceTexture itself.
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        addView(textureView);
        cover = new View(context);
        cover.setBackgroundResource(R.color.swip_video_cover);
        // Added after the TextureView, so it draws on top of the video until afterFirstPlay hides
        // it.
        addView(cover);
    }

    // Called once per view: the card stack inflates a new card each time.
    public void setUpVideo(String url) {
        textureView.setLayoutParams(new LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
        player = new MediaPlayer();
        // Registered so releaseAll can reach it; the weak map lets views that are no longer
        // referenced drop out.
        LIVE.add(this);
        player.setLooping(true);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // A startPlay that arrived before preparation finished is carried out here.
            if (playWhenReady) {
                startPlayer();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail();
            // Returning true marks the error as handled, so MediaPlayer does not also call its
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Reported later, once the caller has set its listener.
            failed = true;
            // Captured so the posted failure is dropped if release or a later setUpVideo has
            // replaced the player in the meantime.
            MediaPlayer failedPlayer = player;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (player == failedPlayer) {
                    fail();
                }
            });
        }
    }

    public void startPlay() {
        if (player == null) {
            return;
        }
        playWhenReady = true;
        // After stopPlay the player has to be prepared again; the prepared listener then starts it
        // because playWhenReady is set.
        if (stopped) {
            stopped = false;
            player.prepareAsync();
        } else if (prepared && !player.isPlaying()) {
            startPlayer();
        }
    }

    public void pausePlay() {
        playWhenReady = false;
        // prepared is false whenever player is null, so the player is only touched once it exists.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlay() {
        playWhenReady = false;
        if (prepared) {
            // stop leaves MediaPlayer in its stopped state, from which only preparing again can
            // resume it, which is what the stopped flag makes startPlay do.
            player.stop();
            prepared = false;
            stopped = true;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        LIVE.remove(this);
        // Flags are reset so the view reads as having no player.
        prepared = false;
        stopped = false;
        failed = false;
        playWhenReady = false;
    }

    public static void releaseAll() {
        // Iterates over a copy because release removes each view from LIVE.
        for (MatchVideoView view : new ArrayList<>(LIVE)) {
            view.release();
        }
    }

    public void setMute(boolean mute) {
        if (player != null && !failed) {
            // The same level on both channels: 0 silences the video and 1 plays it at full volume.
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Length of the video in ms; called once it plays. */
    public long getDuration() {
        return player.getDuration();
    }

    public void afterFirstPlay() {
        cover.setVisibility(GONE);
    }

    public void setCornner(int px) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds this view's corners by px pixels, following its current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        setClipToOutline(true);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    private void startPlayer() {
        player.start();
        // setOnPlayStateListener must have been called before this runs.
        playStateListener.onPlaying();
    }

    private void fail() {
        // Clearing prepared keeps pausePlay and stopPlay from calling the failed player.
        failed = true;
        prepared = false;
        playStateListener.onPlayError();
    }

    public interface OnPlayStateListener {
        void onPlaying();

        void onPlayError();
    }
}
