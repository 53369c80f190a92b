package com.mivorio.dev678369.app868136;

import com.bumptech.glide.f_2;

/**
 * Prefers ARGB_8888 decoding.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    /**
     * Only the decode format is changed; all other builder defaults are left as they are.
     */
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }

}
