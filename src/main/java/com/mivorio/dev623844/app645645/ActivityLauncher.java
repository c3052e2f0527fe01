package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities behind the interstitial, which runs the start when its state says.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        new InterstitialHelper().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
