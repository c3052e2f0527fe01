/*
 * Base for interstitial ad helpers. show stores an action to run after the ad, and subclasses
 * decide through getState and canShowNow whether that happens at once or waits for
 * onActivityResumed or onActivityStopped. runPendingAction runs a stored action at most once and
 * then clears it, so a later trigger does nothing. AdHelper.onInterstitialFinished is called
 * whenever show runs the action and after every resume or stop callback. Static fields hold shared
 * audio-listener state, which AudioServiceReceiver updates from local broadcasts.
 */
package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {
    /**
     * The action waiting for the ad to end; it is replaced by each call to show and cleared after
     * it runs.
     */
    private Runnable pendingAction;

    /**
     * Static audio state is shared by all helper instances in the process.
     */
    static boolean awaitingPlayback;
    static LocalBroadcastManager localBroadcastManager;
    static Context appContext;
    static AudioServiceReceiver audioServiceReceiver;
    static AudioItem lastAudioItem;

    boolean adsEnabled = true;

    /**
     * Unregisters the audio receiver from the LocalBroadcastManager, so that it gets no more
     * broadcasts.
     */
    static void unregisterAudioReceiver() {
        if (audioServiceReceiver != null) {

            try {
                localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            // Nulled even if unregistering threw, so further calls do nothing until a new receiver
            // is assigned.
            audioServiceReceiver = null;
        }
    }

    /**
     * The reference is cleared after running, so whichever of show, resume or stop triggers first
     * is the only one that runs it.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean isAvailable();

    /**
     * With state NONE, the action runs at once and false is returned. It also runs at once when
     * canShowNow is false or the state is IMMEDIATE. Otherwise it waits for onActivityResumed or
     * onActivityStopped. Returns the canShowNow result.
     */
    public final boolean show(Runnable action) {
        boolean result = false;
        pendingAction = action;
        // NONE is checked before canShowNow, so helpers with no ad never have canShowNow called.
        if (getState() == AdState.NONE) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
            return result;
        }
        result = canShowNow();
        // When the ad cannot be shown, the action runs at once instead of waiting. IMMEDIATE also
        // runs it here, even though canShowNow returned true.
        if (!result || getState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        return result;
    }

    protected void onAdLoaded() {
        // default does nothing
    }

    protected abstract void onAdClosed();

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean canShowNow();

    protected abstract boolean showAd(Activity activity);

    protected final void onActivityResumed() {
        // An ON_STOP action also runs on resume, so it fires at whichever callback comes first.
        if (getState() == AdState.ON_RESUME || getState() == AdState.ON_STOP) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void onActivityStopped() {
        if (getState() == AdState.ON_STOP) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    final String message = intent.getStringExtra("");
                    // valueOf requires the extra to hold the exact name of an AudioState constant.
                    switch (AudioModule.AudioState.valueOf(message)) {
                        case Paused:
                            if (awaitingPlayback) {
                                // The item is captured only on the first Paused message after
                                // awaitingPlayback is set, because the flag is cleared right
                                // after. The case then falls through to the break below.
                                lastAudioItem = intent.getParcelableExtra("");
                                awaitingPlayback = false;
                            }
                        case Preparing:
                        case Playing:
                            break;
                        case Stopped:
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
