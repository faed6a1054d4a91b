/*
 * Serves as Volley's ImageLoader cache: getBitmap and putBitmap map onto LruCache get and put
 * keyed by URL, and sizeOf weighs each bitmap by its pixel bytes.
 */
package com.brivivan.cached;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's in-memory image cache; maxSize and the entry sizes are in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, so it uses 40000 of maxSize.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
