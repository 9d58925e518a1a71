/*
 * VIP goods screen that, as written, only displays the source and goods type it was opened with.
 * start stores both strings as extras, and onCreate formats them into one TextView.
 */
package com.lordevik.chat.module.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lordevik.chat.R;

/** VIP goods list screen: shows where it was opened from (source) and the goods type. */
public class VipGoodsListActivity extends Activity {
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_TYPE = "type";

    public static void start(Context context, String source, String type) {
        Intent intent = new Intent(context, VipGoodsListActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Both extras are read as strings, so an extra put with another type reads back as null
        // here.
        text.setText(getString(R.string.screen_vip_goods,
                getIntent().getStringExtra(EXTRA_SOURCE), getIntent().getStringExtra(EXTRA_TYPE)));
        setContentView(text);
    }
}
