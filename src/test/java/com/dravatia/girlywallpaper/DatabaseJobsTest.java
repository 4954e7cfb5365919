/*
 * Drives MainActivity and the swipe screen under Robolectric against the local database, which
 * AppTestBase seeds with a "startup" tree and a "girly" tree. Each test first replaces one of
 * those trees with the data it needs, launches the activity and pumps the main looper until the
 * expected views are bound. It then checks grids, intents, banners or dialogs. The private helpers
 * at the end find the grid, category chips and banners, tap cells and read the swipe screen's
 * current wallpaper. Tests that need reads answered in a chosen order run inside withReadsHeld and
 * answer the held sockets themselves.
 */
package com.dravatia.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.adapter.SwipeCardAdapter2;
import com.dravatia.girlywallpaper.fragment.PremiumWallpaperGridFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.dravatia.girlywallpaper.helper.Constant;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.server.DatabaseServer;
import com.google.gson.JsonObject;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start-up data, the home and premium grids, ads, the update banner and the launch prompts. */
public class DatabaseJobsTest extends AppTestBase {

    private static final String PKG = "com.dravatia.girlywallpaper";
    /**
     * This is the same link that AppUtility2.getPlayStoreLink builds for this package, and it is
     * used to check the store intents.
     */
    private static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=" + PKG;

    @Test
    public void startUpAppliesOnlyThisAppsEntry() {
        // The other package's entry comes first in the cluster with force update and AdMob on, so
        // reading it by mistake would break the asserts below.
        JsonObject other = appData("com.example.other", "9.9.9");
        other.addProperty("forceUpdate", true);
        other.addProperty("adMobActive", true);
        JsonObject mine = appData(PKG, "2.5.0");
        mine.addProperty("adMobRewardedAdActive", true);
        mine.addProperty("applovinNativeAdActive", true);
        // Dropping two keys from this entry checks how absent flags end up.
        mine.remove("fbAdActive");
        mine.remove("fbNativeAdActive");
        server.put("startup", startUp(other, mine).toString());

        MainActivity main = launch();
        assertEquals("2.5.0", MainActivity.liveAppVersion);
        assertFalse(MainActivity.forceUpdate);
        assertFalse(MainActivity.isAdMobActive);
        assertTrue(MainActivity.isAdMobRewardedAdActive);
        assertTrue(MainActivity.isApplovinNativeAdActive);
        // keys missing from the entry read as off
        assertEquals(Boolean.FALSE, MainActivity.isFBAdActive);
        assertEquals(Boolean.FALSE, MainActivity.isFBNativeAdActive);
        // 2.5.0 is below 3.0.0, which the update tests show leaves the banner hidden, and force
        // update is off here.
        assertEquals(View.GONE, main.findViewById(R.id.llAppUpdateView).getVisibility());
    }

    @Test
    public void categoryChipsFilterTheHomeGridAndATapOpensThatWallpaper() throws IOException {
        String pink = imageUrl("pink", Color.PINK);
        JsonObject glitter = new JsonObject();
        glitter.add("w1", wallpaper("1", imageUrl("one", Color.RED)));
        glitter.add("w2", wallpaper("2", imageUrl("two", Color.BLUE)));
        JsonObject pinks = new JsonObject();
        pinks.add("w3", wallpaper("3", pink));
        JsonObject node = new JsonObject();
        // Keys follow the "<id>@<Name>" form. The chips show the name part, after a leading
        // Explore chip at position 0.
        node.add("01@Glitter", glitter);
        node.add("02@Pink", pinks);
        JsonObject root = new JsonObject();
        root.add("GirlyGlitterWallpaper", node);
        server.put("girly", root.toString());

        MainActivity main = launch();
        // Three wallpapers in all, two Glitter and one Pink, plus a bound third chip mean both
        // categories have loaded.
        waitUntil(() -> grid(main).getAdapter().getItemCount() == 3 && chip(main, 2) != null);
        assertEquals("Explore", chip(main, 0).getText().toString());
        assertEquals("Glitter", chip(main, 1).getText().toString());
        assertEquals("Pink", chip(main, 2).getText().toString());

        chip(main, 2).performClick();
        // The chip row is bound again after a click, so the test waits for a holder before it
        // reads the grid or clicks again.
        waitUntil(() -> chip(main, 0) != null);
        assertEquals(1, grid(main).getAdapter().getItemCount());
        assertEquals(pink, WallpaperGridFragment.wallpaperList.get(0).getUrl());
        chip(main, 0).performClick();
        waitUntil(() -> chip(main, 0) != null);
        assertEquals(3, grid(main).getAdapter().getItemCount());

        // Without ad rows the adapter position equals the list index, so the tapped cell's URL is
        // read at index 2 before the tap.
        String tapped = WallpaperGridFragment.wallpaperList.get(2).getUrl();
        Intent intent = tap(main, 2);
        assertEquals("WALLPAPER", intent.getStringExtra("FROM"));
        assertEquals(2, intent.getIntExtra("POSITION", -1));
        assertEquals(tapped, current(intent, WallpaperGridFragment.wallpaperList));
    }

    @Test
    public void premiumGridOpensTheTappedWallpaperAndTurnsToTheNextNode() {
        JsonObject root = new JsonObject();
        // Every premium node is filled, keyed by the names in Constant and in their array order.
        for (int node = 0; node < Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER.length; node++) {
            root.add(Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER[node], twoWallpapers(node));
        }
        server.put("girly", root.toString());

        MainActivity main = launch();
        // each opening shows the next node; after the last one, the first and then the second again
        for (int node : new int[]{0, 1, 2, 3, 4, 0, 1}) {
            // resetAppState sets premiumWallpaperDbIndex to 0, so the first opening reads the
            // first node.
            drawer(main, R.id.nav_premium_wallpaper);
            waitUntil(() -> premiumShown(main) && grid(main).getAdapter().getItemCount() == 2);
            String url = PremiumWallpaperGridFragment.wallpaperList.get(0).getUrl();
            assertEquals("file:///premium/" + node, url.substring(0, url.lastIndexOf('/')));
        }
        // After the loop the screen shows node 1, and position 1 of its two-item grid is tapped.
        String tapped = PremiumWallpaperGridFragment.wallpaperList.get(1).getUrl();
        Intent intent = tap(main, 1);
        assertEquals("PREMIUM", intent.getStringExtra("FROM"));
        assertEquals(tapped, current(intent, PremiumWallpaperGridFragment.wallpaperList));
    }

    @Test
    public void withAdsOnTheGridsAndSwipeScreenStillWork() {
        // Every AdMob and AppLovin flag is on, while the Facebook flags stay off.
        JsonObject mine = appData(PKG, "3.0.0");
        for (String flag : new String[]{"adMobActive", "adMobBannerAdActive", "adMobInterstitialAdActive",
                "adMobRewardedAdActive", "adMobNativeAdActive", "applovinAdActive", "applovinBannerAdActive",
                "applovinInterstitialAdActive", "applovinNativeAdActive"}) {
            mine.addProperty(flag, true);
        }
        server.put("startup", startUp(mine).toString());
        JsonObject wallpapers = new JsonObject();
        // The same forty wallpapers serve as the home category and as the first premium node.
        for (int i = 0; i < 40; i++) {
            wallpapers.add("w" + i, wallpaper("" + i, "file:///wallpapers/" + i + ".png"));
        }
        JsonObject home = new JsonObject();
        home.add("01@Glitter", wallpapers);
        JsonObject root = new JsonObject();
        root.add("GirlyGlitterWallpaper", home);
        root.add(Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER[0], wallpapers);
        server.put("girly", root.toString());

        MainActivity main = launch();
        // the ad row comes between the wallpapers: 40 wallpapers and an ad
        waitUntil(() -> grid(main).getAdapter().getItemCount() == 41 && applovinBanner(main) != null);
        // With the AppLovin banner in place, the AdMob banner view is expected to be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        RecyclerView grid = grid(main);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // Positions 0 to 38 are single-span wallpaper cells. Position 39 is the native ad row and
        // spans two.
        for (int i = 0; i < 39; i++) {
            assertEquals(1, spans.getSpanSize(i));
            assertEquals(R.layout.view_wallpaper_item, grid.getAdapter().getItemViewType(i));
        }
        assertEquals(2, spans.getSpanSize(39));
        assertEquals(R.layout.admob_native_ad_item, grid.getAdapter().getItemViewType(39));
        String tapped = WallpaperGridFragment.wallpaperList.get(38).getUrl();
        assertEquals(tapped, current(tap(main, 38), WallpaperGridFragment.wallpaperList));
        // Past the ad row, adapter positions run one ahead of list indexes, so position 40 shows
        // wallpaper 39.
        tapped = WallpaperGridFragment.wallpaperList.get(39).getUrl();
        assertEquals(tapped, current(tap(main, 40), WallpaperGridFragment.wallpaperList));

        drawer(main, R.id.nav_premium_wallpaper);
        // The first premium node holds the same forty entries, so the premium grid also has 41
        // rows and an AppLovin banner.
        waitUntil(() -> premiumShown(main) && grid(main).getAdapter().getItemCount() == 41
                && applovinBanner(main) != null);
        // Position 5 is before the ad row, so position and list index agree.
        tapped = PremiumWallpaperGridFragment.wallpaperList.get(5).getUrl();
        assertEquals(tapped, current(tap(main, 5), PremiumWallpaperGridFragment.wallpaperList));
    }

    @Test
    public void applovinBannerLoadsWhenAdMobIsOff() {
        // Only the AppLovin switches are on. The banner must appear on home and again on the
        // premium screen.
        JsonObject mine = appData(PKG, "3.0.0");
        mine.addProperty("applovinAdActive", true);
        mine.addProperty("applovinBannerAdActive", true);
        server.put("startup", startUp(mine).toString());
        MainActivity main = launch();
        waitUntil(() -> applovinBanner(main) != null);
        drawer(main, R.id.nav_premium_wallpaper);
        waitUntil(() -> premiumShown(main) && applovinBanner(main) != null);
    }

    @Test
    public void homeOpensWhenTheStartUpDataIsMissingOrCannotBeRead() throws IOException {
        // An empty startup tree has no entry for this app, yet home still opens.
        server.put("startup", "{}");
        assertTrue(content(launch()) instanceof WallpaperGridFragment);

        // With the server stopped the start-up read fails, and home must open anyway.
        server.stop();
        try {
            assertTrue(content(launch()) instanceof WallpaperGridFragment);
        } finally {
            // The server is restarted in finally, so later tests and the class's stopDatabase find
            // one running on the same port.
            server = DatabaseServer.start(9411);
        }
    }

    @Test
    public void leavingMainBeforeTheStartUpDataComesOpensNothingWhenItComes() throws Exception {
        // A one-item new-wallpaper list is in place before the activity starts.
        SplashActivity.newWallpaperList = new ArrayList<>(Collections.singletonList(new Wallpaper()));
        withReadsHeld(port -> {
            // FLAG true goes in the starting intent, and the start-up read is then taken and held.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                    intentOf(MainActivity.class).putExtra("FLAG", true)).setup();
            Socket startUpRead = takeRead(port);
            // The activity is paused, stopped and destroyed while its read is still unanswered.
            controller.pause().stop().destroy();
            // The held read is for app_cluster, so the answer is that subtree and not the whole
            // startup tree.
            answer(startUpRead, startUp(appData(PKG, "3.0.0")).getAsJsonObject("app_start_up").get("app_cluster"));
            // The destroyed activity must not start any screen when its answer arrives.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        });
    }

    @Test
    public void aScreenLeftBeforeItsWallpapersComeLeavesTheNextOnesWallpapersAlone() throws Exception {
        MainActivity main = launch();
        withReadsHeld(port -> {
            // Home is opened twice with both reads held, so the first screen is replaced before
            // any data comes.
            Socket left = open(main, R.id.nav_home, port);
            Socket shown = open(main, R.id.nav_home, port);
            JsonObject home = new JsonObject();
            home.add("01@Glitter", twoWallpapers(9));
            // The answers go in reverse order, so the replaced screen's answer arrives last, where
            // it could overwrite the shown screen's list.
            answer(shown, home);
            answer(left, home);
            // The static list must still be the shown fragment's own randomWallpapers.
            assertSame(((WallpaperGridFragment) content(main)).randomWallpapers, WallpaperGridFragment.wallpaperList);

            // With the index at 0 after launch, the two premium openings read nodes 0 and 1, so
            // each answer's URLs show which screen it went to.
            left = open(main, R.id.nav_premium_wallpaper, port);
            shown = open(main, R.id.nav_premium_wallpaper, port);
            answer(shown, twoWallpapers(1));
            answer(left, twoWallpapers(0));
            assertEquals(2, PremiumWallpaperGridFragment.wallpaperList.size());
            for (Wallpaper wallpaper : PremiumWallpaperGridFragment.wallpaperList) {
                assertTrue(wallpaper.getUrl(), wallpaper.getUrl().startsWith("file:///premium/1/"));
            }
        });
    }

    /** Opens a screen from the drawer; returns its wallpaper read, held. */
    private static Socket open(MainActivity main, int id, ServerSocket port) throws IOException {
        // Idling the looper lets the new screen send its read before takeRead waits on accept,
        // which times out after 15 seconds.
        drawer(main, id);
        shadowOf(Looper.getMainLooper()).idle();
        return takeRead(port);
    }

    /** Two wallpapers whose URLs name the node: file:///premium/<node>/... */
    private static JsonObject twoWallpapers(int node) {
        JsonObject wallpapers = new JsonObject();
        wallpapers.add("p1", wallpaper("p1", "file:///premium/" + node + "/p1.png"));
        wallpapers.add("p2", wallpaper("p2", "file:///premium/" + node + "/p2.png"));
        return wallpapers;
    }

    @Test
    public void newerLiveVersionShowsTheUpdateBanner() {
        // 3.0.10 differs from the default 3.0.0 only in its last part, 10 against 0, and it raises
        // the banner, which hides the grid.
        server.put("startup", startUp(appData(PKG, "3.0.10")).toString());
        MainActivity main = launch();
        View banner = main.findViewById(R.id.llAppUpdateView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, grid(main).getVisibility());

        // The update button opens this app's Play Store page.
        main.findViewById(R.id.btnUpdateApp).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PLAY_STORE, store.getDataString());

        // Not now hides the banner and brings the grid back.
        main.findViewById(R.id.btnUpdateAppNotNow).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, grid(main).getVisibility());
    }

    @Test
    public void forceUpdateHasNoNotNowAndOnlyNewerVersionsShowTheBanner() {
        JsonObject forced = appData(PKG, "3.0.10");
        forced.addProperty("forceUpdate", true);
        server.put("startup", startUp(forced).toString());
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAppUpdateView).getVisibility());
        // With force update on, Not now is hidden, so the banner cannot be dismissed.
        assertEquals(View.GONE, main.findViewById(R.id.btnUpdateAppNotNow).getVisibility());
        assertEquals(View.GONE, grid(main).getVisibility());

        // compared number by number: not as text, not as digits run together
        String[] versions = {"10.0.0", "2.10.0", "3.0.0"};
        int[] banner = {View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < versions.length; i++) {
            server.put("startup", startUp(appData(PKG, versions[i])).toString());
            // The version is the assertion message, so a failure names its row. Each launch reads
            // the freshly stored entry.
            assertEquals(versions[i], banner[i], launch().findViewById(R.id.llAppUpdateView).getVisibility());
        }
    }

    @Test
    public void ratePromptAtTheFifthLaunchOpensThePlayStoreAndStops() {
        // Robolectric gives each test fresh preferences, so these are launches 1 to 4 and none of
        // them prompts.
        for (int i = 1; i <= 4; i++) {
            launch();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        MainActivity fifth = launch();
        AlertDialog rate = latestDialog();
        assertEquals("Rate Girly Wallpaper", title(rate));
        // Rate sets the stop flag and opens the store page.
        click(rate, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(fifth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PLAY_STORE, store.getDataString());

        // A sixth launch shows no new dialog, so the count of shown dialogs stays at 1.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void laterAsksAgainAndNoThanksStopsTheRatePrompt() {
        for (int i = 1; i <= 5; i++) {
            launch();
        }
        // Later only dismisses, so launch six prompts again, and No thanks then stops launch
        // seven.
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void homeGridAsksToAllowNotificationsWhenTheyAreOff() {
        // Notifications are turned off on the shadow NotificationManager before launch.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        launch();
        AlertDialog alert = latestDialog();
        assertEquals("Allow notifications", title(alert));
        assertEquals("Go to settings", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Go to settings must close the alert.
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
    }

    /** MainActivity started, its start-up data read and its first screen built. */
    private static MainActivity launch() {
        // setup() runs the activity to resumed, and the wait then pumps the looper until the main
        // layout's update banner view exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.llAppUpdateView) != null);
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.rvWallpaperLis);
    }

    /**
     * Returns null while the chip at that position is not bound, which lets waitUntil poll on it.
     */
    private static TextView chip(MainActivity main, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(R.id.rvCategory))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.tvCategoryName);
    }

    private static Intent tap(MainActivity main, int position) {
        RecyclerView grid = grid(main);
        // Scrolling first lets RecyclerView bind the holder, and the click goes to the image view
        // inside the cell.
        grid.scrollToPosition(position);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivWallpaper).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Every tap must start the swipe screen.
        assertEquals(WallpaperSwipeActivity2.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The URL of the swipe screen's current wallpaper when it is opened by the intent. */
    private static String current(Intent intent, List<Wallpaper> shown) {
        WallpaperSwipeActivity2 swipe = Robolectric.buildActivity(WallpaperSwipeActivity2.class, intent).setup().get();
        RecyclerView picker = swipe.findViewById(R.id.item_picker);
        waitUntil(() -> picker.getChildCount() > 0);
        // The action buttons must be visible once the swipe screen has a bound card.
        assertEquals(View.VISIBLE, swipe.findViewById(R.id.ll_wallpaper_action_container).getVisibility());
        // The picker's current position is turned into an index of the shown list through the
        // adapter before the URL is read.
        int position = ((DiscreteScrollView) picker).getCurrentItem();
        return shown.get(((SwipeCardAdapter2) picker.getAdapter()).getWallpaperIndex(position)).getUrl();
    }

    private static void drawer(MainActivity main, int id) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Calls the selection handler directly with the menu item instead of opening the drawer.
        main.onNavigationItemSelected(navigation.getMenu().findItem(id));
    }

    private static boolean premiumShown(MainActivity main) {
        return content(main) instanceof PremiumWallpaperGridFragment
                && grid(main) != null && grid(main).getAdapter() != null;
    }

    private static View applovinBanner(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.llApplovinBannerAdView);
        // Only a MaxAdView as the container's first child counts as the AppLovin banner.
        View child = container == null || container.getChildCount() == 0 ? null : container.getChildAt(0);
        return child instanceof MaxAdView ? child : null;
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must exist and still be showing.
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the button click posts, such as the dismiss.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        // alertTitle is the id of the title view in the AppCompat alert layout.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
