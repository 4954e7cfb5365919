/*
 * Seeds a database server on port 9411 from a bundled JSON resource, then follows the launcher
 * path by hand. The splash's next intent is polled for up to ten seconds and fed into
 * MainActivity. The main looper is then idled in 50 ms steps until the grid has items, the
 * category list has an adapter and imagesShown reports every visible cell drawn, or until ten more
 * seconds pass. Whatever is on screen at that point is printed and rendered into a PNG.
 */
package com.dravatia.girlywallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.google.firebase.database.server.DatabaseServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start (README): does the host's part and no more. Starts the database replacement on this
 * machine with launch/database.json, launches SplashActivity as Android's launcher would, follows
 * it into MainActivity, lets the home grid and the images of its visible wallpapers load, prints
 * what the screen shows and saves a screenshot as target/screenshot.png. Run by
 * `mvn -q test -Dtest=StartApp`, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Each top-level key of database.json is a database name, and its value is the JSON tree
        // stored under that name.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/launch/database.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        DatabaseServer server = DatabaseServer.start(9411);
        // Every database is stored before the splash is built, so the first read finds its data.
        for (String database : data.keySet()) {
            server.put(database, data.get(database).toString());
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dravatia.girlywallpaper", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = null;
        // Polls every 50 ms and consumes the started intent as soon as it appears. The ten-second
        // limit ends the loop if nothing starts.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvWallpaperLis);
        RecyclerView categories = main.findViewById(R.id.rvCategory);
        // Unlike the first loop, this one idles the main looper on every pass, because adapter
        // updates and image results are delivered there. It breaks early once all four conditions
        // hold, and otherwise falls through after ten seconds and reports whatever is shown.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && categories.getAdapter() != null
                    && imagesShown(grid)) {
                break;
            }
        }
        // One more idle so that anything posted during the last pass is applied before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        StringBuilder names = new StringBuilder();
        // Only laid-out child views are named, so the list covers the categories currently on
        // screen, not the whole adapter.
        for (int i = 0; i < categories.getChildCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(((TextView) categories.getChildAt(i).findViewById(R.id.tvCategoryName)).getText());
        }
        System.out.println("Categories: " + names);
        System.out.println("Wallpapers: " + (grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount()));

        // The decor view covers the toolbar and all content, and the bitmap takes its laid-out
        // size. The class's NATIVE graphics mode is what makes draw produce real pixels.
        View window = main.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /** Glide loads in the background: true once every visible wallpaper cell shows its image. */
    private static boolean imagesShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.ivWallpaper)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so the wait continues until at least one cell is laid
        // out.
        return grid.getChildCount() > 0;
    }
}
