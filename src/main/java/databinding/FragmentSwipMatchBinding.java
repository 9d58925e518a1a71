/*
 * Binds the fragment_swip_match layout. inflate creates the view tree and attaches it if asked,
 * and the constructor looks up each child by id into a final field, so callers reach views without
 * findViewById. The layout root must be a FrameLayout, as the constructor's cast requires.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lockulockme.locku.base.views.LockUGifView;
import com.lordevik.chat.R;
import com.lordevik.chat.views.MatchingView;
import com.lordevik.chat.views.SwipView;
import com.lordevik.chat.views.SwipeHintView;

/**
 * View binding for layout/fragment_swip_match.
 */
public final class FragmentSwipMatchBinding {
    /**
     * The inflated layout's root, which getRoot also returns.
     */
    public final FrameLayout rootView;
    public final FrameLayout startLayout;
    public final FrameLayout loadingLayout;
    public final FrameLayout emptyLayout;
    public final FrameLayout errorLayout;
    public final FrameLayout guideLayout;
    public final FrameLayout likeAnimLayout;
    public final SurfaceView cameraSurface;
    public final SwipView swipView;
    public final LockUGifView likeGifView;
    public final Button startButton;
    public final Button retryButton;
    public final Button refreshButton;
    public final Button reportButton;
    public final SwipeHintView leftSwipeHint;
    public final SwipeHintView rightSwipeHint;
    public final MatchingView matchingView;
    public final ProgressBar leftProgress;
    public final ProgressBar rightProgress;
    public final ImageView likeIcon;
    public final ImageView headImage;

    /**
     * A lookup yields null when the inflated layout has no view with that id.
     */
    private FragmentSwipMatchBinding(FrameLayout root) {
        rootView = root;
        startLayout = root.findViewById(R.id.start_layout);
        loadingLayout = root.findViewById(R.id.loading_layout);
        emptyLayout = root.findViewById(R.id.empty_layout);
        errorLayout = root.findViewById(R.id.error_layout);
        guideLayout = root.findViewById(R.id.guide_layout);
        likeAnimLayout = root.findViewById(R.id.like_anim_layout);
        cameraSurface = root.findViewById(R.id.camera_surface);
        swipView = root.findViewById(R.id.swip_view);
        likeGifView = root.findViewById(R.id.like_gif_view);
        startButton = root.findViewById(R.id.start_button);
        retryButton = root.findViewById(R.id.retry_button);
        refreshButton = root.findViewById(R.id.refresh_button);
        reportButton = root.findViewById(R.id.report_button);
        leftSwipeHint = root.findViewById(R.id.left_swipe_hint);
        rightSwipeHint = root.findViewById(R.id.right_swipe_hint);
        matchingView = root.findViewById(R.id.matching_view);
        leftProgress = root.findViewById(R.id.left_progress);
        rightProgress = root.findViewById(R.id.right_progress);
        likeIcon = root.findViewById(R.id.like_icon);
        headImage = root.findViewById(R.id.head_image);
    }

    public static FragmentSwipMatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // while a non-null parent still supplies layout params for it.
        View root = inflater.inflate(R.layout.fragment_swip_match, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        return new FragmentSwipMatchBinding((FrameLayout) root);
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
