/*
 * Holds the built-in art tables and a one-entry cache of the decoded lock background. Both
 * loadCache overloads share cacheKey and cache, so a file path and a built-in index evict each
 * other. loadBitmapDefault tries the picked file first, falls back to the built-in id, then scales
 * the result to the requested size.
 */
package com.jalrilio.zipper.lock.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jalrilio.zipper.lock.R;

/**
 * The built-in art (pendants, zipper colors, backgrounds) and the decoded background that the lock
 * draws, kept so that it is decoded once per choice.
 */
public class ImageHelper {
    public static final int[] pendants_images = {R.drawable.default_pendant, R.drawable.pendant_2, R.drawable.pendant_3};
    public static final int[] zipper_colors = {Color.WHITE, 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
    // Indexed by PreferencesHelper's bgId.
    public static final int[] bg_images = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};

    /**
     * Holds either an Integer (a built-in index) or a String (a file path). A String never equals
     * an Integer, so switching between the two kinds always decodes again.
     */
    private static Object cacheKey;
    private static Bitmap cache;

    public static Bitmap loadCache(Context context, int bgId) {
        if (!Integer.valueOf(bgId).equals(cacheKey)) {
            // bgId must index bg_images; a value outside 0..2 throws here.
            cache = BitmapFactory.decodeResource(context.getResources(), bg_images[bgId]);
            cacheKey = bgId;
        }
        return cache;
    }

    public static Bitmap loadCache(Context context, String path) {
        if (path == null) return null;
        if (!path.equals(cacheKey)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // An unreadable file returns null and keeps the previous cache, which lets
            // loadBitmapDefault fall back to the built-in background.
            if (bitmap == null) return null;
            cache = bitmap;
            cacheKey = path;
        }
        return cache;
    }

    public static Bitmap resize(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The chosen background at w x h: the picked file when one is set, else the built-in one.
     */
    public static Bitmap loadBitmapDefault(Context context, int w, int h) {
        PreferencesHelper pref = PreferencesHelper.getInstance(context);
        Bitmap bitmap = loadCache(context, pref.getBgIdPath());
        if (bitmap == null) {
            bitmap = loadCache(context, pref.getBgId());
        }
        return resize(bitmap, w, h);
    }
}
