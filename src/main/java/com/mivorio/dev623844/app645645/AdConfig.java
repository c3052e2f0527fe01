package com.mivorio.dev623844.app645645;

/**
 * Ad settings.
 */
public final class AdConfig {

    /**
     * Where on a screen an ad is placed.
     */
    public enum AdPlacement {
        CONTENT
    }

    private AdConfig() {
    }
}
