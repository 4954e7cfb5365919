package com.dravatia.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

public class StartAndNavigationTest extends AppTestBase {

    @Test
    public void splashOpensMainActivityWhoseHomeGridShowsTheDatabaseWallpapers() throws Exception {
        JsonObject category = new JsonObject();
        category.add("w1", wallpaper("1", imageUrl("one", Color.RED)));
        category.add("w2", wallpaper("2", imageUrl("two", Color.BLUE)));
        JsonObject wallpapers = new JsonObject();
        wallpapers.add("01@Glitter", category);
        JsonObject root = new JsonObject();
        root.add("GirlyGlitterWallpaper", wallpapers);
        server.put("girly", root.toString());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvWallpaperLis);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Girly Glitter Wallpaper", toolbar.getTitle().toString());
    }
}
