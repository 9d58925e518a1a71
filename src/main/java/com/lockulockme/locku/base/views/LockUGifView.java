package com.lockulockme.locku.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.lordevik.chat.R;

/**
 * Plays the frame animation (an animation-list) set as its src once, or forever when the loop
 * count is 0. gifAutoPlay starts it when the view is attached.
 */
public class LockUGifView extends ImageView {
    private final boolean autoPlay;
    private int loopCount;

    public LockUGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockUGifView);
        loopCount = a.getInt(R.styleable.LockUGifView_gifLoopCount, 1);
        autoPlay = a.getBoolean(R.styleable.LockUGifView_gifAutoPlay, false);
        a.recycle();
    }

    // Nothing to do: the animation stops when the view leaves the window, before its owner ends.
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void play() {
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        animation.setOneShot(loopCount > 0);
        // A finished one-shot still counts as running, so stop it before starting again.
        animation.stop();
        animation.start();
    }

    /** Ms of one play. */
    public int getDuration() {
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        int ms = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            ms += animation.getDuration(i);
        }
        return ms;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            play();
        }
    }
}
