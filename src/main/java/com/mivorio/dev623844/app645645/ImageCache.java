package com.mivorio.dev623844.app645645;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Memory cache of decoded asset images, keyed by asset path, holding up to an eighth of the
 * app's memory.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> memoryCache;

    private ImageCache(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxBytes = activityManager.getMemoryClass() * 1024 * 1024 / 8;
        memoryCache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the cached image, or null after starting the task that decodes and caches it
     */
    public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = memoryCache.get(assetPath);
        if (cached == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable image) {
        memoryCache.put(assetPath, image);
    }
}
