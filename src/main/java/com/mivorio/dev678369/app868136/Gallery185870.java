/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail page when one is tapped,
 * and offers wallpaper and share actions from a long-press context menu. onCreate sizes square
 * columns from the display and builds PhotoAdapter, whose view holders pass taps to onItemClick
 * and use the adapter position as the context-menu item id. The wallpaper action checks storage
 * write permission first; setWallpaper then either streams the asset to WallpaperManager or copies
 * it to public Pictures storage, finds or inserts a MediaStore row and sends an ACTION_ATTACH_DATA
 * chooser. wallpaperPending is set before a direct write and cleared by WallpaperReceiver, which
 * shows a success toast when the change is broadcast.
 */
package com.mivorio.dev678369.app868136;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185870 extends MivorioActivity implements ItemClickListener {
    /**
     * Decided once when the class loads. It is static so the static nested ThumbnailViewHolder can
     * read it. When false, no wallpaper menu item is added and setWallpaper and
     * attachToWallpaperPicker do nothing.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();

    private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity; here it only decides whether ads may be shown.
     */
    private static MivorioActivity.ActivityHelper helper=new MivorioActivity.ActivityHelper();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery185870_activity_title);
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean canShowAds() {
        return helper.canShowAds(this, "none");
    }

    @Override
    protected final boolean hasNavigation() {
        return false;
    }

    PhotoAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet resolved; onCreate fills it from IndexResolver only while it still holds
     * -1.
     */
    int initialPosition = -1;
    private int savedPosition = -1;
    /**
     * Set just before a direct WallpaperManager write, so the change broadcast toasts only for
     * changes this activity started. Cleared by the receiver or when the write throws IOException.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value give a plain vertical list
     * without decoration.
     */
    private int layoutType = 1;

    @Override
    protected final String getActivityName() {
        return "Photo Index";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver hears wallpaper changes
        // for the whole life of the activity, including while it is stopped.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (initialPosition == -1)
            initialPosition = IndexResolver.resolve(this);

        initActivity();

        recycler = findViewById(R.id.recycler);
        if(recycler != null){
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Target width is one third of the shorter display side. Portrait 1080x1920 gives
            // min(360, 640) = 360 and spanCount 1080 / 360 = 3.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds spanCount up when the division leaves a remainder. Landscape 1920x1080:
            // columnWidth 360, integer 1920 / 360 = 5 but 5.33 as a double, so spanCount becomes 6
            // and the next line sets columnWidth to 1920 / 6 = 320, filling the width exactly.
            if (spanCount < (double) display.getWidth() / columnWidth)
                spanCount++;
            columnWidth = display.getWidth() / spanCount;

            recycler.setHasFixedSize(true);
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recycler.setLayoutManager(layoutManager);

            // The adapter receives the final column width as the square thumbnail size, and this
            // activity as the tap listener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1)
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

            recycler.setAdapter(adapter);
        }

        // Loads the content ad into its slot; reloadAds repeats the same call after the superclass
        // reload.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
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

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    private int selectedPosition;
    int permissionRequest;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The item id is the adapter position set in onCreateContextMenu. A holder that is not
        // bound reports RecyclerView.NO_POSITION, so such items go to the superclass.
        if (id != RecyclerView.NO_POSITION) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is accepted and does nothing; any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Both the request code and the position are stored in fields, because the
                        // permission result arrives later in onRequestPermissionsResult, which
                        // handles code 2 and uses selectedPosition.
                        permissionRequest = 2;
                        selectedPosition = id;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog uses one listener for both buttons; only the
                            // positive button asks for permission, while cancel leaves the
                            // wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface click, int which) {
                                        if (which == AlertDialog.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery185870.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequest);
                                        }
                                    }
                                };

                                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(
                                        android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else
                            setWallpaper(selectedPosition);
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // An empty result means the entry in the photo files array is empty, and
                        // then no share intent is started.
                        String fileName = getPhotoPath(id);
                        if (!"".equals(fileName)) {
                            // The stream URI is the provider authority followed by the
                            // asset-relative path, e.g. "Gallery185870/gallery_0/" plus the file
                            // name.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app868136.provider.FileAssetProvider/" + fileName));
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else
                            shareIntent = null;

                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from both permission requests in onContextItemSelected. The wallpaper is
        // set only when the first result is granted; a denial or an empty result array, as on a
        // cancelled request, does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a different array from the adapter's photo index files, indexed by the same position.
     * Both arrays must therefore list photos in the same order, and this one must be at least as
     * long. Returns the asset path relative to the asset root, or "" for an empty entry.
     */
    private String getPhotoPath(int position) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery185870_photo_files);

        if (!"".equals(photoFiles[position])) {
            path = "Gallery185870/gallery_0/" + photoFiles[position];
        }

        return path;
    }

    /**
     * Receives every wallpaper change, whatever its source, but toasts only while the outer
     * activity's wallpaperPending flag is set, and then clears it so later changes stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct stream write is used only below Gingerbread and only when the helper
            // reports no chooser; every other case goes through the system "set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.canUseChooser()) {
                String path = getPhotoPath(position);
                if (!"".equals(path)) {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        // The inner finally closes the asset stream even when setStream throws; an
                        // IOException from opening or writing clears the pending flag and shows a
                        // failure toast.
                        try {
                            manager.setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                attachToWallpaperPicker(position);
            }
        }
    }

    private void attachToWallpaperPicker(int position) {
        if(wallpaperEnabled){
            String fileName = getPhotoPath(position);
            if (!"".equals(fileName)) {
                // Null means the asset could not be copied to external storage, so nothing can be
                // offered to the chooser.
                Uri fileUri = copyPhotoToStorage(position, wallpaperEnabled);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                Uri imageUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app picked in the chooser open the MediaStore
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // No app handles "set as": fall back to setting the wallpaper directly
                        if (LegacyWallpaperHelper.hasFallbackPicker()) {
                            LegacyWallpaperHelper.openFallbackPicker(this);
                        } else {
                            // Same direct-stream steps as the older-SDK branch of setWallpaper,
                            // used when no app answers the chooser and no fallback picker exists.
                            try {
                                String path = getPhotoPath(position);
                                if (!"".equals(path)) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(path);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content URI from the _ID. If there is no row and the file exists, inserts one holding only
     * the path; if the file is missing, returns null. The cursor is closed on both branches.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path }, null);

        if ((cursor != null) && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
        String fileName = getPhotoPath(position);
        Uri result = null;

        if (!"".equals(fileName)) {
            // Parsing the relative path as a Uri lets the last segment be taken as the file name:
            // "Gallery185870/gallery_0/a.png" gives "a.png" and extension ".png". The name must
            // contain a dot, since lastIndexOf returns -1 otherwise and substring throws.
            Uri uri = Uri.parse(fileName);
            if (uri != null) {
                String fileTitle = uri.getLastPathSegment();
                String fileExtension = fileTitle.substring(fileTitle.lastIndexOf("."));
                // A wallpaper copy is named "wallpaper" plus the source extension, so "a.png"
                // becomes "wallpaper.png" before uniqueFilePath adds a number if needed.
                if (isWallpaper) {
                    if (fileTitle != null && !"".equals(fileTitle)) {
                        fileExtension = fileTitle.substring(fileTitle.lastIndexOf("."));
                        fileTitle = "wallpaper";
                    } else {
                        fileTitle = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileTitle != null && !"".equals(fileTitle)) {
                    } else {
                        fileTitle = "image";
                        fileExtension = ".jpg";
                    }
                }

                File dir;
                // From Froyo on the public Pictures directory comes from the platform API; older
                // versions build the same Pictures path under the external storage root. Both use
                // the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Guitar Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Guitar Wallpaper");
                }
                if (!dir.exists())
                    dir.mkdirs();

                String destinationPath = dir.getAbsolutePath();

                if (null != destinationPath)
                    destinationPath = uniqueFilePath(destinationPath, fileTitle, fileExtension);

                File destination = null;
                if (null != destinationPath) {
                    result = Uri.parse(destinationPath);
                    if (result != null)
                        destination = new File(result.getPath());
                }

                if (null != destination) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset makes it throw IOException, which leads to a null
                        // result.
                        AssetFileDescriptor asset = getResources().getAssets().openFd(fileName);
                        copyAsset(asset, destination);

                        // Asks the media scanner to index the new file; getMediaStoreUri still
                        // inserts a row itself if the scan has not finished when it queries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFilePath(String destinationPath, String fileTitle, String fileExtension) {
        File file = new File(destinationPath, fileTitle + fileExtension);
        int append = 0;
        while (file.exists()) {
            String newFileTitle = fileTitle + ++append; // append numbers starting from 1
            file = new File(destinationPath, newFileTitle + fileExtension);
        }
        return "file://" + destinationPath + File.separator + file.getName();
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both streams are closed in the finally block,
     * and any IOException is printed and rethrown so copyPhotoToStorage can return null.
     */
    private static void copyAsset(AssetFileDescriptor asset, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int c;
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Item count comes from the photo index array. Each bind asks the shared ImageCache for the
     * thumbnail, handing it a load task to use when the image is not cached yet.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;

        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery185870_photo_index_files;
        String[] photoFiles;
        private int thumbSize;
        Resources resources;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbSize, so all cells are squares of the column width
            // computed in onCreate.
            return new ThumbnailViewHolder(view, thumbSize, clickListener);
        }

        /**
         * A static nested class, so it reads the outer static wallpaper and share flags without
         * holding an activity reference.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;
            public ThumbnailViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                listener = clickListener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one action is enabled,
                // so a long press never opens an empty menu.
                if(wallpaperEnabled || shareEnabled){
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both set to thumbSize, making every thumbnail square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that
                    // is not bound; that value is passed to the listener unchanged.
                    int pos = getAdapterPosition();
                    listener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(android.view.ContextMenu contextMenu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and onContextItemSelected reads
                // it back, rejecting NO_POSITION. Group ids 1 and 3 select the action.
                int id = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled){
                    contextMenu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled){
                    contextMenu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but takes the name from the
                // index array.
                String path = "Gallery185870/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                // The tag records which path the view waits for. When the cache returns a drawable
                // at once, it is shown and the tag cleared; a null result leaves the tag set while
                // the cache works with the task.
                thumbnailHolder.thumbnail.setTag(path);

                BitmapDrawable bd = imageCache.getDrawable(path, task);
                if (bd != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bd);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * Resolves the detail page class by name; if it cannot be found, the tap is ignored. CLEAR_TOP
     * brings back an existing instance in the task, closing activities above it, and the tapped
     * position travels as the "index_position" extra.
     */
    @Override
    public final void onItemClick(final int position) {
        try{
            Class<?> pageClass = Class.forName("com.mivorio.dev678369.app868136.Gallery185870_Content");
            Intent intent = new Intent(Gallery185870.this, pageClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        }catch(ClassNotFoundException e){/* ignore */}
    }
}
