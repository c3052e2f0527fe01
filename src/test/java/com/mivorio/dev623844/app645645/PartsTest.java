/*
 * Robolectric tests of smaller parts. DashboardActivity is tested through a subclass whose
 * behaviour comes from static fields set before each build. The audio receiver of
 * InterstitialHelperBase is tested through its static fields and a local broadcast manager. The
 * tests also cover AspectRatioImageView's measuring under different attributes, the column count
 * of ColumnGridLayoutManager by view width and screen size, and the grid's RecyclerView dropping
 * its adapter when detached.
 */
package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A dashboard screen, as the app's own screens subclass DashboardActivity. */
    public static class Dashboard extends DashboardActivity {
        /**
         * Static because Robolectric creates the activity itself. dashboard sets these before each
         * build, and they keep their values for later tests in this class.
         */
        static boolean hideActionBar;
        static String[] classNames;

        @Override protected boolean shouldHideActionBar() { return hideActionBar; }
        @Override protected boolean shouldShowContentAd() { return true; }
        @Override protected boolean isSplashEnabled() { return false; }
        @Override public String[] getActivityClassNames() { return classNames; }
        @Override protected String getScreenName() { return "Dashboard"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        @Override protected boolean shouldShowBanner() { return false; }
        @Override protected void applyContentLayout() { setContentView(R.layout.photo_index_main); }
    }

    /**
     * Sets the screen's settings, then creates, starts and resumes it.
     */
    private static Dashboard dashboard(boolean hideActionBar, String... classNames) {
        Dashboard.hideActionBar = hideActionBar;
        Dashboard.classNames = classNames;
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void dashboardFindsItsClassIndexUnlessItHidesTheActionBar() {
        // classIndex is the position of the entry naming this screen: here 1, for
        // "PartsTest$Dashboard".
        Dashboard listed = dashboard(false, "Gallery212816", "PartsTest$Dashboard");
        assertEquals(1, listed.classIndex);
        assertTrue(listed.getSupportActionBar().isShowing());
        // When no entry names this screen, classIndex is -1.
        assertEquals(-1, dashboard(false, "Gallery212816", "Gallery212816_Content").classIndex);

        // Hiding the action bar also leaves classIndex at -1, even though the screen is listed.
        Dashboard hidden = dashboard(true, "PartsTest$Dashboard");
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.classIndex);
    }

    @Test
    public void dashboardMenuSharesTheAppAndHandsTheRestToTheHelper() {
        Dashboard screen = dashboard(false);
        // The share item starts a chooser, and the chooser's EXTRA_INTENT carries the send intent
        // built by DeviceConfig.createShareIntent.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending is checked, so the test does not depend on the address scheme in front.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));

        // An item the dashboard does not handle returns false and leaves the screen open. The home
        // item is then handled by OptionsMenuHelper, which finishes the screen.
        assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(screen.isFinishing());
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAudioReceiverTakesOnlyTheFirstPauseAndNothingOnceUnregistered() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Replaces the static manager and receiver with ones on the test application.
        // sendBroadcastSync then delivers on this thread before returning.
        InterstitialHelperBase.localBroadcastManager = broadcasts;
        InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The filter's action matches the action of the intents below, so both reach the receiver.
        broadcasts.registerReceiver(InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));
        Intent playing = new Intent("").putExtra("", AudioModule.AudioState.Playing.name());
        Intent paused = new Intent("").putExtra("", AudioModule.AudioState.Paused.name());

        // A Playing state leaves awaitingPlayback set; the first Paused state clears it.
        InterstitialHelperBase.awaitingPlayback = true;
        broadcasts.sendBroadcastSync(playing);
        assertTrue(InterstitialHelperBase.awaitingPlayback);
        broadcasts.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.awaitingPlayback);
        // A fresh item is created from an unwritten parcel, so the next check can test for
        // identity.
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.lastAudioItem = first;
        // With awaitingPlayback already cleared, a second pause must leave lastAudioItem
        // unchanged.
        broadcasts.sendBroadcastSync(paused);
        assertSame(first, InterstitialHelperBase.lastAudioItem);

        // Once the receiver is unregistered, a pause no longer reaches it, so awaitingPlayback
        // stays set.
        InterstitialHelperBase.unregisterAudioReceiver();
        InterstitialHelperBase.awaitingPlayback = true;
        broadcasts.sendBroadcastSync(paused);
        assertTrue(InterstitialHelperBase.awaitingPlayback);
        // A second unregister must not fail, and the receiver field stays null.
        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioServiceReceiver);
    }

    /** Measures an AspectRatioImageView showing a 200x100 image in an exact width x height. */
    private static View measured(AspectRatioImageView view, int width, int height) {
        // The image has a 2:1 aspect ratio, which the expected sizes below follow.
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view;
    }

    private static AspectRatioImageView ratioView(String adjust, String ancestor, String widthRatio) {
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.adjustToRatio, adjust);
        if (ancestor != null) {
            attributes.addAttribute(R.attr.ratioParent, ancestor).addAttribute(R.attr.widthRatio, widthRatio);
        }
        return new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
    }

    @Test
    public void aspectRatioImageViewAdjustsTheSidesItsAttributesName() {
        Context context = RuntimeEnvironment.getApplication();
        View page = LayoutInflater.from(context).inflate(R.layout.photo_page, null);
        // The photo page's view keeps the exact width 300 and takes the height from the ratio, 300
        // / 2 = 150.
        View both = measured((AspectRatioImageView) page.findViewById(R.id.photo), 300, 300);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());

        // Height mode ignores the exact 100 and derives 150 from the width of 300.
        View height = measured(ratioView("height", null, null), 300, 100);
        assertEquals(300, height.getMeasuredWidth());
        assertEquals(150, height.getMeasuredHeight());

        // Width mode derives its width from the height: 300 * 2 = 600.
        View width = measured(ratioView("width", null, null), 300, 300);
        assertEquals(600, width.getMeasuredWidth());
        assertEquals(300, width.getMeasuredHeight());

        // capped at half of a 400 px ancestor, less 20 px padding: 180 wide gives 90 high
        FrameLayout ancestor = new FrameLayout(context);
        // The captionPanel id serves only as an id the view's ratioParent attribute can name.
        ancestor.setId(R.id.captionPanel);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AspectRatioImageView capped = ratioView("height", "@id/captionPanel", "0.5");
        capped.setPadding(10, 10, 10, 10);
        ancestor.addView(capped);
        // Adding the 20 px of vertical padding to the 90 px image height gives 110.
        assertEquals(110, measured(capped, 300, 300).getMeasuredHeight());
    }

    private static int columnsFor(int viewWidth) {
        Context context = RuntimeEnvironment.getApplication();
        // Starts with 3 columns, the count the manager falls back to.
        ColumnGridLayoutManager columns = new ColumnGridLayoutManager(context, 3);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(columns);
        // Lays the list out at the given width before the manager is attached, so the width is
        // known when it computes the count.
        list.layout(0, 0, viewWidth, 100);
        // Called directly because the list is never added to a window.
        columns.onAttachedToWindow(list);
        return columns.getSpanCount();
    }

    /**
     * A large screen 1200 dp wide at mdpi, where 1 dp is 1 px, so the window share per column is
     * 1200 / 3 = 400 px.
     */
    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-mdpi")
    public void onALargeScreenTheColumnsKeepNearTheWindowShare() {
        assertEquals(3, columnsFor(1000)); // 333 is nearer 1200 / 3 than 250
        assertEquals(5, columnsFor(2000)); // 2000 / 5 = 400 = 1200 / 3

        // before the first layout the count waits for it
        Context context = RuntimeEnvironment.getApplication();
        ColumnGridLayoutManager columns = new ColumnGridLayoutManager(context, 3);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(columns);
        // The list has not been laid out yet, so its width is 0 when the manager attaches.
        columns.onAttachedToWindow(list);
        assertEquals(3, columns.getSpanCount());
        list.layout(0, 0, 2000, 100);
        // The global layout callback recomputes the count: with a width of 2000 it becomes 5.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, columns.getSpanCount());
    }

    @Test
    public void onASmallScreenTheColumnCountStays() {
        // Without the large qualifier the count stays at 3, however wide the view is.
        assertEquals(3, columnsFor(2000));
    }

    @Test
    public void theGridDropsItsAdapterWhenDetached() {
        Gallery212816 grid = Robolectric.buildActivity(Gallery212816.class).setup().get();
        RecyclerView cells = grid.findViewById(R.id.recycler);
        assertTrue(cells instanceof DetachingRecyclerView);
        ((ViewGroup) cells.getParent()).removeView(cells);
        assertNull(cells.getAdapter());
    }
}
