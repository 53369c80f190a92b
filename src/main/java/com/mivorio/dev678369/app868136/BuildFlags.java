/*
 * Holds one build switch, read through a static method.
 */
package com.mivorio.dev678369.app868136;

public final class BuildFlags {
    /**
     * Setting the wallpaper is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
