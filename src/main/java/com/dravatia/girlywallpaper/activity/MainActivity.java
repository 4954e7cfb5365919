/*
 * Hosts the main screen: a navigation drawer and toolbar around one content area whose fragment is
 * swapped by drawer items, toolbar actions and the startup redirect logic. On create it logs an
 * analytics event, starts the AppLovin SDK and subscribes to messaging topics. When online it
 * reads a startup node from a separate Firebase database that fills the public static ad switches
 * and version fields, and only then does navigateScreen pick the first fragment; when offline it
 * navigates at once with the defaults. The fragment field records the current screen so the drawer
 * listener can hide or show banner ads and the options menu can decide whether to offer the
 * premium action.
 */
package com.dravatia.girlywallpaper.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dravatia.girlywallpaper.App;
import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.fragment.DownloadedWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FavoriteWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FeedbackFragment;
import com.dravatia.girlywallpaper.fragment.PremiumWallpaperGridFragment;
import com.dravatia.girlywallpaper.fragment.SettingsFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.dravatia.girlywallpaper.helper.Constant;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.AppData;
import com.dravatia.girlywallpaper.receiver.ConnectivityReceiver;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own drawer item listener and as the interaction callback the wallpaper grid
 * fragment expects.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, WallpaperGridFragment.OnFragmentInteractionListener {

    /**
     * Used both as the log tag and as the "screen" value in the analytics event.
     */
    private static final String TAG = "MainActivity";

    Toolbar toolbar;
    /**
     * The fragment this activity last put into the content area. It stays null until
     * navigateScreen or a menu handler runs, so instanceof checks made before then all fail and
     * fall to their default branches.
     */
    Fragment fragment = null;
    private Boolean permissionFlag = false;
    SharePref2 sharePref = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Taken from the "REDIRECT_ON" extra and compared case-insensitively in navigateScreen against
     * FAVORITE, PREMIUM, DOWNLOAD and AUTOCHANGE, but only when resetFragmentFlag is true.
     */
    String redirectOn;
    /**
     * Taken from the boolean "FLAG" extra, which defaults to false when absent; it gates every
     * redirect in navigateScreen.
     */
    Boolean resetFragmentFlag;

    /**
     * Declares callbacks for selecting and deleting wallpapers; this activity declares the
     * interface but does not implement it.
     */
    public interface DeleteWallpaperInterface {
        void selectWallpaper();
        void deleteSelectedWallpaper();
    }

    //region

    static {
        // Java lets a static initializer assign fields declared further down. Because those
        // declarations carry no initializers, these false values stand until the startup database
        // read replaces them.
        forceUpdate = false;
        isAdMobActive = false;
        isAdMobBannerAdActive = false;
        isAdMobInterstitialAdActive = false;
        isAdMobRewardedAdActive = false;
        isAdMobNativeAdActive = false;

        isApplovinActive = false;
        isApplovinBannerAdActive = false;
        isApplovinInterstitialAdActive = false;
        isApplovinNativeAdActive = false;

        isFBAdActive = false;
        isFBBannerAdActive = false;
        isFBInterstitialAdActive = false;
        isFBNativeAdActive = false;
        isFBRewardedAdActive = false;
    }

    /**
     * Holds this default until a matching startup record supplies the live version.
     */
    public static String liveAppVersion = "0.0.0";

    /**
     * These switches are boxed Booleans, so a field missing from the database record can arrive as
     * null; onDataChange turns null into false only for the AdMob native flag and the five FB
     * flags.
     */
    public static Boolean forceUpdate;

    public static Boolean isAdMobActive,
            isAdMobBannerAdActive,
            isAdMobInterstitialAdActive,
            isAdMobRewardedAdActive,
            isAdMobNativeAdActive;

    public static Boolean isApplovinActive,
            isApplovinBannerAdActive,
            isApplovinInterstitialAdActive,
            isApplovinNativeAdActive;

    public static Boolean isFBAdActive,
            isFBBannerAdActive,
            isFBInterstitialAdActive,
            isFBNativeAdActive,
            isFBRewardedAdActive;
    public static int interstitialOnBackPressAdCount=0;
    //endregion

    //region
    public static FirebaseOptions firebaseOptions;
    public static FirebaseApp firebaseSecondApp;
    //endregion

    BroadcastReceiver connectivityReceiver;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both places must use the same value.
     */
    public final int MULTIPLE_PERMISSIONS = 10;
    /**
     * The permissions that checkAndRequestPermissions checks, which here is only external storage
     * write access; the parameter of the same name in onRequestPermissionsResult hides this field
     * there.
     */
    String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE};
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * activity is started; addPhotoFromGallery launches it.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /**
     * Kept so onDestroy can detach the very listener it attached to the startup path.
     */
    ValueEventListener appStartUpDataListener;
    public static int premiumWallpaperDbIndex=0;
    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar has to be found and installed as the action bar before navigateScreen or the
        // menu handlers set titles and look up its menu items.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Girly Glitter Wallpaper");
        setSupportActionBar(toolbar);

        firebaseAnalyticsInit();

        applovinAddInit();

        subscribeTopicForPushNotification();
        // Both extras are read before the online and offline branches below, since each branch
        // ends up in navigateScreen, which uses them.
        resetFragmentFlag = getIntent().getBooleanExtra("FLAG", false);
        redirectOn = getIntent().getStringExtra("REDIRECT_ON");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the drawer to the toolbar's navigation icon; syncState makes the icon match
        // whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        sharePref = new SharePref2(this);

        // Online, navigation waits for the first database response (data or cancellation), so the
        // content area stays empty until then. Offline, the screen is chosen at once with every ad
        // switch still false.
        if (AppUtility2.isNetworkConnected(this)) {
            getAppStartUpDataFromFirebaseDB();
        } else {
            navigateScreen();
        }

        createNotificationChannel();

        // The receiver object is kept in a field so onDestroy can unregister the same instance it
        // registered here.
        connectivityReceiver = ConnectivityReceiver.getInstance();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The photo picker hands back null when the user closes it without a choice. A chosen
        // image goes to CropImageActivity as a string "URI" extra, with isFromDrawer set to true.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            // Callback is invoked after the user selects a media item or closes the photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: " + uri);
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("URI",uri.toString());
                intent.putExtra("isFromDrawer",true);
                startActivity(intent);
            } else {
                Log.d("PhotoPicker", "No media selected");
            }
        });

        // A second listener added alongside the toggle. It hides the banner ad of either grid
        // fragment while the drawer is open and shows it again on close; other fragment types are
        // left alone.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (fragment instanceof WallpaperGridFragment) {
                    ((WallpaperGridFragment) fragment).hideBannerAd();
                } else if (fragment instanceof PremiumWallpaperGridFragment) {
                    ((PremiumWallpaperGridFragment) fragment).hideBannerAd();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

                if (fragment instanceof WallpaperGridFragment) {
                    ((WallpaperGridFragment) fragment).showBannerAd();
                } else if (fragment instanceof PremiumWallpaperGridFragment) {
                    ((PremiumWallpaperGridFragment) fragment).showBannerAd();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Notification channels exist only from API 26 (O), so older devices skip this. Calling it on
     * every create is harmless, because Android ignores a channel whose id already exists, apart
     * from updating its name and description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    getResources().getString(R.string.auto_change_wallpaper_notification_channel_id),
                    getResources().getString(R.string.auto_change_wallpaper_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getResources().getString(R.string.auto_change_wallpaper_channel_desc));
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Logs the custom event with the app name and screen tag each time the activity is created.
     */
    private void firebaseAnalyticsInit() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        bundle.putString("screen", TAG);
        mFirebaseAnalytics.logEvent("GIRLY_log", bundle);
    }

    /**
     * Sets the mediation provider before initialising the SDK. The completion callback is empty,
     * so nothing here waits for initialisation to finish.
     */
    private void applovinAddInit() {
        //Applovin add
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    private void initNotification() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does the default behaviour
     * run, which can finish the activity because fragments are not put on a back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs when the menu is built or invalidated. The premium action is hidden while the premium,
     * downloaded or favorite screen is showing, and shown otherwise, including while fragment is
     * still null before the first navigation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem premiumMenuItem = menu.findItem(R.id.action_premium_wallpaper);
        if (fragment instanceof PremiumWallpaperGridFragment || fragment instanceof DownloadedWallpaperFragment || fragment instanceof FavoriteWallpaperFragment) {
            premiumMenuItem.setVisible(false);
        } else {
            premiumMenuItem.setVisible(true);
        }
        return true;
    }

    /**
     * The admin action opens AdminActivity and consumes the event. The premium action hides
     * itself, sets the title and swaps in the premium grid, then returns whatever the superclass
     * returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_admin) {
            Intent intent = new Intent(this, AdminActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_premium_wallpaper) {
            item.setVisible(false);
            toolbar.setTitle("Premium Wallpaper (Free)");
            fragment = PremiumWallpaperGridFragment.newInstance();
            replaceFragment(fragment, item);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toolbar.setTitle("Girly Glitter Wallpaper");
            toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(true);
            fragment = WallpaperGridFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (id == R.id.nav_premium_wallpaper) {
            toolbar.setTitle("Premium Wallpaper (Free)");
            toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(false);
            fragment = PremiumWallpaperGridFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (id == R.id.nav_downloaded_wallpaper) {
            toolbar.setTitle(getResources().getString(R.string.menu_downloaded_wallpaper));
            toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_checked_wallpaper).setVisible(true);
            fragment = DownloadedWallpaperFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (id == R.id.nav_favorite_wallpaper) {
            // Favorites opens only if the permission check passes. When the check has to send a
            // request instead, nothing reopens favorites after the user answers, so the user must
            // tap the item again.
            if (checkAndRequestPermissions()) {
                toolbar.setTitle(getResources().getString(R.string.menu_favorite_wallpaper));
                toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(false);
                toolbar.getMenu().findItem(R.id.action_checked_wallpaper).setVisible(true);
                fragment = FavoriteWallpaperFragment.newInstance();
                replaceFragment(fragment, null);
            }
        } else if (id == R.id.nav_add_wallpaper) {
            addPhotoFromGallery();

        } else if (id == R.id.nav_settings) {
            toolbar.setTitle(getResources().getString(R.string.menu_settings));
            toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_cancel_wallpaper).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_checked_wallpaper).setVisible(false);
            fragment = SettingsFragment.newInstance();
            replaceFragment(fragment, null);
        } else if (id == R.id.nav_rate_app) {
            AppUtility2.openLink(this, AppUtility2.getPlayStoreLink(this));
        } else if (id == R.id.nav_feedback) {
            toolbar.setTitle(getResources().getString(R.string.feedback));
            toolbar.getMenu().findItem(R.id.action_premium_wallpaper).setVisible(false);
            fragment = FeedbackFragment.newInstance();
            replaceFragment(fragment, null);
        } else if (id == R.id.nav_share) {
            AppUtility2.shareApp(this, getString(R.string.app_name) + " - HD,4k wallpaper." + "\nINSTALL APP NOW:",
                    AppUtility2.getPlayStoreLink(this));
        } else if (id == R.id.nav_disclaimer) {
            AppUtility2.showDisclaimer(this);
        } else if (id == R.id.nav_more_app) {
            AppUtility2.moreApp(this, Constant.PLAY_STORE_DEVELOPER_ID);
        } else if (id == R.id.nav_privacy_policy) {
            AppUtility2.openLink(this, "https://sites.example/view/wallpaper-app/privacy-policy");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The picker is limited to images and is only launched after the permission check succeeds,
     * with the same tap-again rule as favorites.
     */
    private void addPhotoFromGallery() {
        if (checkAndRequestPermissions()) {
            pickMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    /**
     * Below API 30 (R) it collects every listed permission not yet granted. If any are missing, it
     * asks for them with MULTIPLE_PERMISSIONS and returns false so the caller stops; the answer
     * arrives later in onRequestPermissionsResult. For example, on API 29 with storage denied, the
     * list becomes just the write permission, a request goes out and false comes back. On API 30
     * and above it returns true without checking.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int permissionWriteExternalStorage = 0;
            List<String> listPermissionsNeeded = new ArrayList<>();

            for (String p : permissions) {
                permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this, p);
                if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every item from the toolbar menu; onCreateOptionsMenu inflates them again the next
     * time the menu is rebuilt.
     */
    public void clearOptionMenu() {
        toolbar.getMenu().clear();
    }

    /**
     * Hides every toolbar menu item, then shows only the given ones; passing an empty array leaves
     * everything hidden. The items are expected to come from the toolbar's own menu, because only
     * those are visible there.
     */
    public void visibleOptionMenu(MenuItem[] menuItems) {
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(false);
        }
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].setVisible(true);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Replaces whatever fragment sits in the content container without adding a back stack entry,
     * so Back leaves the activity rather than returning to the previous screen.
     * commitAllowingStateLoss lets the commit go through even after the state has been saved, for
     * example when the database callback arrives late, but the change may then be lost if the
     * activity is restored.
     */
    public void replaceFragment(@NonNull Fragment fragment, MenuItem item) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * addValueEventListener fires once with the current data and again on every later change. Each
     * firing reaches navigateScreen, so an update to the startup node replaces whatever screen is
     * showing at that moment.
     */
    private void getAppStartUpDataFromFirebaseDB() {
        appStartUpDataListener = FirebaseDatabase.getInstance(((App) getApplicationContext()).getStartUpDBApp())
                .getReference("app_start_up/app_cluster")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Looks for the first child whose package name matches this app,
                            // copies its values into the statics and stops. If no child matches,
                            // the statics keep their earlier values and navigation still happens.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                if (snapshot.getValue(AppData.class).getPackageName().equals("com.dravatia.girlywallpaper")) {
                                    AppData appData = snapshot.getValue(AppData.class);
                                    liveAppVersion = appData.getLiveAppVersion();
                                    forceUpdate = appData.getForceUpdate();

                                    isAdMobActive = appData.getAdMobActive();
                                    isAdMobBannerAdActive = appData.getAdMobBannerAdActive();
                                    isAdMobInterstitialAdActive = appData.getAdMobInterstitialAdActive();
                                    isAdMobRewardedAdActive = appData.getAdMobRewardedAdActive();
                                    isAdMobNativeAdActive = appData.getAdMobNativeAdActive();
                                    // Only the AdMob native flag is defaulted to false here; the
                                    // other AdMob and AppLovin flags take whatever the record
                                    // holds, null included.
                                    if (isAdMobNativeAdActive == null) {
                                        isAdMobNativeAdActive = false;
                                    }

                                    isApplovinActive = appData.getApplovinAdActive();
                                    isApplovinBannerAdActive = appData.getApplovinBannerAdActive();
                                    isApplovinInterstitialAdActive = appData.getApplovinInterstitialAdActive();
                                    isApplovinNativeAdActive = appData.getApplovinNativeAdActive();

                                    isFBAdActive = appData.getFbAdActive();
                                    if (isFBAdActive == null) {
                                        isFBAdActive = false;
                                    }

                                    isFBBannerAdActive = appData.getFbBannerAdActive();
                                    if (isFBBannerAdActive == null) {
                                        isFBBannerAdActive = false;
                                    }

                                    isFBInterstitialAdActive = appData.getFbInterstitialAdActive();
                                    if (isFBInterstitialAdActive == null) {
                                        isFBInterstitialAdActive = false;
                                    }

                                    isFBRewardedAdActive = appData.getFbRewardedVideoAdActive();
                                    if (isFBRewardedAdActive == null) {
                                        isFBRewardedAdActive = false;
                                    }

                                    isFBNativeAdActive = appData.getFbNativeAdActive();
                                    if (isFBNativeAdActive == null) {
                                        isFBNativeAdActive = false;
                                    }

                                    break;
                                }

                            }
                            // Navigation runs whether or not a matching record was found.
                            navigateScreen();

                        } else {
                            Log.d(TAG, "No data snapshot exist");
                            navigateScreen();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.d(TAG, "Database Error" + databaseError.getMessage());
                        navigateScreen();
                    }
                });
    }

    /**
     * Checks run in priority order. A flagged launch with a non-empty
     * SplashActivity.newWallpaperList opens the swipe viewer at position 0 and finishes this
     * activity. Otherwise a flagged redirect chooses favorites, premium, downloads or settings,
     * and anything else shows the home grid. For example, FLAG true, REDIRECT_ON "download" and an
     * empty list lead to the downloaded wallpaper screen with its title.
     */
    private void navigateScreen() {
        if (resetFragmentFlag && SplashActivity.newWallpaperList != null && SplashActivity.newWallpaperList.size() > 0) {
            Intent intent = new Intent(this, WallpaperSwipeActivity2.class);
            intent.putExtra("POSITION", 0);
            intent.putExtra("FROM", "NOTIFICATION");
            startActivity(intent);
            finish();
        } else if (resetFragmentFlag && redirectOn.equalsIgnoreCase("FAVORITE")) {
            toolbar.setTitle(getString(R.string.menu_favorite_wallpaper));
            fragment = FavoriteWallpaperFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (resetFragmentFlag && redirectOn.equalsIgnoreCase("PREMIUM")) {
            toolbar.setTitle(getString(R.string.menu_premium_wallpaper));
            fragment = PremiumWallpaperGridFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (resetFragmentFlag && redirectOn.equalsIgnoreCase("DOWNLOAD")) {
            toolbar.setTitle(getString(R.string.menu_downloaded_wallpaper));
            fragment = DownloadedWallpaperFragment.newInstance();
            replaceFragment(fragment, null);

        } else if (resetFragmentFlag && redirectOn.equalsIgnoreCase("AUTOCHANGE")) {
            toolbar.setTitle(getString(R.string.menu_settings));
            fragment = SettingsFragment.newInstance();
            replaceFragment(fragment, null);

        } else {
            fragment = WallpaperGridFragment.newInstance();
            replaceFragment(fragment, null);
        }
    }


    /**
     * Unregisters the receiver and nulls the field so it is not unregistered twice, and detaches
     * the database listener so later data changes no longer call navigateScreen for a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (appStartUpDataListener != null) {
            FirebaseDatabase.getInstance(((App) getApplicationContext()).getStartUpDBApp())
                    .getReference("app_start_up/app_cluster").removeEventListener(appStartUpDataListener);
        }
        super.onDestroy();
    }

    /**
     * Subscribes to a general topic and to an app topic on their own; each result is only logged,
     * and a failed subscription is not retried.
     */
    public void subscribeTopicForPushNotification() {
        FirebaseMessaging.getInstance().subscribeToTopic(Constant.FB_TOPIC_GENERAL)
                .addOnCompleteListener(task -> {
                    String msg = "Subscribed";
                    if (!task.isSuccessful()) {
                        msg = "Subscribe failed";
                    }
                    Log.d(TAG, msg);
                });

        FirebaseMessaging.getInstance().subscribeToTopic(Constant.FB_TOPIC_APP)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "Constant.FB_TOPIC_APP >> " + Constant.FB_TOPIC_APP);
                    String msg = "Subscribed";
                    if (!task.isSuccessful()) {
                        msg = "Subscribe failed";
                    }
                    Log.d(TAG, msg);
                });
    }

    /**
     * Builds a newline-separated list of the names of denied permissions and shows an alert
     * pointing to settings if that list is not empty. For example, a storage denial yields "\n"
     * followed by the write permission name, which triggers the alert. An empty grantResults, as
     * when the request is interrupted, is skipped, and a grant does not repeat the action that
     * asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];

                        }
                    }
                    if (!permissionsDenied.isEmpty()) {
                        AppUtility2.showAlert(this,
                                "Allow media / Storage access",
                                "Please Go to 'settings >> permissions' and allow photo media access / storage permission to use this features.",
                                "Go to settings & Allow");
                    }
                }
                return;
            }
        }
    }
}
