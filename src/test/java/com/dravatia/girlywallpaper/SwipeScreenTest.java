/*
 * Tests WallpaperSwipeActivity2. Each test fills the static list of the source chosen by the FROM
 * extra (WallpaperGridFragment, DownloadedWallpaperFragment, FavoriteWallpaperFragment or
 * SplashActivity) and opens the screen at POSITION. Actions are triggered by clicking views and
 * checked through what they produce: image files in named folders under the external files
 * directory, chooser intents, the clipboard, the wallpaper manager's bitmaps and toasts. The pixel
 * at (5, 5) is sampled and compared to the expected colour within a tolerance, which is how the
 * tests tell which wallpaper an action took.
 */
package com.dravatia.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.SplashActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.fragment.DownloadedWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FavoriteWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class SwipeScreenTest extends AppTestBase {

    /** Wallpapers w1 red, w2 blue and w3 green. */
    private ArrayList<Wallpaper> wallpapers() throws Exception {
        // Positions 0, 1 and 2 hold red, blue and green, so a test that opens position 1 or swipes
        // once expects a blue result.
        ArrayList<Wallpaper> list = new ArrayList<>();
        list.add(wallpaperBean("w1", imageUrl("red", Color.RED)));
        list.add(wallpaperBean("w2", imageUrl("blue", Color.BLUE)));
        list.add(wallpaperBean("w3", imageUrl("green", Color.GREEN)));
        return list;
    }

    private static Wallpaper wallpaperBean(String id, String url) {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.setId(id);
        wallpaper.setUrl(url);
        return wallpaper;
    }

    /**
     * FROM chooses which static list the screen shows, and POSITION is the index it starts on.
     */
    private static WallpaperSwipeActivity2 open(String from, int position) {
        Intent intent = intentOf(WallpaperSwipeActivity2.class).putExtra("FROM", from).putExtra("POSITION", position);
        return Robolectric.buildActivity(WallpaperSwipeActivity2.class, intent).setup().get();
    }

    /** The one file saved in the folder, once it is there. */
    private static File waitForSavedFile(Context context, String folder) {
        File dir = new File(context.getExternalFilesDir(null), folder);
        // list() returns null while the folder does not exist yet. The wait ends at exactly one
        // entry, so index 0 below is that file.
        waitUntil(() -> dir.list() != null && dir.list().length == 1);
        return dir.listFiles()[0];
    }

    /**
     * Takes red from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7, and
     * requires each channel to be within 59 of the target. For example, 0x0000FF against
     * Color.BLUE gives differences of 0, 0 and 0. The tolerance absorbs the colour shift of the
     * lossy .jpg files.
     */
    private static boolean matches(Color color, int rgb) {
        return Math.abs((rgb >> 16 & 0xff) - color.getRed()) < 60 && Math.abs((rgb >> 8 & 0xff) - color.getGreen()) < 60
                && Math.abs((rgb & 0xff) - color.getBlue()) < 60;
    }

    private static boolean isBlueImage(File file) throws Exception {
        // A file ImageIO cannot decode gives null, and the getRGB call then fails the test.
        return matches(Color.BLUE, ImageIO.read(file).getRGB(5, 5));
    }

    @Test
    public void swipingToTheNextWallpaperMakesDownloadSaveThatOne() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 0);
        DiscreteScrollView picker = activity.findViewById(R.id.item_picker);
        assertEquals(0, picker.getCurrentItem());

        // Scrolls one page width and advances looper time by three seconds so the snap finishes.
        // Item 1 is w2, the blue one.
        picker.smoothScrollBy(picker.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, picker.getCurrentItem());

        activity.findViewById(R.id.ivDownload).performClick();
        File saved = waitForSavedFile(activity, "Downloaded_Girly_Wallpaper");
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(isBlueImage(saved));
        assertEquals("Wallpaper saved successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAPagedSwipeTheActionsTakeTheShownWallpaperNotANeighbourBoundLater() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 0);
        DiscreteScrollView picker = activity.findViewById(R.id.item_picker);
        picker.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, picker.getCurrentItem());

        activity.findViewById(R.id.ivDownload).performClick();
        assertTrue(isBlueImage(waitForSavedFile(activity, "Downloaded_Girly_Wallpaper")));
    }

    @Test
    public void withNativeAdsOnAnAdComesBetweenTheWallpapersAndHidesNone() throws Exception {
        // With both flags on, eight wallpapers become nine adapter items. The ad's layout id
        // serves as its view type and is found at index 7. Four counter taps still reveal w7, so
        // the start position 7 maps to the wallpaper, not to the ad, and the action bar stays
        // visible.
        MainActivity.isAdMobActive = true;
        MainActivity.isAdMobNativeAdActive = true;
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add(wallpaperBean("w" + i, "file:///wallpapers/" + i + ".png"));
        }
        WallpaperGridFragment.wallpaperList = list;
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 7);
        DiscreteScrollView picker = activity.findViewById(R.id.item_picker);
        assertEquals(9, picker.getAdapter().getItemCount());
        assertEquals(R.layout.admob_full_screen_native_ad, picker.getAdapter().getItemViewType(7));
        // Waits until the first page is laid out before reading the action container's visibility.
        waitUntil(() -> picker.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wallpaper_action_container).getVisibility());
        TextView counter = activity.findViewById(R.id.tvCounter);
        for (int i = 0; i < 4; i++) {
            counter.performClick();
        }
        assertEquals("WID:w7", counter.getText().toString());
    }

    @Test
    public void swipeGuideShowsUntilDontShowAgainIsTickedBeforeOk() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 first = open("WALLPAPER", 0);
        View guide = first.findViewById(R.id.rlSwipeInfoView);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // OK without the tick hides the guide only for this activity, so the second open shows it
        // again. Ticking and then pressing OK keeps it hidden on the third open.
        first.findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        WallpaperSwipeActivity2 second = open("WALLPAPER", 0);
        assertEquals(View.VISIBLE, second.findViewById(R.id.rlSwipeInfoView).getVisibility());
        second.findViewById(R.id.chkbDontShowAgain).performClick();
        assertTrue(((CheckBox) second.findViewById(R.id.chkbDontShowAgain)).isChecked());
        second.findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.rlSwipeInfoView).getVisibility());

        assertEquals(View.GONE, open("WALLPAPER", 0).findViewById(R.id.rlSwipeInfoView).getVisibility());
    }

    @Test
    public void downloadFabFavouriteAndAutoChangeSaveTheCurrentWallpaperInTheirFolders() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 1);
        // Buttons and folders are paired by index. Each folder is separate, so waitForSavedFile's
        // one-file condition holds for each click, and every file must be the blue wallpaper at
        // position 1.
        int[] buttons = {R.id.fab_download, R.id.ivFavorite, R.id.ivAddToAutoChange};
        String[] folders = {"Downloaded_Girly_Wallpaper", "MyFavorite_Girly_Wallpaper", "Girly_Wallpaper_AC"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            File saved = waitForSavedFile(activity, folders[i]);
            assertTrue(saved.getName().endsWith(".jpg"));
            assertTrue(folders[i], isBlueImage(saved));
        }
    }

    @Test
    public void downloadedAndFavouriteWallpapersAreNotSavedAgain() throws Exception {
        // A wallpaper opened from DOWNLOADED cannot be downloaded again, and one opened from
        // FAVORITE cannot be favourited again. Each case shows a toast instead.
        DownloadedWallpaperFragment.downloadedWallpapers = wallpapers();
        WallpaperSwipeActivity2 downloaded = open("DOWNLOADED", 0);
        downloaded.findViewById(R.id.ivDownload).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        FavoriteWallpaperFragment.favoriteWallpapers = wallpapers();
        WallpaperSwipeActivity2 favorite = open("FAVORITE", 0);
        favorite.findViewById(R.id.ivFavorite).performClick();
        assertEquals("Already added in My Favorite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonsOfferTheCurrentImageThroughTheFileProviderWithThePlayStoreLink() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 1);
        // Both share buttons are checked. The text is exactly the store link, the stream is a
        // content URI of the app's FileProvider authority, and a size above zero from the query
        // shows the image was written before sharing.
        for (int button : new int[]{R.id.ivShare, R.id.fab_share}) {
            activity.findViewById(button).performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals("https://play.google.com/store/apps/details?id=com.dravatia.girlywallpaper",
                    send.getStringExtra(Intent.EXTRA_TEXT));
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            assertEquals("com.dravatia.girlywallpaper.fileprovider", image.getAuthority());
            try (Cursor file = activity.getContentResolver().query(image, null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
            }
        }
    }

    @Test
    public void shareOnAndroid10SaysSoWhenTheImageCannotBeWritten() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 0);
        // Granting the write permission lets the share reach the point where it writes the image.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a folder stands where the shared image is written
        assertTrue(new File(activity.getCacheDir(), "shared/wallpaper.jpg").mkdirs());
        // SDK_INT is saved and forced to 29 through reflection so the Android 10 branch runs. The
        // finally block restores it even if the wait fails, so later tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            activity.findViewById(R.id.ivShare).performClick();
            waitUntil(() -> "Something is wrong, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // When writing fails, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fourTapsOnTheCounterRevealTheIdAndCopyLinkCopiesTheCurrentUrl() throws Exception {
        ArrayList<Wallpaper> list = wallpapers();
        WallpaperGridFragment.wallpaperList = list;
        WallpaperSwipeActivity2 activity = open("WALLPAPER", 1);
        TextView counter = activity.findViewById(R.id.tvCounter);
        View copyLink = activity.findViewById(R.id.ivCopyLink);
        // Three taps leave the counter in its normal form with copy-link hidden. The fourth tap
        // shows WID:w2 for position 1 and reveals copy-link, which must copy that wallpaper's URL.
        for (int i = 0; i < 3; i++) {
            counter.performClick();
        }
        assertFalse(counter.getText().toString().startsWith("WID:"));
        assertEquals(View.GONE, copyLink.getVisibility());

        counter.performClick();
        assertEquals("WID:w2", counter.getText().toString());
        assertEquals(View.VISIBLE, copyLink.getVisibility());
        copyLink.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(list.get(1).getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSetWallpaperButtonOpensTheDialogWhoseChoicesSetTheirScreens() throws Exception {
        WallpaperGridFragment.wallpaperList = wallpapers();
        // The shadow keeps a bitmap per flag. The home choice sets FLAG_SYSTEM to red and leaves
        // the lock screen empty, the lock choice adds blue without touching red, and the both
        // choice sets green on both. Each case uses a different button.
        ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        chooseInWallpaperDialog(open("WALLPAPER", 0), R.id.ivSetAsWallpaper, R.id.tvHomeScreen);
        assertTrue(matches(Color.RED, manager.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5)));
        assertNull(manager.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("Wallpaper is changed successfully", ShadowToast.getTextOfLatestToast());

        chooseInWallpaperDialog(open("WALLPAPER", 1), R.id.fab_set_wallpaper, R.id.tvLockScreen);
        assertTrue(matches(Color.BLUE, manager.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(5, 5)));
        assertTrue(matches(Color.RED, manager.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5)));

        chooseInWallpaperDialog(open("WALLPAPER", 2), R.id.btnSetAsWallpaper, R.id.tvHomeAndLockScreen);
        assertTrue(matches(Color.GREEN, manager.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5)));
        assertTrue(matches(Color.GREEN, manager.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(5, 5)));
    }

    @Test
    public void setWallpaperIconTakesClicksAgainWhenTheImageFailsToLoad() throws Exception {
        // The URI points to a file that is never created, so the image load fails. The icon must
        // turn unclickable on click and become clickable again after the failure.
        String missing = new File(temporaryFolder.getRoot(), "missing.png").toURI().toString();
        WallpaperGridFragment.wallpaperList = new ArrayList<>(Arrays.asList(wallpaperBean("m", missing)));
        View icon = open("WALLPAPER", 0).findViewById(R.id.ivSetAsWallpaper);
        icon.performClick();
        assertFalse(icon.isClickable());
        waitUntil(icon::isClickable);
    }

    /**
     * before is the last dialog shown, possibly null, so the wait spots the new dialog by
     * identity. Picking a choice must dismiss it.
     */
    private static void chooseInWallpaperDialog(WallpaperSwipeActivity2 activity, int button, int choice) {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationWallpaperCountsOneOfOneAndBackOpensTheHomeScreen() throws Exception {
        // A single notification wallpaper counts "1 / 1", and the back button starts MainActivity
        // and finishes the screen.
        SplashActivity.newWallpaperList = new ArrayList<>(Arrays.asList(wallpaperBean("n1", imageUrl("new", Color.BLUE))));
        WallpaperSwipeActivity2 activity = open("NOTIFICATION", 0);
        assertEquals("1 / 1", ((TextView) activity.findViewById(R.id.tvCounter)).getText().toString());
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // An empty notification list makes the screen finish at once and start MainActivity. An
        // empty grid list makes it finish without starting anything.
        SplashActivity.newWallpaperList = new ArrayList<>();
        WallpaperSwipeActivity2 empty = open("NOTIFICATION", 0);
        assertTrue(empty.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        WallpaperGridFragment.wallpaperList = new ArrayList<>();
        WallpaperSwipeActivity2 emptyGrid = open("WALLPAPER", 0);
        assertTrue(emptyGrid.isFinishing());
        assertNull(shadowOf(emptyGrid).getNextStartedActivity());
    }
}
