/*
 * Tests the app's locally stored wallpaper screens under Robolectric: the downloaded and favourite
 * lists read from folders under the external files directory, selecting and deleting through
 * toolbar actions, the auto-change switch and its service, the apply-on setting, and importing a
 * picked image through the crop screen. Each test writes real PNG files with chosen modification
 * times and opens MainActivity once its home grid shows. It then drives the UI through drawer
 * items, toolbar menu items and clicks, draining the main looper after each so posted work has run
 * before the assertions. State carried between steps lives on disk and in SharePref2, which the
 * tests read back through fresh SharePref2 instances.
 */
package com.dravatia.girlywallpaper;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;
import com.dravatia.girlywallpaper.activity.CropImageActivity;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.fragment.DownloadedWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FavoriteWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.services.ScreenDetectionService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.imageio.ImageIO;

/**
 * Native graphics gives bitmaps real pixels and decoded sizes, which the 60-pixel height checks
 * and the cropper's output rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalWallpapersTest extends AppTestBase {

    /**
     * Folder names under the external files directory; the tests find and count the app's files
     * through them, so they have to match the folders the screens read.
     */
    private static final String DOWNLOADED = "Downloaded_Girly_Wallpaper";
    private static final String FAVORITE = "MyFavorite_Girly_Wallpaper";

    /**
     * Used for files, preferences and system services; shadowOf(app) records the services it
     * starts and stops.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedListsNewestFirstOpensTheTappedOneDeletesTheTickedOnes() throws Exception {
        // The times 1000, 2000 and 3000 seconds give newest-first order new, mid, old. Sorting by
        // name would give mid, new, old, so the assertion shows the list follows modification
        // time.
        File old = image(DOWNLOADED, "old", 1000), mid = image(DOWNLOADED, "mid", 2000), young = image(DOWNLOADED, "new", 3000);
        MainActivity main = openMain().get();
        RecyclerView list = open(main, R.id.nav_downloaded_wallpaper).findViewById(R.id.rvDownloadedWallpaperList);
        // Compares file URIs in the fragment's static list with those url builds, position by
        // position.
        assertEquals(Arrays.asList(url(young), url(mid), url(old)),
                DownloadedWallpaperFragment.downloadedWallpapers.stream().map(w -> w.getUrl()).toList());

        // Tapping row 1, the mid image, must open the swipe screen at that same position, with the
        // source marked as downloaded.
        click(item(list, 1, R.id.ivWallpaper));
        Intent swipe = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperSwipeActivity2.class.getName(), swipe.getComponent().getClassName());
        assertEquals("DOWNLOADED", swipe.getStringExtra("FROM"));
        assertEquals(1, swipe.getIntExtra("POSITION", -1));

        // Entering selection mode shows an unticked box on every row, checked here on row 1.
        menu(main, R.id.action_checked_wallpaper);
        assertEquals(View.VISIBLE, item(list, 1, R.id.ivUnCheck).getVisibility());
        // Rows 0 and 2 are young and old. Deleting removes those two files and leaves mid, hence
        // false, true, false and one remaining item.
        click(item(list, 0, R.id.ivUnCheck));
        click(item(list, 2, R.id.ivUnCheck));
        menu(main, R.id.action_delete_wallpaper);
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(young.exists(), mid.exists(), old.exists()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void downloadedDeleteNeedsATickCancelEndsSelectionEmptyFolderShowsEmpty() throws Exception {
        File only = image(DOWNLOADED, "only", 1000);
        MainActivity main = openMain().get();
        RecyclerView list = open(main, R.id.nav_downloaded_wallpaper).findViewById(R.id.rvDownloadedWallpaperList);
        menu(main, R.id.action_checked_wallpaper);
        // Ticking and then unticking the same row leaves nothing selected, so delete only raises
        // the toast and the file stays.
        click(item(list, 0, R.id.ivUnCheck));
        click(item(list, 0, R.id.ivCheck));
        menu(main, R.id.action_delete_wallpaper);
        assertEquals("Please select at least one wallpaper", ShadowToast.getTextOfLatestToast());
        assertTrue(only.exists());

        // Cancel leaves selection mode, which hides the boxes again.
        menu(main, R.id.action_cancel_wallpaper);
        assertEquals(View.GONE, item(list, 0, R.id.ivUnCheck).getVisibility());

        // The file is removed behind the app's back; reopening the screen reads the folder again
        // and shows the empty view.
        assertTrue(only.delete());
        assertEquals(View.VISIBLE, open(main, R.id.nav_downloaded_wallpaper).findViewById(R.id.llEmptyView).getVisibility());
    }

    @Test
    public void favouriteDeleteRefusedWhileAutoChangeRunsDeletingAllClearsItsSet() throws Exception {
        File[] files = {image(FAVORITE, "a", 1000), image(FAVORITE, "b", 2000), image(FAVORITE, "c", 3000)};
        // The saved set holds only the first file, so the later check proves the delete clears the
        // whole set and not just the files.
        new SharePref2(app).saveStringSet(Collections.singleton(url(files[0])));
        // Registering a running ScreenDetectionService on the shadow ActivityManager makes the app
        // see auto-change as active, which the switch reports as ON.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenDetectionService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        MainActivity main = openMain().get();
        View screen = open(main, R.id.nav_favorite_wallpaper);
        assertEquals("ON", ((Switch) screen.findViewById(R.id.swServiceOnOff)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rvFavoriteWallpaperList);
        menu(main, R.id.action_checked_wallpaper);
        for (int i = 0; i < 3; i++) {
            click(item(list, i, R.id.ivUnCheck));
        }
        // While the service counts as running, the delete shows a dialog titled
        // offAutoChangerService and all three files survive.
        menu(main, R.id.action_delete_wallpaper);
        assertEquals(main.getString(R.string.offAutoChangerService), dialogTitle());
        assertTrue(Arrays.stream(files).allMatch(File::exists));

        // With no running services, the same delete, with the three rows still ticked, removes
        // every file, empties the list and clears the saved set.
        shadowOf(manager).setServices(Collections.emptyList());
        menu(main, R.id.action_delete_wallpaper);
        assertTrue(Arrays.stream(files).noneMatch(File::exists));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new SharePref2(app).getStringSet().isEmpty());
    }

    @Test
    public void autoChangeSwitchSavesFavouritesStartsStopsTheServiceNeedsThree() throws Exception {
        File a = image(FAVORITE, "a", 1000), b = image(FAVORITE, "b", 2000), c = image(FAVORITE, "c", 3000);
        MainActivity main = openMain().get();
        Switch onOff = open(main, R.id.nav_favorite_wallpaper).findViewById(R.id.swServiceOnOff);
        // One click with three favourites saves all three URIs, starts the service and reads ON; a
        // second click stops it and reads OFF.
        click(onOff);
        assertEquals(new HashSet<>(Arrays.asList(url(a), url(b), url(c))), new SharePref2(app).getStringSet());
        assertEquals(ScreenDetectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("ON", onOff.getText().toString());
        click(onOff);
        assertEquals(ScreenDetectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("OFF", onOff.getText().toString());

        // With only two favourites left, switching on is refused with a dialog and the switch
        // stays unchecked.
        assertTrue(c.delete());
        click(onOff);
        assertEquals("No Enough wallpaper in 'My Favorite'", dialogTitle());
        assertFalse(onOff.isChecked());
        // The earlier start was already consumed, so null means this click started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceInForegroundSetsASavedImageOnScreenOffWhereTheOptionSays() throws Exception {
        SharePref2 pref = new SharePref2(app);
        pref.saveStringSet(new HashSet<>(Arrays.asList(url(image(FAVORITE, "a", 1000)), url(image(FAVORITE, "b", 2000)))));
        // create runs onCreate, which must put the service in the foreground with the auto-change
        // notification title.
        ScreenDetectionService service = Robolectric.buildService(ScreenDetectionService.class).create().get();
        assertEquals(app.getString(R.string.auto_change_wallpaper_notification_title),
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        WallpaperManager manager = WallpaperManager.getInstance(app);
        for (int option = 0; option < 3; option++) {
            // Each round resets both screens to a 10-pixel-high bitmap, so whichever screen the
            // service changes shows up as a new height.
            manager.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null, false, FLAG_SYSTEM | FLAG_LOCK);
            pref.setAutoChangeWallpaperApplyOnOption(option);
            // Screen off is the event the service reacts to by applying a saved image.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Waits for either screen because options 1 and 2 change only one of them.
            waitUntil(() -> height(manager, FLAG_SYSTEM) == 60 || height(manager, FLAG_LOCK) == 60);
            // 0 home and lock, 1 lock, 2 home: a saved image (60 high) replaces the 10-high one.
            assertEquals("home, option " + option, option == 1 ? 10 : 60, height(manager, FLAG_SYSTEM));
            assertEquals("lock, option " + option, option == 2 ? 10 : 60, height(manager, FLAG_LOCK));
        }
    }

    @Test
    public void settingsStoresTheApplyOnChoiceAndShowsItWhenReopened() {
        MainActivity main = openMain().get();
        RadioGroup group = open(main, R.id.nav_settings).findViewById(R.id.rgApplyOn);
        // With nothing stored, the default choice is home and lock.
        assertEquals(R.id.rbHomeAndLock, group.getCheckedRadioButtonId());
        // Choosing lock stores option 1.
        click(group.findViewById(R.id.rbLock));
        assertEquals(1, new SharePref2(app).getAutoChangeWallpaperApplyOnOption());

        // Leaving and reopening settings builds a fresh screen, which has to read the stored
        // option to show lock checked.
        open(main, R.id.nav_home);
        assertEquals(R.id.rbLock, ((RadioGroup) open(main, R.id.nav_settings).findViewById(R.id.rgApplyOn)).getCheckedRadioButtonId());
    }

    @Test
    public void drawerAddWallpaperCropsThePickedImageIntoFavouritesOpensThem() throws Exception {
        MainActivity main = openMain().get();
        open(main, R.id.nav_add_wallpaper);
        Intent picked = pick(main);
        // Importing from the drawer marks the crop intent as coming from the drawer, which decides
        // what happens after cropping.
        assertTrue(picked.getBooleanExtra("isFromDrawer", false));

        // After a drawer import, cropping restarts MainActivity with FLAG set and a redirect to
        // the favourites, having saved a single .jpg into the favourite folder.
        Intent next = shadowOf(crop(picked)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FLAG", false));
        assertEquals("FAVORITE", next.getStringExtra("REDIRECT_ON"));
        String[] saved = new File(app.getExternalFilesDir(null), FAVORITE).list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));

        // Starting MainActivity with that intent must land on the favourites screen rather than
        // the home grid and list the one saved image.
        MainActivity favourites = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> fragment(favourites) instanceof FavoriteWallpaperFragment);
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.rvFavoriteWallpaperList)).getAdapter().getItemCount());
    }

    @Test
    public void favouriteAddButtonCropsFinishesAndTheScreenShowsItOnResume() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        View screen = open(controller.get(), R.id.nav_favorite_wallpaper);
        // The favourite folder is empty at first, so the screen shows its empty view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyView).getVisibility());
        click(screen.findViewById(R.id.ivAddImage));
        Intent picked = pick(controller.get());
        assertFalse(picked.getBooleanExtra("isFromDrawer", false));

        // A crop started from the favourites button only finishes and opens nothing.
        assertNull(shadowOf(crop(picked)).getNextStartedActivity());
        // The list refreshes on resume, so the empty view hides and the new image appears.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.llEmptyView).getVisibility());
        RecyclerView list = screen.findViewById(R.id.rvFavoriteWallpaperList);
        assertEquals(1, list.getAdapter().getItemCount());

        // deleted, then another imported: the count is back where it was, and the new one shows
        menu(controller.get(), R.id.action_checked_wallpaper);
        click(item(list, 0, R.id.ivUnCheck));
        menu(controller.get(), R.id.action_delete_wallpaper);
        assertEquals(0, list.getAdapter().getItemCount());
        // Written straight to disk with a newer time, like an outside import; only the next resume
        // brings it into the list.
        image(FAVORITE, "imported", 5000);
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Answers the photo picker with a PNG; returns the crop screen's intent. */
    private Intent pick(MainActivity main) throws IOException {
        // The add action launches the system photo picker for a result.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // The pink PNG's URI goes back as the picker's result data.
        Uri png = Uri.parse(imageUrl("picked", java.awt.Color.PINK));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(png));
        // Running the looper lets the result handler start the crop screen with that URI.
        idle();
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(png.toString(), crop.getStringExtra("URI"));
        // Cleared so later getNextStartedActivity calls on this activity do not return the crop
        // intent.
        shadowOf(main).clearNextStartedActivities();
        return crop;
    }

    /** Taps crop once the crop screen has the image; it saves and finishes. */
    private CropImageActivity crop(Intent intent) {
        // setup drives the crop screen through create, start and resume.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // The cropped image stays null until the cropper has loaded the picked image; clicking
        // crop earlier would leave nothing to save.
        waitUntil(() -> view.getCroppedImage() != null);
        click(crop.findViewById(R.id.btnCrop));
        assertTrue(crop.isFinishing());
        return crop;
    }

    /** A real 40 x 60 PNG, last modified at the given second. */
    private File image(String folder, String name, long modifiedSeconds) throws IOException {
        // The path is external files directory, then folder, then name.png.
        File file = new File(app.getExternalFilesDir(null), folder + "/" + name + ".png");
        // Creates the folder the first time an image goes into it.
        file.getParentFile().mkdirs();
        // The 60-pixel height sets these files apart from the 10-pixel wallpapers reset in the
        // service test.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        // setLastModified takes milliseconds, so 3000 seconds becomes 3,000,000. It returns false
        // on failure, and the newest-first checks depend on the time taking effect.
        assertTrue(file.setLastModified(modifiedSeconds * 1000));
        return file;
    }

    private static int height(WallpaperManager manager, int screen) {
        // The shadow keeps a bitmap for each flag, so home and lock are read separately.
        return shadowOf(manager).getBitmap(screen).getHeight();
    }

    private static String url(File file) {
        // A file URI string, the form these tests compare with the list URLs and the saved set.
        return Uri.fromFile(file).toString();
    }

    /** MainActivity once its start-up read has shown the home grid. */
    private ActivityController<MainActivity> openMain() {
        // setup runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The home grid appears only after the start-up read, so tests begin from a settled
        // screen.
        waitUntil(() -> fragment(controller.get()) instanceof WallpaperGridFragment);
        return controller;
    }

    /** Picks a drawer item; returns the screen's view. */
    private static View open(MainActivity main, int navId) {
        // Calls the selection handler directly with the drawer's menu item instead of tapping the
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        idle();
        // Reads the fragment after idle so that the replacement transaction has taken effect.
        return fragment(main).getView();
    }

    private static Fragment fragment(MainActivity main) {
        // R.id.content holds the fragment of the screen currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void menu(MainActivity main, int itemId) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static View item(RecyclerView list, int position, int viewId) {
        // Returns the given child view of the row currently bound at that adapter position.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private static void click(View view) {
        view.performClick();
        // Runs posted work so the click's effects are visible to the next assertion.
        idle();
    }

    private static String dialogTitle() {
        // The most recent dialog must still be showing, so a dismissed one cannot pass.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // AppCompat dialogs keep their title in the alertTitle view.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due, which includes posted UI updates
        // and fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
