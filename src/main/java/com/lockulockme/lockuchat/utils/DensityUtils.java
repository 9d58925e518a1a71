/*
 * One shared instance, reached through Holder, does the conversion; callers pass the context to
 * use.
 */
package com.lockulockme.lockuchat.utils;

import android.content.Context;

/** dp to pixel conversion with the context's display density. */
public class DensityUtils {
    public static class Holder {
        private static final DensityUtils INSTANCE = new DensityUtils();

        public static DensityUtils getInstance() {
            return INSTANCE;
        }
    }

    public int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
