package com.mivorio.dev623844.app645645;

import android.content.Context;

/**
 * The app's theme.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * @return the theme that the manifest gives the application
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
