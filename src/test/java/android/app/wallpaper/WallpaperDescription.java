// Test class path only: the name of a type that Android adds in API 36. Robolectric 4.18.1's
// ShadowWallpaperManager declares methods with it, and reflecting on that shadow fails on SDK 35
// without it (a Gradle build gets it from compileSdk's android.jar). Never instantiated.
package android.app.wallpaper;

public final class WallpaperDescription {
}
