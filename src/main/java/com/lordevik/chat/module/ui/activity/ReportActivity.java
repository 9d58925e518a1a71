/*
 * Report screen that only echoes its inputs. start puts the reported user id and an int type into
 * the intent, and onCreate formats both into one TextView through a string resource.
 */
package com.lordevik.chat.module.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lordevik.chat.R;

/** Report screen: shows which user is reported and the report type. */
public class ReportActivity extends Activity {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TYPE = "type";

    /**
     * Takes an Activity rather than any Context, so the report screen opens in the caller's task
     * without extra flags.
     */
    public static void start(Activity activity, String userId, int type) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A missing type extra falls back to 0.
        text.setText(getString(R.string.screen_report,
                getIntent().getStringExtra(EXTRA_USER_ID), getIntent().getIntExtra(EXTRA_TYPE, 0)));
        setContentView(text);
    }
}
