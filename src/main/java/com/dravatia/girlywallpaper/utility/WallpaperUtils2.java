/*
 * Static helpers that apply a bitmap as the device wallpaper through WallpaperManager, then save
 * bitmaps to app storage, rewrite image URLs and look up running services. Each wallpaper setter
 * picks an API path by SDK level. On Android N and later it targets the home screen, the lock
 * screen or both through flags. On older devices it falls back to the single-target setBitmap
 * call. Optional toasts report progress and outcome, and IOExceptions are caught and printed
 * instead of propagated.
 */
package com.dravatia.girlywallpaper.utility;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperUtils2 {

    /**
     * Public so callers can show the same success and not-supported texts as these helpers.
     */
    public static final String MSG_SET_WALLPAPER = "Wallpaper is changed successfully";
    public static final String MSG_LOCK_SCREEN_WALL_NOT_SUPPORT = "Sorry!! Your Device Doesn't Support or allow to set Lock Screen Wallpapers";
    private static final String MSG_WALLPAPER_SETTING = "Please wait..., Wallpaper setting...";
    private static final String MSG_SOMETHING_WRONG = "Something is wrong, Not able to set wallpaper";

    /**
     * Toast.makeText needs a thread with a Looper, so with isShowToast true callers must run this
     * on such a thread. setBitmap blocks the caller until the wallpaper is written.
     */
    public static void setLockScreenWallpaper(Context mContext, Bitmap bitmap, boolean isShowToast) {

        WallpaperManager manager = WallpaperManager.getInstance(mContext);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (manager.isWallpaperSupported() && manager.isSetWallpaperAllowed()) {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_WALLPAPER_SETTING, Toast.LENGTH_LONG).show();
                    // A null crop hint uses the whole bitmap, true allows backup, and FLAG_LOCK
                    // limits the change to the lock screen.
                    manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_LONG).show();
                } else {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_LOCK_SCREEN_WALL_NOT_SUPPORT, Toast.LENGTH_LONG).show();
                }
            } else {
                // Before N there is no lock-only target, so this changes the single system
                // wallpaper.
                manager.setBitmap(bitmap);
                if (isShowToast)
                    Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            if (isShowToast)
                Toast.makeText(mContext, MSG_SOMETHING_WRONG, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void setHomeScreenWallpaper(Context mContext, Bitmap bitmap, boolean isShowToast) {

        try {
            WallpaperManager manager = WallpaperManager.getInstance(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (manager.isWallpaperSupported() && manager.isSetWallpaperAllowed()) {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_WALLPAPER_SETTING, Toast.LENGTH_LONG).show();
                    // FLAG_SYSTEM changes only the home screen, and backup is disabled here.
                    manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_SHORT).show();
                } else {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_LOCK_SCREEN_WALL_NOT_SUPPORT, Toast.LENGTH_LONG).show();
                }
            } else {
                manager.setBitmap(bitmap);
                if (isShowToast)
                    Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (isShowToast)
                Toast.makeText(mContext, MSG_SOMETHING_WRONG, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setHomeAndLockScreenWallpaper(Context mContext, Bitmap bitmap, boolean isShowToast) {

        WallpaperManager manager = WallpaperManager.getInstance(mContext);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Unlike the single-target setters, this checks only isSetWallpaperAllowed and not
                // isWallpaperSupported.
                if (manager.isSetWallpaperAllowed()) {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_WALLPAPER_SETTING, Toast.LENGTH_LONG).show();
                    // OR-ing both flags writes the same bitmap to home and lock screens in one
                    // call.
                    manager.setBitmap(bitmap, null, false,
                            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_LONG).show();

                } else {
                    if (isShowToast)
                        Toast.makeText(mContext, MSG_LOCK_SCREEN_WALL_NOT_SUPPORT, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isShowToast)
                    Toast.makeText(mContext, MSG_WALLPAPER_SETTING, Toast.LENGTH_LONG).show();
                manager.setBitmap(bitmap);
                if (isShowToast)
                    Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (isShowToast)
                Toast.makeText(mContext, MSG_SOMETHING_WRONG, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the system wallpaper with no SDK check and always toasts, so it has the same Looper
     * requirement as the other setters.
     */
    public static void setAsWallpaper(Context mContext, Bitmap bitmap) {

        WallpaperManager manager = WallpaperManager.getInstance(mContext);
        try {
            manager.setBitmap(bitmap);
            Toast.makeText(mContext, MSG_SET_WALLPAPER, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, MSG_SOMETHING_WRONG, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getHdImageURL(String url) {
        if (url.contains("=")) {
            String[] parts = url.split("=");
            return parts[0].concat("=w1280-h1920-no");
        }
        return url;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report. The check
        // compares fully qualified class names, so a same-named class in another package would not
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String saveImageToAppFolder(Context mContext, Bitmap icon, String name) {
        // Writes into the app-specific external files directory, so no storage permission is
        // needed for it.
        String savePath = mContext.getExternalFilesDir(null).getAbsolutePath();
        File mediaStorage = new File(savePath);
        if (!mediaStorage.exists()) {
            // mkdir creates only the last directory level.
            mediaStorage.mkdir();
        }
        // An existing file with the same name is overwritten.
        File file = new File(mediaStorage, name + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the maximum JPEG quality.
            icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers must handle null, which signals that writing failed.
            return null;
        }
    }
}
