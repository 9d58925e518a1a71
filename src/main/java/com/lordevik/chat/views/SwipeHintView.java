/*
 * Draws a filled triangular arrow pointing right, with its tip at the right padding edge plus a
 * drawLeft offset, in the color from the hintColor attribute. startPulse plays one
 * scale-up-and-back over a given duration and replaces any pulse already running. stopPulse
 * cancels the pulse without calling its listener and resets the scale to 1.
 */
package com.lordevik.chat.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lordevik.chat.R;

/**
 * A right-pointing arrow (rotate the view 180 degrees for a left one) drawn at the view's end,
 * moved by setDrawLeft, that can pulse once in scale.
 */
public class SwipeHintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    /**
     * Horizontal shift of the arrow in pixels. A positive value moves it right, possibly past the
     * view's edge.
     */
    private int drawLeft;
    /**
     * The running pulse, or null. It is kept so that stopPulse can cancel it.
     */
    private AnimatorSet pulse;

    public SwipeHintView(Context context) {
        this(context, null);
    }

    public SwipeHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled right after the color is read, so every attribute read must
        // come before recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeHintView, defStyleAttr, 0);
        // Without hintColor, the arrow uses the swip_like color.
        paint.setColor(a.getColor(R.styleable.SwipeHintView_hintColor, context.getColor(R.color.swip_like)));
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    /** One scale pulse of durationMs; the listener hears its start and end. */
    public void startPulse(long durationMs, Animator.AnimatorListener listener) {
        // A pulse already running is dropped without its listener hearing the end.
        stopPulse();
        // Scale goes from 1 to 1.25 at mid-duration and back to 1, so a 400 ms pulse peaks at 200
        // ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.25f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.25f, 1f);
        pulse = new AnimatorSet();
        pulse.playTogether(scaleX, scaleY);
        pulse.setDuration(durationMs);
        if (listener != null) {
            pulse.addListener(listener);
        }
        pulse.start();
    }

    /** Cancels the pulse without calling its listener. */
    public void stopPulse() {
        if (pulse != null) {
            AnimatorSet running = pulse;
            pulse = null;
            // Listeners are removed before cancel, because cancel would otherwise call their
            // onAnimationCancel and onAnimationEnd.
            running.removeAllListeners();
            running.cancel();
        }
        // Scale is reset even when no pulse ran, which also covers a pulse stopped halfway.
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setDrawLeft(int px) {
        drawLeft = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // The arrow fits the smaller side, so width 60 and height 40 give a size of 40.
        float size = Math.min(getWidth(), h);
        float right = getWidth() - getPaddingRight() + drawLeft;
        // The triangle is half as wide as it is tall and is centred vertically. Size 40 spans 20
        // px across and 40 px down.
        float left = right - size / 2f;
        arrow.reset();
        arrow.moveTo(left, h / 2f - size / 2f);
        arrow.lineTo(right, h / 2f);
        arrow.lineTo(left, h / 2f + size / 2f);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
