/*
 * A shared instance reads and writes one boolean flag in a private preferences file; the flag
 * reads false until it is set.
 */
package com.lordevik.chat.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordevik.chat.common.BaseApplication;

/** App flags kept across launches in the application's SharedPreferences. */
public class AppPreferences {
    private static final String FILE = "app_preferences";
    private static final String KEY_SWIP_GUIDE_SHOWN = "swip_guide_shown";
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so it works whenever BaseApplication.getInstance() is set at call
     * time.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean isSwipGuideShown() {
        return prefs().getBoolean(KEY_SWIP_GUIDE_SHOWN, false);
    }

    public void setSwipGuideShown(boolean shown) {
        // apply writes to disk in the background, while the next read in this process already sees
        // the new value.
        prefs().edit().putBoolean(KEY_SWIP_GUIDE_SHOWN, shown).apply();
    }
}
