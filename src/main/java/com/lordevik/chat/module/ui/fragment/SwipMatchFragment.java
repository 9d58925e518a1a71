/*
 * Runs a swipeable stack of match cards: a loaded card's video or a fixed 8000 ms countdown
 * decides how long it stays on top, and when the countdown ends the card is swiped away on its
 * own. A start, retry or refresh tap calls loadCards, which waits two seconds, calls requestCards
 * and hands the result to onCardsLoaded, which fills CardAdapter. The adapter binds the top card,
 * records its holder under key 0 and starts its video and the progress countdown. Each swipe sends
 * a pass or like request, and a successful reply opens a call or a match popup, pausing the
 * countdown until a MatchSucFinishEvent resumes it. The four overlay layouts' visibility is shared
 * state: the camera preview only starts while all four are GONE.
 */
package com.lordevik.chat.module.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lockulockme.locku.base.beans.requestbean.MatchListRequest;
import com.lockulockme.locku.base.beans.requestbean.SwipeRequest;
import com.lockulockme.locku.base.views.LockUGifView;
import com.lockulockme.lockuchat.aavg2.ui.model.UserModel;
import com.lockulockme.lockuchat.aavg2.ui.ui.NERTCVideoCallActivity;
import com.lockulockme.lockuchat.utils.DensityUtils;
import com.lockulockme.lockuchat.utils.ToastUtils;
import com.lordevik.chat.R;
import com.lordevik.chat.base.utils.ApiRequestClient;
import com.lordevik.chat.base.utils.AppPreferences;
import com.lordevik.chat.base.utils.ImageLoader;
import com.lordevik.chat.module.custom.MatchVideoView;
import com.lordevik.chat.module.ui.activity.MatchSucActivity;
import com.lordevik.chat.module.ui.activity.ReportActivity;
import com.lordevik.chat.module.ui.activity.SheDetailActivity;
import com.lordevik.chat.module.ui.activity.VipGoodsListActivity;
import com.lordevik.chat.views.SwipView;

import base.BaseBindingFragment;

import bean.MatchUser;
import bean.SwipeResult;

import call.CallState;

import callback.ResultCallback;

import camera.CameraPreviewHelper;

import databinding.FragmentSwipMatchBinding;

import event.MatchSucFinishEvent;
import event.VipEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.lockulockme.lockuchat.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionManager;

import popup.MatchSuccessPopup;

/**
 * Receives swipe, scroll and exit callbacks from binding.swipView, which it feeds through
 * CardAdapter; every per-card action works on the holder stored under key 0 in holders.
 */
public class SwipMatchFragment extends BaseBindingFragment<FragmentSwipMatchBinding> implements SwipView.OnCardSwipListener<MatchUser>, SwipView.OnItemClickListener {
   /**
    * Set to true the first time a delayed load actually runs; from then on onAdapterAboutToEmpty
    * may fetch more cards and a VipEvent triggers a full reload.
    */
   public boolean loadStarted = false;
   /**
    * Main-looper handler that receives the delayed loads, timer ticks and resume animations, so
    * their view updates happen on the UI thread; onDestroy clears everything still queued on it.
    */
   public Handler mainHandler = new Handler(Looper.getMainLooper());
   public CardAdapter cardAdapter;
   public SurfaceHolder surfaceHolder;
   /**
    * Video view of the top card once its video is set up in getView; paused in onPause, stopped in
    * onInvisible and muted when a match flow finishes.
    */
   public MatchVideoView matchVideo;
   /**
    * The one countdown timer shared by startProgressTimer and startProgressCountdown; each start
    * cancels the previous instance, so at most one is scheduled from here at a time.
    */
   public Timer progressTimer;
   public AnimatorSet btnAnimator;
   /**
    * Card bound at adapter position 0, read by the report button and the item-click handler; stays
    * null until the first getView for position 0.
    */
   public MatchUser currentUser;
   /**
    * True while a match popup or the screen it leads to is showing; onMatchResult ignores further
    * successful results until matchSucFinish clears it.
    */
   public boolean matchPopupShown;
   public CameraPreviewHelper cameraHelper;
   public MatchListRequest requestParams;
   /**
    * Guards the one-time resume animations: set on the first onResume and cleared in onDestroy,
    * and the jump loops restart themselves only while it is true.
    */
   public boolean resumed;
   /**
    * Ends the alternating left/right pulse chain; set by stopAnimations and cleared by
    * resumeAnimations.
    */
   public boolean animationsStopped = false;
   /**
    * Surface callback that starts the camera preview once the surface has a size, and only while
    * the card stack is visible rather than one of the four status layouts.
    */
   public final SurfaceHolder.Callback cameraCallback = new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(@NonNull SurfaceHolder holder) {
      }

      @Override
      public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
         // This passes only when the start, loading, empty and error layouts are all hidden.
         if (binding.loadingLayout.getVisibility() == View.GONE
            && binding.emptyLayout.getVisibility() == View.GONE
            && binding.errorLayout.getVisibility() == View.GONE
            && binding.startLayout.getVisibility() == View.GONE) {
            PermissionManager.Holder.getInstance().getRequester().requestInFragment(SwipMatchFragment.this, grant -> handlePermission(grant), "android.permission.CAMERA");
         }

      }

      @Override
      public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
         // Stops the preview here because the surface it draws on is gone; cameraHelper must
         // already exist, which setupCamera ensures before this callback is added.
         cameraHelper.stopPreview();
      }

      // When permission is granted the preview is stopped and then started again, so a surface
      // size change restarts it instead of leaving the old preview running.
      private void handlePermission(boolean grant) {
         if (grant) {
            cameraHelper.stopPreview();
            cameraHelper.startPreview();
         } else {
            ToastUtils.show(getString(R.string.no_camera_permission), Toast.LENGTH_SHORT);
         }
      }
   };
   /**
    * Incremented each time a card view leaves the swipe view.
    */
   public int swipeCount = 0;
   /**
    * Counts consecutive loads that left no cards; fetching more is allowed only while it is at
    * most 3 and it is cleared whenever a load returns data.
    */
   public int emptyCount = 0;
   /**
    * While true, onScroll leaves the pass and like overlays alone, so an automatic swipe keeps the
    * alpha set by showLikeHint or showPassHint; onCardViewExit clears it.
    */
   public boolean alphaLocked = false;
   /**
    * Only key 0 is ever stored, holding the holder for the current top card; each getView for
    * position 0 replaces it.
    */
   public HashMap<Integer, CardViewHolder> holders = new HashMap<>();
   /**
    * While true, startProgressTimer sets the bars but schedules no countdown; onMatchResult sets
    * it and matchSucFinish clears it.
    */
   public boolean matched;
   /**
    * Checked before a pass request is sent from onLeftCardExit.
    */
   public boolean passInFlight = false;

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup container) {
      binding = FragmentSwipMatchBinding.inflate(inflater, container, false);
      // One request object is created here and passed to every later load, asking for up to 40
      // cards per page.
      requestParams = new MatchListRequest();
      requestParams.pageSize = 40;
      requestParams.cursor = "";
      return binding.rootView;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initViews();
   }

   /**
    * Builds the camera helper with the same 98 by 141 dp size that getView uses for card videos,
    * then registers cameraCallback so preview start and stop follow the surface.
    */
   public final void setupCamera() {
      surfaceHolder = binding.cameraSurface.getHolder();
      cameraHelper = new CameraPreviewHelper(surfaceHolder, binding.cameraSurface, DensityUtils.Holder.getInstance().dp2px(getContext(), 98.0F), DensityUtils.Holder.getInstance().dp2px(getContext(), 141.0F));
      surfaceHolder.addCallback(cameraCallback);
   }

   /**
    * The order matters: EventBus registration comes first so events reach this fragment, and
    * setupCamera must run before any surface callback can touch cameraHelper.
    */
   public void initViews() {
      EventBus.getDefault().register(this);
      setupCamera();
      binding.swipView.setOnCardSwipListener(this);
      binding.swipView.setOnItemClickListener(this);
      binding.swipView.setLifecycleOwner(this);
      cardAdapter = new CardAdapter();
      binding.swipView.setAdapter(cardAdapter);
      // The first screen shows only the start layout until the user taps start.
      binding.startLayout.setVisibility(View.VISIBLE);
      binding.loadingLayout.setVisibility(View.GONE);
      binding.errorLayout.setVisibility(View.GONE);
      binding.emptyLayout.setVisibility(View.GONE);
      binding.likeGifView.setLifecycleOwner(this);
      setupSwipeDrawLeft();
      // The swipe guide appears only until it is tapped once, and the stored flag then hides it on
      // every later launch.
      if (AppPreferences.getInstance().isSwipGuideShown()) {
         binding.guideLayout.setVisibility(View.GONE);
      } else {
         binding.guideLayout.setVisibility(View.VISIBLE);
         binding.guideLayout.setOnClickListener(v -> {
            binding.guideLayout.setVisibility(View.GONE);
            AppPreferences.getInstance().setSwipGuideShown(true);
         });
      }

      // Retry and refresh do the same thing: show the loading layout, restart the hint animations
      // and request a fresh first page.
      binding.retryButton.setOnClickListener(v -> {
         binding.loadingLayout.setVisibility(View.VISIBLE);
         binding.startLayout.setVisibility(View.GONE);
         binding.errorLayout.setVisibility(View.GONE);
         binding.emptyLayout.setVisibility(View.GONE);
         resumeAnimations();
         loadCards(true);
      });
      binding.refreshButton.setOnClickListener(v -> {
         binding.loadingLayout.setVisibility(View.VISIBLE);
         binding.startLayout.setVisibility(View.GONE);
         binding.errorLayout.setVisibility(View.GONE);
         binding.emptyLayout.setVisibility(View.GONE);
         resumeAnimations();
         loadCards(true);
      });
      // Start hides its own layout, cancels the pulsing start-button animation if it was created
      // and requests the first page.
      binding.startButton.setOnClickListener(v -> {
         binding.startLayout.setVisibility(View.GONE);
         if (btnAnimator != null) {
            btnAnimator.cancel();
         }

         binding.loadingLayout.setVisibility(View.VISIBLE);
         resumeAnimations();
         loadCards(true);
      });
      // Opens the report screen for currentUser, and does nothing before a top card has been
      // bound.
      binding.reportButton.setOnClickListener(v -> {
         if (currentUser != null) {
            ReportActivity.start(getActivity(), currentUser.userId, 4);
         }

      });
      // Tapping a card opens the detail screen for currentUser, the card bound at position 0.
      binding.swipView.setOnItemClickListener(new SwipView.OnItemClickListener() {
         @Override
         public void onItemClicked(MotionEvent event, View view, Object itemId) {
            if (currentUser != null) {
               SheDetailActivity.start(getContext(), currentUser.userId);
            }

         }
      });
   }

   /**
    * Every load waits two seconds before the request goes out; the delayed runnable sits on
    * mainHandler and is dropped if onDestroy runs first.
    */
   public final void loadCards(boolean first) {
      mainHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // A first-page load resets the empty counter, so the limit of three empty retries
            // starts over on every user-driven reload.
            if (first) {
               emptyCount = 0;
            }

            loadStarted = true;
            requestCards(requestParams, first);
         }
      }, 2000L);
   }

   /**
    * The boolean passes through unchanged to onCardsLoaded; it is true for first-page loads and
    * false for loads from onAdapterAboutToEmpty.
    */
   public final void requestCards(final MatchListRequest params, final boolean first) {
      ApiRequestClient.getInstance().queryItemsByUser(this, params, new ResultCallback<List<MatchUser>>() {
         @Override
         public void onSuccess(List<MatchUser> resData, String msg) {
            onCardsLoaded(resData, first);
         }

         @Override
         public void onFailure(int status, int code, String message, List<MatchUser> entity) {
            onRequestFailed(code, message);
         }
      });
   }

   /**
    * For a first-page load the list is rebuilt as the current top card followed by the new cards;
    * for a later load the new cards are appended. Either way the loading layout is hidden and the
    * hint animations stop once the response has been handled.
    */
   public void onCardsLoaded(List<MatchUser> resData, boolean first) {
      if (first) {
         boolean currentExists;
         // An empty first page shows the empty layout and adds one to emptyCount; any data hides
         // all four status layouts so the cards show.
         if (resData.size() == 0) {
            binding.startLayout.setVisibility(View.GONE);
            binding.loadingLayout.setVisibility(View.GONE);
            binding.errorLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
            stopAnimations();
            emptyCount++;
         } else {
            binding.startLayout.setVisibility(View.GONE);
            binding.loadingLayout.setVisibility(View.GONE);
            binding.errorLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.GONE);
            emptyCount = 0;
         }

         // Keep the card that is still on top in front of the freshly loaded ones.
         ArrayList<MatchUser> merged = new ArrayList<>();
         if (cardAdapter.cards.size() > 0) {
            MatchUser cachedItem = cardAdapter.cards.get(0);
            if (cachedItem != null) {
               merged.add(cachedItem);
               currentExists = true;
            } else {
               currentExists = false;
            }
         } else {
            currentExists = false;
         }

         merged.addAll(resData);
         cardAdapter.clearCards();
         cardAdapter.addCards(merged);
         // When an old top card was kept in front, it is swiped away left at once, leaving the
         // freshly loaded cards on top.
         if (currentExists) {
            showPassHint();
         }
      } else {
         // Appending after the first page: the empty layout shows only when the adapter still has
         // no cards at all, which implies the response was empty too.
         cardAdapter.addCards(resData);
         if (cardAdapter.cards.size() == 0) {
            binding.startLayout.setVisibility(View.GONE);
            binding.loadingLayout.setVisibility(View.GONE);
            binding.errorLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
            emptyCount++;
         }

         // Any non-empty response resets the counter, so only consecutive empty loads count toward
         // the limit of three.
         if (resData.size() > 0) {
            emptyCount = 0;
         }
      }

      binding.loadingLayout.setVisibility(View.GONE);
      stopAnimations();
   }

   @Override
   public void onAdapterAboutToEmpty(int index) {
      LogUtil.log("-----onAdapterAboutToEmpty1", "" + index);
      // Called as the stack drains, with the number of cards left. For example, with 2 cards left
      // and emptyCount at 1 another page is requested, but after four empty loads in a row
      // emptyCount is 4 and nothing is requested.
      if (loadStarted && index <= 3 && emptyCount <= 3) {
         loadCards(false);
      }

      // Once the last card is gone after an empty load, the empty layout is shown on the main
      // thread and the animations stop.
      if (emptyCount != 0 && index == 0) {
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               binding.errorLayout.setVisibility(View.GONE);
               binding.startLayout.setVisibility(View.GONE);
               binding.loadingLayout.setVisibility(View.GONE);
               binding.emptyLayout.setVisibility(View.VISIBLE);
               stopAnimations();
            }
         });
      }

   }

   /**
    * Stops both pulses and the matching view, then sets the flag so the pulse chain does not start
    * again, and resets the hint offsets.
    */
   public final void stopAnimations() {
      binding.leftSwipeHint.stopPulse();
      binding.rightSwipeHint.stopPulse();
      binding.matchingView.stopMatching();
      animationsStopped = true;
      setupSwipeDrawLeft();
   }

   /**
    * Moves both swipe hints 44 dp to the left through setDrawLeft and resets the matching view,
    * which puts the hints back at their starting look.
    */
   public final void setupSwipeDrawLeft() {
      binding.leftSwipeHint.setDrawLeft(DensityUtils.Holder.getInstance().dp2px(getContext(), 44.0F) * -1);
      binding.rightSwipeHint.setDrawLeft(DensityUtils.Holder.getInstance().dp2px(getContext(), 44.0F) * -1);
      binding.matchingView.resetMatching();
   }

   /**
    * The flag must be cleared before pulseLeftIcon runs, because that method returns without doing
    * anything while the flag is set.
    */
   public final void resumeAnimations() {
      animationsStopped = false;
      pulseLeftIcon();
      binding.matchingView.startMatching();
   }

   /**
    * Any failed card request shows only the error layout, whose retry button calls loadCards(true)
    * again.
    */
   public void onRequestFailed(int code, String msg) {
      binding.errorLayout.setVisibility(View.VISIBLE);
      binding.startLayout.setVisibility(View.GONE);
      binding.loadingLayout.setVisibility(View.GONE);
      binding.emptyLayout.setVisibility(View.GONE);
      stopAnimations();
   }

   /**
    * Used when the countdown ends and when an old top card is kept on a reload: it shows the pass
    * overlay at 0.8 alpha, locks onScroll and swipes the top card left with swipeLeft(500). It
    * does nothing if no top holder has been bound yet.
    */
   public final void showPassHint() {
      CardViewHolder holder = holders.get(0);
      if (holder != null) {
         alphaLocked = true;
         holder.passLayout.setAlpha(0.8F);
         holder.likeLayout.setAlpha(0.0F);
         binding.swipView.swipeLeft(500);
      }
   }

   /**
    * The reverse of showPassHint: it shows the like overlay and swipes the top card right, and it
    * runs after the like animation finishes.
    */
   public final void showLikeHint() {
      CardViewHolder holder = holders.get(0);
      if (holder != null) {
         alphaLocked = true;
         holder.passLayout.setAlpha(0.0F);
         holder.likeLayout.setAlpha(0.8F);
         binding.swipView.swipeRight(500);
      }
   }

   /**
    * A left exit resets the bars to full, releases the top holder's video and sends a pass action
    * for the card that left, using its matchId and matchToken.
    */
   @Override
   public void onLeftCardExit(MatchUser dataObject) {
      resetProgressBar();
      CardViewHolder holder = holders.get(0);
      if (holder != null) {
         holder.videoView.release();
      }

      if (!passInFlight) {
         SwipeRequest request = new SwipeRequest();
         request.action = "pass";
         request.matchId = dataObject.matchId;
         request.matchToken = dataObject.matchToken;
         submitSwipeAction(request, dataObject);
         passInFlight = false;
      }

   }

   /**
    * A right exit always sends a like action; its result may lead to a call or a match popup
    * through onMatchResult.
    */
   @Override
   public void onRightCardExit(MatchUser dataObject) {
      resetProgressBar();
      CardViewHolder holder = holders.get(0);
      if (holder != null) {
         holder.videoView.release();
      }

      SwipeRequest request = new SwipeRequest();
      request.action = "like";
      request.matchId = dataObject.matchId;
      request.matchToken = dataObject.matchToken;
      submitSwipeAction(request, dataObject);
   }

   /**
    * Only success is handled, and failures go to whatever default ResultCallback provides; the card
    * is passed through so onMatchResult can use it.
    */
   public final void submitSwipeAction(SwipeRequest request, MatchUser cardItem) {
      ApiRequestClient.getInstance().queryResults(this, request, new ResultCallback<SwipeResult>() {
         @Override
         public void onSuccess(SwipeResult resData, String msg) {
            onMatchResult(resData, cardItem);
         }
      });
   }

   /**
    * Nothing happens unless the result reports success.
    */
   public void onMatchResult(SwipeResult resData, MatchUser cardItem) {
      if (resData.success) {
         // A match screen is already showing, so a second success must not open another popup or
         // call.
         if (matchPopupShown) {
            return;
         }

         // An autoCall user is called directly, but only when no call is already in progress;
         // swipMatch decides which call mode NERTCVideoCallActivity starts.
         if (resData.user.autoCall) {
            if (!CallState.Holder.getInstance().isCalling()) {
               UserModel userModel = new UserModel();
               userModel.imAccid = resData.user.imAccid;
               userModel.nickname = resData.user.nickname;
               userModel.avatar = resData.user.avatar;
               userModel.middleIcon = resData.user.middleIcon;
               userModel.smallIcon = resData.user.smallIcon;
               userModel.countryFlagUrl = resData.user.countryFlagUrl;
               if (resData.user.swipMatch) {
                  NERTCVideoCallActivity.startSwipMatchCall(getActivity(), userModel);
               } else {
                  NERTCVideoCallActivity.startCallOther(getActivity(), userModel);
               }
            }
         } else {
            // Setting matched and cancelling the timer freezes the countdown while the popup is
            // open; matchSucFinish later resumes it from the value it stopped at.
            matched = true;
            matchPopupShown = true;
            if (progressTimer != null) {
               progressTimer.cancel();
            }

            MatchSuccessPopup matchPopup = new MatchSuccessPopup(getContext());
            matchPopup.setAvatar(resData.user.smallIcon);
            // Dismissing the popup opens MatchSucActivity for the matched user, and the end of
            // that flow is signalled back by MatchSucFinishEvent.
            matchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
               @Override
               public void onDismiss() {
                  MatchSucActivity.start(getContext(), resData.user);
               }
            });
            // The popup appears centred over the fragment's root view.
            matchPopup.showAtLocation(binding.rootView, Gravity.CENTER, 0, 0);
         }
      }

   }

   /**
    * A VIP change reloads the first page, but only after at least one load has run, so the start
    * screen is not skipped.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void getVipEvent(VipEvent event) {
      if (loadStarted) {
         loadCards(true);
      }

   }

   /**
    * Sent when the match-success flow ends: both match flags are cleared, the top video stays
    * muted and the countdown carries on from the progress it had left.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void matchSucFinish(MatchSucFinishEvent event) {
      matchPopupShown = false;
      matched = false;
      if (matchVideo != null) {
         matchVideo.setMute(true);
      }
      // Using startProgressCountdown instead of startProgressTimer keeps the current max and
      // progress instead of resetting them.
      startProgressCountdown();
   }

   /**
    * Counts down from the bar's present progress in 100 ms steps without changing max, and calls
    * showHint when it passes zero.
    */
   public final void startProgressCountdown() {
      if (progressTimer != null) {
         progressTimer.cancel();
      }

      // The TimerTask runs on the Timer's own thread, so each tick is posted to mainHandler before
      // it touches the progress bars.
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            mainHandler.post(new Runnable() {
               @Override
               public void run() {
                  // The left bar's progress drives both bars. For example, at progress 3 the ticks
                  // show 2, 1 and 0, and the tick after that reads -1, so it clamps to 0, stops
                  // the timer and swipes.
                  int nowProgress = binding.leftProgress.getProgress();
                  --nowProgress;
                  if (nowProgress >= 0) {
                     binding.leftProgress.setProgress(nowProgress);
                     binding.rightProgress.setProgress(nowProgress);
                  } else {
                     binding.leftProgress.setProgress(0);
                     binding.rightProgress.setProgress(0);
                     // Cancelling before showHint makes sure the automatic swipe happens only once
                     // for this countdown.
                     progressTimer.cancel();
                     showHint();
                  }

               }
            });
         }
      };
      progressTimer = new Timer();
      progressTimer.schedule(task, 0L, 100L);
   }

   /**
    * Puts both bars back at full on a 100-step scale; startProgressTimer sets the real max once
    * the card's time is known.
    */
   public final void resetProgressBar() {
      binding.leftProgress.setMax(100);
      binding.rightProgress.setMax(100);
      binding.leftProgress.setProgress(100);
      binding.rightProgress.setProgress(100);
   }

   /**
    * An automatic swipe while the fragment is not resumed is put off until the next ON_RESUME, and
    * the observer removes itself after it fires or when the fragment is destroyed.
    */
   public final void showHint() {
      if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
         showPassHint();
      } else {
         getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
               if (event == Lifecycle.Event.ON_DESTROY) {
                  getLifecycle().removeObserver(this);
               } else if (event == Lifecycle.Event.ON_RESUME) {
                  showPassHint();
                  getLifecycle().removeObserver(this);
               }

            }
         });
      }

   }

   @Override
   public void onScroll(float rotation, float scroll) {
      if (!alphaLocked) {
         CardViewHolder holder = holders.get(0);
         if (holder != null) {
            // Fade in the pass or like overlay by drag distance, capped at 0.8.
            float alphaPass = scroll < 0.0F ? (Math.abs(scroll) > 0.8 ? 0.8F : -scroll) : 0.0F;
            // For example, a scroll of -0.5 gives the pass overlay 0.5 and the like overlay 0,
            // while a scroll of 1.2 gives the like overlay its cap of 0.8.
            holder.passLayout.setAlpha(alphaPass);
            float alphaLike = scroll > 0.0F ? (Math.abs(scroll) > 0.8 ? 0.8F : scroll) : 0.0F;
            holder.likeLayout.setAlpha(alphaLike);
         }
      }
   }

   /**
    * Removing position 0 and notifying the adapter rebinds the next card as position 0; cancelling
    * the timer stops the old card's countdown from firing showHint on the new card.
    */
   @Override
   public void removeFirstObjectInAdapter() {
      cardAdapter.removeCard(0);
      if (progressTimer != null) {
         progressTimer.cancel();
      }

   }

   @Override
   public void onItemClicked(MotionEvent event, View view, Object position) {
   }

   /**
    * Each exit unlocks the overlays for manual drags again and asks for the camera preview again.
    */
   @Override
   public void onCardViewExit(View view) {
      swipeCount++;
      alphaLocked = false;
      restartCamera();
   }

   public final void requestCameraPreview() {
      // The preview starts only when it is not already running, the surface is not being created
      // and all four status layouts are GONE, which means the card stack is on screen.
      if (!cameraHelper.isPreviewing() && !surfaceHolder.isCreating() && binding.loadingLayout.getVisibility() == View.GONE
              && binding.emptyLayout.getVisibility() == View.GONE && binding.errorLayout.getVisibility() == View.GONE && binding.startLayout.getVisibility() == View.GONE) {
         PermissionManager.Holder.getInstance().getRequester().requestInFragment(this, grant -> {
            if (grant) {
               if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                  cameraHelper.startPreview();
               } else {
                  // If permission is granted while the fragment is not resumed, startPreview waits
                  // for the next ON_RESUME; the observer removes itself after firing or on
                  // ON_DESTROY.
                  getLifecycle().addObserver(new LifecycleEventObserver() {
                     @Override
                     public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                           getLifecycle().removeObserver(this);
                        } else if (event == Lifecycle.Event.ON_RESUME) {
                           cameraHelper.startPreview();
                           getLifecycle().removeObserver(this);
                        }

                     }
                  });
               }
            } else {
               ToastUtils.show(getString(R.string.no_camera_permission), Toast.LENGTH_SHORT);
            }

         }, "android.permission.CAMERA");
      }
   }

   /**
    * Reached after each card exit.
    */
   public final void restartCamera() {
      requestCameraPreview();
   }

   // The left and right hints pulse in turn until animations are stopped.
   public final void pulseLeftIcon() {
      // When the left pulse ends, the right one starts, and the right one starts the left one
      // again, so they take turns every 1000 ms until stopAnimations sets the flag.
      if (!animationsStopped) {
         binding.leftSwipeHint.startPulse(1000L, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               pulseRightIcon();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
         });
      }
   }

   public final void pulseRightIcon() {
      if (!animationsStopped) {
         binding.rightSwipeHint.startPulse(1000L, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               pulseLeftIcon();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
         });
      }
   }

   /**
    * Loads the head-jump animator and runs it on the like icon; each time it ends it starts again
    * for as long as resumed is true.
    */
   public final void jumpLikeIcon() {
      AnimatorSet anim = (AnimatorSet)AnimatorInflater.loadAnimator(getContext(), R.animator.animator_match_head_jump);
      anim.setTarget(binding.likeIcon);
      anim.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            if (resumed) {
               jumpLikeIcon();
            }

         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }
      });
      anim.start();
   }

   /**
    * The same loop as jumpLikeIcon, run on headImage with the same animator resource; onResume
    * starts it 1000 ms after the like icon, so the two jumps are staggered.
    */
   public final void jumpHeadImage() {
      AnimatorSet anim = (AnimatorSet)AnimatorInflater.loadAnimator(getContext(), R.animator.animator_match_head_jump);
      anim.setTarget(binding.headImage);
      anim.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            if (resumed) {
               jumpHeadImage();
            }

         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }
      });
      anim.start();
   }

   // Progress bars count down in 100 ms steps; at zero the top card is swiped away.
   public final void startProgressTimer(long millis) {
      // The time is taken as milliseconds and turned into 100 ms steps: 8000 gives 80 steps, so
      // the bars drain in about eight seconds before the card is swiped away on its own.
      int count = (int)(millis / 100L);
      binding.leftProgress.setMax(count);
      binding.rightProgress.setMax(count);
      binding.leftProgress.setProgress(count);
      binding.rightProgress.setProgress(count);
      if (progressTimer != null) {
         progressTimer.cancel();
      }

      // While a match is open, the bars are refilled but no countdown is scheduled; matchSucFinish
      // starts one later from the refilled value.
      if (!matched) {
         TimerTask task = new TimerTask() {
            @Override
            public void run() {
               // The tick logic matches startProgressCountdown: decrement on the main thread, then
               // clamp to 0, cancel and call showHint after zero.
               mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     int nowProgress = binding.leftProgress.getProgress();
                     --nowProgress;
                     if (nowProgress >= 0) {
                        binding.leftProgress.setProgress(nowProgress);
                        binding.rightProgress.setProgress(nowProgress);
                     } else {
                        binding.leftProgress.setProgress(0);
                        binding.rightProgress.setProgress(0);
                        progressTimer.cancel();
                        showHint();
                     }

                  }
               });
            }
         };
         progressTimer = new Timer();
         progressTimer.schedule(task, 0L, 100L);
      }
   }

   /**
    * Pulsing animation on the start button; the start tap cancels it, and onDestroy does too.
    */
   public final void startBtnAnimator() {
      btnAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getContext(), R.animator.animator_match_btn);
      btnAnimator.setTarget(binding.startButton);
      btnAnimator.start();
   }

   /**
    * Video playback, always muted, starts only in the RESUMED state, either at once or at the next
    * ON_RESUME through a one-shot observer.
    */
   public final void playVideoWhenResumed(final MatchVideoView videoView) {
      if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
         videoView.startPlay();
         videoView.setMute(true);
      } else {
         getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
               if (event == Lifecycle.Event.ON_DESTROY) {
                  getLifecycle().removeObserver(this);
               } else if (event == Lifecycle.Event.ON_RESUME) {
                  videoView.startPlay();
                  videoView.setMute(true);
                  getLifecycle().removeObserver(this);
               }

            }
         });
      }

   }

   /**
    * The preview is stopped and the top video paused; the following preview request checks the
    * current lifecycle state and, if the fragment is no longer resumed, its start waits for the
    * next ON_RESUME.
    */
   @Override
   public void onPause() {
      super.onPause();
      cameraHelper.stopPreview();
      if (matchVideo != null) {
         matchVideo.pausePlay();
      }

      requestCameraPreview();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Only the first resume after creation starts the button and jump animations; later resumes
      // skip this because resumed stays true until onDestroy.
      if (!resumed) {
         resumed = true;
         mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               startBtnAnimator();
            }
         }, 500L);
         // The like-icon jump starts 500 ms after resume and the head-image jump 1000 ms after
         // that, 1500 ms in all.
         mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               jumpLikeIcon();
               mainHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     jumpHeadImage();
                  }
               }, 1000L);
            }
         }, 500L);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Releases every MatchVideoView through the class-wide call, not only the top card's.
      MatchVideoView.releaseAll();
      stopAnimations();
      EventBus.getDefault().unregister(this);
      resumed = false;
      if (btnAnimator != null) {
         btnAnimator.cancel();
      }

      if (progressTimer != null) {
         progressTimer.cancel();
      }

      // Passing null removes every pending runnable on mainHandler, including delayed loads,
      // queued timer ticks and resume animations, so none of them reach the destroyed views.
      mainHandler.removeCallbacksAndMessages(null);
   }

   /**
    * When the fragment becomes invisible, the top video is stopped, not just paused as in onPause.
    */
   @Override
   public void onInvisible() {
      super.onInvisible();
      if (matchVideo != null) {
         matchVideo.stopPlay();
      }

   }

   public static MatchDelegate createDelegate() {
      return new MatchDelegate();
   }

   /**
    * Cached view references for one card layout, stored as the view's tag so getView can reuse
    * them for a recycled view.
    */
   public static class CardViewHolder {
      public ImageView headImage;
      public ImageView nationalFlag;
      public TextView nicknameText;
      public TextView ageText;
      public TextView infoText;
      public FrameLayout videoContainer;
      public MatchVideoView videoView;
      public View passLayout;
      public View likeLayout;
      public View passView;
      public View likeView;
      public FrameLayout loadingLayout;
      public LockUGifView connectingView;
      public ImageView connectingImage;
      public int position;
      public View itemView;
      public ImageView likeIcon;
      public FrameLayout likeContainer;
      public ImageView vipIcon;
      public FrameLayout vipContainer;
      public TextView nationalText;
   }

   /**
    * Card list adapter for the swipe view; position 0 is always the current top card, and its
    * binding starts that card's video and countdown.
    */
   public class CardAdapter extends BaseAdapter {
      public ArrayList<MatchUser> cards = new ArrayList<>();
      /**
       * getView compares this against the video's height-to-width ratio to decide whether the
       * video keeps the card's width and grows taller, or keeps its height and grows wider.
       */
      public float aspectRatio = 1.3510638F;

      private void openVipPage(View v) {
         VipGoodsListActivity.start(getContext(), "21", "3");
      }

      /**
       * Returns null for an empty list; otherwise the position is used directly as an index.
       */
      @Override
      public MatchUser getItem(int position) {
         return cards != null && cards.size() != 0 ? cards.get(position) : null;
      }

      public void clearCards() {
         cards.clear();
         notifyDataSetChanged();
      }

      /**
       * Only a change from empty to non-empty notifies the swipe view; cards added to a list that
       * already has cards appear at the next notify, such as the one from removeCard.
       */
      public void addCards(Collection<MatchUser> newCards) {
         if (isEmpty()) {
            cards.addAll(newCards);
            notifyDataSetChanged();
         } else {
            cards.addAll(newCards);
         }

      }

      /**
       * Positions out of range are ignored, so removing from an empty list does nothing.
       */
      public void removeCard(int position) {
         if (position > -1 && position < cards.size()) {
            cards.remove(position);
            notifyDataSetChanged();
         }

      }

      /**
       * Adds the card at the front without notifying the swipe view.
       */
      public void prependCard(MatchUser card) {
         cards.add(0, card);
      }

      @Override
      public boolean isEmpty() {
         return cards.isEmpty();
      }

      @Override
      public int getCount() {
         return cards.size();
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         CardViewHolder holder;
         // Inflates item_swip and looks up all its views once; a recycled view gets its holder
         // back from the tag.
         if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swip, parent, false);
            holder = new CardViewHolder();
            holder.headImage = convertView.findViewById(R.id.iv_head_match);
            holder.nationalFlag = convertView.findViewById(R.id.iv_national);
            holder.nicknameText = convertView.findViewById(R.id.tv_nickname);
            holder.ageText = convertView.findViewById(R.id.tv_age);
            holder.infoText = convertView.findViewById(R.id.tv_info);
            holder.videoContainer = convertView.findViewById(R.id.container);
            holder.videoView = convertView.findViewById(R.id.videoView);
            holder.passLayout = convertView.findViewById(R.id.rl_pass);
            holder.likeLayout = convertView.findViewById(R.id.rl_like);
            holder.passView = convertView.findViewById(R.id.v_pass);
            holder.likeView = convertView.findViewById(R.id.v_like);
            holder.loadingLayout = convertView.findViewById(R.id.fl_loading);
            holder.connectingView = convertView.findViewById(R.id.iv_connectting);
            holder.connectingImage = convertView.findViewById(R.id.iv_head_match2);
            holder.likeIcon = convertView.findViewById(R.id.iv_like);
            holder.likeContainer = convertView.findViewById(R.id.fl_like);
            holder.vipIcon = convertView.findViewById(R.id.iv_vip);
            holder.vipContainer = convertView.findViewById(R.id.fl_vip);
            holder.nationalText = convertView.findViewById(R.id.tv_national);
            convertView.setTag(holder);
         } else {
            holder = (CardViewHolder)convertView.getTag();
         }

         // Binds one card. Only position 0 sets currentUser, is stored in holders and plays video;
         // other positions release their video view.
         holder.position = position;
         final MatchUser card = cards.get(position);
         ImageLoader.loadUrl(getContext(), card.avatar, holder.headImage, -1);
         ImageLoader.loadUrl(getContext(), card.countryFlag, holder.nationalFlag, -1);
         ImageLoader.loadResource(getActivity(), R.mipmap.bg_match_connecting, holder.connectingImage, 10);
         ImageLoader.loadResource(getActivity(), R.mipmap.bg_match_vip, holder.vipIcon, 10);
         // The base size is 98 by 141 dp, the same size the camera helper gets in setupCamera.
         int w = DensityUtils.Holder.getInstance().dp2px(getContext(), 98.0F);
         int h = DensityUtils.Holder.getInstance().dp2px(getContext(), 141.0F);
         // Scale the video to cover the card, defaulting to 720x1280.
         float cardW = card.videoWidth > 0 ? card.videoWidth : 720.0F;
         float cardH = card.videoHeight > 0 ? card.videoHeight : 1280.0F;
         // For the default 720x1280, the ratio 1280/720 is about 1.78, above aspectRatio, so h
         // becomes w times 1.78. For a 1280x720 video the ratio is 0.5625, so w becomes h /
         // 0.5625, about 1.78 times h.
         float ratio = cardH / cardW;
         if (ratio > aspectRatio) {
            h = (int)(w * ratio);
         } else {
            w = (int)(1.0F / ratio * h);
         }

         holder.videoView.videoWidth = w;
         holder.videoView.videoHeight = h;
         holder.videoView.setCornner(DensityUtils.Holder.getInstance().dp2px(getContext(), 10.0F));
         holder.nicknameText.setText(card.nickname);
         holder.ageText.setText("" + card.age);
         holder.infoText.setText(card.info);
         holder.itemView = convertView;
         holder.videoView.setMute(true);
         holder.nationalText.setText(card.countryName);
         // currentUser always follows the most recent binding of position 0.
         if (position == 0) {
            currentUser = card;
         }

         holder.connectingView.setLifecycleOwner(SwipMatchFragment.this);
         // Each listener runs once, tracked by its own started field, and ignores taps while an
         // automatic swipe holds alphaLocked.
         holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            public boolean started;

            @Override
            public void onClick(View v) {
               if (!started && !alphaLocked) {
                  started = true;
                  binding.likeAnimLayout.setVisibility(View.VISIBLE);
                  // The like animation plays once; any exception from play is swallowed, so the
                  // hide-and-swipe step below is still scheduled.
                  binding.likeGifView.setLoopCount(1);

                  try {
                     binding.likeGifView.play();
                  } catch (Exception e) {
                  }

                  // After the GIF's duration the overlay is hidden and showLikeHint swipes the
                  // card right, which sends a like action from onRightCardExit.
                  mainHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        binding.likeAnimLayout.setVisibility(View.GONE);
                        showLikeHint();
                     }
                  }, binding.likeGifView.getDuration());
                  // Removing the icon from its container means a second tap on the same card is
                  // not possible.
                  holder.likeContainer.removeView(holder.likeIcon);
               }

            }
         });
         // The VIP overlay opens the VIP goods list with fixed arguments.
         holder.vipContainer.setOnClickListener(view -> openVipPage(view));
         // Only an unlocked top card plays video; a locked card or any other position goes to the
         // else branch.
         if (position == 0 && !card.vipLocked) {
            if (card.videoUrl != null) {
               holder.videoView.setUpVideo(card.videoUrl);
               matchVideo = holder.videoView;
               holder.videoView.setMute(true);
               resetProgressBar();
               playVideoWhenResumed(holder.videoView);
               // The countdown starts on the first onPlaying, using the video's duration, or at
               // 8000 ms if playback fails first; the listener's started flag makes sure only one
               // of these starts it.
               holder.videoView.setOnPlayStateListener(new MatchVideoView.OnPlayStateListener() {
                  public boolean started;

                  @Override
                  public void onPlaying() {
                     if (!started) {
                        started = true;
                        startProgressTimer(holder.videoView.getDuration());
                        holder.videoView.afterFirstPlay();
                     }

                     // The loading layout is removed from the video container each time playback
                     // reports playing.
                     holder.videoContainer.removeView(holder.loadingLayout);
                  }

                  @Override
                  public void onPlayError() {
                     if (!started) {
                        started = true;
                        startProgressTimer(8000L);
                     }

                  }
               });
            } else {
               // A top card without a video still gets the fixed 8000 ms countdown before its
               // automatic swipe.
               startProgressTimer(8000L);
            }
         } else {
            holder.videoView.release();
            // Locked cards show the VIP overlay; a locked top card starts an 8000 ms countdown,
            // using the same shared timer.
            if (card.vipLocked) {
               holder.vipContainer.setVisibility(View.VISIBLE);
               if (position == 0) {
                  startProgressTimer(8000L);
               }
            } else {
               holder.vipContainer.setVisibility(View.GONE);
            }
         }

         // Every bind resets both overlays to invisible, so a recycled view does not show the
         // previous card's drag alpha.
         holder.passLayout.setAlpha(0.0F);
         holder.likeLayout.setAlpha(0.0F);
         // Storing the holder makes it the target of onScroll, the hint swipes and the video
         // release on exit.
         if (position == 0) {
            holders.put(position, holder);
         }

         return convertView;
      }
   }
}
