package android.app.wallpaper;

/**
 * Test host: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35
 * android-all lacks, so WallpaperManager cannot load without it. Nothing uses it at SDK 35.
 */
public final class WallpaperDescription {
}
