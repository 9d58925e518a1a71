/*
 * Shows a single web page. start puts the URL into the intent, and onCreate builds a WebView that
 * fills the screen and loads that URL. onDestroy releases the WebView.
 */
package com.lordevik.chat.module.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** Web page screen: loads the given URL in a WebView. */
public class H5Activity extends Activity {
    public static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // The WebView holds this activity as its context, so it is destroyed along with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
