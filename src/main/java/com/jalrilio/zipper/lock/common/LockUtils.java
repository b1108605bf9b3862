/*
 * Device helpers: the platform API level, read once, and screen measurements in pixels.
 */
package com.jalrilio.zipper.lock.common;

import android.content.Context;
import android.os.Build;

public class LockUtils {
    public static final int API = Build.VERSION.SDK_INT;

    public static class ScreenUtil {
        public static int getStatusBarHeight(Context context) {
            // getIdentifier returns 0 when the platform has no such dimen, which yields a height
            // of 0.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }

        public static int getScreenWidth(Context context) {
            // This follows the current orientation, because the display metrics change with it.
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }
}
