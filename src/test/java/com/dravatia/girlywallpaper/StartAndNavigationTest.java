/*
 * Drives the app's start-up and navigation under Robolectric. Each test seeds the inherited
 * database server or the intent extras, builds SplashActivity or MainActivity, and then checks one
 * of several outcomes: the next started activity, the fragment in R.id.content, the toolbar title,
 * a toast or a dialog. splashNext and startMain use waitUntil to wait for asynchronous work.
 * navigate and assertScreen instead idle the main looper, so pending fragment transactions are
 * applied before anything is compared. Static fields such as SplashActivity.newWallpaperList and
 * MainActivity.liveAppVersion are read right after the start that sets them.
 */
package com.dravatia.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.activity.AdminActivity;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.fragment.DownloadedWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FavoriteWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FeedbackFragment;
import com.dravatia.girlywallpaper.fragment.PremiumWallpaperGridFragment;
import com.dravatia.girlywallpaper.fragment.SettingsFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

public class StartAndNavigationTest extends AppTestBase {

    /**
     * Texts the app must show: HOME and PREMIUM are the toolbar titles of the home and premium
     * grids, and OFFLINE is the toast raised when connectivity is lost.
     */
    private static final String HOME = "Girly Glitter Wallpaper";
    private static final String PREMIUM = "Premium Wallpaper (Free)";
    private static final String OFFLINE = "Offline: Please check your internet connection";

    @Test
    public void splashOpensMainActivityWhoseHomeGridShowsTheDatabaseWallpapers() throws Exception {
        // Builds the tree the home grid is expected to read: root key GirlyGlitterWallpaper, one
        // category keyed 01@Glitter and two wallpaper entries, so the grid should settle at
        // exactly two items.
        JsonObject category = new JsonObject();
        category.add("w1", wallpaper("1", imageUrl("one", Color.RED)));
        category.add("w2", wallpaper("2", imageUrl("two", Color.BLUE)));
        JsonObject wallpapers = new JsonObject();
        wallpapers.add("01@Glitter", category);
        JsonObject root = new JsonObject();
        root.add("GirlyGlitterWallpaper", wallpapers);
        // Stored under the database name girly before any activity is built, so the first read
        // already finds the data.
        server.put("girly", root.toString());

        // setup() runs the activity through create, start and resume. The splash starts its
        // successor asynchronously, so the test polls with peekNextStartedActivity, which looks at
        // the intent without consuming it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, which is then passed to MainActivity so
        // every extra the splash added travels with it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvWallpaperLis);
        // The adapter is attached only after the database answers, so the condition covers both a
        // null adapter and a partly filled one.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Girly Glitter Wallpaper", toolbar.getTitle().toString());
    }

    @Test
    public void notificationWithWallpaperLinkOpensTheSwipeScreenOnThatWallpaper() throws Exception {
        String url = imageUrl("new", Color.GREEN);
        // The link is passed as WALLPAPER_LINK. The splash must mark the forwarded intent with
        // FLAG true, and that is what makes MainActivity hand over to the swipe screen.
        Intent next = splashNext(intentOf(SplashActivity.class).putExtra("WALLPAPER_LINK", url));
        assertTrue(next.getBooleanExtra("FLAG", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent swipe = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperSwipeActivity2.class.getName(), swipe.getComponent().getClassName());
        assertEquals("NOTIFICATION", swipe.getStringExtra("FROM"));
        // MainActivity finishes itself once it has started the swipe screen with FROM set to
        // NOTIFICATION.
        assertTrue(main.isFinishing());

        WallpaperSwipeActivity2 screen = Robolectric.buildActivity(WallpaperSwipeActivity2.class, swipe).setup().get();
        TextView counter = screen.findViewById(R.id.tvCounter);
        // The counter has the form position / total, so "1 / 1" means the swipe screen is showing
        // the single wallpaper the splash put into SplashActivity.newWallpaperList.
        waitUntil(() -> "1 / 1".equals(counter.getText().toString()));
        assertEquals(url, SplashActivity.newWallpaperList.get(0).getUrl());
    }

    @Test
    public void notificationUrlKeyAddsThePhotoHostOnceAndOtherExtrasStartNormally() {
        splashNext(intentOf(SplashActivity.class).putExtra("image_url", "AF1Qxyz"));
        assertEquals("https://lh3.googleusercontent.com/pw/AF1Qxyz", SplashActivity.newWallpaperList.get(0).getUrl());
        // The upper-case key IMAGE_URL is accepted too, and a value that already starts with the
        // host is kept unchanged, so the host is never doubled.
        splashNext(intentOf(SplashActivity.class).putExtra("IMAGE_URL", "https://lh3.googleusercontent.com/pw/AF1Q"));
        assertEquals("https://lh3.googleusercontent.com/pw/AF1Q", SplashActivity.newWallpaperList.get(0).getUrl());

        // An extra that carries neither a link nor a screen leaves FLAG false. The list is found
        // empty even though the previous start filled it.
        Intent plain = splashNext(intentOf(SplashActivity.class).putExtra("google.message_id", "1"));
        assertFalse(plain.getBooleanExtra("FLAG", false));
        assertTrue(SplashActivity.newWallpaperList.isEmpty());
    }

    @Test
    public void notificationScreenExtraOpensThatScreen() {
        // Cases are paired by index with the screens array: the SCREEN value, the title expected
        // and the fragment expected. Lower-case "premium" must also be accepted, and NEWS leads to
        // the home grid.
        String[][] cases = {{"FAVORITE", "My Favorite"}, {"premium", PREMIUM}, {"DOWNLOAD", "Downloaded Wallpaper"},
                {"AUTOCHANGE", "Settings"}, {"NEWS", HOME}};
        Class<?>[] screens = {FavoriteWallpaperFragment.class, PremiumWallpaperGridFragment.class,
                DownloadedWallpaperFragment.class, SettingsFragment.class, WallpaperGridFragment.class};
        for (int i = 0; i < cases.length; i++) {
            // Each case starts a fresh splash and a fresh MainActivity, so no screen carries over
            // from the previous case.
            Intent next = splashNext(intentOf(SplashActivity.class).putExtra("SCREEN", cases[i][0]));
            assertScreen(startMain(next), screens[i], cases[i][1]);
        }
    }

    @Test
    public void feedbackWithSuggestionAndRatingOpensTheMailChooser() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        View form = openFeedback(main);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        EditText suggestion = form.findViewById(R.id.edtSuggestion);
        suggestion.setText("More pink wallpapers");
        form.findViewById(R.id.btnSendFeedback).performClick();

        // The send button must start a chooser wrapping an ACTION_SENDTO mailto: intent whose text
        // holds both the rating and the suggestion.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Rating: 4.0") && body.contains("More pink wallpapers"));
        // The suggestion field is emptied after a successful send.
        assertEquals("", suggestion.getText().toString());
    }

    @Test
    public void feedbackNeedsThreeCharactersAfterTrimming() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        View form = openFeedback(main);
        EditText suggestion = form.findViewById(R.id.edtSuggestion);
        // "  ab  " trims to "ab", which is two characters. That is below the minimum of three, so
        // a toast appears and no activity starts.
        suggestion.setText("  ab  ");
        form.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals("Please write your suggestions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // "abc" is exactly three characters and passes, even though the rating bar was never
        // touched.
        suggestion.setText("abc");
        form.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerAndOptionsMenuSwitchScreensAndTitles() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertScreen(main, WallpaperGridFragment.class, HOME);

        // performIdentifierAction runs the options-menu item as if it had been tapped. On the
        // premium screen the menu hides its own premium entry, and going home shows it again.
        toolbar.getMenu().performIdentifierAction(R.id.action_premium_wallpaper, 0);
        assertScreen(main, PremiumWallpaperGridFragment.class, PREMIUM);
        assertFalse(toolbar.getMenu().findItem(R.id.action_premium_wallpaper).isVisible());

        // Drawer items go through navigate, which calls the selection listener directly.
        navigate(main, R.id.nav_home);
        assertScreen(main, WallpaperGridFragment.class, HOME);
        assertTrue(toolbar.getMenu().findItem(R.id.action_premium_wallpaper).isVisible());

        navigate(main, R.id.nav_premium_wallpaper);
        assertScreen(main, PremiumWallpaperGridFragment.class, PREMIUM);
        navigate(main, R.id.nav_downloaded_wallpaper);
        assertScreen(main, DownloadedWallpaperFragment.class, "Downloaded Wallpaper");
        navigate(main, R.id.nav_favorite_wallpaper);
        assertScreen(main, FavoriteWallpaperFragment.class, "My Favorite");
        navigate(main, R.id.nav_settings);
        assertScreen(main, SettingsFragment.class, "Settings");
        navigate(main, R.id.nav_feedback);
        assertScreen(main, FeedbackFragment.class, "Feedback");
    }

    @Test
    public void offlineToastWhenTheNetworkDrops() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        // Replaces Robolectric's active network with a disconnected Wi-Fi network. The
        // CONNECTIVITY_ACTION broadcast then reaches MainActivity's receiver once the main looper
        // is idled.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityIsCheckedAtStartAndOnEachChange() {
        // The default connected network is kept for later. The active network is then set to none,
        // so MainActivity starts fully offline.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        server.put("startup", startUp(appData("com.dravatia.girlywallpaper", "9.9.9")).toString());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the home screen still appears. liveAppVersion stays at 0.0.0 instead of the
        // 9.9.9 stored under startup, so the start-up data is not read without a network.
        assertScreen(main, WallpaperGridFragment.class, HOME);
        assertEquals("0.0.0", MainActivity.liveAppVersion);

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts means the count checked below covers only the broadcast
        // sent after the network is restored.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerLinksOpenTheirPagesAndTheDisclaimer() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        // The rate link opens the store page for this package. The share text must end with that
        // same link, which is why rate is reused in the share check.
        navigate(main, R.id.nav_rate_app);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dravatia.girlywallpaper", rate.getDataString());

        navigate(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(rate.getDataString()));

        navigate(main, R.id.nav_more_app);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Dravatia", more.getDataString());

        navigate(main, R.id.nav_privacy_policy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().endsWith("/privacy-policy"));

        // The disclaimer is shown as a dialog, and its message view, android.R.id.message, must
        // hold R.string.disclaimer.
        navigate(main, R.id.nav_disclaimer);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(main.getString(R.string.disclaimer),
                ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void storageAccessAlertOnlyWhenThePermissionIsDenied() {
        MainActivity main = startMain(intentOf(MainActivity.class));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // before is whichever dialog was shown last, possibly null. Comparing identity tells
        // whether the permission result opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // A granted storage permission must not open any dialog. The request code is read through
        // the instance field MULTIPLE_PERMISSIONS.
        main.onRequestPermissionsResult(main.MULTIPLE_PERMISSIONS, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(before, ShadowDialog.getLatestDialog());

        main.onRequestPermissionsResult(main.MULTIPLE_PERMISSIONS, storage, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != before && alert.isShowing());
    }

    @Test
    public void adminScreenShowsTheStartUpValuesMainActivityRead() {
        // The startup entry sets version 3.0.0 and switches on force update, AdMob rewarded and
        // Facebook. The flags left unset, AdMob and Facebook banner, must be reported as false.
        JsonObject entry = appData("com.dravatia.girlywallpaper", "3.0.0");
        entry.addProperty("forceUpdate", true);
        entry.addProperty("adMobRewardedAdActive", true);
        entry.addProperty("fbAdActive", true);
        server.put("startup", startUp(entry).toString());
        MainActivity main = startMain(intentOf(MainActivity.class));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_admin, 0);

        Intent admin = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), admin.getComponent().getClassName());
        TextView info = Robolectric.buildActivity(AdminActivity.class, admin).setup().get().findViewById(R.id.tvAdminInfo);
        String text = info.getText().toString();
        // Each expected line is matched together with its trailing newline, so a value cannot pass
        // merely as the start of a longer one.
        for (String line : new String[]{"Live app version: 3.0.0", "Force update: true", "AdMob: false",
                "AdMob rewarded: true", "Facebook: true", "Facebook banner: false"}) {
            assertTrue(text, text.contains(line + "\n"));
        }
    }

    /**
     * Starts the splash with the given intent, waits until it launches something, and returns that
     * intent after consuming it.
     */
    private static Intent splashNext(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** MainActivity once it has read the start-up data and shown its first screen. */
    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns as soon as the first fragment is attached. Callers that switch screens
        // afterwards idle the looper themselves.
        waitUntil(() -> content(main) != null);
        return main;
    }

    /**
     * R.id.content is the container the screens are swapped into. It is null until the first
     * transaction is committed.
     */
    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Calls onNavigationItemSelected with the drawer's own menu item instead of clicking, so the
     * drawer does not have to be open. Idling then applies the fragment transaction the listener
     * queued.
     */
    private static void navigate(MainActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the feedback fragment's root view, where the rating bar, the suggestion field and
     * the send button are looked up.
     */
    private static View openFeedback(MainActivity main) {
        navigate(main, R.id.nav_feedback);
        return content(main).getView();
    }

    /**
     * Idles first so any pending commit is applied before the fragment class and the toolbar title
     * are compared.
     */
    private static void assertScreen(MainActivity main, Class<?> fragment, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragment, content(main).getClass());
        assertEquals(title, ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
