/*
 * Test helper that drives screens the way the app links them. startIndex resets shared singletons
 * and launches from the package's launch intent. openPhoto replays the Intent that a tap recorded.
 * The idle helpers run the main looper, and idleUntil polls while Glide delivers from background
 * threads.
 */
package com.mivorio.dev678369.app868136;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Test helper: starts the screens the way the app joins them. */
final class Screens {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the launcher starts, with a fresh Glide and image cache. */
    static Gallery185870 startIndex() {
        // Glide and ImageCache are process singletons that would otherwise carry images from one
        // test into the next. Glide's tearDown is reached reflectively.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        // Launching from the package's launch intent also checks that the manifest marks the index
        // as the launcher screen.
        final Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Gallery185870.class.getName(), launch.getComponent().getClassName());
        final Gallery185870 index = Robolectric.buildActivity(Gallery185870.class, launch).setup().get();
        idle();
        return index;
    }

    static View thumbnail(Gallery185870 index, int position) {
        return index.recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the thumbnail and starts the photo screen that the tap asked for. */
    static Gallery185870_Content openPhoto(Gallery185870 index, int position) {
        thumbnail(index, position).performClick();
        // In Robolectric the tap only records the Intent, so the photo screen is built from it
        // here.
        final Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        final Gallery185870_Content photo = Robolectric.buildActivity(Gallery185870_Content.class, started).setup().get();
        idle();
        return photo;
    }

    /** The view of the photo screen's page at that position. */
    static View page(Gallery185870_Content photo, int position) {
        // Works only for positions for which the adapter has already created a fragment with a
        // view.
        return photo.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** The context menu that a long-press on the view builds. */
    static ContextMenuBuilder contextMenu(View view) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu runs the view's context-menu listener, filling the menu as a
        // long-press would.
        view.createContextMenu(menu);
        return menu;
    }

    static void idle() {
        // Runs every task now queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until Glide's threads have delivered. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // 500 tries with a 10 ms sleep give Glide about five seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
