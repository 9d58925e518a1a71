/*
 * Launcher activity whose only content is the swipe-match fragment, placed in the window's content
 * frame.
 */
package com.lordevik.chat.module.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lordevik.chat.module.ui.fragment.SwipMatchFragment;

/**
 * The launcher: shows the swipe-match screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SwipMatchFragment()).commit();
        }
    }
}
