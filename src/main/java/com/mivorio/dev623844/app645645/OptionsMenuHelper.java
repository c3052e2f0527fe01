package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the options menu items that every screen shares.
 */
public final class OptionsMenuHelper {

    private OptionsMenuHelper() {
    }

    /**
     * @return true when the item was handled: the action bar's home item closes the screen
     */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
