package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
 * method signature, and on SDK 35 WallpaperManager cannot load without it (robolectric#11520).
 */
public final class WallpaperDescription {
}
