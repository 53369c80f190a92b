/*
 * A Glide module that sets the default bitmap decode format while Glide builds its instance;
 * registerComponents adds nothing, so Glide's standard loaders stay in place.
 */
package com.mivorio.dev678369.app868136;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Prefers ARGB_8888 decoding.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
