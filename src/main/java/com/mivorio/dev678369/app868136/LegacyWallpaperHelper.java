/*
 * Version checks that split the wallpaper flow at Gingerbread, API level 9. canUseChooser and
 * hasFallbackPicker are exact complements, so exactly one of them holds on any device.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the wallpaper flows need to know about releases below 9 (Gingerbread).
 */
public final class LegacyWallpaperHelper {
    /**
     * Whether the release can hand the photo to the attach-data ("Set as") chooser.
     */
    public static boolean canUseChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the system's own wallpaper picker stands in when no app takes ATTACH_DATA: only on
     * releases below 9.
     */
    public static boolean hasFallbackPicker() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    }

    public static void openFallbackPicker(Activity activity) {
        // Starts the system wallpaper picker; no photo is passed to it.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
