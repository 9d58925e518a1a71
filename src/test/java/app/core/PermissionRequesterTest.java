/*
 * Robolectric tests of the shared PermissionRequester through PermissionHelper. Each test builds a
 * FragmentActivity and calls a request method, then answer() plays the user's reply to the last
 * system prompt. They check that held permissions skip the prompt, that request gives one Boolean
 * while requestEach gives a state per permission, that a removed fragment is not called back, and
 * that storage is asked as three media permissions from SDK 33.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import grant.PermissionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import permission.PermissionHelper;
import permission.PermissionManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequesterTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String AUDIO = "android.permission.RECORD_AUDIO";
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Comes from the PermissionManager singleton, so every test exercises the same instance.
     */
    private final PermissionHelper requester = PermissionManager.Holder.getInstance().getRequester();
    /**
     * answers::add serves as the PermissionResultCallback, so each reported Boolean lands here in
     * order.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // The user answers the pending prompt; a grant is also recorded by the package manager.
    private String[] answer(boolean grant) {
        // The most recent prompt the activity issued; tests call answer() only after a request
        // that prompts.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One result per asked permission, all granted or all denied.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Returns what was actually asked, so tests can check how the request was expanded or
        // trimmed.
        return asked.requestedPermissions;
    }

    @Test
    public void isGrantedFollowsThePackageManager() {
        assertFalse(requester.isGranted(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(requester.isGranted(activity, CAMERA));
    }

    @Test
    public void requestGivesTheUsersAnswer() {
        requester.request(activity, answers::add, CAMERA, AUDIO);
        // Nothing is reported until the user answers.
        assertTrue(answers.isEmpty());
        // Both permissions are asked in one prompt, and a single denial for both yields one false.
        assertArrayEquals(new String[] {CAMERA, AUDIO}, answer(false));
        assertEquals(List.of(false), answers);
    }

    @Test
    public void requestOfHeldPermissionsAnswersWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        requester.request(activity, answers::add, CAMERA);
        // A permission already held is answered true immediately.
        assertEquals(List.of(true), answers);
        // No prompt is issued at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void requestInFragmentGivesTheUsersAnswer() {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        requester.requestInFragment(fragment, answers::add, CAMERA);
        // The answer goes to the activity, yet the fragment's callback still receives true.
        answer(true);
        assertEquals(List.of(true), answers);
    }

    @Test
    public void requestEachGivesOneStatePerPermission() {
        // CAMERA is held in advance, so only AUDIO is prompted. States come back for both, in the
        // order given.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        List<PermissionState> states = new ArrayList<>();
        requester.requestEach(activity, states::add, CAMERA, AUDIO);
        assertArrayEquals(new String[] {AUDIO}, answer(false));
        assertEquals(2, states.size());
        assertEquals(CAMERA, states.get(0).name);
        assertTrue(states.get(0).granted);
        assertEquals(AUDIO, states.get(1).name);
        assertFalse(states.get(1).granted);
    }

    @Test
    public void destroyedFragmentIsNotCalledBack() {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        requester.requestInFragment(fragment, answers::add, CAMERA);
        // The fragment is removed before the answer arrives, so its callback must not run.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        answer(true);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void storageIsAskedAsMediaFromSdk33() {
        // At this test's SDK level, READ_EXTERNAL_STORAGE is replaced by three READ_MEDIA
        // permissions, and granting them yields true.
        requester.request(activity, answers::add, STORAGE);
        assertArrayEquals(new String[] {"android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"}, answer(true));
        assertEquals(List.of(true), answers);
    }

    @Test
    public void storageIsAskedAsItselfBelowSdk33() {
        // SDK_INT is forced to 32 only while the request is made. The finally block puts back 35
        // even if request throws, and the prompt already recorded keeps the storage permission
        // itself.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            requester.request(activity, answers::add, STORAGE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertArrayEquals(new String[] {STORAGE}, answer(true));
        assertEquals(List.of(true), answers);
    }
}
