/*
 * Robolectric tests of the set-as-wallpaper and share actions that both the grid's long-press
 * context menu and the viewer's menus offer. Set as wallpaper is checked to copy the photo asset
 * into a "Lock Screen Wallpaper" folder under public Pictures with a free file name, then find or
 * insert a MediaStore row and wrap an ATTACH_DATA intent for that row in a chooser. Share is
 * checked to wrap a SEND intent whose stream is a FileAssetProvider content URI mapped onto the
 * asset path. Further tests cover the storage permission request and its rationale, the fallback
 * to WallpaperManager when no activity handles the intent, the toast that follows its own
 * wallpaper change, empty photo entries and the provider's metadata and refusals.
 */
package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset path is appended unchanged, so a shared URI is this prefix plus PHOTOS plus the
     * file name.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app645645.provider.FileAssetProvider/";

    private static Gallery212816 grid() {
        return Robolectric.buildActivity(Gallery212816.class).setup().get();
    }

    private static Gallery212816_Content viewer(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery212816_Content.class, intent).setup().get();
    }

    private static void longPressCell(Gallery212816 grid, int position, String item) {
        RecyclerView cells = grid.findViewById(R.id.recycler);
        Screens.chooseFromContextMenu(cells.getChildAt(position), item);
    }

    private static File wallpaperFolder() {
        // Exports are expected in this folder, and file names within it are compared by the tests
        // below.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lock Screen Wallpaper");
    }

    /** The intent inside the chooser that the screen started, checked to be a chooser. */
    private static Intent chosen(Activity activity) {
        // getNextStartedActivity removes the start it returns, so each call to chosen consumes one
        // started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void gridSetsThePhotoAsWallpaperThroughTheSetAsChooser() throws Exception {
        Gallery212816 grid = grid();
        // Granting the permission first lets the action run straight away, with no request flow.
        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        // Cell positions start at 0 while file names start at 01, so cell 1 is photo_02.jpg.
        longPressCell(grid, 1, "Set as wallpaper");

        // With the folder empty, the export takes the plain name wallpaper.jpg.
        File exported = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(Screens.asset(grid, "photo_02.jpg"), Files.readAllBytes(exported.toPath()));
        Intent setAs = chosen(grid);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // no media store row was found, so one was inserted for the exported file
        assertEquals(exported.getAbsolutePath(), shadowOf(grid.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The data is the inserted row, some id under the external images URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void gridSharesThePhotoThroughTheProvider() throws Exception {
        Gallery212816 grid = grid();
        // No permission is granted here, and sharing from the provider still works without one;
        // cell 3 is photo_04.jpg.
        longPressCell(grid, 3, "Share");

        Intent send = chosen(grid);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + Screens.PHOTOS + "photo_04.jpg", stream.toString());
        // Reading through the resolver yields exactly the asset's bytes.
        assertArrayEquals(Screens.asset(grid, "photo_04.jpg"), Screens.read(grid.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void viewerWallpaperReusesAMediaStoreRowAndANewFileName() throws Exception {
        Gallery212816_Content viewer = viewer(2);
        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        // mkdirs returning true confirms the folder did not exist before, so the only file in it
        // is the one created next.
        assertTrue(wallpaperFolder().mkdirs());
        // Since wallpaper.jpg is already taken, the export must pick wallpaper1.jpg.
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").createNewFile());
        // This cursor claims a first row and answers 42 for whatever column is asked, so the
        // lookup finds an existing row with id 42.
        shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 42; }
            @Override public void close() { }
        });
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertArrayEquals(Screens.asset(viewer, "photo_03.jpg"),
                Files.readAllBytes(new File(wallpaperFolder(), "wallpaper1.jpg").toPath()));
        Intent setAs = chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The found row's id forms the URI, and no insert is made.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", setAs.getData().toString());
        assertTrue(shadowOf(viewer.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void viewerSharesTheShownPhotoFromItsMenus() throws Exception {
        Gallery212816_Content viewer = viewer(4);
        // Position 4 is photo_05.jpg; the long press reaches the context menu registered on the
        // photo view.
        Screens.chooseFromContextMenu(viewer.pager.findViewById(R.id.photo), "Share");
        Uri stream = chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + Screens.PHOTOS + "photo_05.jpg", stream.toString());
        assertArrayEquals(Screens.asset(viewer, "photo_05.jpg"), Screens.read(viewer.getContentResolver().openInputStream(stream)));

        shadowOf(viewer).clickMenuItem(R.id.share);
        // The options menu's share gives the same URI as the context menu's.
        assertEquals(stream, chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Resources whose fourth photo entry is empty, as resources give it: a new String, not the literal. */
    private static Resources withTheFourthPhotoEmpty(Resources real) {
        // Only the photo files array is altered, and everything else is served by a Resources
        // object built from the real assets, metrics and configuration.
        return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override public String[] getStringArray(int id) {
                String[] items = super.getStringArray(id);
                if (id == R.array.Gallery212816_photo_files) {
                    // Index 3 is the entry for grid cell 3 and viewer page 3.
                    items[3] = new String();
                }
                return items;
            }
        };
    }

    public static class GridWithAnEmptyPhoto extends Gallery212816 {
        private Resources resources;
        @Override public Resources getResources() {
            // The wrapper is created on first use and cached, so every caller during the
            // activity's life reads the same altered array.
            return resources != null ? resources : (resources = withTheFourthPhotoEmpty(super.getResources()));
        }
    }

    public static class ViewerWithAnEmptyPhoto extends Gallery212816_Content {
        private Resources resources;
        @Override public Resources getResources() {
            return resources != null ? resources : (resources = withTheFourthPhotoEmpty(super.getResources()));
        }
    }

    @Test
    public void aPhotoEntryLeftEmptyIsNotShared() {
        GridWithAnEmptyPhoto grid = Robolectric.buildActivity(GridWithAnEmptyPhoto.class).setup().get();
        longPressCell(grid, 3, "Share");
        // Sharing an empty entry starts nothing, neither a chooser nor anything else.
        assertNull(shadowOf(grid).getNextStartedActivity());

        Intent intent = new Intent().putExtra("index_position", 3);
        ViewerWithAnEmptyPhoto viewer = Robolectric.buildActivity(ViewerWithAnEmptyPhoto.class, intent).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void providerAnswersNameSizeAndTypeAndRefusesAMissingFile() throws Exception {
        ContentResolver resolver = grid().getContentResolver();
        Uri photo = Uri.parse(PROVIDER + Screens.PHOTOS + "photo_01.jpg");
        // The provider answers a query with a row giving display name, byte size and MIME type.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_01.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(Screens.asset(grid(), "photo_01.jpg").length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        assertNotNull(resolver.openTypedAssetFileDescriptor(photo, "image/*", null));

        Uri missing = Uri.parse(PROVIDER + Screens.PHOTOS + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing file the cursor carries no _size column.
            assertEquals(-1, row.getColumnIndex("_size"));
        }
        try {
            // Opening a missing asset throws FileNotFoundException whose message is "Unable to
            // open " followed by the URI.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void withoutPermissionTheGridAsksAndWaitsForTheGrant() throws Exception {
        Gallery212816 grid = grid();
        // Without the grant, the long press requests storage permission instead of exporting.
        longPressCell(grid, 0, "Set as wallpaper");
        assertEquals(STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(grid).getLastRequestedPermission().requestCode;
        shadowOf(grid).getNextStartedActivity(); // the permission request itself

        // Denial leaves no chooser started and no file written.
        grid.onRequestPermissionsResult(requestCode, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // A later grant with the same request code resumes the pending action for cell 0, and its
        // chooser appears.
        grid.onRequestPermissionsResult(requestCode, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(grid).getAction());
    }

    @Test
    public void theRationaleAsksOnlyFromItsPositiveButton() {
        Gallery212816 grid = grid();
        // With the rationale flag set, a dialog with the permission request message comes before
        // any request.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        longPressCell(grid, 0, "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());

        // The negative button closes the dialog and requests nothing.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());
        longPressCell(grid, 0, "Set as wallpaper");
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button goes on to request the permission.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withNoSetAsAppTheGridSetsTheWallpaperItselfAndToastsItsOwnChangeOnly() throws Exception {
        Gallery212816 grid = grid();
        shadowOf(grid.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, no installed app resolves ATTACH_DATA, so the grid sets the
        // bitmap through WallpaperManager itself.
        shadowOf(grid.getApplication()).checkActivities(true);
        // A change broadcast arriving before the grid changes anything shows no toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        longPressCell(grid, 1, "Set as wallpaper");
        WallpaperManager wallpaper = WallpaperManager.getInstance(grid);
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two broadcasts follow the one change the grid made, and exactly one toast appears, so
        // only its own change is announced.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereTheUserMayNotChangeTheWallpaperTheViewerSaysSo() {
        Gallery212816_Content viewer = viewer(0);
        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        shadowOf(viewer.getApplication()).checkActivities(true);
        // When setting is disallowed the viewer shows the failure toast and no system bitmap is
        // stored.
        shadowOf(WallpaperManager.getInstance(viewer)).setIsSetWallpaperAllowed(false);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertEquals(viewer.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
