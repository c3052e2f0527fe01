package android.app.wallpaper;

/**
 * Test-harness stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which the SDK 35 runtime lacks, so WallpaperManager fails to load without it. Never used.
 */
public final class WallpaperDescription {
}
