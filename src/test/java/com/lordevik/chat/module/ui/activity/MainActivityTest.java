/*
 * Checks under Robolectric that MainActivity, once fully set up, opens on the swipe-match screen.
 * The screen starts with its start and guide layouts visible and its loading, empty and error
 * layouts gone. No server is started, so no list request runs before the start button is tapped.
 */
package com.lordevik.chat.module.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lordevik.chat.module.ui.fragment.SwipMatchFragment;

import databinding.FragmentSwipMatchBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheSwipeMatchScreenOnItsStartLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the first attached fragment and casts it, so the test fails with a cast error if
        // the launcher's first fragment is another screen.
        SwipMatchFragment fragment = (SwipMatchFragment) activity.getSupportFragmentManager().getFragments().get(0);
        FragmentSwipMatchBinding binding = fragment.binding;
        assertEquals(View.VISIBLE, binding.startLayout.getVisibility());
        assertEquals(View.GONE, binding.loadingLayout.getVisibility());
        assertEquals(View.GONE, binding.emptyLayout.getVisibility());
        assertEquals(View.GONE, binding.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.guideLayout.getVisibility());
    }
}
