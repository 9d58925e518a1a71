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

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A stack of the adapter's first cards, position 0 in front. The front card can be dragged and
 * flung off to either side, or swiped away with swipeLeft/swipeRight.
 */
public class SwipView extends FrameLayout {
    private static final int MAX_VISIBLE = 3;
    private static final float MAX_ROTATION = 15f;
    private static final int FLING_MS = 250;
    private static final int SPRING_BACK_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private BaseAdapter adapter;
    private OnCardSwipListener<Object> swipListener;
    private OnItemClickListener itemClickListener;
    private LifecycleOwner lifecycleOwner;
    private View topCard;
    private boolean dataChanged;
    private boolean exiting;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private ValueAnimator cardAnimator;
    private Runnable pendingExit;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestRebuild();
        }

        @Override
        public void onInvalidated() {
            requestRebuild();
        }
    };

    private final Runnable rebuildRunnable = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                lifecycleOwner = null;
                stopAll();
            }
        }
    };

    public SwipView(Context context) {
        this(context, null);
    }

    public SwipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        requestRebuild();
    }

    @SuppressWarnings("unchecked")
    public void setOnCardSwipListener(OnCardSwipListener<?> listener) {
        swipListener = (OnCardSwipListener<Object>) listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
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

    public void swipeLeft(int ms) {
        flingOut(true, ms);
    }

    public void swipeRight(int ms) {
        flingOut(false, ms);
    }

    // Rebuilds later, so a listener that changes the data in a callback still sees the old cards.
    private void requestRebuild() {
        dataChanged = true;
        handler.removeCallbacks(rebuildRunnable);
        handler.post(rebuildRunnable);
    }

    private void rebuild() {
        // A moving front card is left alone; the rebuild runs when it settles or exits.
        if (!dataChanged || exiting || dragging || cardAnimator != null) {
            return;
        }
        dataChanged = false;
        removeAllViews();
        topCard = null;
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        // Bottom card first, so position 0 is bound last and drawn in front.
        for (int i = count - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            if (i > 0) {
                // A card behind the front one must not catch a touch that the front card lets through.
                setUntouchable(card);
            }
            addView(card, lp);
        }
        if (count > 0) {
            topCard = getChildAt(getChildCount() - 1);
        }
    }

    private static void setUntouchable(View view) {
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setUntouchable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void flingOut(final boolean left, int ms) {
        if (topCard == null || exiting) {
            return;
        }
        exiting = true;
        tracking = false;
        dragging = false;
        final View card = topCard;
        float distance = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels) + card.getWidth();
        animateCard(card, left ? -distance : distance, card.getTranslationY(), ms, false);
        pendingExit = new Runnable() {
            @Override
            public void run() {
                pendingExit = null;
                onCardExited(card, left);
            }
        };
        handler.postDelayed(pendingExit, ms);
    }

    private void onCardExited(View card, boolean left) {
        cancelCardAnimator();
        exiting = false;
        removeView(card);
        topCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        Object item = adapter != null && adapter.getCount() > 0 ? adapter.getItem(0) : null;
        if (swipListener != null) {
            swipListener.removeFirstObjectInAdapter();
            if (left) {
                swipListener.onLeftCardExit(item);
            } else {
                swipListener.onRightCardExit(item);
            }
            swipListener.onAdapterAboutToEmpty(adapter != null ? adapter.getCount() : 0);
            swipListener.onCardViewExit(card);
        }
        requestRebuild();
    }

    private void springBack(View card) {
        animateCard(card, 0f, 0f, SPRING_BACK_MS, true);
    }

    // Moves the card to (x, y), rotating with x; reportScroll passes the offsets to onScroll.
    private void animateCard(final View card, float toX, float toY, int ms, final boolean reportScroll) {
        cancelCardAnimator();
        final float fromX = card.getTranslationX();
        final float fromY = card.getTranslationY();
        final float endX = toX;
        final float endY = toY;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, ms));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                moveCard(card, fromX + (endX - fromX) * f, fromY + (endY - fromY) * f, reportScroll);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel clears cardAnimator first, so only a finished move gets here.
                if (cardAnimator == animator) {
                    cardAnimator = null;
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
            cardAnimator = null;
            animator.cancel();
        }
    }

    private void moveCard(View card, float x, float y, boolean reportScroll) {
        float width = Math.max(1, getWidth());
        card.setTranslationX(x);
        card.setTranslationY(y);
        float rotation = MAX_ROTATION * Math.max(-1f, Math.min(1f, x / width));
        card.setRotation(rotation);
        if (reportScroll && swipListener != null) {
            swipListener.onScroll(rotation, Math.max(-1f, Math.min(1f, x / threshold())));
        }
    }

    private float threshold() {
        return Math.max(1, getWidth()) / 3f;
    }

    private void stopAll() {
        handler.removeCallbacks(rebuildRunnable);
        if (pendingExit != null) {
            handler.removeCallbacks(pendingExit);
            pendingExit = null;
        }
        cancelCardAnimator();
    }

    private boolean isOnTopCard(float x, float y) {
        return topCard != null && x >= topCard.getLeft() && x < topCard.getRight()
                && y >= topCard.getTop() && y < topCard.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = !exiting && cardAnimator == null && isOnTopCard(ev.getX(), ev.getY());
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && movedPastSlop(ev)) {
                    startDrag();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press: follow it if it is on the front card.
                tracking = !exiting && cardAnimator == null && isOnTopCard(ev.getX(), ev.getY());
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && movedPastSlop(ev)) {
                    startDrag();
                }
                if (dragging) {
                    moveCard(topCard, ev.getX() - downX, ev.getY() - downY, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (dragging) {
                    dragging = false;
                    release(ev.getX() - downX);
                } else if (itemClickListener != null && topCard != null) {
                    Object item = adapter != null && adapter.getCount() > 0 ? adapter.getItem(0) : null;
                    itemClickListener.onItemClicked(ev, topCard, item);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && dragging && topCard != null) {
                    springBack(topCard);
                }
                tracking = false;
                dragging = false;
                return true;
            default:
                return tracking;
        }
    }

    private boolean movedPastSlop(MotionEvent ev) {
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }

    private void startDrag() {
        dragging = true;
        // Measure the drag from where the card sits, so it does not jump.
        downX -= topCard.getTranslationX();
        downY -= topCard.getTranslationY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release(float dx) {
        if (topCard == null) {
            return;
        }
        if (Math.abs(dx) >= threshold()) {
            flingOut(dx < 0, FLING_MS);
        } else {
            springBack(topCard);
        }
    }

    public interface OnCardSwipListener<T> {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(T dataObject);

        void onRightCardExit(T dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float rotation, float scroll);

        void onCardViewExit(View view);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
