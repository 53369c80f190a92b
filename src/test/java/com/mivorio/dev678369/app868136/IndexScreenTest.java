/*
 * Robolectric tests of the launcher screen Gallery185870. They check its title, the three-column
 * grid of three photos and the hidden ad area. They also check the square, spaced thumbnails and
 * their decoded size, and the bitmap format Glide produces. The last two cover the Intent a tap
 * starts and the long-press menu. Each test begins from Screens.startIndex, which resets Glide and
 * ImageCache.
 */
package com.mivorio.dev678369.app868136;

import static com.mivorio.dev678369.app868136.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void startShowsOneSquareThumbnailPerPhotoInThreeColumns() throws Exception {
        final Gallery185870 index = Screens.startIndex();
        assertEquals("Guitar Wallpaper", index.getTitle().toString());
        assertEquals(3, ((GridLayoutManager) index.recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, index.recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());

        final ImageView third = index.recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail);
        // Both dimensions of the thumbnail view are the same 360 px, so every cell is square.
        assertEquals(360, third.getLayoutParams().width);
        assertEquals(360, third.getLayoutParams().height);
        // A positive gap between the first two cells comes from GridSpacingDecoration's insets.
        assertTrue("spaced", index.recycler.getChildAt(1).getLeft() > index.recycler.getChildAt(0).getRight());
        // Glide decodes off the main thread, so the test polls until the drawable arrives.
        Screens.idleUntil(() -> third.getDrawable() != null);
        // The width is measured on the drawable, not on the fixed-size view.
        assertEquals(96, third.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void photosDecodeAsArgb8888() throws Exception {
        final ImageView first = Screens.thumbnail(Screens.startIndex(), 0).findViewById(R.id.thumbnail);
        Screens.idleUntil(() -> first.getDrawable() != null);
        // Glide 3 alone decodes a JPEG as RGB_565; GlideConfiguration asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) first.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void tapStartsThePhotoScreenOnceWithItsIndex() {
        final Gallery185870 index = Screens.startIndex();
        Screens.thumbnail(index, 2).performClick();
        // Robolectric records started intents instead of launching them; the first one must be the
        // photo screen.
        final android.content.Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Gallery185870_Content.class.getName(), started.getComponent().getClassName());
        // -1 as the default makes a missing extra fail, unlike IndexResolver's 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // A second start would show up as another recorded intent.
        assertNull("started once", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        // Builds the menu the way a long-press would, without a touch event.
        final ContextMenuBuilder menu = Screens.contextMenu(Screens.thumbnail(Screens.startIndex(), 1));
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(1, menu.getItem(0).getItemId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
    }
}
