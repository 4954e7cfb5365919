/*
 * Static helpers shared by the screens. They cover a network check, Play Store links, view and
 * share intents, dialogs, the clipboard, saving, listing and deleting image files under the app's
 * external files folder, version comparison and a launch-counting rate prompt. Intents go out
 * through the private startActivity, which adds the new-task flag when the context is not an
 * Activity. Every image file is written by writeJpeg at full JPEG quality. The rate prompt keeps
 * its state in a preferences file of its own, apart from SharePref2.
 */
package com.dravatia.girlywallpaper.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.model.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtility2 {

    private static final String PLAY_STORE_APP_LINK = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_DEVELOPER_LINK = "https://play.google.com/store/apps/developer?id=";
    private static final String MSG_WALLPAPER_SAVED = "Wallpaper saved successfully";
    private static final String MSG_WALLPAPER_NOT_SAVED = "Something is wrong, Unable to save wallpaper";
    private static final String MSG_COPIED = "Copied to clipboard";
    private static final String MSG_SHARE_FAILED = "Something is wrong, Unable to share wallpaper";

    private static final String RATER_PREF = "apprater";
    /**
     * This is the launch count from which every launch prompts, until Rate or No thanks stops it.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, which is reported as null, counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void openLink(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getPlayStoreLink(Context context) {
        return PLAY_STORE_APP_LINK + context.getPackageName();
    }

    public static void moreApp(Context context, String developerId) {
        openLink(context, PLAY_STORE_DEVELOPER_LINK + developerId);
    }

    public static void shareApp(Context context, String text, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        startActivity(context, Intent.createChooser(intent, "Share via"));
    }

    public static void showDisclaimer(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Disclaimer")
                .setMessage(R.string.disclaimer)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showAlert(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Wallpaper link", text));
        Toast.makeText(context, MSG_COPIED, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false for null and for an Activity that is destroyed or finishing, where a Glide
     * load would fail. Any other context, such as the application, passes.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    public static void saveImage(Context context, Bitmap bitmap, String name, String folder) {
        // getExternalFilesDir is app-specific storage, so its files are removed with the app. The
        // result of mkdirs is not checked, so a folder that cannot be made shows up as an
        // IOException in writeJpeg and the failure toast.
        File dir = new File(context.getExternalFilesDir(null), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // ".jpg" is appended to the name, and an existing file of the same name is
            // overwritten.
            writeJpeg(bitmap, new File(dir, name + ".jpg"));
            Toast.makeText(context, MSG_WALLPAPER_SAVED, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, MSG_WALLPAPER_NOT_SAVED, Toast.LENGTH_SHORT).show();
        }
    }

    public static List<Uri> getImagesFromDirectory(Context context, String folder) {
        List<Uri> images = new ArrayList<>();
        // Keeps only regular files with an image extension in any letter case. For example, A.JPG
        // and b.webp are kept, while notes.txt and subfolders are not.
        File[] files = new File(context.getExternalFilesDir(null), folder).listFiles(file -> {
            String name = file.getName().toLowerCase();
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".webp"));
        });
        // listFiles returns null when the folder does not exist or cannot be read, and the result
        // is then an empty list.
        if (files == null) {
            return images;
        }
        // Sorts oldest first by modification time. Equal times fall back to name order, so a.jpg
        // comes before b.jpg when both carry the same time.
        Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified())
                : a.getName().compareTo(b.getName()));
        for (File file : files) {
            images.add(Uri.fromFile(file));
        }
        return images;
    }

    /**
     * Returns how many files were actually deleted. Wallpapers without a url, or whose file is
     * already gone, are skipped without error.
     */
    public static int deleteImageFile(Context context, List<Wallpaper> wallpapers) {
        int count = 0;
        for (Wallpaper wallpaper : wallpapers) {
            if (wallpaper.getUrl() == null) {
                continue;
            }
            String path = Uri.parse(wallpaper.getUrl()).getPath();
            if (path != null && new File(path).delete()) {
                count++;
            }
        }
        return count;
    }

    public static void shareWallpaper(Context context, Bitmap bitmap, String text) {
        try {
            shareWallpaperForAndroid10(context, bitmap, text);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, MSG_SHARE_FAILED, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareWallpaperForAndroid10(Context context, Bitmap bitmap, String text) throws IOException {
        // Every share overwrites cache/shared/wallpaper.jpg, so only the latest shared image is
        // kept.
        File dir = new File(context.getCacheDir(), "shared");
        dir.mkdirs();
        File file = new File(dir, "wallpaper.jpg");
        writeJpeg(bitmap, file);
        // getUriForFile needs a FileProvider registered for the package name plus ".fileprovider"
        // whose paths cover this cache folder. Otherwise it throws IllegalArgumentException, which
        // is not caught here.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, Intent.createChooser(intent, "Share via"));
    }

    public static boolean areNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Compares dotted version names part by part as integers, and a shorter name is padded with
     * zeros, so "3" equals "3.0.0". For example, "3.0.10" against "3.0.0" reaches 10 > 0 and
     * returns 1, while "2.10.0" against "3.0.0" stops at 2 < 3 and returns -1. A part that is not
     * a number makes Integer.parseInt throw NumberFormatException.
     */
    public static int compareVersionNames(String a, String b) {
        String[] aParts = a.trim().split("\\.");
        String[] bParts = b.trim().split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int aNumber = i < aParts.length ? Integer.parseInt(aParts[i]) : 0;
            int bNumber = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
            if (aNumber != bNumber) {
                return aNumber > bNumber ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Counts every launch until the "dontshowagain" flag is set. Counts 1 to 4 return quietly, and
     * count 5 and every later count show the prompt. Once the flag is set, the count stops
     * growing.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RATER_PREF, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).apply();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(Context context, SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        // Rate and No thanks both set dontshowagain, so the prompt never returns after either.
        // Later only closes it, so the next launch asks again.
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                    openLink(context, getPlayStoreLink(context));
                })
                .setNeutralButton("Later", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("No thanks", (dialog, which) -> prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }

    /**
     * The stream is closed in finally, even when compressing or flushing throws.
     */
    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
     * throws.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
