/*
 * Robolectric tests of sharing a photo and of setting it as wallpaper. They cover the index's
 * long-press menu and the photo screen's options and long-press menus. Each action ends in a
 * chooser, and the tests unwrap its inner Intent and compare the delivered bytes with the asset.
 * Index shares go through FileAssetProvider. Photo-screen shares go through a copy in the files
 * folder served by a FileProvider. Wallpaper copies land in the public Pictures folder. The tests
 * also cover the storage-permission flow, the direct-set path when no app takes the photo, and a
 * copy that fails.
 */
package com.mivorio.dev678369.app868136;

import static com.mivorio.dev678369.app868136.Screens.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    /**
     * The asset shown at position 1 on both screens; every byte comparison reads it.
     */
    private static final String PHOTO_2 = "Gallery185870/gallery_0/photo_2.jpg";

    /**
     * Reads the stream to its end in 4 KB chunks, then closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The intent inside the chooser that the screen started last. */
    private static Intent chosen() {
        // getNextStartedActivity pops the oldest recorded start, which must be a chooser.
        final Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real target Intent sits in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Selects the long-press menu's entry: 0 is Set as wallpaper, 1 is Share. */
    private static void select(Activity activity, android.view.View view, int entry) {
        // The items come from the view's context-menu listener, built as a real long-press builds
        // them.
        final MenuItem item = Screens.contextMenu(view).getItem(entry);
        // True means the screen handled the item itself.
        assertTrue(activity.onContextItemSelected(item));
    }

    private static void assertWallpaperChooser(String fileName) throws IOException {
        final Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data Uri points into MediaStore's external images, not at the file or the asset.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // The copy sits in Pictures, under a folder named after the app's title.
        final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Guitar Wallpaper/" + fileName);
        assertArrayEquals(read(app().getAssets().open(PHOTO_2)), read(new java.io.FileInputStream(copy)));
    }

    @Test
    public void indexShareSendsTheAssetThroughFileAssetProvider() throws IOException {
        final Gallery185870 index = Screens.startIndex();
        select(index, Screens.thumbnail(index, 1), 1);
        final Uri uri = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider's authority is followed by the asset path, the form that FileAssetProvider
        // reads.
        assertEquals("content://com.mivorio.dev678369.app868136.provider.FileAssetProvider/" + PHOTO_2, uri.toString());
        // getType reports jpg as jpeg.
        assertEquals("image/jpeg", app().getContentResolver().getType(uri));
        assertArrayEquals(read(app().getAssets().open(PHOTO_2)), read(app().getContentResolver().openInputStream(uri)));
    }

    @Test
    public void indexWallpaperCopiesThePhotoAndOffersSetAs() throws IOException {
        // Granted up front, so the action skips the permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Gallery185870 index = Screens.startIndex();
        select(index, Screens.thumbnail(index, 1), 0);
        assertWallpaperChooser("wallpaper.jpg");
        // A second save does not overwrite: the name gets a counter, so wallpaper.jpg is followed
        // by wallpaper1.jpg.
        select(index, Screens.thumbnail(index, 1), 0);
        assertWallpaperChooser("wallpaper1.jpg");
    }

    @Test
    public void indexWallpaperAsksForStorageFirstAndGoesOnOnlyWhenGranted() throws IOException {
        final Gallery185870 index = Screens.startIndex();
        select(index, Screens.thumbnail(index, 1), 0);
        final ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // Request code 2 is the code that onRequestPermissionsResult is called back with.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        // Robolectric records the permission request as a started activity. Popping it keeps the
        // next check about the screen's own starts.
        shadowOf(app()).getNextStartedActivity(); // the system's permission dialog
        // When permission is denied, nothing is started.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(app()).getNextStartedActivity());
        // When permission is granted, the pending save goes on without a new tap.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertWallpaperChooser("wallpaper.jpg");

        // When a rationale should be shown, the screen shows a dialog first and requests nothing
        // until the user agrees.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        select(index, Screens.thumbnail(index, 1), 0);
        // Still the earlier request object, so no new request was made.
        assertSame(request, shadowOf(index).getLastRequestedPermission());
        final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button makes a fresh request, with the same code 2.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertNotSame(request, shadowOf(index).getLastRequestedPermission());
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void indexWallpaperIsSetDirectlyWhenNoAppTakesIt() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, Robolectric starts only intents that the package manager
        // resolves. No app takes the photo, so the screen sets the wallpaper through
        // WallpaperManager.
        shadowOf(app()).checkActivities(true);
        final Gallery185870 index = Screens.startIndex();
        select(index, Screens.thumbnail(index, 1), 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast follows the wallpaper-changed broadcast, sent by hand here.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboundThumbnailMenuItemIsLeftToTheSystem() {
        final Gallery185870 index = Screens.startIndex();
        final ContextMenuBuilder menu = new ContextMenuBuilder(index);
        // Item id -1 matches no entry, so the screen returns false and starts nothing.
        assertFalse(index.onContextItemSelected(menu.add(3, -1, 0, "Share")));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void photoShareSendsACopyThroughFileProvider() throws IOException {
        final Gallery185870_Content photo = Screens.openPhoto(Screens.startIndex(), 1);
        shadowOf(photo).clickMenuItem(R.id.share);
        final Intent send = chosen();
        // The receiving app needs the read grant to open the FileProvider Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This FileProvider authority differs from FileAssetProvider's, which carries the class
        // name as well.
        assertTrue(uri.toString().startsWith("content://com.mivorio.dev678369.app868136.provider/"));
        assertArrayEquals(read(app().getAssets().open(PHOTO_2)), read(app().getContentResolver().openInputStream(uri)));

        // The photo's long-press Share reaches the same chooser.
        select(photo, Screens.page(photo, 1).findViewById(R.id.photo), 1);
        assertNotNull(chosen().getParcelableExtra(Intent.EXTRA_STREAM));

        // A copy that fails (the files folder is a plain file) leaves the share item doing nothing.
        final File files = photo.getFilesDir();
        // The directory must be empty before it can be deleted.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(photo).clickMenuItem(R.id.share);
        // No chooser is started, and no exception reaches the test.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void photoWallpaperFromOptionsAndContextMenu() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Gallery185870_Content photo = Screens.openPhoto(Screens.startIndex(), 1);
        // The options-menu item and the long-press item share one numbering of saved copies.
        shadowOf(photo).clickMenuItem(R.id.set_as_wallpaper);
        assertWallpaperChooser("wallpaper.jpg");
        select(photo, Screens.page(photo, 1).findViewById(R.id.photo), 0);
        // The second save is numbered, as it is on the index screen.
        assertWallpaperChooser("wallpaper1.jpg");
    }
}
