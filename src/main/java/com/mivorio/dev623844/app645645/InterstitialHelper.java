package com.mivorio.dev623844.app645645;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad, which this app does not have (no ad network): it never loads
 * or shows an ad, and its state is AdState.NONE, so show(action) runs the action at once.
 */
public final class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void onAdClosed() {
    }

    @Override
    protected int getState() {
        return AdState.NONE;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShowNow() {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }
}
