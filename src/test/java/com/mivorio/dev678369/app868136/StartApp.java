/*
 * Launches the app's launcher activity under Robolectric, lets the main looper settle, draws the
 * whole window into a PNG, then prints an outline of what is visible. start() does the launch and
 * the capture, then hands the root view to print, which walks the view tree depth-first in child
 * order. The capture must follow the idle loop, or queued layout and posted work would be missing
 * from the image.
 */
package com.mivorio.dev678369.app868136;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric as the host starts the launcher's activity on a 1080x1920 phone screen,
 * saves target/start-screen.png and prints what the screen shows. Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The manifest must declare a launcher activity, because its component supplies the class
        // to build below.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start, resume and visible, so the window is
        // attached and laid out before anything is drawn.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Repeated idling runs work that earlier tasks post back to the main looper, and the
        // sleeps give other threads about two seconds (100 x 20 ms) to post theirs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        final View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; a zero width or height would make createBitmap
        // throw.
        final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + " on " + root.getWidth() + "x" + root.getHeight()
                + ", title \"" + activity.getTitle() + "\"; screenshot saved to target/start-screen.png");
        print(root);
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views and image views without a drawable print nothing but are still checked
        // as groups below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            final int[] at = new int[2];
            // The position is in screen coordinates, while the size printed beside it is the
            // view's own.
            view.getLocationOnScreen(at);
            System.out.println("image " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
