/*
 * A process-wide, in-memory map from asset path to decoded drawable. ImageLoadTask fills it after
 * a miss, and getDrawable either answers from it or starts that task. Nothing here removes an
 * entry.
 */
package com.mivorio.dev678369.app868136;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The image cache that the index grid and the photo pages share, keyed by asset path.
 */
public final class ImageCache {
    /**
     * The tests' Screens.startIndex resets this to null, so each test starts with an empty cache.
     */
    private static ImageCache instance;

    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    /**
     * The context is not used; the first call creates the one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Answers the cached drawable at once; otherwise starts the task, which fills the cache and the
     * view later, and answers null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        final BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            task.start();
        }
        return drawable;
    }

    /**
     * A later put for the same path replaces the earlier drawable.
     */
    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
