/*
 * Shows or hides a caption view, either at once or as a fade that lasts the platform's short
 * animation time. A single shared instance is built from the application context and keeps that
 * duration. A fading hide ends by setting the view to GONE and putting its alpha back to 1, so the
 * next show without animation starts fully opaque.
 */
package com.mivorio.dev623844.app645645;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the photo viewer's captions, fading them when asked to animate.
 */
public final class CaptionHelper {
    /**
     * Created lazily by getInstance under the class lock, then shared by every caller.
     */
    private static CaptionHelper instance;

    private final long fadeDuration;

    private CaptionHelper(Context context) {
        // Read once here; the value is in milliseconds.
        fadeDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared instance keeps no activity alive.
            instance = new CaptionHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showCaption(final View caption, boolean show, boolean animate) {
        // Cancelling also drops a pending hide's end action, so an earlier fade-out cannot set the
        // view to GONE after this call shows it.
        caption.animate().cancel();
        if (!animate) {
            caption.setAlpha(1f);
            caption.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            // Starts from transparent so the fade-in is visible even if the view was already
            // shown.
            caption.setAlpha(0f);
            caption.setVisibility(View.VISIBLE);
            caption.animate().alpha(1f).setDuration(fadeDuration);
        } else {
            caption.animate().alpha(0f).setDuration(fadeDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                    caption.setAlpha(1f);
                }
            });
        }
    }
}
