package com.dravatia.girlywallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.google.firebase.database.server.DatabaseServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs the app's own code under Robolectric against the database replacement on 127.0.0.1
 * (the port that the string resources name).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static DatabaseServer server;

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    // Per test class: classes of another graphics mode run in another sandbox, with statics of their own.
    @BeforeClass
    public static void startDatabase() throws IOException {
        server = DatabaseServer.start(9411);
    }

    @AfterClass
    public static void stopDatabase() {
        server.stop();
    }

    /** The statics of the app live across tests in one JVM: back to their start values. */
    @Before
    public void resetAppState() throws IllegalAccessException {
        for (Field field : MainActivity.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Boolean.class) {
                field.set(null, false);
            }
        }
        MainActivity.liveAppVersion = "0.0.0";
        MainActivity.premiumWallpaperDbIndex = 0;
        SplashActivity.newWallpaperList = null;
        server.put("startup", startUp(appData("com.dravatia.girlywallpaper", "3.0.0")).toString());
        server.put("girly", "{}");
    }

    /** app_start_up/app_cluster with the given entries. */
    protected static JsonObject startUp(JsonObject... entries) {
        JsonObject cluster = new JsonObject();
        for (int i = 0; i < entries.length; i++) {
            cluster.add("app" + i, entries[i]);
        }
        JsonObject appStartUp = new JsonObject();
        appStartUp.add("app_cluster", cluster);
        JsonObject root = new JsonObject();
        root.add("app_start_up", appStartUp);
        return root;
    }

    /** A start-up entry with every ad flag off. */
    protected static JsonObject appData(String packageName, String liveAppVersion) {
        JsonObject data = new JsonObject();
        data.addProperty("packageName", packageName);
        data.addProperty("liveAppVersion", liveAppVersion);
        data.addProperty("forceUpdate", false);
        for (String flag : new String[]{"adMobActive", "adMobBannerAdActive", "adMobInterstitialAdActive",
                "adMobRewardedAdActive", "adMobNativeAdActive", "applovinAdActive", "applovinBannerAdActive",
                "applovinInterstitialAdActive", "applovinNativeAdActive", "fbAdActive", "fbBannerAdActive",
                "fbInterstitialAdActive", "fbRewardedVideoAdActive", "fbNativeAdActive"}) {
            data.addProperty(flag, false);
        }
        return data;
    }

    protected static JsonObject wallpaper(String id, String url) {
        JsonObject wallpaper = new JsonObject();
        wallpaper.addProperty("id", id);
        wallpaper.addProperty("name", "Wallpaper " + id);
        wallpaper.addProperty("url", url);
        wallpaper.addProperty("category", "Test");
        wallpaper.addProperty("download", 0);
        return wallpaper;
    }

    /** A real PNG file of one colour, as a file URL that Glide loads. */
    protected String imageUrl(String name, Color color) throws IOException {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(temporaryFolder.getRoot(), name + ".png");
        ImageIO.write(image, "png", file);
        return file.toURI().toString();
    }

    /** Lets background work (database reads, Glide) finish and runs what it posts to the main thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Intent intentOf(Class<?> activity) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity);
    }
}
