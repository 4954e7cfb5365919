package com.dravatia.girlywallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.google.firebase.database.server.DatabaseServer;
import com.google.gson.JsonElement;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

    protected interface HeldReads {
        void run(ServerSocket port) throws Exception;
    }

    /**
     * Runs the steps while the database's port holds each read: none is answered until the test answers
     * it with {@link #answer}. Reads already under way finish first.
     */
    protected static void withReadsHeld(HeldReads steps) throws Exception {
        waitUntil(() -> readers() == 0);
        server.stop();
        try (ServerSocket port = new ServerSocket(9411, 50, InetAddress.getLoopbackAddress())) {
            port.setSoTimeout(15000);
            steps.run(port);
        } finally {
            server = DatabaseServer.start(9411);
        }
    }

    /** The next read sent to the held port, its request taken in; it waits for its answer. */
    protected static Socket takeRead(ServerSocket port) throws IOException {
        Socket read = port.accept();
        BufferedReader request = new BufferedReader(new InputStreamReader(read.getInputStream(), StandardCharsets.UTF_8));
        for (String line = request.readLine(); !line.isEmpty(); line = request.readLine()) {
            // the request line and headers
        }
        return read;
    }

    /** Answers a held read with the subtree, then lets the app take in what the read brings. */
    protected static void answer(Socket read, JsonElement subtree) throws IOException {
        long before = readers();
        byte[] body = subtree.toString().getBytes(StandardCharsets.UTF_8);
        try (Socket answered = read; OutputStream out = answered.getOutputStream()) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
        }
        waitUntil(() -> readers() < before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The database client's reads under way (each on a thread of its own). */
    private static long readers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("database-read")).count();
    }

    protected static Intent intentOf(Class<?> activity) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activity);
    }
}
