/*
 * A one-shot Glide target bound to one view and one asset path. start issues the request, and
 * Glide later calls onResourceReady with the decoded bitmap. That method caches the bitmap under
 * the path in every case and shows it only if the view is still waiting for it.
 */
package com.mivorio.dev678369.app868136;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset through Glide, so that GlideConfiguration applies, and stores it in ImageCache.
 * The view gets it only while its tag still equals the path, since a recycled view may have been
 * bound to another photo meanwhile.
 */
public class ImageLoadTask extends SimpleTarget<Bitmap> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    void start() {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(this);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        ImageCache.getInstance(imageView.getContext()).put(path, drawable);
        // PhotoViewerFragment sets the tag to the path before asking the cache and clears it on a
        // hit. The drawable is therefore applied only while the view is still waiting for this
        // path.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
