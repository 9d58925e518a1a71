/*
 * Builds the User-Agent text from the app-name resource, the package's version name and the Build
 * fields; BaseApplication.getInstance() must already be set.
 */
package com.lordevik.chat.base.netbase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordevik.chat.R;
import com.lordevik.chat.common.BaseApplication;

public class UserAgentProvider {

    /**
     * The app's name and version, the Android version and the device, e.g.
     * "Chat/1.0 (Android 15; Google Pixel 8)".
     */
    public static String getUserAgent() {
        Context context = BaseApplication.getInstance();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return context.getString(R.string.app_name) + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                    + Build.MANUFACTURER + " " + Build.MODEL + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
