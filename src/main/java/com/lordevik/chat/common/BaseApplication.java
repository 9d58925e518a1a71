/*
 * Keeps a static reference to itself for code that has no context, tracks the resumed activity
 * through its own lifecycle callbacks, and starts the startup request at launch.
 */
package com.lordevik.chat.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lordevik.chat.base.utils.AppStartup;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApplication instance;
    private Activity currentActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before load, so code reached from the startup request can already call getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        AppStartup.getInstance().load();
    }

    /**
     * The activity in front, or the application while none is.
     */
    public Context getCurrentContext() {
        return currentActivity != null ? currentActivity : this;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Tracked on resume, so getCurrentContext returns only an activity that is in the
        // foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one kept, so an activity that resumed
        // earlier is not dropped.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
