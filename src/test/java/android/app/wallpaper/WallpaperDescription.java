package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type, which SDK 35 lacks; without it
 * WallpaperManager cannot load in tests. The shadow's methods that take it are never called here.
 */
public final class WallpaperDescription {
}
