/*
 * Content provider that serves files bundled in the app's assets, mapping a URI path to an asset
 * name. Both open methods return an AssetFileDescriptor from the AssetManager obtained in onCreate
 * and turn any failure into FileNotFoundException with a localized message. query describes the
 * same asset in a one-row cursor. Every file is reported as image/jpeg, and insert, update and
 * delete change nothing.
 */
package com.mivorio.dev623844.app645645;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, before any open or query call uses it.
     */
    private AssetManager assetManager;

    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Strips the leading '/', so path /img/a.jpg maps to asset img/a.jpg. A URI with no path gives
     * null.
     */
    private static String fileNameOf(Uri uri) {
        String path = uri.getPath();
        return path == null || path.isEmpty() ? null : path.substring(1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, whether or not the asset exists.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = fileNameOf(uri);
        if (fileName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            // The returned descriptor carries a start offset and a length within the package file
            // rather than pointing at a separate file.
            return this.assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        String fileName = fileNameOf(uri);
        if (fileName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the path is missing or the asset cannot be opened. The exceptions are
        // swallowed so query still returns a row.
        long fileLength = 0;
        String fileName = fileNameOf(uri);
        if (fileName != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(fileName);
                if (assetFileDescriptor != null) {
                    // Only the length is needed, so the descriptor is closed at once.
                    fileLength = assetFileDescriptor.getLength();
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        MatrixCursor matrixCursor;
        // With no known length, the _size column is left out instead of reporting 0.
        if (fileLength == 0) {
            matrixCursor = new MatrixCursor(new String[]{"_display_name", "mime_type", "_data"});
        } else {
            matrixCursor = new MatrixCursor(new String[]{"_display_name", "_size", "mime_type", "_data"});
        }
        Object[] row;
        if (fileLength == 0) {
            // Example: URI path /img/a.jpg gives a.jpg, the last path segment, as both display
            // name and _data, not the asset path img/a.jpg.
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()};
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
