/*
 * A read-only content provider over the APK's assets. openAssetFile maps a Uri path to an asset,
 * and getType derives an image MIME type from the file extension. query, insert, delete and update
 * change nothing and return null or 0.
 */
package com.mivorio.dev678369.app868136.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the asset that the Uri's path names, e.g.
 * content://com.mivorio.dev678369.app868136.provider.FileAssetProvider/Gallery185870/gallery_0/photo_1.jpg,
 * so that the app a photo is shared with can read it.
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The leading slash of the path is dropped to get the asset-relative name. openFd
            // works only for assets stored uncompressed in the APK. Any IOException surfaces as
            // FileNotFoundException naming the Uri, the exception content resolvers expect here.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        final String path = uri.getPath();
        // Takes the text after the last dot, lowercased. For example, photo_1.JPG gives jpg, which
        // is reported as image/jpeg, while photo.png gives image/png.
        final String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
