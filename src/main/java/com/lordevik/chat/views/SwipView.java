/*
 * Shows up to three adapter cards in a stack, with position 0 in front and each card behind it 5%
 * smaller, and lets the user drag the front card or fling it out. Adapter changes post a rebuild,
 * which waits while a card exits, is dragged or animates, and runs when that motion ends. A
 * finished fling removes the front view, asks the listener to drop item 0, and reports the side,
 * the remaining count and the view. A move past the touch slop starts a drag, and the release
 * flings, springs back or counts as a click.
 */
package com.lordevik.chat.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A stack of the adapter's first cards, position 0 in front. The front card can be dragged and
 * flung off to either side, or swiped away with swipeLeft/swipeRight.
 */
public class SwipView extends FrameLayout {
    /**
     * At most three cards are inflated, and later items appear only as front cards leave.
     */
    private static final int MAX_VISIBLE = 3;
    /**
     * Rotation in degrees once the horizontal offset reaches a full view width.
     */
    private static final float MAX_ROTATION = 15f;

    /**
     * Main-looper handler for deferred rebuilds and exit callbacks. All its callbacks are cleared
     * on the owner's ON_DESTROY.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private BaseAdapter adapter;
    /**
     * Stored with an Object type argument after an unchecked cast, so callbacks receive whatever
     * adapter.getItem returns.
     */
    private OnCardSwipListener<Object> swipListener;
    private OnItemClickListener itemClickListener;
    /**
     * The view drawn in front, which is the last child added, or null when there are no cards.
     */
    private View topCard;
    /**
     * Set by every adapter change and cleared only when a rebuild actually runs, so a skipped
     * rebuild stays pending.
     */
    private boolean dataChanged;
    /**
     * True from the start of a fling until onCardExited runs. While it is set, new flings, new
     * gestures and rebuilds are refused.
     */
    private boolean exiting;
    /**
     * True when the current gesture began while a front card could move.
     */
    private boolean tracking;
    /**
     * True once a tracked gesture has passed the touch slop and is moving the card.
     */
    private boolean dragging;
    /**
     * Gesture origin. startDrag shifts it by the card's current offset so that movement is
     * measured from where the card sits.
     */
    private float downX;
    private float downY;
    /**
     * The single running card animation, or null when idle. rebuild waits while it is set.
     */
    private ValueAnimator cardAnimator;

    /**
     * One shared instance, so removeCallbacks can drop a queued rebuild before the next post.
     */
    private final Runnable rebuildRunnable = this::rebuild;

    public SwipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must travel before a gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Cards are built only through this observer, so the stack stays empty until the adapter
        // notifies a change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requestRebuild();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setOnCardSwipListener(OnCardSwipListener<?> listener) {
        swipListener = (OnCardSwipListener<Object>) listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        // On the owner's destroy, queued rebuilds and exit callbacks are dropped and any card
        // animation stops, so no posted work reaches the listener afterwards.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                handler.removeCallbacksAndMessages(null);
                cancelCardAnimator();
            }
        });
    }

    /**
     * Flings the front card off to the left over ms milliseconds. The call is ignored when there
     * is no card or one is already leaving.
     */
    public void swipeLeft(int ms) {
        flingOut(true, ms);
    }

    public void swipeRight(int ms) {
        flingOut(false, ms);
    }

    // Rebuilds later, so a listener that changes the data in a callback still sees the old cards.
    private void requestRebuild() {
        dataChanged = true;
        // Drops a rebuild already queued, so a burst of changes yields a single rebuild.
        handler.removeCallbacks(rebuildRunnable);
        handler.post(rebuildRunnable);
    }

    private void rebuild() {
        // A moving front card is left alone; the rebuild runs when it settles or exits.
        if (!dataChanged || exiting || dragging || cardAnimator != null) {
            return;
        }
        // The flag is cleared before the views are rebuilt, so a change notified during the
        // rebuild still schedules another one.
        dataChanged = false;
        // Every card is re-created with no convertView, so no translation or rotation survives a
        // rebuild.
        removeAllViews();
        topCard = null;
        // Bottom card first, so position 0 is bound last and drawn in front.
        for (int i = Math.min(adapter.getCount(), MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            // Scale drops 5% per place. With five items, i runs 2, 1, 0, giving scales of 0.90,
            // 0.95 and 1.0.
            card.setScaleX(1f - 0.05f * i);
            card.setScaleY(1f - 0.05f * i);
            if (i > 0) {
                // A card behind the front one must not catch a touch that the front card lets through.
                setUntouchable(card);
            }
            addView(card);
            // The last card added, position 0, ends up as topCard. With an empty adapter the loop
            // never runs and topCard stays null.
            topCard = card;
        }
    }

    /**
     * Clears clickable on the view and on every descendant, walking the whole subtree recursively.
     */
    private static void setUntouchable(View view) {
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setUntouchable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void flingOut(boolean left, int ms) {
        if (topCard == null || exiting) {
            return;
        }
        exiting = true;
        tracking = false;
        dragging = false;
        View card = topCard;
        // Screen width plus card width carries the card fully past the edge from any start inside
        // the screen, for example 1080 + 900 = 1980 px.
        float distance = getResources().getDisplayMetrics().widthPixels + card.getWidth();
        // The exit slide reports no scroll, and Y stays where the drag left it.
        animateCard(card, left ? -distance : distance, card.getTranslationY(), ms, false);
        // The exit is timed by the handler with the same ms, not by the animator's end, and the
        // card is removed whatever point the slide reached.
        handler.postDelayed(() -> onCardExited(card, left), ms);
    }

    private void onCardExited(View card, boolean left) {
        // Stops the slide if it is still running. Clearing cardAnimator first keeps the slide's
        // end listener from rebuilding.
        cancelCardAnimator();
        exiting = false;
        removeView(card);
        // Children are ordered back to front, so the new front card is the one that was at
        // position 1.
        topCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // The item is read before the listener's removeFirstObjectInAdapter runs, so the exit
        // callback gets position 0 as it was when the card left.
        Object item = adapter.getItem(0);
        swipListener.removeFirstObjectInAdapter();
        if (left) {
            swipListener.onLeftCardExit(item);
        } else {
            swipListener.onRightCardExit(item);
        }
        // The count is read after the listener's removal step.
        swipListener.onAdapterAboutToEmpty(adapter.getCount());
        swipListener.onCardViewExit(card);
        // Rebuilding from the adapter refills the stack up to three cards.
        requestRebuild();
    }

    // Moves the card to (toX, toY), rotating with x; reportScroll passes the offsets to onScroll.
    private void animateCard(View card, float toX, float toY, int ms, boolean reportScroll) {
        // Only one card animation runs at a time, so starting one cancels the previous one.
        cancelCardAnimator();
        float fromX = card.getTranslationX();
        float fromY = card.getTranslationY();
        // A 0-to-1 fraction is interpolated from the card's current offset. For example, moving
        // from x=300 to 0 gives 150 at f=0.5.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ms);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            moveCard(card, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, reportScroll);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel clears cardAnimator first, so only a finished move gets here.
                if (cardAnimator == animator) {
                    cardAnimator = null;
                    // A settled card may have held back a rebuild, and this runs it now.
                    rebuild();
                }
            }
        });
        cardAnimator = animator;
        animator.start();
    }

    private void cancelCardAnimator() {
        if (cardAnimator != null) {
            ValueAnimator animator = cardAnimator;
            // cardAnimator is cleared before cancel because cancel calls onAnimationEnd at once,
            // and the identity check there must then fail.
            cardAnimator = null;
            animator.cancel();
        }
    }

    private void moveCard(View card, float x, float y, boolean reportScroll) {
        card.setTranslationX(x);
        card.setTranslationY(y);
        // Rotation follows x over the view width, capped at ±15 degrees. At x equal to half the
        // width it is 7.5 degrees.
        float rotation = MAX_ROTATION * Math.max(-1f, Math.min(1f, x / getWidth()));
        card.setRotation(rotation);
        if (reportScroll) {
            // The scroll value saturates three times faster, so x at a third of the width already
            // gives ±1.
            swipListener.onScroll(rotation, Math.max(-1f, Math.min(1f, 3 * x / getWidth())));
        }
    }

    private boolean down(MotionEvent ev) {
        // A new gesture is followed only if a front card exists and nothing is exiting or
        // animating.
        tracking = !exiting && cardAnimator == null && topCard != null;
        dragging = false;
        downX = ev.getX();
        downY = ev.getY();
        // This value is returned from onTouchEvent for DOWN, so false there declines the rest of
        // the gesture.
        return tracking;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is only recorded, not taken, so a clickable child of the card still receives taps.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && !dragging && movedPastSlop(ev)) {
            // Once a tracked finger passes the slop, the rest of the gesture is taken from the
            // children, which receive a cancel.
            startDrag();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press: follow it.
                return down(ev);
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && movedPastSlop(ev)) {
                    startDrag();
                }
                if (dragging) {
                    // topCard is non-null here, because dragging is set only while tracking, and
                    // tracking requires a front card.
                    moveCard(topCard, ev.getX() - downX, ev.getY() - downY, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // A release at least a third of the width away flings toward that side in 250 ms.
                // On a 900 px view, dx = -320 goes left.
                if (dragging && Math.abs(dx) >= getWidth() / 3f) {
                    flingOut(dx < 0, 250);
                } else if (dragging) {
                    // Shorter drags spring back to rest in 200 ms and report scroll, so the
                    // listener sees the offset return to 0.
                    animateCard(topCard, 0f, 0f, 200, true);
                } else if (tracking) {
                    // A tracked gesture that never passed the slop counts as a click on the front
                    // card, with item 0.
                    itemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
                }
                tracking = false;
                dragging = false;
                break;
            // A cancel never flings or clicks, and a dragged card just returns to rest.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    animateCard(topCard, 0f, 0f, 200, true);
                }
                tracking = false;
                dragging = false;
                break;
        }
        // Every event after DOWN is consumed, whether or not it is tracked.
        return true;
    }

    private boolean movedPastSlop(MotionEvent ev) {
        // Either axis counts, so a mostly vertical move also starts a drag.
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    private void startDrag() {
        dragging = true;
        // Measure the drag from where the card sits, so it does not jump.
        downX -= topCard.getTranslationX();
        downY -= topCard.getTranslationY();
        // Stops ancestors such as a scrolling parent from taking over the rest of the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * On each card exit the calls come in this order: removeFirstObjectInAdapter, then the side
     * callback, onAdapterAboutToEmpty and onCardViewExit. onScroll comes during drags and
     * spring-backs.
     */
    public interface OnCardSwipListener<T> {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(T dataObject);

        void onRightCardExit(T dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float rotation, float scroll);

        void onCardViewExit(View view);
    }

    /**
     * Called for a tap on the front card that never became a drag.
     */
    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
