/*
 * User detail screen that shows only the id it receives. start stores the id as an extra, and
 * onCreate formats it into a single TextView.
 */
package com.lordevik.chat.module.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lordevik.chat.R;

/** User detail screen: shows the user id it was opened for. */
public class SheDetailActivity extends Activity {
    public static final String EXTRA_USER_ID = "userId";

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, SheDetailActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // getStringExtra returns null when the activity is opened without the extra, and that null
        // goes into the format.
        text.setText(getString(R.string.screen_user_detail, getIntent().getStringExtra(EXTRA_USER_ID)));
        setContentView(text);
    }
}
