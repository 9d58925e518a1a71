/*
 * Shows a toast with the application context, which BaseApplication sets in its onCreate.
 */
package com.lockulockme.lockuchat.utils;

import android.widget.Toast;

import com.lordevik.chat.common.BaseApplication;

public class ToastUtils {
    public static void show(String text, int duration) {
        Toast.makeText(BaseApplication.getInstance(), text, duration).show();
    }
}
