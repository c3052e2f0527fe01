/*
 * Robolectric tests of the photo viewer, Gallery212816_Content, each building a fully set-up
 * activity from an intent and reading its ViewPager, its adapter's page fragments and its options
 * menu. They check that the viewer opens on the page the grid or the "index_position" extra names,
 * that it shows each page's title and caption, and that one captions toggle holds on every page
 * and survives recreation. They also check the Glide decode config, the theme the viewer picks
 * from the app theme, and that the wallpaper item only appears where WallpaperManager reports
 * support.
 */
package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static ActivityController<Gallery212816_Content> open(Intent intent) {
        return Robolectric.buildActivity(Gallery212816_Content.class, intent).setup();
    }

    /** The view of the page at that position, created if the pager has not yet. */
    private static View page(Gallery212816_Content viewer, int position) {
        // Letting a second of main-looper work run first means pending fragment transactions have
        // settled, so instantiateItem hands back the page's fragment with its view already
        // inflated rather than a half-attached one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The adapter must produce PhotoViewerFragment pages, or this cast throws.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(Gallery212816_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.captionPanel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleAndCaptionAndSwipesOn() {
        Gallery212816 grid = Robolectric.buildActivity(Gallery212816.class).setup().get();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2).performClick();
        // Replaying the intent the grid started into a new viewer carries whatever position the
        // tapped cell put in it, here index 2.
        Gallery212816_Content viewer = open(shadowOf(grid).getNextStartedActivity()).get();

        // The adapter holds six photos, indices 0 to 5.
        assertEquals(6, viewer.pagerAdapter.getCount());
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals(16, viewer.pager.getPageMargin()); // 16 dp at mdpi
        assertEquals("Blue", text(page(viewer, 2), R.id.title));
        assertEquals("A blue placeholder photo.", text(page(viewer, 2), R.id.caption));
        assertTrue(captionShown(viewer, 2));

        viewer.pager.setCurrentItem(3);
        assertEquals("Orange", text(page(viewer, viewer.pager.getCurrentItem()), R.id.title));

        // An intent with no "index_position" extra opens on page 0.
        assertEquals(0, open(new Intent()).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery212816_Content> controller = open(new Intent().putExtra("index_position", 1));
        Gallery212816_Content viewer = controller.get();
        // One toggle hides captions on the current page 1 and on its already-built neighbours 0
        // and 2, and pages built later, like 3, start hidden too.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionShown(viewer, 1));
        assertFalse(captionShown(viewer, 0));
        assertFalse(captionShown(viewer, 2));
        viewer.pager.setCurrentItem(3);
        assertFalse(captionShown(viewer, 3));

        // Recreation must restore both the current page and the hidden captions state, not just
        // one of them.
        viewer = controller.recreate().get();
        assertEquals(3, viewer.pager.getCurrentItem());
        assertFalse(captionShown(viewer, 3));
        assertFalse(captionShown(viewer, 4));

        // A second toggle shows captions again on existing pages and on page 5, which is built
        // afterwards.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionShown(viewer, 3));
        assertTrue(captionShown(viewer, 4));
        viewer.pager.setCurrentItem(5);
        assertTrue(captionShown(viewer, 5));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideDecodesTheFullPhotoAsArgb8888() throws Exception {
        Gallery212816_Content viewer = open(new Intent()).get();
        ImageView photo = page(viewer, 0).findViewById(R.id.photo);
        // NATIVE graphics mode lets Glide really decode the asset, so the drawable only becomes a
        // GlideBitmapDrawable once the background load finishes.
        Screens.idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap decoded = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, decoded.getConfig());
        // The three-argument assertEquals widens both ints to double and allows an absolute
        // difference up to the delta, so small decode differences still pass.
        assertEquals(0xFFE53935, decoded.getPixel(10, 10), 0x0A0A0A);
    }

    @Test
    public void theViewerPinsTheAppThemeAndOffersWallpaperOnlyWhereTheDeviceHasOne() {
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage,
                Robolectric.buildActivity(Gallery212816.class).setup().get().getThemeResId());
        // The grid keeps the unpinned theme while the viewer uses the pinned one.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, open(new Intent()).get().getThemeResId());
        // Changing the application's theme turns a newly opened viewer's theme into the matching
        // pinned variant.
        RuntimeEnvironment.getApplication().getApplicationInfo().theme = R.style.DetailOverrides_UnpinnedWithBackgroundImage;
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, open(new Intent()).get().getThemeResId());

        Gallery212816_Content viewer = open(new Intent()).get();
        // Calling onCreateOptionsMenu on a RoboMenu directly exposes which items the viewer
        // inflates.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.set_as_wallpaper) != null && menu.findItem(R.id.share) != null);
        // Only a viewer opened after support is switched off is checked, and only for the absent
        // wallpaper item.
        shadowOf(WallpaperManager.getInstance(viewer)).setIsWallpaperSupported(false);
        viewer = open(new Intent()).get();
        menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
    }
}
