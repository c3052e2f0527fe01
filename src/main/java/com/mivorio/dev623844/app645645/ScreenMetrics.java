package com.mivorio.dev623844.app645645;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Size facts of the screen the app runs on.
 */
public final class ScreenMetrics {

    private ScreenMetrics() {
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return the window's width in pixels
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
