/*
 * Robolectric tests of the photo screen Gallery185870_Content. It opens at the tapped position and
 * swipes to other pages. It falls back to position 0 without an extra. Captions toggle on every
 * page and stay toggled across recreation. Up returns to the index, and the screen runs with the
 * pinned style. Pages are reached through Screens.page, which reads the pager adapter's fragment
 * references.
 */
package com.mivorio.dev678369.app868136;

import static com.mivorio.dev678369.app868136.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /**
     * Reads the text of a title or caption view on one page.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToAnother() throws Exception {
        final Gallery185870_Content photo = Screens.openPhoto(Screens.startIndex(), 2);
        assertEquals(2, photo.pager.getCurrentItem());
        final View third = Screens.page(photo, 2);
        assertEquals("Red", text(third, R.id.title));
        assertEquals("A cyan triangle on red", text(third, R.id.caption));
        final ImageView image = third.findViewById(R.id.photo);
        Screens.idleUntil(() -> image.getDrawable() != null);
        // This differs from the grid thumbnail's 96 px, so the page does not reuse the thumbnail's
        // drawable.
        assertEquals(240, image.getDrawable().getIntrinsicWidth());

        // The swipe is done in code. Idling lets the pager attach the new page's fragment.
        photo.pager.setCurrentItem(1);
        Screens.idle();
        assertEquals("Green", text(Screens.page(photo, 1), R.id.title));
        assertEquals("A white square on green", text(Screens.page(photo, 1), R.id.caption));

        // Started without index_position, the screen opens at the first photo.
        final Gallery185870_Content plain = Robolectric.buildActivity(Gallery185870_Content.class).setup().get();
        assertEquals(0, plain.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnAllPagesAndSurviveRecreation() {
        // Built directly from an explicit intent, without going through the index screen.
        final Intent intent = new Intent(app(), Gallery185870_Content.class).putExtra("index_position", 0);
        final ActivityController<Gallery185870_Content> controller =
                Robolectric.buildActivity(Gallery185870_Content.class, intent).setup();
        Screens.idle();
        // One tap on the captions item hides them on every page already created.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        Screens.idle();
        assertEquals(View.INVISIBLE, Screens.page(controller.get(), 0).findViewById(R.id.title).getVisibility());
        assertEquals(View.INVISIBLE, Screens.page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
        // Page 2 is created only now, so its hidden caption shows that the flag reaches pages
        // built after the toggle.
        controller.get().pager.setCurrentItem(2, false);
        Screens.idle();
        assertEquals(View.INVISIBLE, Screens.page(controller.get(), 2).findViewById(R.id.caption).getVisibility());

        // After recreate the hidden state must hold. The next tap must then show captions again,
        // on old and new pages alike.
        controller.recreate();
        Screens.idle();
        assertEquals(View.INVISIBLE, Screens.page(controller.get(), 2).findViewById(R.id.title).getVisibility());
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        Screens.idle();
        assertEquals(View.VISIBLE, Screens.page(controller.get(), 2).findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, Screens.page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void upReturnsToThePhotoIndex() {
        final Gallery185870_Content photo = Screens.openPhoto(Screens.startIndex(), 0);
        // Clicks the Up item, which MivorioActivity handles by starting the class listed before
        // this one.
        shadowOf(photo).clickMenuItem(android.R.id.home);
        final Intent up = shadowOf(app()).getNextStartedActivity();
        assertNotNull(up);
        assertEquals(Gallery185870.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void photoScreenRunsWithThePinnedStyle() {
        final Gallery185870_Content photo = Screens.openPhoto(Screens.startIndex(), 0);
        // getThemeResId is a hidden Activity method. It is called reflectively to read the theme
        // that initActivity set.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) ReflectionHelpers.callInstanceMethod(photo, "getThemeResId"));
    }
}
