/*
 * Shows the match-success screen for one user. start turns the user into Gson JSON inside an
 * intent extra, and onCreate parses it back and builds an avatar above a caption in code. When the
 * activity really finishes, it posts MatchSucFinishEvent on the default EventBus.
 */
package com.lordevik.chat.module.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordevik.chat.R;
import com.lordevik.chat.base.utils.ImageLoader;

import bean.SwipeResult;
import event.MatchSucFinishEvent;

import org.greenrobot.eventbus.EventBus;

/** Match success screen: shows the matched user; its end tells the swipe screen to go on. */
public class MatchSucActivity extends Activity {
    public static final String EXTRA_USER = "user";

    public static void start(Context context, SwipeResult.User user) {
        Intent intent = new Intent(context, MatchSucActivity.class);
        // The user travels as JSON text, so only the fields Gson serializes reach the new screen,
        // and the parsed object is a new instance.
        intent.putExtra(EXTRA_USER, new Gson().toJson(user));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeResult.User user = new Gson().fromJson(getIntent().getStringExtra(EXTRA_USER), SwipeResult.User.class);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView avatar = new ImageView(this);
        // LayoutParams sizes are raw pixels, so the avatar is 300 by 300 px whatever the screen
        // density.
        root.addView(avatar, new LinearLayout.LayoutParams(300, 300));
        TextView text = new TextView(this);
        // The nickname is the format argument of the success string resource.
        text.setText(getString(R.string.screen_match_success, user.nickname));
        root.addView(text);
        setContentView(root);

        // The image is requested after setContentView, once the avatar view is already in the
        // layout.
        ImageLoader.loadUrl(this, user.avatar, avatar, -1);
    }

    @Override
    protected void onDestroy() {
        // The event is posted after super.onDestroy, so the screen is already torn down when
        // listeners react.
        super.onDestroy();
        // Only a real end (not a configuration change) resumes the swipe countdown.
        if (isFinishing()) {
            EventBus.getDefault().post(new MatchSucFinishEvent());
        }
    }
}
