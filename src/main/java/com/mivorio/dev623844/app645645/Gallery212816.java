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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo grid activity.
 *
 * Clicking a thumbnail opens the gallery content activity. The context menu offers setting
 * the photo as wallpaper or sharing it.
 *
 * Note: In order to set a photo as wallpaper, the photo file is first exported
 * to its own file on external storage.
 */
public class Gallery212816 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static, so the static holder classes can read them. canSetWallpaper is evaluated once, when
     * the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !DeviceConfig.isWallpaperDisabled();

    private static MivorioActivity.BannerSettings bannerSettings = new MivorioActivity.BannerSettings();

    // ID to reference different application themes
    int themeId = -1;

    // Item id value that the context menu handler ignores.
    private int unusedIndex = RecyclerView.NO_POSITION;

    // Flag indicates whether we are in the middle of applying a wallpaper change,
    // so that we only display "wallpaper set" notification if we know we were the
    // ones who set it, and not the user.
    private boolean wallpaperPending = false;

    // Broadcast receiver to handle user notification when we set the device wallpaper.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // The requested layout type (0=LinearLayout, 1=GridLayout)
    private int layoutType = 1;

    // Width of the thumbnail grid table column
    private int columnWidth = 0;

    // Number of grid table columns
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    // Handle permission callback during wallpaper sets
    int pendingPermissionAction;
    /**
     * Also used as the permission request code checked in onRequestPermissionsResult.
     */
    private static final int SET_AS_WALLPAPER_PERMISSION_ACTION = 2;

    // Access to user pending wallpaper change request until permission ruling returns.
    private int pendingPosition;

    /**
     * Exports a gallery image file from the app asset folder into
     * a shared photos folder on the external storage.
     *
     * @param position This is the index of the photo in the photo/asset index list
     * @param isWallpaper Name the exported file "wallpaper" when true
     * @return Uri of the exported file, or null if the photo has no path or could not be copied
     */
    private Uri exportPhotoUri(int position, boolean isWallpaper) {
        // Get the filename (photoAssetPath) for the file being selected or shared.
        String photoAssetPath = getPhotoPath(position);
        if (photoAssetPath == "") {
            return null;
        }

        // Break the filename into separate parts to allow construction of a share filename
        // that should be unique
        Uri photoUri = Uri.parse(photoAssetPath);
        if (photoUri == null) {
            return null;
        }
        String sharedFileName = photoUri.getLastPathSegment();
        // The last path segment must contain a dot. The kept extension includes the dot, so
        // "beach.png" gives ".png".
        String sharedFileExt = sharedFileName.substring(sharedFileName.lastIndexOf("."));

        // The wallpaper export is renamed and keeps its extension. "beach.png" becomes
        // "wallpaper.png", and uniqueFileUri may turn that into "wallpaper1.png". Shared exports
        // keep their original name.
        if (isWallpaper) {
            // Set the filename that shall be used when this photo is exported as wallpaper.
            if ((sharedFileName != null) && (!"".equals(sharedFileName))) {
                sharedFileExt = sharedFileName.substring(sharedFileName.lastIndexOf("."));
                sharedFileName = "wallpaper";
            } else {
                sharedFileName = "wallpaper";
                sharedFileExt = ".jpg";
            }
        } else {
            // Set the filename that shall be used when this photo is made for sharing.
            if ((sharedFileName == null) || ("".equals(sharedFileName))) {
                sharedFileName = "image";
                sharedFileExt = ".jpg";
            }
        }

        // Target file export folder for setting wallpaper
        File photoDestFolder = null;
        // getExternalStoragePublicDirectory exists from API 8. Older releases build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoDestFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    , File.separator + "Lock Screen Wallpaper");
        } else {
            photoDestFolder = new File(Environment.getExternalStorageDirectory()+ File.separator +"Pictures"+ File.separator +"Lock Screen Wallpaper");
        }
        // Created on first export; later exports reuse the folder.
        if (!photoDestFolder.exists()) {
            photoDestFolder.mkdirs();
        }

        // Construct a unique shared photo filename targeting the external storage folder
        String photoDestPath = photoDestFolder.getAbsolutePath();
        Uri sharePathUri = null;
        if (photoDestPath != null) {
            sharePathUri = Uri.parse(uniqueFileUri(photoDestPath, sharedFileName, sharedFileExt));
        }

        // Copy the photo resource file, storing it as the newly assign (unique name) photo location
        if (sharePathUri != null) {
            // Local file path of the unique destination chosen above.
            File photoDestFile = new File(sharePathUri.getPath());
            if (photoDestFile != null) {
                AssetFileDescriptor afd;
                try {
                    afd = this.getResources().getAssets().openFd(photoAssetPath);
                    // The scan is broadcast only after the copy returns, so the media store
                    // indexes the complete file. If the copy fails, no scan is sent and null is
                    // returned.
                    copyAssetToFile(afd, photoDestFile);
                    // Have the new file scanned so it becomes available to the media store.
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            sharePathUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    sharePathUri = null;
                }
            }
        }

        // Important: This is the Uri to the export resource, for use by share and wallpaper user request.
        return sharePathUri;
    }

    private static String uniqueFileUri(String parent, String name, String extension) {
        // Append a counter to the name until no such file exists
        String uniqueName = name + extension;
        File uniqueFile = new File(parent, uniqueName);
        int uniqueCount = 0;
        while (uniqueFile.exists()) {
            uniqueCount = uniqueCount + 1;
            uniqueName = name + uniqueCount + extension;
            uniqueFile = new File(parent, uniqueName);
        }

        // It doesn't exist, so return that filename
        return "file://" + parent + File.separator + uniqueName;
    }

    /**
     * Copies the whole asset in 8 KB chunks. The input is closed before the output, and closing
     * the buffered output flushes its last bytes. Any IOException is logged and rethrown to the
     * caller.
     */
    @SuppressWarnings("ThrowFromFinallyBlock")
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try{
            byte[] buffer = new byte[8192];
            int bytesRead;

            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream. Only bytesRead bytes are written, since the last
            // chunk is usually short.
            while((bytesRead = inStream.read(buffer)) != -1){
                outStream.write(buffer, 0, bytesRead);
            }
        }catch(IOException e){
            e.printStackTrace();
            throw e;
        }finally{
            try {
                if(inStream != null)
                    inStream.close();
                if(outStream != null)
                    outStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * position must be a valid index into photo_files. An empty entry yields "", which every
     * caller treats as "no photo".
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFileNames = resources.getStringArray(R.array.Gallery212816_photo_files);
        if ("".equals(photoFileNames[position])) {
            return "";
        }
        return "Gallery212816/gallery_645645_623844_212816/" + photoFileNames[position];
    }

    private void applyWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        // Older devices use the WallpaperManager to set wallpaper changes directly.
        // Others use a "set as" intent handled by the OS.
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Below Gingerbread the wallpaper is set directly from the asset stream, unless
        // WallpaperHelper asks for the "set as" intent instead.
        if (currentApiVersion < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsIntent()) {
            // Do this the old way!
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                InputStream ins = null;
                try {
                    // Set before setStream so the wallpaper-changed broadcast this call causes is
                    // recognised as ours. It is cleared on failure so a later change by the user
                    // shows no toast.
                    wallpaperPending = true;
                    ins = this.getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(ins);
                    return;
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    WallpaperHelper.closeStream(ins);
                }
            }

            // An error occurred. Failed to set stream. Or file wasn't found.
            return;
        }

        // Do this the new way
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // Export the photo and look up (or register) it in the media store
            Uri photoUri = exportPhotoUri(position, canSetWallpaper);
            if (photoUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(photoUri.getPath());
            String filePath = file.getAbsolutePath();
            // Looks up the exported file by its path in the media store and reuses an existing row
            // if there is one. Otherwise it registers the file, so the chooser always gets a media
            // store URI instead of a file path.
            Cursor cursor = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt( cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (uri != null) {
                final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(uri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                // Lets the chosen app open the media store URI without holding storage permissions
                // of its own.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                // Needed for starting the chooser as a new task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                    return;

                } catch (ActivityNotFoundException ex) {
                    if (WallpaperHelper.isUnsupportedDevice()) {
                        WallpaperHelper.showUnsupportedNotice(this);
                        return;
                    }

                    // No activity handles the "set as" intent, so fall back to the old way.
                    try {
                        if (photoPath != "") {
                            InputStream ins = null;
                            try {
                                wallpaperPending = true;
                                ins = this.getResources().getAssets().open(photoPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                wallpaperManager.setStream(ins);
                                return;
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } finally {
                                WallpaperHelper.closeStream(ins);
                            }
                        }
                    } catch (NullPointerException npe) {
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Open a content detail activity intent for the photo referenced by index position
     *
     * @param position Photo index item being requested (relative grid position)
     */
    @Override
    public final void openPhotoDetail(int position) {
        // The content activity is resolved by name. If the class cannot be loaded, the click does
        // nothing.
        try {
            // Identify activity intent "Content" page of the gallery class name
            String intentName = "com.mivorio.dev623844.app645645.Gallery212816_Content";
            Class galleryContentClass = Class.forName(intentName);

            Intent intent = new Intent(this, galleryContentClass);
            // Reuses an existing content activity instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Set the list position we want to fetch initially
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected final boolean isSplashEnabled() {
        return false;
    }

    /**
     * @return String array containing the activity class names of the app
     */
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * @return title string of the activity
     */
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery212816_activity_title);
    }

    @Override
    protected final boolean shouldShowBanner() {
        return bannerSettings.isEnabled(this, "none");
    }

    @Override
    protected final void applyContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        // Load this activity's content ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // Menu item ids carry the adapter position. getAdapterPosition() returns -1
        // (RecyclerView.NO_POSITION) when the holder is not bound, so -1 ids go to the superclass.
        if (index != unusedIndex) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // No item is added with group 2.
            switch (item.getGroupId()) {
                case 1:
                    if (!canSetWallpaper) {
                        break;
                    }
                    // Save the position, pending wallpaper change request
                    pendingPermissionAction = SET_AS_WALLPAPER_PERMISSION_ACTION;
                    pendingPosition = index;
                    // The position is saved first so the permission callback can finish the
                    // request later. Returning true below skips applyWallpaper until the user
                    // grants permission.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission has not yet been granted, so ask for it
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // pendingPermissionAction equals
                                            // SET_AS_WALLPAPER_PERMISSION_ACTION here, so the
                                            // result reaches the wallpaper case of
                                            // onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(Gallery212816.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingPermissionAction);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            // Ask for permission so we can store the image file
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create().show();
                        } else {
                            // Request the permission directly
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    SET_AS_WALLPAPER_PERMISSION_ACTION);
                        }
                        return true;
                    }

                    // Permission previously granted. Change wallpaper now.
                    applyWallpaper(pendingPosition);
                    break;

                case 2:
                    break;

                case 3:
                    if (!canShare) {
                        break;
                    }

                    // Share using a MIME ACTION_SEND intent, which allows user to select
                    // from any number of compatible applications in order to do a share
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // Sharing streams the asset through the app's content provider, so no
                        // export and no storage permission are needed.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app645645.provider.FileAssetProvider/" + photoPath));
                    } else {
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }

                    // Start the intent we just built
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }

                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper change events, so we can popup user notification
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Initialize and cache the theme "style" identifier
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        initNavigation();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate size of the thumbnail cell, based on "square" and "max number of columns" goals
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Integer arithmetic. On a 1000x1920 display the start width is min(333, 640) = 333,
            // and 1000 / 333 = 3 columns. Because 3 < 3.003, the count is rounded up to 4 and the
            // final width is 1000 / 4 = 250. On 1080x1920 the division is exact: 3 columns of 360.
            // Rounding up keeps every cell no wider than a third of the shorter display side.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount = columnCount + 1;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode. The linear layout gets none.
                GridSpaceDecoration decoration = new GridSpaceDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // Load this activity's content ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // De-register wallpaper change notification receiver
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SET_AS_WALLPAPER_PERMISSION_ACTION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Shows a message when the wallpaper changed after this activity set it.
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started shows the toast. The flag is cleared so a later
            // change by the user stays silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // RecyclerView adapter providing the square thumbnail cells of the photo grid.
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int columnWidth;
        Resources resources;
        /**
         * Thumbnails come from the photo_index_files array, while getPhotoPath reads photo_files.
         * Both arrays must have the same length and order, because a grid position indexes both.
         */
        int indexArrayRes = R.array.Gallery212816_photo_index_files;
        String[] thumbnailFileNames;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int width, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            thumbnailFileNames = resources.getStringArray(indexArrayRes);
            columnWidth = width;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return thumbnailFileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder currentHolder = (PhotoViewHolder) holder;

            if (currentHolder == null || currentHolder.thumbnail == null) {
                return;
            }

            // Asset path of the thumbnail, also used as the ImageView tag
            String thumbnailPath = "Gallery212816/gallery_645645_623844_212816/"
                    + thumbnailFileNames[position];

            // Request the load and caching of the thumbnail, storing its asset path
            final ImageLoadTask loadTask = new ImageLoadTask(currentHolder.thumbnail, thumbnailPath);
            // The tag is set before loadBitmap. On a cache hit the drawable is applied at once and
            // the tag is cleared.
            currentHolder.thumbnail.setTag(thumbnailPath);
            BitmapDrawable loadedImage = imageCache.loadBitmap(thumbnailPath, loadTask);
            if (loadedImage != null) {
                currentHolder.thumbnail.setImageDrawable(loadedImage);
                currentHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, columnWidth, clickListener);
        }

        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int width, PhotoClickListener listener) {
                super(itemView);

                // Enable row item click
                clickListener = listener;
                itemView.setOnClickListener(this);

                // Display the context menu for this image (present only if one or more
                // context menu options are available
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Store reference to the ImageView for this row item, for use by the adapter
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells: height equals the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 if the item is not bound. It is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // The item id is the adapter position and the group id selects the action;
                    // both are read back in onContextItemSelected.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
