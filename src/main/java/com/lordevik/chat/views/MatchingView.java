/*
 * Draws a ring with a filled 90-degree sector inside it, and can spin the sector. startMatching
 * runs an endless linear animator that updates angle and redraws, and onDraw paints the sector at
 * that angle under the ring. stopMatching cancels the animator and leaves the sector where it
 * stopped. resetMatching also returns the sector to the top, and detaching from the window stops
 * the spin.
 */
package com.lordevik.chat.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.lordevik.chat.R;

/**
 * A ring with a scanning sector that turns while matching.
 */
public class MatchingView extends View {
    /**
     * One full turn takes 1.5 s, which is 240 degrees per second.
     */
    private static final long TURN_MS = 1500;
    /**
     * Width of the scanning sector in degrees, a quarter of the circle.
     */
    private static final float SWEEP = 90f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private ValueAnimator turning;

    public MatchingView(Context context) {
        this(context, null);
    }

    public MatchingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, so its pixel width scales with density, for example 9 px on a
        // density-3 screen.
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(context.getColor(R.color.swip_matching_ring));
        scanPaint.setStyle(Paint.Style.FILL);
        scanPaint.setColor(context.getColor(R.color.swip_matching_scan));
    }

    public void startMatching() {
        // A second call while the sector turns is ignored, so only one animator ever drives angle.
        if (turning != null) {
            return;
        }
        // Starting from the current angle lets a restart after stopMatching resume where the
        // sector paused, with no jump.
        turning = ValueAnimator.ofFloat(angle, angle + 360f);
        turning.setDuration(TURN_MS);
        turning.setRepeatCount(ValueAnimator.INFINITE);
        turning.setInterpolator(new LinearInterpolator());
        turning.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // The modulo keeps angle in 0 to 360 while the animated values run up to start
                // plus 360. For example, starting at 200 runs 200 to 560, and 450 becomes 90.
                angle = (float) animation.getAnimatedValue() % 360f;
                invalidate();
            }
        });
        turning.start();
    }

    public void stopMatching() {
        if (turning != null) {
            // turning is cleared before cancel, so it is already null while the animator shuts
            // down and startMatching can run again.
            ValueAnimator running = turning;
            turning = null;
            running.cancel();
        }
    }

    public void resetMatching() {
        stopMatching();
        angle = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMatching();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the bounds by the stroke width keeps the whole ring stroke inside the view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // drawArc measures from 3 o'clock, so subtracting 90 puts angle 0 at 12 o'clock. useCenter
        // makes the arc a pie slice, and the ring is drawn afterwards so it sits on top.
        canvas.drawArc(bounds, angle - 90f, SWEEP, true, scanPaint);
        canvas.drawOval(bounds, ringPaint);
    }
}
