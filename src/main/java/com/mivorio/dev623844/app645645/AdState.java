package com.mivorio.dev623844.app645645;

/**
 * When an interstitial runs the action it was shown for (see InterstitialHelperBase).
 */
public final class AdState {
    /** No interstitial: the action runs at once. */
    public static final int NONE = 0;
    /** The action runs at once, while the interstitial shows. */
    public static final int IMMEDIATE = 1;
    /** The action runs when the activity resumes after the interstitial. */
    public static final int ON_RESUME = 2;
    /** The action runs when the activity stops or resumes, whichever comes first. */
    public static final int ON_STOP = 3;

    private AdState() {
    }
}
