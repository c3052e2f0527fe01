/*
 * Resolves the app's launcher activity from the package manager and builds it with Robolectric.
 * The test then waits until every grid cell has a thumbnail and prints the title and count. Next
 * it draws the decor view into a bitmap saved as a PNG and checks the title, the photo count and
 * the grid's geometry. Native graphics mode is needed so that drawing the decor produces real
 * pixels.
 */
package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a launcher does: the MAIN/LAUNCHER activity from the manifest, under
 * Robolectric. Prints the screen's title and how many photos the grid shows, and writes a
 * screenshot to target/screenshot-grid.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void startsThePhotoGrid() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first match is taken; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The launch intent is passed so the activity receives it from getIntent, as it would from
        // a launcher.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // loadedThumbnails counts only attached children, so this ends only when every adapter
        // item is on screen with its image.
        Screens.idleUntil(() -> loadedThumbnails(grid) == grid.getAdapter().getItemCount());
        int shown = loadedThumbnails(grid);
        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        System.out.println("Screen title: " + title);
        System.out.println("Photos shown: " + shown);

        View decor = activity.getWindow().getDecorView();
        // The decor's size after setup sets the screenshot's pixel size.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot-grid.png"))) {
            // PNG is lossless, so the quality value has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("Photo Gallery", title.toString());
        // Every entry of the photo index array must show a loaded thumbnail.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery212816_photo_index_files).length, shown);
        // 320 px wide: four square columns of 80 px, 4 dp apart
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Cell 5 lies in the second row of four columns.
        ImageView thumbnail = grid.getChildAt(5).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getWidth());
        assertEquals(80, thumbnail.getHeight());
        // The gap is measured from the right edge of cell 0 to the left edge of cell 1.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    /**
     * Counts attached cells whose thumbnail has a drawable; views recycled off screen are not
     * counted.
     */
    static int loadedThumbnails(RecyclerView grid) {
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }
}
