/*
 * Full-screen photo viewer: a ViewPager pages through the photos listed in a string-array
 * resource, and each page is a PhotoViewerFragment built from the asset path, title and caption at
 * the same index of three parallel arrays. The activity keeps one captionsShown flag. It pushes
 * that flag to pages as they scroll or when the captions menu item toggles it, and saves it across
 * recreation under "CaptionState". Context and options menus lead to sharing through a
 * content-provider URI, or to setting the wallpaper once write-storage permission is held. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast for
 * wallpaper changes started here.
 */
package com.mivorio.dev623844.app645645;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener; onCreate registers it on the pager after the
 * adapter is attached.
 */
public class Gallery212816_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int startIndex = -1;
    /**
     * Read only in onCreate, where it decides whether the "index_position" intent extra picks the
     * opening page.
     */
    private boolean restoreIndexFromIntent = true;

    /**
     * Fixed at construction from DeviceConfig. It controls the wallpaper context item, the options
     * item and the body of setWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceConfig.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set to 2 before every request; onRequestPermissionsResult matches the literal 2, so the two
     * must change together.
     */
    private int storagePermissionRequestCode;

    private boolean captionsEnabled = true;
    /**
     * This is only the starting value. onCreate replaces it from the saved bundle or
     * captionsEnabled, and the captions menu item flips it afterwards.
     */
    private boolean captionsShown = captionsEnabled;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or after the success
     * toast. The receiver therefore reports success only while a setStream started here is
     * outstanding; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Assigned in onCreate before the adapter is attached, so every fragment that getItem builds
     * receives the instance rather than null.
     */
    private CaptionHelper captionHelper = null;
    /**
     * Static, so banner state is shared by every instance of this activity.
     */
    private static MivorioActivity.BannerSettings bannerSettings = new MivorioActivity.BannerSettings();

    /**
     * Non-static inner class, so it reads and clears the owning activity's wallpaperPending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyPhotoToWallpaperFile(final int position, boolean wallpaper) {
        Uri photoUri = null;
        String assetPath = getPhotoAssetPath(position);
        File destFile = null;
        if (assetPath != "") {
            photoUri = Uri.parse(assetPath);
        }
        String filename = null;
        if (photoUri != null) {
            filename = photoUri.getLastPathSegment();
            // Extension taken from the last dot onward, so "beach.png" gives ".png" and "a.b.jpg"
            // gives ".jpg".
            String ext = filename.substring(filename.lastIndexOf("."));
            if (wallpaper) {
                if (filename == null || "".equals(filename)) {
                    filename = "wallpaper";
                    ext = ".jpg";
                } else {
                    ext = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                }
            } else {
                // Fall back to a generic name when the asset has no file name
                if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }
            }
            File dir;
            // On API 8 and later the public Pictures directory comes from Environment. Older
            // releases build the same path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Lock Screen Wallpaper");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                        "Pictures" + File.separator + "Lock Screen Wallpaper");
            }
            // If the directory cannot be created, opening the output file later throws IOException
            // and the method returns null.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String dirPath = dir.getAbsolutePath();
            String uniqueUrl = null;
            if (dirPath != null) {
                // Picks a free name such as wallpaper2.jpg when wallpaper.jpg and wallpaper1.jpg
                // already exist.
                uniqueUrl = uniqueFileUrl(dirPath, filename, ext);
            }
            if (uniqueUrl != null) {
                photoUri = Uri.parse(uniqueUrl);
            } else {
                photoUri = null;
            }
            if (photoUri != null) {
                destFile = new File(photoUri.getPath());
            }
            if (destFile != null) {
                AssetFileDescriptor photo;
                try {
                    // openFd works only for assets stored uncompressed in the package. A
                    // compressed asset throws IOException here, which yields a null result.
                    photo = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(photo, destFile);
                    // Asks the media scanner to index the new file so it can appear in the
                    // MediaStore that setWallpaper queries. The scan runs asynchronously, which is
                    // why setWallpaper also inserts a row itself when the query finds none.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    photoUri = null;
                }
            }
        }
        return photoUri;
    }

    private static String uniqueFileUrl(final String dirPath, String filename, String ext) {
        String nameWithExt = filename + ext;
        File file = new File(dirPath, nameWithExt);
        int suffix = 0;
        while (file.exists()) {
            suffix++;
            nameWithExt = filename + suffix + ext;
            file = new File(dirPath, nameWithExt);
        }
        return "file://" + dirPath + File.separator + nameWithExt;
    }

    /**
     * Shows or hides the caption of the page at position. Positions outside 0..count-1 are
     * ignored; onPageScrolled passes position+1, which on the last page equals the count.
     * instantiateItem returns the fragment the FragmentManager still holds for that page or builds
     * one through getItem, and either way records it in fragmentCache.
     */
    private void updateFragment(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(
                    pager, position);
            if (fragment != null) {
                fragment.showCaption(showCaptions, animate);
            }
        }
    }

    /**
     * Page count and content come from the Gallery212816_photo_files array. fragmentCache holds a
     * weak reference per position so the captions toggle can reach live pages without keeping them
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Cache of fragments for current viewed position
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            Resources r = getResources();
            // The array is read from resources on every call rather than cached.
            final String[] files = r.getStringArray(R.array.Gallery212816_photo_files);
            return files.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                // The previous reference for this position is cleared before the new one is
                // stored, so the cache can reach only the newest fragment for a page.
                final WeakReference<Fragment> prevFragment = fragmentCache.get(position);
                if (prevFragment != null) {
                    prevFragment.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its referent is cleared, so get() returns null and the
            // captions loop skips destroyed pages.
            final WeakReference<Fragment> prevFragment = fragmentCache.get(position);
            if (prevFragment != null) {
                prevFragment.clear();
            }
        }

        /**
         * Builds the page from the file, title and caption at the same index. The three arrays
         * must therefore match in length and order, and a shorter titles or captions array throws
         * ArrayIndexOutOfBoundsException here. The fragment starts with the captionsShown value
         * current at creation time and is null only if resources or an array are null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            final Resources r = getResources();
            if (r != null) {
                final String[] files = r.getStringArray(R.array.Gallery212816_photo_files);
                final String[] titles = r.getStringArray(R.array.Gallery212816_photo_titles);
                final String[] captions = r.getStringArray(R.array.Gallery212816_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // This folder prefix is the same one getPhotoAssetPath uses; both must stay in
                    // step or sharing and the wallpaper would point at a different file than the
                    // one shown.
                    final String assetPath = "Gallery212816/gallery_645645_623844_212816/" + files[position];
                    final String title = titles[position];
                    final String caption = captions[position];
                    f = PhotoViewerFragment.newInstance(assetPath, title, caption, captionsShown, captionHelper);
                }
            }
            return f;
        }
    }

    /**
     * Copies the descriptor's bytes into f through an 8 KiB buffer. Any IOException is logged and
     * rethrown to the caller. Streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor originalImageFile, File f) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            final int bufferSize = 8 * 1024;
            byte[] buffer = new byte[bufferSize];
            in = new BufferedInputStream(originalImageFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(f));
            int count;
            // read returns -1 at end of stream; each pass writes only the count bytes actually
            // read, so the last partial buffer is not padded.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output flushes its last buffered bytes to the file, so
                    // the file is complete only after this call.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND of type image/jpeg. Its stream is the asset path
     * appended to the app's FileAssetProvider content URI, so the receiving app reads the image
     * through that provider rather than from a file. Returns null when sharing is off or the
     * position has no asset.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                Uri photoUri = Uri.parse("content://com.mivorio.dev623844.app645645.provider.FileAssetProvider/" + assetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            } else {
                shareIntent = null;
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a page index to its path under the gallery asset folder. Returns an empty string when
     * the index is out of range or the array entry is blank. Example: with three files, position 3
     * or -1 gives "".
     */
    private String getPhotoAssetPath(int position) {
        final Resources r = getResources();
        final String[] files = r.getStringArray(R.array.Gallery212816_photo_files);
        String assetPath = "";
        if (position >= 0 && position < files.length &&
                !"".equals(files[position])) {
            assetPath = "Gallery212816/gallery_645645_623844_212816/" +
                    files[position];
        }
        return assetPath;
    }

    /**
     * Below API 9, unless an app takes the "set as" intent (WallpaperHelper.useSetAsIntent), the
     * asset is streamed straight into WallpaperManager. Otherwise the file is copied to public
     * storage, given a MediaStore row, and offered through an ACTION_ATTACH_DATA chooser. If no app
     * handles that, WallpaperHelper says so where the user may not change the wallpaper, else
     * setStream is used as a last resort.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // Only below API 9, and only when no app takes the set-as intent, is the asset
            // streamed straight into WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsIntent()) {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    InputStream istr = null;
                    try {
                        // Set before setStream so a wallpaper-changed broadcast arriving during or
                        // after the call finds the flag set and shows the success toast.
                        wallpaperPending = true;
                        istr = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(istr);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                    } finally {
                        WallpaperHelper.closeStream(istr);
                    }
                }
            } else {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // Copy file to lock screen wallpaper library
                    final Uri wallpaperUri = copyPhotoToWallpaperFile(position, wallpaperEnabled);
                    if (wallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final File wallpaperFile = new File(wallpaperUri.getPath());
                    final String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, to reuse its content URI.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.ImageColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] {wallpaperFilePath}, null);
                    Uri imageUri = null;
                    if (c != null && c.moveToFirst()) {
                        final int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(imageId));
                    } else if (wallpaperFile.exists()) {
                        // If the image does not yet exist in the media store then we have to add it to
                        // be able to set the image as the wallpaper.
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, wallpaperFilePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch produced imageUri, including when it
                    // held no rows.
                    if (c != null) {
                        c.close();
                    }
                    if (imageUri != null) {
                        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                        i.setDataAndType(imageUri, "image/*");
                        i.putExtra("mimeType", "image/*");
                        // The grants let whichever app the user picks open the MediaStore URI
                        // without holding storage permission itself.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e1) {
                            if (WallpaperHelper.isUnsupportedDevice()) {
                                WallpaperHelper.showUnsupportedNotice(this);
                            } else {
                                // Use built-in android wallpaper setter...
                                try {
                                    if (assetPath != "") {
                                        InputStream istr = null;
                                        try {
                                            wallpaperPending = true;
                                            istr = getResources().getAssets().open(assetPath);
                                            WallpaperManager.getInstance(this).setStream(istr);
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                        } finally {
                                            WallpaperHelper.closeStream(istr);
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls setWallpaper for the current page at once if WRITE_EXTERNAL_STORAGE is already
     * granted. Otherwise it requests the permission, first through an explanatory dialog when the
     * system says a rationale should be shown. The outcome arrives later in
     * onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK triggers the request; Cancel closes the dialog and the wallpaper
                        // is not set.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Ask for permissions
                            ActivityCompat.requestPermissions(Gallery212816_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // No rationale to show, request the permission directly
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
            // The result comes asynchronously, so setWallpaper must not run here;
            // onRequestPermissionsResult continues instead.
            return;
        }

        setWallpaper(pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Don't care...
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // responds to onpagescrolled callback... update the item at the current position
        // and also update the one that is about to be scrolled to. This keeps the captions
        // all on the same state while they're being scrolled
        updateFragment(position, captionsShown, false);
        // On the last page position+1 equals the count, and updateFragment ignores it.
        updateFragment(position+1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activePhotoView = null;
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isSplashEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery212816_activity_title);
    }

    @Override
    protected String getScreenName() {
        return "Photo";
    }

    @Override
    protected boolean shouldShowBanner() {
        return bannerSettings.isEnabled(this, "none");
    }

    @Override
    protected void applyContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public int getThemeResId() {
        // Swaps the unpinned detail themes for their pinned counterparts, so this screen always
        // uses a pinned variant; every other theme id passes through unchanged.
        int id = super.getThemeResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    @Override
    public void loadContentAd() {
        super.loadContentAd();
        // Reloads ads into this screen's contentAdLayout after the base class has done its own
        // loading.
        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed without action, and any other group goes to the base class.
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // For wallpaper, the permission check runs on the pager's current item,
                        // not on the position read above.
                        checkPermissionAndSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setupLayout();

        // A recreated activity uses the saved flag, defaulting to true if the key is missing. A
        // fresh start uses captionsEnabled.
        captionsShown = (icicle != null ? icicle.getBoolean("CaptionState", true) : captionsEnabled);

        captionHelper = CaptionHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime and paired with the unregister in onDestroy.
        registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        float margin = 16F;
        // 16 dp between pages converted to pixels for the current screen; at density 2.0 this
        // gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Must come after setAdapter and before setCurrentItem below, so onPageSelected fires for
        // the restored page with a working adapter.
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            Bundle b = getIntent().getExtras();
            int position = -1;
            if (b != null) {
                position = b.getInt("index_position", -1);
            }

            if (position != -1) {
                // Jumps without animation. ViewPager clamps the index to the page range, so a
                // value beyond the last photo opens the last page.
                pager.setCurrentItem(position, false);
            }
        }

        // Ads are loaded here once the layout and pager exist.
        AdHelper.loadAds(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the keys onContextItemSelected switches on; item ids are all
            // 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code rather than from the menu resource, and shown as an icon in
            // the action bar when sharing is enabled.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.captions:
                // The flag flips first so that the current page and any pages built later all use
                // the new value.
                captionsShown = !captionsShown;
                // Update the currently shown fragment's caption with animation
                int currentPosition = pager.getCurrentItem();
                updateFragment(currentPosition, captionsShown, true);
                // Update all other cached fragments' captions without animating
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if (i != currentPosition && fragment != null) {
                        fragment.showCaption(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                break;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
        }

        // Every handled item returns true; only unknown ids reach the base class through the
        // default branch.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which may differ from
                    // the one the user asked about if the page changed in between.
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // onCreate has already read this key; reading it again before super keeps the flag
            // matching the bundle the framework restores.
            captionsShown = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
