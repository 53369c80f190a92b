/*
 * Insets every grid cell by the same amount so that the cells stand apart.
 */
package com.mivorio.dev678369.app868136;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells by the given number of dp: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public GridSpacingDecoration(Context context, float dp) {
        // The dp value is converted to pixels for the screen's density, then halved and rounded.
        // For example, 4 dp at density 2.0 gives 8 px, so halfSpace is 4 and two neighbouring
        // cells end up 8 px apart.
        halfSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same inset on all four sides, so the grid's outer edge gets half the
        // gap that lies between cells.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
