/*
 * Stand-in call screen. The real one runs an RTC engine, a device/host that is not rebuilt
 * here: this screen only shows whom it calls and in which mode, and no media flows.
 */
package com.lockulockme.lockuchat.aavg2.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lockulockme.lockuchat.aavg2.ui.model.UserModel;
import com.lordevik.chat.R;

import call.CallState;

public class NERTCVideoCallActivity extends Activity {
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_SWIP_MATCH = "swipMatch";
    public static final String MODE_CALL_OTHER = "callOther";

    public static void startSwipMatchCall(Activity activity, UserModel user) {
        start(activity, user, MODE_SWIP_MATCH);
    }

    public static void startCallOther(Activity activity, UserModel user) {
        start(activity, user, MODE_CALL_OTHER);
    }

    private static void start(Activity activity, UserModel user, String mode) {
        Intent intent = new Intent(activity, NERTCVideoCallActivity.class);
        intent.putExtra(EXTRA_USER, new Gson().toJson(user));
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A call screen is open from here until onDestroy.
        CallState.Holder.getInstance().setCalling(true);
        UserModel user = new Gson().fromJson(getIntent().getStringExtra(EXTRA_USER), UserModel.class);
        TextView text = new TextView(this);
        text.setText(getString(R.string.screen_call, user.nickname, getIntent().getStringExtra(EXTRA_MODE)));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallState.Holder.getInstance().setCalling(false);
    }
}
