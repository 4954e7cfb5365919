/*
 * Shows a full-screen swipeable gallery of wallpapers and lets the user set, download, favorite,
 * share or copy the link of the card in view. onCreate reads the "FROM" extra, points finalList at
 * a static list held by another screen, and setupSwipeView hands that list to SwipeCardAdapter2
 * and scrolls to the "POSITION" extra. Every action asks getCurrentWallpaperUrl for the HD URL of
 * the adapter's current wallpaper, loads it as a Bitmap with Glide, and passes the bitmap to
 * AppUtility2 or WallpaperUtils2. An AdMob or AppLovin interstitial is preloaded for the back
 * press, and an AdMob rewarded ad, when loaded, gates downloads. Leaving always goes through
 * redirectOnBack, which reopens MainActivity when the screen was started from a notification.
 */
package com.dravatia.girlywallpaper.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.adapter.SwipeCardAdapter2;
import com.dravatia.girlywallpaper.fragment.DownloadedWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.FavoriteWallpaperFragment;
import com.dravatia.girlywallpaper.fragment.PremiumWallpaperGridFragment;
import com.dravatia.girlywallpaper.fragment.WallpaperGridFragment;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.receiver.ConnectivityReceiver;
import com.dravatia.girlywallpaper.services.ScreenDetectionService;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.dravatia.girlywallpaper.utility.WallpaperUtils2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's scroll and item-change listener, as the AppLovin interstitial
 * listener and as the click handler for every action view, so onClick dispatches on view id.
 */
public class WallpaperSwipeActivity2 extends AppCompatActivity implements DiscreteScrollView.ScrollListener, DiscreteScrollView.OnItemChangedListener, MaxAdViewAdListener, View.OnClickListener {
    private static final String TAG = "WallpaperSwipeActivity2";
    /**
     * Horizontal pager that shows the cards; it is created in idFinder and gets its adapter in
     * setupSwipeView.
     */
    DiscreteScrollView itemPicker;
    private int currentOverlayColor;
    private int overlayColor;
    SwipeCardAdapter2 swipe_card_adapter;

    ImageView ivDownload, ivClose, ivFavorite, ivSetWallpaper, ivShare, ivMore, ivCopyLink, ivAddToAutoChange;
    FloatingActionButton fabShare, fabSetWallpaper, fabDownload;
    /**
     * Request code passed to requestPermissions in checkAndRequestPermissions and matched in
     * onRequestPermissionsResult.
     */
    public final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Only write-storage access is listed, and it is checked only below Android R.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    Button btnSetAsWallpaper;
    Bitmap wallpaperBitmap = null;
    /**
     * Written by the Dexter listener callbacks in checkPermission and returned from there.
     */
    Boolean permissionFlag = false;
    SharePref2 sharePref = null;
    /**
     * Read once in onCreate; the wallpaper dialog uses this snapshot to decide whether to stop
     * ScreenDetectionService.
     */
    Boolean isAutoChangeWallpaperServiceRunning = false;
    /**
     * After onCreate this refers to the same list object as the chosen screen's static field, so
     * changes made there show up here too.
     */
    List<Wallpaper> finalList = new ArrayList<>();
    RelativeLayout rlSwipeGuidView;
    Button btnSwipeGuidOk;
    CheckBox chkbDontShowAgain;
    LinearLayout ll_wallpaper_action_container, ll_set_Wallpaper_container;
    TextView tvCounter;
    /**
     * Passed to SwipeCardAdapter2; true for the PREMIUM, DOWNLOADED and FAVORITE sources.
     */
    Boolean isPremiumWallpaper = false;
    /**
     * Stays null unless the list was non-empty, which is how onDestroy knows whether it must
     * unregister.
     */
    BroadcastReceiver connectivityReceiver = null;
    /**
     * Each ad reference stays null until its load callback succeeds and is reset to null on
     * failure, so callers check for null before showing.
     */
    private InterstitialAd admobInterstitialAd;
    private RewardedAd mRewardedAd;
    private RewardedVideoAd fbRewardedVideoAd;
    private MaxInterstitialAd applovinInterstitialAd = null;
    /**
     * Source tag from the intent; it selects the list, blocks re-favoriting or re-downloading, and
     * chooses how redirectOnBack leaves.
     */
    String from = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Counts taps on the counter and is never reset, so the id display stays on once it has been
     * reached.
     */
    int devTapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, so this must stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_walpaper_swipe);

        currentOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
        overlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);
        // Holds the swipe-guide preference used by showSwipeInfoGuid and the OK button.
        sharePref = new SharePref2(this);

        // Must run before any fbAnalytics helper, because they all log through mFirebaseAnalytics.
        firebaseAnalyticsInit();

        // Views are bound before the source branch because the NOTIFICATION case uses tvCounter
        // and itemPicker right away.
        idFinder();
        // The launching intent must carry extras with a "FROM" string; with no extras, or with the
        // key absent, getString returns null and the comparisons below throw.
        from = getIntent().getExtras().getString("FROM");
        // Only the notification source shows the position counter and adds a second item-change
        // listener next to the one setupSwipeView registers.
        if (from.equals("NOTIFICATION")) {
            isPremiumWallpaper = false;
            finalList = SplashActivity.newWallpaperList;
            tvCounter.setBackground(getResources().getDrawable(R.drawable.counter_bg));
            itemPicker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener() {
                @Override
                public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                    // The adapter turns its position into a zero-based wallpaper index, so index 4
                    // in a 20-item list reads "5 / 20".
                    tvCounter.setText((swipe_card_adapter.getWallpaperIndex(adapterPosition) + 1) + " / " + finalList.size());
                }
            });
        } else if (from.equals("PREMIUM")) {
            isPremiumWallpaper = true;
            finalList = PremiumWallpaperGridFragment.wallpaperList;
        } else if (from.equals("DOWNLOADED")) {
            isPremiumWallpaper = true;
            finalList = DownloadedWallpaperFragment.downloadedWallpapers;
        } else if (from.equals("FAVORITE")) {
            isPremiumWallpaper = true;
            finalList = FavoriteWallpaperFragment.favoriteWallpapers;
        } else {
            isPremiumWallpaper = false;
            finalList = WallpaperGridFragment.wallpaperList;
        }
        // Interstitials are preloaded only if the network is up at creation; otherwise the ad
        // references stay null and back exits at once.
        if (AppUtility2.isNetworkConnected(this)) {
            loadAd();
        }
        // A null or empty list closes the screen through redirectOnBack, skipping the adapter, the
        // receiver and the rewarded ad.
        if (finalList != null && finalList.size() > 0) {
            // Asks for storage access early; the result is not used here, and each action checks
            // again.
            checkAndRequestPermissions();
            setupSwipeView();
            showSwipeInfoGuid();

            // Only the AdMob rewarded ad is loaded here, so the download button's AdMob check can
            // pass only after this call succeeds.
            if (MainActivity.isAdMobActive && MainActivity.isAdMobRewardedAdActive) {
                loadRewardedAd();
            } else if (MainActivity.isFBAdActive && MainActivity.isFBRewardedAdActive) {
                // no Facebook rewarded ad is loaded here
            }
            //Initialize broadcast
            connectivityReceiver = ConnectivityReceiver.getInstance();

            //register connection status listener
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Snapshot taken once; if the service starts or stops while this screen is open, the
            // flag is not updated.
            isAutoChangeWallpaperServiceRunning = WallpaperUtils2.isMyServiceRunning(ScreenDetectionService.class, this);
        } else {
            redirectOnBack();
        }
    }

    // Initialize Firebase Analytics
    private void firebaseAnalyticsInit() {
        // Creates the analytics instance that every logging helper below reuses and logs a screen
        // event with the app name.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "WallpaperSwipeActivity2");
        mFirebaseAnalytics.logEvent("GIRLY_log", bundle);
    }

    /**
     * Each fbAnalytics helper logs one fixed event name with only the app name as a parameter;
     * they differ only in the event name.
     */
    private void fbAnalyticsDownloadWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_download_wallpaper", bundle);
    }

    private void fbAnalyticsSetWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_set_wallpaper", bundle);
    }

    private void fbAnalyticsShareWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_share_wallpaper", bundle);
    }

    private void fbAnalyticsSetLockScreenWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_set_lock_screen_wallpaper", bundle);
    }

    private void fbAnalyticsSetHomeScreenWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_set_home_screen_wallpaper", bundle);
    }

    private void fbAnalyticsSetBothScreenWallpaperLog() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", getString(R.string.app_name));
        mFirebaseAnalytics.logEvent("GIRLY_set_both_screen_wallpaper", bundle);
    }

    private void showSwipeInfoGuid() {
        // The preference stays true until the guide's OK button is pressed with "don't show again"
        // checked.
        if (sharePref.getIsSwipeInfoViewShow()) {
            rlSwipeGuidView.setVisibility(View.VISIBLE);
        } else {
            rlSwipeGuidView.setVisibility(View.GONE);
        }
    }

    private void setupSwipeView() {
        // The adapter gets the shared list and the premium flag; the current card is read back
        // from it through getCurrentWallpaper.
        swipe_card_adapter = new SwipeCardAdapter2(this, finalList, isPremiumWallpaper);
        itemPicker.setAdapter(swipe_card_adapter);
        itemPicker.addScrollListener(this);
        itemPicker.addOnItemChangedListener(this);

        // The extra is an index into finalList, 1 when missing, and getAdapterPosition converts it
        // into the adapter's own position space, which also holds native ad cards.
        int position = getIntent().getIntExtra("POSITION", 1);
        itemPicker.scrollToPosition(swipe_card_adapter.getAdapterPosition(position));
    }

    private void idFinder() {
        // These three controls only get the activity as their click handler and are not kept in
        // fields.
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.fab_share).setOnClickListener(this);
        findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.fab_download).setOnClickListener(this);
        tvCounter = findViewById(R.id.tvCounter);
        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // after a few taps the wallpaper id is shown and the copy-link button appears
                devTapCount++;
                // The check passes from the fourth tap on (count 4 > 3), and every later tap
                // rewrites the text with the current wallpaper's id and shows the copy-link
                // button.
                if (devTapCount > 3) {
                    // This replaces the "n / total" text until the next item change resets it on
                    // the notification path.
                    tvCounter.setText("WID:" + swipe_card_adapter.getCurrentWallpaper().getId().toString());
                    ivCopyLink.setVisibility(View.VISIBLE);
                }
            }
        });

        ll_wallpaper_action_container = findViewById(R.id.ll_wallpaper_action_container);
        ll_set_Wallpaper_container = findViewById(R.id.llSetWallpaperContainer);
        btnSetAsWallpaper = findViewById(R.id.btnSetAsWallpaper);
        // The button, the set-wallpaper icon and the set-wallpaper FAB all reach setWallpaper
        // through onClick.
        btnSetAsWallpaper.setOnClickListener(this);

        // Assigned here, so idFinder must run before setupSwipeView and before any use of
        // itemPicker in onCreate.
        itemPicker = findViewById(R.id.item_picker);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        ivDownload = findViewById(R.id.ivDownload);
        ivDownload.setOnClickListener(this);
        ivFavorite = findViewById(R.id.ivFavorite);
        ivFavorite.setOnClickListener(this);
        ivSetWallpaper = findViewById(R.id.ivSetAsWallpaper);
        ivSetWallpaper.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        ivAddToAutoChange = findViewById(R.id.ivAddToAutoChange);
        ivAddToAutoChange.setOnClickListener(this);
        ivCopyLink = findViewById(R.id.ivCopyLink);
        ivCopyLink.setOnClickListener(this);

        btnSwipeGuidOk = findViewById(R.id.btnOk);
        btnSwipeGuidOk.setOnClickListener(this);
        rlSwipeGuidView = findViewById(R.id.rlSwipeInfoView);
        chkbDontShowAgain = findViewById(R.id.chkbDontShowAgain);
        chkbDontShowAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views sharing a behaviour share one case through fall-through, such as the icon and FAB
        // for share.
        switch (view.getId()) {
            case R.id.btnOk:
                // Stores the inverse of the checkbox: checked saves false, so showSwipeInfoGuid
                // hides the guide from the next launch on.
                sharePref.setIsSwipeInfoViewShow(!chkbDontShowAgain.isChecked());
                rlSwipeGuidView.setVisibility(View.GONE);
                break;
            case R.id.ivAddToAutoChange:
                // Saves the current image into the folder whose name marks it for the auto-change
                // feature, through the same path as a download.
                downloadWallpaper("Girly_Wallpaper_AC");
                break;
            case R.id.ivCopyLink:
                // Copies the HD URL, or the fallback URL if resolving the current wallpaper
                // throws.
                AppUtility2.copyToClipboard(WallpaperSwipeActivity2.this, getCurrentWallpaperUrl());
                break;
            case R.id.ivBack:
                redirectOnBack();
                break;
            case R.id.ivClose:
                // ivClose collapses the extra actions back to ivMore, and the ivMore case below
                // does the reverse.
                ivClose.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
                break;
            case R.id.ivSetAsWallpaper:
            case R.id.fab_set_wallpaper:
            case R.id.btnSetAsWallpaper:
                // The event is logged before the image loads, so it counts taps, not wallpapers
                // actually applied.
                fbAnalyticsSetWallpaperLog();
                setWallpaper();
                break;

            case R.id.ivShare:
            case R.id.fab_share:
                fbAnalyticsShareWallpaperLog();
                shareWallpaper();
                break;
            case R.id.ivFavorite:
                // Favoriting saves a copy into the favorites folder; when the list already is the
                // favorites list, only a toast is shown.
                if (!from.equals("FAVORITE")) {
                    downloadWallpaper("MyFavorite_Girly_Wallpaper");
                } else {
                    Toast.makeText(WallpaperSwipeActivity2.this, "Already added in My Favorite", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivDownload:
            case R.id.fab_download:
                // Downloads are refused when browsing downloaded wallpapers; otherwise a loaded
                // rewarded ad is offered first and the direct download runs only when none is
                // ready.
                if (!from.equals("DOWNLOADED")) {
                    fbAnalyticsDownloadWallpaperLog();
                    if (MainActivity.isAdMobActive && MainActivity.isAdMobRewardedAdActive && mRewardedAd != null) {
                        watchAdDialog(this);
                    } else if (MainActivity.isFBAdActive && MainActivity.isFBRewardedAdActive && fbRewardedVideoAd != null && fbRewardedVideoAd.isAdLoaded() && !fbRewardedVideoAd.isAdInvalidated()) {
                        watchAdDialog(this);
                    } else {
                        downloadWallpaper("Downloaded_Girly_Wallpaper");
                    }
                } else {
                    Toast.makeText(WallpaperSwipeActivity2.this, "Already downloaded", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivMore:
                ivMore.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                ivDownload.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void downloadWallpaper(String folderName) {
        // Both branches of the permission check end in a toast, so on a denial the user has to tap
        // again after granting.
        Log.d(TAG, "01 >> In Download Wallpaper");
        // Below Android R this may start a permission request and return false at once; the save
        // does not resume after the user answers.
        if (checkAndRequestPermissions()) {
            // Glide is started only when AppUtility2 accepts this context; otherwise a generic
            // error toast is shown.
            if (AppUtility2.isValidContextForGlide(this)) {
                Glide.with(this)
                        .asBitmap()
                        .load(getCurrentWallpaperUrl())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.d(TAG, "02 >> image resource download");
                                if (resource != null) {
                                    try {
                                        // The name comes from the current epoch milliseconds, so
                                        // two saves get distinct names unless they land in the
                                        // same millisecond.
                                        String name = "WP_" + System.currentTimeMillis();
                                        // Any exception from saving is caught here, so a failed
                                        // save shows a toast instead of ending the callback.
                                        AppUtility2.saveImage(WallpaperSwipeActivity2.this, resource, name, folderName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(WallpaperSwipeActivity2.this, "Something is wrong, Please try again", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Log.d("TAG", "Image can't download");
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                Toast.makeText(this, "Something is wrong, Please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.storage_permission_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the current wallpaper's stored URL to its HD form; any exception, such as no adapter or
     * no current wallpaper, shows a toast and returns the fixed fallback image URL.
     */
    private String getCurrentWallpaperUrl() {
        try {
            return WallpaperUtils2.getHdImageURL(swipe_card_adapter.getCurrentWallpaper().getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to get wallpaper as you requested, Please try again. Mean while we have set default wallpaper for you.", Toast.LENGTH_LONG).show();
            return "https://lh3.googleusercontent.com/pw/AM-JKLW3MJAdeRg8mjOztqmWoiGTo2ZFCigdcQptRbX3ekOp_zcrs0iyESwzxDV4oXN9GeSeqypO0t4BirsiwGhKgrWPRTodg4ZdrddVy5PgknIG8dyaJaR3cCkaHp4dldOPwnE4jojHGkCNokGAby99tLSM=w344-h610-no?authuser=0";
        }
    }

    private void setWallpaper() {
        // Only this icon is disabled while the image loads; the FAB and button that share this
        // method stay clickable.
        ivSetWallpaper.setClickable(false);
        Glide.with(this)
                .asBitmap()
                .load(getCurrentWallpaperUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            ivSetWallpaper.setClickable(true);
                            // The loaded bitmap goes straight to the target-choice dialog, and
                            // nothing is applied until the user picks an option.
                            showWallpaperDialog(WallpaperSwipeActivity2.this, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ivSetWallpaper.setClickable(true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        ivSetWallpaper.setClickable(true);
                    }
                });
    }

    private void shareWallpaper() {
        // Sharing needs the same storage check as downloading, and a refusal ends in the
        // permission toast.
        if (checkAndRequestPermissions()) {
            // The store link text is built before the image load starts and captured by the
            // callback.
            String shareLinkPlusText = AppUtility2.getPlayStoreLink(this);
            Glide.with(this)
                    .asBitmap()
                    .load(getCurrentWallpaperUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // Only Android 10 exactly uses the separate helper, which can
                                // throw IOException; every other version uses the plain share
                                // helper.
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    try {
                                        AppUtility2.shareWallpaperForAndroid10(WallpaperSwipeActivity2.this, resource, shareLinkPlusText);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(WallpaperSwipeActivity2.this, "Something is wrong, Please try again", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    AppUtility2.shareWallpaper(WallpaperSwipeActivity2.this, resource, shareLinkPlusText);
                                }
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else {
            Toast.makeText(this, getResources().getString(R.string.storage_permission_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dexter-based check that returns whatever permissionFlag holds when check() returns, while
     * the listener updates the flag from Dexter's callbacks; on Android R and above it returns
     * true without asking.
     */
    private Boolean checkPermission() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            permissionFlag = true;
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(WallpaperSwipeActivity2.this, "You must allow permission otherwise you can access some app features. Go setting enable external storage permission for this app", Toast.LENGTH_LONG).show();
                            permissionFlag = false;
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continuing the token lets Dexter go on to the system permission
                            // prompt after the rationale toast.
                            token.continuePermissionRequest();
                            Toast.makeText(WallpaperSwipeActivity2.this, "Go setting enable external storage permission for this app", Toast.LENGTH_LONG).show();
                            permissionFlag = false;
                        }
                    }).check();

            return permissionFlag;
        }
        return true;
    }

    /**
     * The dialog's bitmap parameter hides the field of the same name, so each option applies the
     * bitmap loaded by setWallpaper.
     */
    public void showWallpaperDialog(Context context, Bitmap wallpaperBitmap) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_wallpaper);
        dialog.setCancelable(true);
        TextView tvHomeScreen = dialog.findViewById(R.id.tvHomeScreen);
        TextView tvLockScreen = dialog.findViewById(R.id.tvLockScreen);
        TextView tvHomeAndLockScreen = dialog.findViewById(R.id.tvHomeAndLockScreen);
        tvHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbAnalyticsSetHomeScreenWallpaperLog();
                // Each option stops ScreenDetectionService first when the onCreate snapshot says
                // it was running, then applies the bitmap and closes the dialog.
                if (isAutoChangeWallpaperServiceRunning) {
                    stopService(new Intent(WallpaperSwipeActivity2.this, ScreenDetectionService.class));
                }
                WallpaperUtils2.setHomeScreenWallpaper(context, wallpaperBitmap, true);
                dialog.cancel();
            }
        });

        tvLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbAnalyticsSetLockScreenWallpaperLog();
                if (isAutoChangeWallpaperServiceRunning) {
                    stopService(new Intent(WallpaperSwipeActivity2.this, ScreenDetectionService.class));
                }
                WallpaperUtils2.setLockScreenWallpaper(context, wallpaperBitmap, true);
                dialog.cancel();
            }

        });

        tvHomeAndLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbAnalyticsSetBothScreenWallpaperLog();
                if (isAutoChangeWallpaperServiceRunning) {
                    stopService(new Intent(WallpaperSwipeActivity2.this, ScreenDetectionService.class));
                }
                WallpaperUtils2.setHomeAndLockScreenWallpaper(context, wallpaperBitmap, true);
                dialog.cancel();
            }
        });

        // Shown only if not already showing; each call builds a new Dialog, so this check sees
        // only that new instance.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Non-cancelable prompt, so the user must press Cancel or Watch; any exception while building
     * it is printed and no dialog appears.
     */
    public void watchAdDialog(Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_view_ad);
            dialog.setCancelable(false);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            Button btnWatchAd = dialog.findViewById(R.id.btnShowAd);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnWatchAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Watching shows only the AdMob rewarded ad, and the download then happens
                    // from that ad's reward callback.
                    if (MainActivity.isAdMobActive && MainActivity.isAdMobRewardedAdActive) {
                        showRewardedAd();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by DiscreteScrollView.ScrollListener; scroll progress is not used.
     */
    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newHolder) {
    }

    /**
     * Loads asynchronously; mRewardedAd stays null until onAdLoaded, so the download button offers
     * the ad only after a successful load.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_ad_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });
    }

    /**
     * With no loaded ad it only logs, and nothing is downloaded from this path.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    // The download runs only when the reward is earned, not when the ad is merely
                    // shown or dismissed.
                    downloadWallpaper("Downloaded_Girly_Wallpaper");
                }
            });
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();
                    // Starts loading a fresh rewarded ad after dismissal so the next download can
                    // offer one again.
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent();
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only on the non-empty path, and unregistering one that was
        // never registered throws IllegalArgumentException, hence the null check.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Native full-screen ad cards hide both action bars, and any wallpaper card shows them
        // again.
        if (viewHolder instanceof SwipeCardAdapter2.AdMobNativeFullScreenAdViewHolder) {
            ll_wallpaper_action_container.setVisibility(View.GONE);
            ll_set_Wallpaper_container.setVisibility(View.GONE);
        } else {
            ll_wallpaper_action_container.setVisibility(View.VISIBLE);
            ll_set_Wallpaper_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gathers the listed permissions not yet granted and requests them with MULTIPLE_PERMISSIONS;
     * false means a request was just started and the caller stops. Below R with all granted, or on
     * R and above, it returns true.
     */
    private boolean checkAndRequestPermissions() {
        //Dangerous permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The request is asynchronous, so the action that triggered it is not retried when
                // the user grants access.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only MULTIPLE_PERMISSIONS is examined, after the super call has run for every code.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + per;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * AdMob is preferred: AppLovin loads directly only when AdMob interstitials are not active,
     * and admobInitInterstitialAd falls back to AppLovin on a failed load.
     */
    public void loadAd() {
        if (MainActivity.isAdMobActive || MainActivity.isApplovinActive) {
            if (MainActivity.isAdMobActive && MainActivity.isAdMobInterstitialAdActive) {
                admobInitInterstitialAd();
            } else if (MainActivity.isApplovinActive && MainActivity.isApplovinInterstitialAdActive) {
                applovinCreateInterstitialAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shared counter kept on MainActivity, incremented on every back press whether or not an
        // ad is shown.
        MainActivity.interstitialOnBackPressAdCount++;
        // With an interstitial ready, leaving is deferred to the ad callbacks; with none,
        // redirectOnBack runs at once.
        if (MainActivity.isAdMobActive && MainActivity.isAdMobInterstitialAdActive && admobInterstitialAd != null) {
            admobInterstitialAd.show(WallpaperSwipeActivity2.this);
            // Both dismissal and failure to show lead to redirectOnBack, so the user still leaves
            // after the ad.
            admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    redirectOnBack();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    redirectOnBack();
                }
            });

        } else if (MainActivity.isApplovinActive && MainActivity.isApplovinInterstitialAdActive && applovinInterstitialAd != null && applovinInterstitialAd.isReady()) {
            // The AppLovin path leaves through onAdHidden or onAdDisplayFailed, which both call
            // redirectOnBack.
            applovinInterstitialAd.showAd();
        } else {
            redirectOnBack();
        }
    }

    public void redirectOnBack() {
        // A notification launch has no screen to return to, so MainActivity is started before
        // finishing; other sources just finish.
        if (from.equals("NOTIFICATION")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    private void admobInitInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives in the callback, and admobInterstitialAd stays null until then, so an
        // early back press exits without an ad.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id_3), adRequest
                , new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The admobInterstitialAd reference will be null until
                        // an ad is loaded.
                        admobInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("TAG", loadAdError.getMessage());
                        admobInterstitialAd = null;
                        // On failure the AppLovin interstitial is tried instead, if it is enabled.
                        if (MainActivity.isApplovinActive && MainActivity.isApplovinInterstitialAdActive) {
                            applovinCreateInterstitialAd();
                        }
                    }
                });
    }

    void applovinCreateInterstitialAd() {
        // Builds a new ad object on each call, with this activity as its listener, and starts
        // loading it; onBackPressed shows it only once isReady() is true.
        applovinInterstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_ad_id), WallpaperSwipeActivity2.this);
        applovinInterstitialAd.setListener(this);
        applovinInterstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // When showing fails, the user still leaves, as onBackPressed has already deferred to this
        // ad.
        applovinInterstitialAd = null;
        redirectOnBack();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Clearing the reference makes onBackPressed skip AppLovin and exit at once.
        applovinInterstitialAd = null;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Closing the AppLovin interstitial finishes the back navigation it delayed.
        redirectOnBack();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
