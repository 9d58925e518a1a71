/*
 * A static-only logger: messages go to Log.d, and a null message is written as the text "null".
 */
package com.lockulockme.lockuchat.utils;

import android.util.Log;

/** Debug logging. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
