package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which this app does not have: it loads and shows no ad. The
 * screens' ad containers are left empty and hidden, and the ad events do nothing.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialFinished() {
    }
}
