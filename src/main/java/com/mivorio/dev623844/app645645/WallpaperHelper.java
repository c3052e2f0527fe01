package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decides how a photo is set as wallpaper, and what happens when no app takes the "set as"
 * chooser.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * @return true when an installed app takes the "set as" intent for images
     */
    public static boolean useSetAsIntent() {
        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(setAsIntent, 0).isEmpty();
    }

    /**
     * @return true when this user may not change the wallpaper, so the app can't set it directly
     */
    public static boolean isUnsupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /**
     * Tells the user that the wallpaper could not be set.
     */
    public static void showUnsupportedNotice(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes a stream handed to the wallpaper manager, once it has been read or has failed.
     */
    static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
