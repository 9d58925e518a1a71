package com.lockulockme.locku.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lordevik.chat.R;

/**
 * Plays the frame animation (an animation-list) set as its src, loopCount times, or forever when
 * the count is 0. gifAutoPlay starts it when the view is attached.
 */
public class LockUGifView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean autoPlay;
    private int loopCount;
    private int loopsLeft;
    private LifecycleOwner lifecycleOwner;

    private final Runnable nextLoop = new Runnable() {
        @Override
        public void run() {
            loopsLeft--;
            if (loopsLeft > 0) {
                startLoop();
            }
        }
    };

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                lifecycleOwner = null;
                stop();
            }
        }
    };

    public LockUGifView(Context context) {
        this(context, null);
    }

    public LockUGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockUGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockUGifView, defStyleAttr, 0);
        loopCount = Math.max(0, a.getInt(R.styleable.LockUGifView_gifLoopCount, 1));
        autoPlay = a.getBoolean(R.styleable.LockUGifView_gifAutoPlay, false);
        a.recycle();
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /** Number of plays; 0 plays until stopped. */
    public void setLoopCount(int count) {
        loopCount = Math.max(0, count);
    }

    public void play() {
        AnimationDrawable animation = animation();
        if (animation == null) {
            return;
        }
        stop();
        animation.setOneShot(loopCount > 0);
        loopsLeft = loopCount;
        startLoop();
    }

    /** Ms of one play of all loops (one loop when looping forever). */
    public int getDuration() {
        AnimationDrawable animation = animation();
        if (animation == null) {
            return 0;
        }
        int loop = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            loop += animation.getDuration(i);
        }
        return loop * Math.max(1, loopCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
        if (autoPlay) {
            play();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached card is done with; let the owner forget it.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        stop();
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        AnimationDrawable animation = animation();
        if (animation == null) {
            return;
        }
        animation.stop();
        animation.selectDrawable(0);
        animation.start();
        if (loopCount > 0) {
            handler.postDelayed(nextLoop, getDuration() / loopCount);
        }
    }

    private void stop() {
        handler.removeCallbacks(nextLoop);
        AnimationDrawable animation = animation();
        if (animation != null) {
            animation.stop();
        }
    }

    private AnimationDrawable animation() {
        Drawable drawable = getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }
}
