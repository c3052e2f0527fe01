/*
 * Robolectric tests of the photo grid screen, the image cache and load task, and the
 * interstitial's timing. The grid tests build Gallery212816 and then tap or bind cells. Most tests
 * inspect the intent that was started or the thumbnails' drawables, using Screens.idleUntil to
 * wait for background loads. The last test drives a configurable InterstitialHelperBase subclass
 * through show and the activity callbacks, counting how often the action runs.
 */
package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /**
     * The photo grid is the RecyclerView with id recycler.
     */
    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        Gallery212816 activity = Robolectric.buildActivity(Gallery212816.class).setup().get();
        // Taps the second cell, which is position 1.
        grid(activity).getChildAt(1).performClick();

        // Takes the first intent the activity started, if any.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery212816_Content.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // A second start would mean the tap started the viewer twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondBindOfTheSamePathTakesTheCachedImage() throws Exception {
        Gallery212816 activity = Robolectric.buildActivity(Gallery212816.class).setup().get();
        RecyclerView grid = grid(activity);
        // Waits until all six cells have their images, so the cache holds the image for position
        // 2.
        Screens.idleUntil(() -> LauncherTest.loadedThumbnails(grid) == 6);

        // A new holder, not attached to the grid, is bound to the same position.
        RecyclerView.ViewHolder holder = activity.adapter.createViewHolder(grid, 0);
        activity.adapter.bindViewHolder(holder, 2);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        // The same drawable instance means this bind took the image from the cache instead of
        // decoding it again.
        assertSame(((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable(), thumbnail.getDrawable());
        // The test expects no tag on a cache hit, because the tag is only checked by a pending
        // load.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aLoadedImageSkipsAViewBoundToAnotherPathSinceButIsCached() throws Exception {
        Activity activity = Robolectric.buildActivity(Gallery212816.class).setup().get();
        ImageCache cache = ImageCache.getInstance(activity);
        // A cache miss starts the task and returns null.
        String path = Screens.PHOTOS + "photo_06.jpg";
        ImageView view = new ImageView(activity);
        ImageLoadTask task = new ImageLoadTask(view, path);
        view.setTag(path);
        assertNull(cache.loadBitmap(path, task));
        // Rebinds the view to another path before the task has finished.
        view.setTag(Screens.PHOTOS + "photo_05.jpg");
        // get() blocks until the background decode returns.
        BitmapDrawable loaded = task.get();
        // Running the main looper delivers onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(loaded);
        // The view stays empty because its tag no longer equals the loaded path.
        assertNull(view.getDrawable());
        // The image is still cached: the second call returns the same instance and does not start
        // its task.
        assertSame(loaded, cache.loadBitmap(path, new ImageLoadTask(view, path)));
    }

    /** An interstitial whose state and readiness the test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * Both are fixed per instance; the readiness methods below all return adReady.
         */
        final int state;
        final boolean adReady;

        Interstitial(int state, boolean adReady) {
            this.state = state;
            this.adReady = adReady;
        }

        @Override protected boolean isAvailable() { return adReady; }
        @Override protected void onAdClosed() { }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return adReady; }
        @Override protected boolean canShowNow() { return adReady; }
        @Override protected boolean showAd(Activity activity) { return adReady; }
    }

    @Test
    public void theActionRunsOnceAtTheMomentItsStateNames() {
        int[] runs = new int[1];
        Runnable action = () -> runs[0]++;

        // Three cases must run the action exactly once: NONE, IMMEDIATE, and ON_RESUME with no ad
        // ready. A later stop and resume must not run it again.
        for (Interstitial atOnce : new Interstitial[] {new Interstitial(AdState.NONE, true),
                new Interstitial(AdState.IMMEDIATE, true), new Interstitial(AdState.ON_RESUME, false)}) {
            runs[0] = 0;
            atOnce.show(action);
            atOnce.onActivityStopped();
            atOnce.onActivityResumed();
            assertEquals(1, runs[0]);
        }
        // with no interstitial, none is reported as shown, even where one could be
        assertFalse(new Interstitial(AdState.NONE, true).show(action));

        runs[0] = 0;
        // With an ad ready, ON_RESUME defers the action: show reports true, a stop does not run
        // it, and the first resume runs it.
        Interstitial onResume = new Interstitial(AdState.ON_RESUME, true);
        assertTrue(onResume.show(action));
        onResume.onActivityStopped();
        assertEquals(0, runs[0]);
        onResume.onActivityResumed();
        // The second resume checks that the action is not run a second time.
        onResume.onActivityResumed();
        assertEquals(1, runs[0]);

        runs[0] = 0;
        // ON_STOP runs nothing at show; the stop runs the action, and the resume after it adds
        // nothing.
        Interstitial onStop = new Interstitial(AdState.ON_STOP, true);
        onStop.show(action);
        assertEquals(0, runs[0]);
        onStop.onActivityStopped();
        onStop.onActivityResumed();
        assertEquals(1, runs[0]);

        // the app's own helper has no ad: NONE, so the action runs at once
        runs[0] = 0;
        // The app's helper reports no ad shown and still runs the action once.
        assertFalse(new InterstitialHelper().show(action));
        assertEquals(1, runs[0]);
    }
}
