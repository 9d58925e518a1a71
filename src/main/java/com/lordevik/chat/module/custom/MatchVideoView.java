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

    public int videoWidth;
    public int videoHeight;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final View cover;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean stopped;
    private boolean failed;
    private boolean playWhenReady;
    private boolean muted;
    private OnPlayStateListener playStateListener;

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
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
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
        }
    };

    public MatchVideoView(Context context) {
        this(context, null);
    }

    public MatchVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new View(context);
        cover.setBackgroundResource(R.color.swip_video_cover);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUpVideo(String url) {
        releasePlayer();
        applyVideoSize();
        cover.setVisibility(VISIBLE);
        failed = false;
        stopped = false;
        player = new MediaPlayer();
        LIVE.add(this);
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (playWhenReady) {
                    startPlayer();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                return true;
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            // Reported later, once the caller has set its listener.
            failed = true;
            final MediaPlayer failedPlayer = player;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player == failedPlayer && failed) {
                        fail();
                    }
                }
            });
        }
    }

    public void startPlay() {
        if (player == null || failed) {
            return;
        }
        playWhenReady = true;
        if (stopped) {
            stopped = false;
            player.prepareAsync();
        } else if (prepared && !player.isPlaying()) {
            startPlayer();
        }
    }

    public void pausePlay() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlay() {
        playWhenReady = false;
        if (prepared) {
            player.stop();
            prepared = false;
            stopped = true;
        }
    }

    public void release() {
        releasePlayer();
    }

    public static void releaseAll() {
        for (MatchVideoView view : new ArrayList<>(LIVE)) {
            view.release();
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    /** Length of the video in ms, 0 until it is prepared. */
    public long getDuration() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    public void afterFirstPlay() {
        cover.setVisibility(GONE);
    }

    public void setCornner(final int px) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        setClipToOutline(true);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    private void applyVideoSize() {
        if (videoWidth > 0 && videoHeight > 0) {
            textureView.setLayoutParams(new LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
        }
    }

    private void applyVolume() {
        if (player != null && !failed) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    private void startPlayer() {
        player.start();
        if (playStateListener != null) {
            playStateListener.onPlaying();
        }
    }

    private void fail() {
        failed = true;
        prepared = false;
        playWhenReady = false;
        if (playStateListener != null) {
            playStateListener.onPlayError();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        LIVE.remove(this);
        prepared = false;
        stopped = false;
        failed = false;
        playWhenReady = false;
    }

    public interface OnPlayStateListener {
        void onPlaying();

        void onPlayError();
    }
}
