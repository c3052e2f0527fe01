package com.mivorio.dev623844.app645645;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate applies the screen's theme and, unless the screen sets its
 * layout up itself (isSplashEnabled), sets its content layout and title through setupLayout.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a named banner is shown. "none" names no banner.
     */
    public static class BannerSettings {
        public boolean isEnabled(Activity activity, String bannerName) {
            return bannerName != null && !"none".equals(bannerName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window's decor is created.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        if (!isSplashEnabled()) {
            setupLayout();
        }
    }

    /**
     * Sets the content layout and the title, and loads the ads when the banner is shown.
     */
    protected void setupLayout() {
        applyContentLayout();
        setTitle(getActivityTitle());
        if (shouldShowBanner()) {
            loadContentAd();
        }
    }

    /**
     * The screens of this app have no navigation drawer, so there is nothing to set up here.
     */
    protected void initNavigation() {
    }

    /**
     * @return the theme from ThemeHelper; screens may map it to one of their own
     */
    public int getThemeResId() {
        return ThemeHelper.getThemeId(this);
    }

    /**
     * Loads this screen's ads. The base has no ad of its own (see AdHelper).
     */
    public void loadContentAd() {
    }

    /**
     * @return true when the screen calls setupLayout itself, after onCreate of this base
     */
    protected abstract boolean isSplashEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowBanner();

    protected abstract void applyContentLayout();
}
