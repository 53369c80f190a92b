/*
 * Shows a swipeable pager of photos read from the app's assets, with captions that can be toggled,
 * and offers sharing and setting a photo as wallpaper from the options and context menus. Photo
 * entries come from a string array resource. getPhotoAssetPath and PhotoPagerAdapter.getItem both
 * prefix each entry with the same asset folder, so the actions work on the image being shown. The
 * captionsShown flag is shared by the menu handler, the page-change callbacks and newly built
 * fragments, and it survives recreation through the saved instance state. A wallpaper request
 * first passes the external storage permission check, then either writes the asset stream to
 * WallpaperManager or exports the file to the public Pictures folder and offers it through an
 * attach-data chooser. A receiver registered for the activity's lifetime shows a success toast
 * when the wallpaper changes while a direct set is pending.
 */
package com.mivorio.dev678369.app868136;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so caption state is pushed to
 * pages as they scroll into view.
 */
public class Gallery185870_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared by every instance of this activity; canShowAds passes it this activity and a fixed
     * key.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int pendingIndex = -1;

    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean scrollToIntentIndex = true;
    /**
     * Read once from the build flag. It gates the wallpaper menu entries, the context menu entry
     * and both wallpaper methods.
     */
    private boolean wallpaperSupported = !BuildFlags.isWallpaperDisabled();
    /**
     * Gates the share action bar item, the share context entry and share intent creation; when
     * false, both share builders return null.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Must be the same instance in registerReceiver and unregisterReceiver, which is why it is
     * final and created with the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast only follows a change that arrives while a direct set is outstanding.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 before any request and read later by the rationale dialog's listener.
     * onRequestPermissionsResult compares against a literal 2, so the two values have to stay
     * equal.
     */
    private int permissionRequestCode;

    /**
     * Passed to each new fragment by getItem and reapplied to visible pages on every scroll, so it
     * is the single source of the caption state.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @Override
    protected final boolean hasNavigation() {
        return true;
    }

    @Override
    protected final boolean canShowAds() {
        return activityHelper.canShowAds(this, "none");
    }

    @Override
    protected final String getActivityName() {
        return "Photo";
    }

    @Override
    protected final int getActivityStyle() {
        int activityStyle = super.getActivityStyle();
        // Switch unpinned styles to their pinned counterparts
        if (activityStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            activityStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (activityStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            activityStyle = R.style.DetailOverrides_PinnedNoImage;
        }
        // Any style other than the two unpinned ones is returned exactly as the parent chose it.
        return activityStyle;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery185870_activity_title);
    }

    /**
     * Scroll state isn't needed; captions are synced in onPageScrolled and onPageSelected instead.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        // Restore toggle states
        if (savedInstanceState != null) {
            // A saved state restores the last toggle, defaulting to shown if the key is absent. A
            // fresh start uses captionsEnabled.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        // Fetched before the adapter is set up, so fragments built by getItem receive the cache
        // rather than null.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the life of the activity; onDestroy unregisters the same instance.
        registerReceiver(wallpaperReceiver, filter);

        // Setup the photo pages
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Add margins between pages
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (scrollToIntentIndex) {
            final Bundle intentBundle = getIntent().getExtras();
            // Missing extras or a missing key give -1, which leaves the pager on page 0. An extra
            // of 3 opens the fourth photo without a scroll animation.
            final int startIndex = intentBundle != null ? intentBundle.getInt("index_position", -1) : -1;
            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; skipping it would leak the receiver with this
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // Repeats the onCreate load for the same layout and placement after the parent has
        // refreshed its own ads.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Copies the page's asset into internal files storage and returns an ACTION_SEND intent whose
     * stream is a FileProvider content Uri. It returns null when sharing is off, the page has no
     * asset path, or any step of the copy or Uri lookup throws.
     */
    private Intent createShareIntent(int page) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            final String assetPath = getPhotoAssetPath(page);
            if (!"".equals(assetPath)) {
                // The extension keeps its dot, so "x.jpg" gives ".jpg". Prefixing it with the
                // current time in milliseconds gives each share its own file name.
                final String extension = assetPath.substring(assetPath.lastIndexOf("."));
                final String filename = System.currentTimeMillis() + extension;
                final File outputFile = new File(getFilesDir(), filename);

                try {
                    final InputStream assetStream = getAssets().open(assetPath);
                    final byte[] buffer = new byte[1024];
                    final OutputStream outputStream = new FileOutputStream(outputFile);
                    int streamReadCount = 0;
                    // Reads up to 1024 bytes per pass and stops once read returns 0 or -1 at the
                    // end of the asset.
                    while ((streamReadCount = assetStream.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, streamReadCount);
                    }
                    outputStream.close();
                    assetStream.close();

                    // The authority is the package name plus ".provider". If no provider covers
                    // that authority and the files directory, this throws and the catch below
                    // returns null.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);

                    // Without the read grant, the receiving app could not open the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                } catch (Exception e) {
                    // Any failure, whether I/O or FileProvider, becomes null, so callers start
                    // nothing.
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using. A null share intent is
     * passed through as null.
     */
    private Intent createShareChooser(int page) {
        Intent chooserIntent = null;
        if (shareEnabled) {
            final Intent shareIntent = createShareIntent(page);
            if (shareIntent != null) {
                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }

    /**
     * Valid indexes are 0 to length - 1 of the photo_files array; any other index, including -1,
     * yields the empty string that callers test for. The path prefix must match the one
     * used in PhotoPagerAdapter.getItem, or sharing and wallpaper will read a different file than
     * the one shown.
     */
    private String getPhotoAssetPath(int pageNumber)  {
        String assetPath = "";
        final String[] photoAssets = getResources().getStringArray(R.array.Gallery185870_photo_files);
        if (pageNumber >= 0 && pageNumber < photoAssets.length) {
            if (!"".equals(photoAssets[pageNumber])) {
                assetPath = "Gallery185870/gallery_0/" + photoAssets[pageNumber];
            }
        }
        return assetPath;
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position or creates
     * one, and records it in fragmentRefs. Positions outside 0 to count - 1 are ignored. Despite
     * its name, toggleCaptions is the wanted shown state, not a request to flip it.
     */
    private void updateFragment(int position, boolean toggleCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsShown(toggleCaptions, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one to its right are both visible, so both
        // get the current state. On the last page, position + 1 equals the count and is skipped by
        // the range check.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.d = null;
        // The settled page is synced once more, without animation.
        updateFragment(position, captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                // The menu resource always carries these entries; they are removed here when the
                // build disables the feature.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code rather than in the menu resource, and shown as an action button with
            // an icon. Its id matches the R.id.share case in onOptionsItemSelected.
            final MenuItem shareOption = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareOption != null) {
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareOption.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.share:
                // A null chooser (sharing off, or the asset copy failed) means nothing visible
                // happens, but the item still counts as handled.
                final Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                break;
            case R.id.captions:
                int currentPage = -1;
                // The flip is applied with animation to the current page only; other live pages
                // are updated without animation.
                captionsShown = !captionsShown;
                currentPage = pager.getCurrentItem();
                updateFragment(currentPage, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    // Only touch fragments that already exist
                    Fragment cachedFragment = null;
                    // Destroyed pages keep a cleared reference here, so they yield null and are
                    // skipped. When they are rebuilt, getItem passes the current captionsShown.
                    final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    final PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentPage) {
                        if (fragment != null) {
                            fragment.setCaptionsShown(captionsShown, false);
                        }
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The wallpaper is applied at once if permission is already granted, or later from
                // onRequestPermissionsResult.
                ensureStoragePermission();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void ensureStoragePermission() {
        // Both request paths below use code 2, which onRequestPermissionsResult routes back to
        // applyWallpaper.
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog only appears when the system reports that the user declined
            // before. Only its positive button requests again; cancel leaves the wallpaper
            // untouched.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ( which == DialogInterface.BUTTON_POSITIVE ) {
                            ActivityCompat.requestPermissions(Gallery185870_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), clickListener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission is already held, so the page showing now is applied immediately.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onClickListener) {
        // The same listener serves both buttons; it tells them apart by the which argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestId, String permissions[], int[] grantResults) {
        if (permissionRequestId == 2) {
            // An empty result array, as from an interrupted request, or a denial ends silently
            // with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(permissionRequestId, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            // All items use id 0, so onContextItemSelected tells actions apart by group: 1 for
            // wallpaper and 3 for share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Don't bother continuing if we're not currently on a photo
        final int currentPage = pager.getCurrentItem();
        if (currentPage != -1) {
            // Group 2 is accepted and does nothing. Unknown groups go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        final Intent shareChooser = createShareChooser(currentPage);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The direct WallpaperManager path is taken only below Gingerbread when LegacyWallpaperHelper
     * cannot use a chooser. Every other case hands the image to another app.
     */
    private void applyWallpaper(int pageNumber) {
        if (!wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.canUseChooser()) {
            // Set the wallpaper directly from the asset
            final String assetPath = getPhotoAssetPath(pageNumber);
            if (!"".equals(assetPath)) {
                try {
                    // The flag is raised before writing so the change broadcast that follows finds
                    // it set and shows the success toast. A read or write failure lowers it and
                    // shows the failure toast instead.
                    wallpaperPending = true;
                    final InputStream assetStream = getResources().getAssets().open(assetPath);
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(assetStream);
                    } finally {
                        assetStream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Hand the image to another app via Intent.ACTION_ATTACH_DATA
            attachImageForWallpaper(pageNumber);
        }
    }

    /**
     * Exports the photo to public storage, resolves its MediaStore Uri and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity can be started, it falls back to a legacy picker
     * or to a direct set.
     */
    private void attachImageForWallpaper(int pageNumber) {
        if (!wallpaperSupported) {
            return;
        }
        final String assetPath = getPhotoAssetPath(pageNumber);
        if (!"".equals(assetPath)) {
            final Uri imageUri = exportPhotoToPictures(pageNumber, wallpaperSupported);
            if (imageUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            final Uri mediaUri = getMediaStoreUri(this, new File(imageUri.getPath()));
            // A null MediaStore Uri, e.g. when the resolver rejects the insert, ends the attempt
            // without any message.
            if (mediaUri != null) {
                final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(mediaUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                // Receivers need both grants on the MediaStore content Uri to read the image and,
                // where they do so, write it.
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // With no app to take the chooser, a legacy picker is preferred if present.
                    // Otherwise the asset is written directly, exactly as applyWallpaper does.
                    if (LegacyWallpaperHelper.hasFallbackPicker()) {
                        LegacyWallpaperHelper.openFallbackPicker(this);
                    } else {
                        // No app can take the image, so set the wallpaper directly
                        try {
                            if (!"".equals(assetPath)) {
                                try {
                                    wallpaperPending = true;
                                    final InputStream assetStream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                    } finally {
                                        assetStream.close();
                                    }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the MediaStore image Uri for a file, inserting an entry if none exists yet.
     *
     * @param context The context.
     * @param file The file to locate.
     * @return The MediaStore Uri, or null if the file doesn't exist.
     */
    private static Uri getMediaStoreUri(final Context context, File file) {
        final String filePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);

        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images collection Uri; for example, id 42 gives the
            // collection Uri followed by "/42".
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // With no matching row, an entry is inserted only for a file that exists on disk,
            // carrying just its path. Otherwise the result stays null.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closed on both branches, once the Uri has been read or inserted.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private Uri exportPhotoToPictures(int pageNumber, boolean forWallpaper) {
        final String assetPath = getPhotoAssetPath(pageNumber);
        File imageFile = null;
        if (!"".equals(assetPath)) {
            // The asset path is relative, and its last path segment is the bare file name, such as
            // "photo.png".
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                final File pictureDir;
                // Froyo and later use the public Pictures directory from the platform; older
                // builds build the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Guitar Wallpaper");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Guitar Wallpaper");
                }
                if (!pictureDir.exists()) {
                    // If the folder can't be created, the FileOutputStream in the copy throws and
                    // the method returns null.
                    pictureDir.mkdirs();
                }

                final String pictureDirPath = pictureDir.getAbsolutePath();
                Uri imageUri = null;
                String uniqueUri = null;
                if (pictureDirPath != null) {
                    uniqueUri = uniqueFileUri(pictureDirPath, filename, extension);
                }
                if (uniqueUri != null) {
                    imageUri = Uri.parse(uniqueUri);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }

                if (imageFile != null) {

                    try {
                        // openFd throws for assets stored compressed in the package; that
                        // IOException also ends here with a null Uri.
                        final AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFd, imageFile);

                        // after the file has finished copying, scan it
                        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        // The scan is requested only after the copy finishes, so the scanner
                        // indexes a complete file and the MediaStore lookup can find it.
                        sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        imageUri = null;
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String directoryPath, String filename, String extension) {
        // Appends a counter to the name until no file with that name exists.
        String resultUri = "file://";

        String newFileName = filename + extension;
        File newUniqueFile = new File(directoryPath, newFileName);

        int counter = 0;

        while (newUniqueFile.exists()) {
            counter++;
            newFileName = filename + counter + extension;
            newUniqueFile = new File(directoryPath, newFileName);
        }
        resultUri += directoryPath + File.separator + newFileName;
        return resultUri;
    }

    /**
     * Copies in 8 KB chunks through buffered streams. Errors are printed and rethrown, so
     * exportPhotoToPictures can turn them into a null Uri.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File imageFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(imageFile));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Written under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            bundle.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The same key and default as in onCreate, read again just before the framework
            // restores the view state.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo_files array. It tracks live fragments
     * by position through weak references, so the caption toggle can reach them without keeping
     * destroyed pages alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keys are page positions. Entries are cleared in destroyItem but never removed, so a
         * lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Read from resources on each call. The titles and captions arrays need at least this
            // many entries, or getItem indexes past their ends.
            return getResources().getStringArray(R.array.Gallery185870_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Gallery185870_photo_files);
                final String[] photoNames = resources.getStringArray(R.array.Gallery185870_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery185870_photo_captions);
                if (photoFiles != null && photoNames != null && photoCaptions != null) {
                    // Uses the same folder prefix as getPhotoAssetPath. The fragment receives the
                    // caption state current at creation time.
                    return PhotoViewerFragment.newInstance("Gallery185870/gallery_0/" + photoFiles[index], photoNames[index], photoCaptions[index], captionsShown, imageCache);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop skip this page until it is
            // instantiated again.
            final WeakReference<Fragment> destroyedRef = fragmentRefs.get(position);
            if (destroyedRef != null) {
                destroyedRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or a new one.
            // Any older reference at the same position is cleared and replaced.
            final Object item = super.instantiateItem(container, position);
            if (item != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> removedItem = fragmentRefs.get(position);
                if (removedItem != null) {
                    removedItem.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * Shows the success toast only for a change that arrives while wallpaperPending is set, then
     * lowers the flag so later changes stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


}
