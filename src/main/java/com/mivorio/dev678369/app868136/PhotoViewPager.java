/*
 * A ViewPager with the constructor that layout inflation calls.
 */
package com.mivorio.dev678369.app868136;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {
    Object d;

    /**
     * The context-and-attributes constructor is the one XML inflation uses.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
