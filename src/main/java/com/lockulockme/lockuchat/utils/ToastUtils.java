package com.lockulockme.lockuchat.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lordevik.chat.common.BaseApplication;

/** Shows a toast from any thread. */
public class ToastUtils {
    public static void show(String text, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text, duration));
        }
    }
}
