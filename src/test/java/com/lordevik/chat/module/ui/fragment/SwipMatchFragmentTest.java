/*
 * Drives the swipe-match screen of MainActivity under Robolectric against a fresh loopback
 * ApiServer for each open() call, advancing the main looper's clock by hand. Every request body
 * any such server sees is recorded in bodies, and lists() and sent() read the list requests and
 * swipe actions back out of it. One MainActivity is built by the first open() or by launch(true)
 * and kept in app, fragment and b until launch replaces it or tearDown destroys it. Tests call
 * open() before start() so the list request reaches the data they set, and settle() waits on the
 * shared pending set of the LockUOkGo singleton.
 */
package com.lordevik.chat.module.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static android.view.View.*;
import static android.view.MotionEvent.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.*;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.lifecycle.LifecycleRegistry;
import apiserver.ApiServer;
import com.lockulockme.lockuchat.aavg2.ui.ui.NERTCVideoCallActivity;
import com.lordevik.chat.R;
import com.lordevik.chat.base.netbase.LockUOkGo;
import com.lordevik.chat.module.ui.activity.*;
import config.UrlConfig;
import databinding.FragmentSwipMatchBinding;
import event.VipEvent;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SwipMatchFragmentTest {
    /**
     * A real app image as a file URL, so avatar, flag and match-icon loads end in a BitmapDrawable
     * that loaded() can tell apart.
     */
    private static final String PNG = "file:" + new File("src/main/res/mipmap-xxhdpi/bg_match_vip.png").getAbsolutePath();
    /**
     * Read when the test object is built, before any open(), so tearDown can restore the base URL
     * the app had.
     */
    private final String oldUrl = UrlConfig.getBaseUrl();
    /**
     * Filled on the MockWebServer thread while the test thread reads it, hence a copy-on-write
     * list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> app;
    private ActivityController<?> screen;
    private SwipMatchFragment fragment;
    private FragmentSwipMatchBinding b;

    @Before
    public void setUp() {
        // Choreographer frames then run only as step() moves the looper clock, so animation values
        // can be asserted at exact times.
        ShadowChoreographer.setPaused(true);
        ((Set<?>) getField(LockUOkGo.Holder.get(), "pending")).clear();
    }

    @After
    public void tearDown() {
        // Destroys the activity first so it sends no request after the base URL is put back.
        launch(false);
        UrlConfig.setBaseUrl(oldUrl);
    }

    /**
     * Single-quoted JSON, which Gson's lenient parsing accepts; %1$d reuses i and the plain %s
     * takes more. For example, user(2, ",'vipLocked':true") gives user u2 with nickname N2, age 2,
     * matchId m2 and matchToken t2, plus the lock, followed by a trailing comma.
     */
    private static String user(int i, String more) {
        return String.format("{'userId':'u%d','nickname':'N%1$d','age':%1$d,'info':'I%1$d','countryName':'C%1$d',"
                + "'matchId':'m%1$d','matchToken':'t%1$d'%s},", i, more);
    }

    /**
     * ApiServer answers a like of this user with this object, and the match test shows how the
     * flags choose the outcome: true,true opens a swipMatch call, true,false a callOther call, and
     * false,true a popup.
     */
    private static String match(boolean autoCall, boolean swipMatch) {
        return String.format(",'match':{'autoCall':%b,'swipMatch':%b,'nickname':'M','smallIcon':'%s'}", autoCall, swipMatch, PNG);
    }

    // Serves users (null: calls fail); opens the app once.
    private void open(String users) {
        try {
            // With no users array the server's list lookup throws and is answered with a 500.
            // Otherwise the replace drops the trailing comma the last user() leaves.
            String json = users == null ? "{}" : ("{'users':[" + users + "]}").replace(",]", "]");
            // Each call starts a new server on a new temp file, so its page offset starts again at
            // zero.
            UrlConfig.setBaseUrl(new ApiServer(Files.writeString(Files.createTempFile(null, null), json).toFile()) {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Reads a clone so the body is still unread when super.dispatch parses it.
                    bodies.add(request.getBody().clone().readUtf8());
                    return super.dispatch(request);
                }
            }.start());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Later calls only repoint UrlConfig, so the running screen's next request reaches the new
        // data, as retry and the VIP reload rely on.
        if (app == null) {
            launch(true);
        }
    }

    private void launch(boolean again) {
        if (app != null) {
            // pause, stop and destroy in that order, as a real teardown runs the lifecycle.
            app.pause().stop().destroy();
        }
        if (again) {
            // The new activity reopens the same singletons and stored state, which
            // guideShowsUntilTapped relies on.
            app = Robolectric.buildActivity(MainActivity.class).setup();
            fragment = (SwipMatchFragment) app.get().getSupportFragmentManager().getFragments().get(0);
            b = fragment.binding;
        }
    }

    private void start() {
        b.startButton.performClick();
        loading();
        // Loading hides once the page is handled, and the extra 50 ms lets the cards settle.
        await(() -> b.loadingLayout.getVisibility() == GONE);
        step(50);
    }

    // Loading shows with its animations; 2 s later the list is asked for.
    private void loading() {
        // The steps below add up to 2000 ms: at 1990 ms no new list request has been recorded, and
        // the last 10 ms step crosses the 2 s mark. The left hint is enlarged at 500 ms and the
        // right one at 1500 ms, and a non-null turning field shows the matching view's animation
        // is running.
        int lists = lists();
        assertEquals(VISIBLE, b.loadingLayout.getVisibility());
        step(500);
        assertTrue(b.leftSwipeHint.getScaleX() > 1 && b.rightSwipeHint.getScaleX() == 1);
        assertNotNull(getField(b.matchingView, "turning"));
        step(1000);
        assertTrue(b.leftSwipeHint.getScaleX() == 1 && b.rightSwipeHint.getScaleX() > 1);
        step(490);
        assertEquals(lists, lists());
        step(10);
    }

    private static void step(long ms) {
        // Advances in 10 ms slices so every frame and delayed callback in between runs. A length
        // that is not a multiple of ten rounds up, so step(5) advances 10 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void await(BooleanSupplier done) {
        // Each round moves the looper 10 ms and sleeps 10 ms of real time so server and OkHttp
        // threads can answer. After 400 rounds, about 4 s, the final assert fails, and up to 4 s
        // of looper time may have passed by then.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            step(10);
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    // Waits for every reply on the main thread.
    private static void settle() {
        await(() -> ((Set<?>) getField(LockUOkGo.Holder.get(), "pending")).isEmpty());
    }

    private void swipe(boolean right) {
        // After the swipe, 150 ms of frames and settle() let the card leave and the swipe reply be
        // handled.
        if (right) {
            b.swipView.swipeRight(100);
        } else {
            b.swipView.swipeLeft(100);
        }
        step(150);
        settle();
    }

    private int lists() {
        // Only list requests carry pageSize, as the body checked in the first test shows.
        return (int) bodies.stream().filter(s -> s.contains("pageSize")).count();
    }

    private boolean sent(String action, int i) {
        // Matches the whole body, key order included. For example, sent("pass", 1) looks for
        // {"action":"pass","matchId":"m1","matchToken":"t1"}.
        return bodies.contains(String.format("{\"action\":\"%s\",\"matchId\":\"m%d\",\"matchToken\":\"t%2$d\"}", action, i));
    }

    private <V extends View> V top(int id) {
        // The top card is taken to be the last child, the one drawn over the others.
        return b.swipView.getChildAt(b.swipView.getChildCount() - 1).findViewById(id);
    }

    private static boolean loaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable;
    }

    // The next screen, skipping permission prompts.
    private static Intent next() {
        Intent intent = shadowOf(getApplication()).getNextStartedActivity();
        // Intents without a component, such as permission prompts, are skipped one by one. The
        // result is null once none remain.
        return intent != null && intent.getComponent() == null ? next() : intent;
    }

    private void shown(Class<? extends Activity> type, String text) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Kept in screen so the test can finish or destroy it, which ends a stub call's calling
        // state.
        screen = Robolectric.buildActivity(type, intent).setup();
        assertEquals(text, ShadowView.innerText(screen.get().findViewById(android.R.id.content)));
    }

    private void touch(int action, float x) {
        // Down and event time are 0 and y is fixed at 200, so only the action and x vary.
        b.swipView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
    }

    @Test
    public void loadsShowErrorCardsOrEmptyAndMoreAsTheStackDrains() {
        // A failed first load must show the error layout. The retry then goes to the server with
        // users 1 and 2.
        open(null);
        b.startButton.performClick();
        loading();
        await(() -> b.errorLayout.getVisibility() == VISIBLE);
        open(user(1, ",'avatar':'" + PNG + "','countryFlag':'" + PNG + "'") + user(2, ",'vipLocked':true"));
        b.retryButton.performClick();
        loading();
        await(() -> b.swipView.getChildCount() == 2);
        // Index 0 is the failed request, so index 1 is the retry's first page: 40 users from an
        // empty cursor.
        assertEquals("{\"pageSize\":40,\"cursor\":\"\"}", bodies.get(1));
        assertTrue(ShadowView.innerText(b.swipView).endsWith("N1 1 C1 I1 Like Pass Like Unlock with VIP"));
        await(() -> loaded(top(R.id.iv_head_match)) && loaded(top(R.id.iv_national)));
        // Child 0 is the card behind, user 2, whose VIP lock shows.
        assertEquals(VISIBLE, b.swipView.getChildAt(0).findViewById(R.id.fl_vip).getVisibility());
        swipe(false);
        swipe(false);
        step(2000);
        settle();
        // Four list requests in all, the failed one included. The last one returns an empty page,
        // which shows the empty layout.
        assertTrue(lists() == 4 && b.emptyLayout.getVisibility() == VISIBLE);
        b.refreshButton.performClick();
        loading();
    }

    @Test
    public void dragFadesOverlayAndFlingsCardOut() {
        open(user(1, "") + user(2, "") + user(3, ""));
        start();
        float w = b.swipView.getWidth();
        touch(ACTION_DOWN, w / 2);
        // A drag of a sixth of the width to the left brings the pass overlay to about half alpha,
        // within 0.05.
        touch(ACTION_MOVE, w / 3);
        assertEquals(0.5f, top(R.id.rl_pass).getAlpha(), 0.05f);
        touch(ACTION_MOVE, 0);
        touch(ACTION_UP, 0);
        step(260);
        settle();
        assertTrue(sent("pass", 1) && fragment.cardAdapter.getCount() == 2 && fragment.swipeCount == 1);
    }

    @Test
    public void matchCallsUnlessOnACallElsePopupPausesCountdownIgnoringMatches() {
        open(user(1, match(true, true)) + user(2, match(true, true)) + user(3, match(true, false))
                + user(4, match(false, true)) + user(5, match(true, true)) + user(6, ""));
        start();
        swipe(true);
        shown(NERTCVideoCallActivity.class, "Calling M (mode swipMatch)");
        swipe(true);
        // A match arriving while the call screen is open opens nothing. Destroying that screen
        // clears the calling flag, so user 3's match can call.
        assertTrue(sent("like", 2) && next() == null);
        screen.destroy();
        swipe(true);
        shown(NERTCVideoCallActivity.class, "Calling M (mode callOther)");
        screen.destroy();
        swipe(true);
        // User 4's match has autoCall false, so it opens a popup instead of a screen.
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        await(() -> loaded(popup.getContentView().findViewById(R.id.iv_match_avatar)));
        swipe(true);
        assertTrue(sent("like", 5) && next() == null && shadowOf(getApplication()).getLatestPopupWindow() == popup);
        // Even after 300 ms of real time and a step, the countdown still reads 80 while the popup
        // shows. It moves again only after the match screen from the popup closes.
        LockSupport.parkNanos(300_000_000);
        step(10);
        assertEquals(80, b.leftProgress.getProgress());
        popup.getContentView().performClick();
        shown(MatchSucActivity.class, "It's a match with M");
        screen.get().finish();
        screen.destroy();
        await(() -> b.leftProgress.getProgress() < 80);
    }

    @Test
    public void videoCountdownSwipesCardAlsoWhenEndingWhilePaused() {
        // A 500 ms clip that prepares at once. No info is added for v2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v1"), new ShadowMediaPlayer.MediaInfo(500, 0));
        open(user(1, ",'videoUrl':'v1','videoWidth':1280,'videoHeight':720") + user(2, ",'videoUrl':'v2'"));
        start();
        ViewGroup video = top(R.id.videoView);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) getField(video, "player"));
        // The clip plays muted, and its 1280x720 size gives the first child a width of 250. The
        // 500 ms clip gives a countdown max of 5.
        assertTrue(player.isReallyPlaying() && player.getLeftVolume() == 0 && video.getChildAt(0).getLayoutParams().width == 250);
        assertEquals(5, b.leftProgress.getMax());
        app.pause();
        assertFalse(player.isReallyPlaying());
        // The countdown ends while paused.
        LifecycleRegistry lifecycle = (LifecycleRegistry) fragment.getLifecycle();
        // When the countdown ends while paused, the fragment's observer count rises, and that rise
        // is awaited. After resume, card 1 is passed and the next card's countdown max is back at
        // 80.
        int observers = lifecycle.getObserverCount();
        await(() -> lifecycle.getObserverCount() > observers);
        app.resume();
        await(() -> sent("pass", 1) && b.leftProgress.getMax() == 80);
    }

    @Test
    public void lockedCardBehindLeavesTheTopCountdownAlone() {
        // A 1000 ms preparation delay keeps the top card unprepared for a while. At 500 ms its
        // countdown still reads 100, and later its max becomes 5 with the locked card behind it
        // left alone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v1"), new ShadowMediaPlayer.MediaInfo(500, 1000));
        open(user(1, ",'videoUrl':'v1'") + user(2, ",'vipLocked':true"));
        start();
        step(500);
        assertEquals(100, b.leftProgress.getProgress());
        await(() -> b.leftProgress.getMax() == 5);
    }

    @Test
    public void likeIconPlaysGifOnceThenLikes() {
        open(user(1, "") + user(2, ""));
        start();
        top(R.id.iv_like).performClick();
        AnimationDrawable gif = (AnimationDrawable) b.likeGifView.getDrawable();
        assertTrue(gif.isRunning() && b.likeAnimLayout.getVisibility() == VISIBLE);
        // The overlay hides after 460 ms. By 980 ms the GIF rests on frame 2, and the like is sent
        // after that.
        step(460);
        assertEquals(GONE, b.likeAnimLayout.getVisibility());
        step(520);
        assertSame(gif.getFrame(2), gif.getCurrent());
        settle();
        assertTrue(sent("like", 1));
    }

    @Test
    public void vipReportAndTapOpenScreensAndVipReloadKeepsTopCard() {
        open(user(1, ",'vipLocked':true") + user(2, "") + user(3, ",'vipLocked':true"));
        start();
        // Tapping the lock opens the VIP list with source 21 and type 3. The left swipe then
        // passes card 1, so the report and the tap both concern u2.
        top(R.id.fl_vip).performClick();
        shown(VipGoodsListActivity.class, "VIP goods (source 21, type 3)");
        swipe(false);
        b.reportButton.performClick();
        shown(ReportActivity.class, "Report user u2 (type 4)");
        // A down and up at the same x counts as a tap, which opens the top user's details.
        touch(ACTION_DOWN, 100);
        touch(ACTION_UP, 100);
        shown(SheDetailActivity.class, "User u2");
        step(2000);
        settle();
        // The VipEvent reloads from the new server: a third list request is sent, u2 is passed,
        // and N4 comes first in the stack's text.
        open(user(4, ""));
        EventBus.getDefault().post(new VipEvent());
        step(2000);
        settle();
        step(520);
        settle();
        assertTrue(lists() == 3 && sent("pass", 2) && ShadowView.innerText(b.swipView).startsWith("N4 "));
    }

    @Test
    public void replyAfterTheScreenIsDestroyedReachesNoCallback() {
        open(user(1, ""));
        b.startButton.performClick();
        loading();
        OkHttpClient client = getField(LockUOkGo.Holder.get(), "client");
        // Waits in real time until OkHttp has no calls left, so the reply has arrived but is not
        // yet handled on the main thread.
        for (int i = 0; i < 400 && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0; i++) {
            LockSupport.parkNanos(10_000_000);
        }
        launch(false);
        // Cleared so tearDown does not destroy the activity a second time.
        app = null;
        // Runs the queued reply after destroy. It must leave the pending set empty and add no
        // cards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lists() == 1 && ((Set<?>) getField(LockUOkGo.Holder.get(), "pending")).isEmpty() && b.swipView.getChildCount() == 0);
    }

    @Test
    public void guideShowsUntilTapped() {
        launch(true);
        assertEquals(VISIBLE, b.guideLayout.getVisibility());
        b.guideLayout.performClick();
        // The tap is remembered across a fresh activity.
        launch(true);
        assertEquals(GONE, b.guideLayout.getVisibility());
    }

    @Test
    public void cameraAskedWithCardsThenPreviewsOrToasts() {
        open(user(1, "") + user(2, ""));
        start();
        swipe(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(app.get()).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", asked.requestedPermissions[0]);
        // -1 is a denial, which the fragment shows as a toast. After the grant, a 98x141 surface
        // change starts the preview on the camera surface.
        app.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertEquals(fragment.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(getApplication()).grantPermissions(asked.requestedPermissions);
        shadowOf(b.cameraSurface).getFakeSurfaceHolder().emitSurfaceChanged(0, 98, 141);
        Camera camera = getField(fragment.cameraHelper, "camera");
        assertTrue(shadowOf(camera).isPreviewing() && shadowOf(camera).getPreviewDisplay() == b.cameraSurface.getHolder());
    }

    @Test
    public void pulsesJumpsAndHintTurnsUntilStopped() {
        open(user(1, ""));
        // open() launches the app, so times count from launch. At 1300 ms the start button pulses
        // and the like icon jumps while the head is still, and by 2300 ms the head has jumped too.
        step(1300);
        assertTrue(b.startButton.getScaleX() > 1 && b.likeIcon.getTranslationY() < 0 && b.headImage.getTranslationY() == 0);
        step(1000);
        assertTrue(b.headImage.getTranslationY() < 0);
        start();
        step(1000);
        // One second after the list arrives, both hints are back at scale 1 and turning is null,
        // so the animations have stopped.
        assertEquals(2f, b.leftSwipeHint.getScaleX() + b.rightSwipeHint.getScaleX(), 0f);
        assertNull(getField(b.matchingView, "turning"));
    }

    @Test
    public void moreIsFetchedOnlyUntilThreeEmptyLoads() {
        open(user(1, "") + user(2, "") + user(3, ""));
        start();
        // With emptyCount at 3 a drained swipe still asks for more 2 s later. At 4 no request is
        // sent, so there are two list requests in all.
        fragment.emptyCount = 3;
        swipe(false);
        step(2000);
        settle();
        fragment.emptyCount = 4;
        swipe(false);
        step(2000);
        settle();
        assertEquals(2, lists());
    }
}
