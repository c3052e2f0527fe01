package com.mivorio.dev623844.app645645;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What this device offers the app.
 */
public final class DeviceConfig {

    private DeviceConfig() {
    }

    /**
     * @return true when the device has no wallpaper to set, so the option is not offered
     */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    /**
     * @return a chooser that shares this app: its name and its store address
     */
    public static Intent createShareIntent(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + context.getPackageName());
        return Intent.createChooser(shareIntent, context.getString(R.string.share_using));
    }
}
