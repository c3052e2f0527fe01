package com.mivorio.dev623844.app645645;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread and puts it in the cache it is started with. The
 * image is set on the ImageView only while the view's tag still equals the asset path, so a view
 * that was bound to another image in the meantime keeps that one.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imageViewReference;
    private final Resources resources;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.resources = imageView.getResources();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable image = new BitmapDrawable(resources, bitmap);
            caches[0].put(assetPath, image);
            return image;
        } catch (IOException e) {
            Log.w("ImageLoadTask", "Unable to read " + assetPath, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable image) {
        ImageView imageView = imageViewReference.get();
        if (image != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(image);
        }
    }
}
