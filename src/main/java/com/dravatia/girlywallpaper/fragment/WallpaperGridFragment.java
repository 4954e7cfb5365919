/*
 * Shows a two-column grid of wallpapers loaded from the Firebase Realtime Database node
 * "GirlyGlitterWallpaper", with an optional horizontal category strip, and manages banner and
 * interstitial ads from AdMob, Facebook and AppLovin. The flow runs onAttach, then onCreate
 * resetting the lists, then onCreateView binding views and calling init. init either shows an
 * update panel or builds the grid adapter before starting the database listener, whose callbacks
 * refill the lists and redraw the grid. Static flags from MainActivity and IS_CATEGORY_EXIST
 * choose which ad networks and which data path run. A tap opens WallpaperSwipeActivity2, and an
 * interstitial being closed opens it as well.
 */
package com.dravatia.girlywallpaper.fragment;

import static com.dravatia.girlywallpaper.activity.MainActivity.forceUpdate;
import static com.dravatia.girlywallpaper.activity.MainActivity.isAdMobActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.isAdMobBannerAdActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.isAdMobNativeAdActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.isApplovinActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.isApplovinBannerAdActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.isApplovinInterstitialAdActive;
import static com.dravatia.girlywallpaper.activity.MainActivity.liveAppVersion;
import static com.dravatia.girlywallpaper.helper.Constant.IS_CATEGORY_EXIST;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.adapter.CategoryAdapter;
import com.dravatia.girlywallpaper.adapter.WallpaperAdapter;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.Category;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WallpaperGridFragment extends Fragment implements MaxAdViewAdListener, CategoryAdapter.ChooseCategory {

    /**
     * Static, so one list is shared by every instance of this class. It is the data source when
     * categories are off, and setupWallpaperList also points it at whatever list is currently
     * displayed.
     */
    public static List<Wallpaper> wallpaperList = new ArrayList<>();
    /**
     * Every wallpaper from every category in one list, shown under the "Explore" entry. It is also
     * stored at index 0 of allWallpapers.
     */
    public ArrayList<Wallpaper> randomWallpapers;
    CategoryAdapter categoryAdapter;
    /**
     * Counts consecutive AppLovin load failures to set the retry back-off. The banner and the
     * interstitial share it because both use this fragment as their listener.
     */
    int retryAttempt;
    TemplateView admobNativeAdTemplate;
    LinearLayout llFbAdView;
    WallpaperAdapter wallpaperAdapter;
    private OnFragmentInteractionListener mListener;
    private ArrayList<Category> categoryList;
    /**
     * Wallpapers grouped per category, indexed the same as categoryList, so entry i holds the
     * wallpapers of category i.
     */
    private ArrayList<ArrayList<Wallpaper>> allWallpapers;
    private Context mContext = null;
    private RecyclerView rvWallpaper;
    private RecyclerView rvCategory;
    private AdView admobAdView;  // Admob banner ad
    private AdLoader admobNativeAdLoader; // Admob native ad
    private InterstitialAd admobInterstitialAd;    // Admob interstitial ad
    private com.facebook.ads.AdView fbAdView;  // Facebook banner ad
    private com.facebook.ads.InterstitialAd fbInterstitialAd;  // Facebook interstitial ad
    private MaxAdView applovinAdView;  // Applovin banner ad
    private MaxInterstitialAd applovinInterstitialAd = null;  // Applovin interstitial ad
    /**
     * Set when a grid item is tapped, and read later by goToWallpaperSwipeScreen after an
     * interstitial closes.
     */
    private int clickedWallpaperPosition;
    private LinearLayout llAppForceUpdateView;
    private Button btnAppUpdate;
    private Button btnAppUpdateNotNow;
    private LinearLayout llApplovinBannerAdView;
    private LinearLayout llAdMobFbBannerAdView;
    private ViewGroup rootView;
    SharePref2 sharePref = null;
    /**
     * Kept so that onDetach can unregister it from the database reference.
     */
    private ValueEventListener wallpaperDbListener;

    /**
     * Each call builds and loads a new AppLovin interstitial. It uses this fragment as listener,
     * so load results arrive in onAdLoaded and onAdLoadFailed below.
     */
    void applovinCreateInterstitialAd() {
        applovinInterstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_ad_id), getActivity());
        applovinInterstitialAd.setListener(this);
        applovinInterstitialAd.loadAd();
    }

    public WallpaperGridFragment() {
        // Required empty public constructor
    }

    public static WallpaperGridFragment newInstance() {
        return new WallpaperGridFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep the layout stable across system UI changes
        View decorView = getActivity().getWindow().getDecorView();
        // getActivity() is used before super.onCreate, so the fragment must already be attached
        // here.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Lists are recreated on every onCreate. The static wallpaperList is replaced only when
        // categories are off.
        initList();
        super.onCreate(savedInstanceState);
    }

    private void initList() {
        if (IS_CATEGORY_EXIST) {
            allWallpapers = new ArrayList<>();
            categoryList = new ArrayList<>();
            randomWallpapers = new ArrayList<>();
        } else {
            wallpaperList = new ArrayList<>();
        }
    }


    /*
     * Inflates the wallpaper grid layout and sets up its views.
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_wallpaper, container, false);
        return setUpViews(view);
    }

    private View setUpViews(View view) {
        // Every view used by init must be bound before init runs at the end of this method. That
        // includes btnAppUpdateNotNow, which is looked up further down but still ahead of init.
        rvWallpaper = view.findViewById(R.id.rvWallpaperLis);
        rvCategory = view.findViewById(R.id.rvCategory);
        admobAdView = view.findViewById(R.id.adView);
        llFbAdView = view.findViewById(R.id.fb_banner_container);
        rootView = view.findViewById(R.id.rlContent);
        llApplovinBannerAdView = view.findViewById(R.id.llApplovinBannerAdView);
        llAdMobFbBannerAdView = view.findViewById(R.id.llBannerAdView);
        llAppForceUpdateView = view.findViewById(R.id.llAppUpdateView);
        btnAppUpdate = view.findViewById(R.id.btnUpdateApp);
        admobNativeAdTemplate = view.findViewById(R.id.admob_native_medium_ad_template);
        if (IS_CATEGORY_EXIST) {
            rvCategory.setVisibility(View.VISIBLE);
        } else {
            rvCategory.setVisibility(View.GONE);
        }

        // Opens the store page for this app so the user can update.
        btnAppUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtility2.openLink(getContext(), AppUtility2.getPlayStoreLink(getContext()));
            }
        });
        btnAppUpdateNotNow = view.findViewById(R.id.btnUpdateAppNotNow);
        // Dismisses the update panel and brings the grid back. The button is hidden when an update
        // is forced.
        btnAppUpdateNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llAppForceUpdateView.setVisibility(View.GONE);
                rvWallpaper.setVisibility(View.VISIBLE);
            }
        });

        sharePref = new SharePref2(getContext());

        // Loads ads and data. The notification prompt after it shows whenever notifications are
        // disabled, regardless of the update state.
        init();
        if (!AppUtility2.areNotificationEnabled(getContext())) {
            AppUtility2.showAlert(getContext(), getString(R.string.allow_enable_notification), getResources().getString(R.string.please_allow_enable_notification), getResources().getString(R.string.go_to_settings));
        }
        return view;
    }

    /**
     * Builds the horizontal category strip. It is called from the database callback after
     * categoryList is refilled, so every data change creates a fresh adapter.
     */
    private void setupCategory() {
        LinearLayoutManager rvCategoryLayoutManager = new LinearLayoutManager(getContext());
        rvCategoryLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvCategory.setLayoutManager(rvCategoryLayoutManager);
        categoryAdapter = new CategoryAdapter(mContext, categoryList, this);
        rvCategory.setAdapter(categoryAdapter);
    }

    /**
     * AdMob takes priority when both its master flag and banner flag are on. AppLovin is tried
     * only when that pair is not both true. If neither path applies, the call only logs.
     */
    private void manageAd() {
        if (isAdMobActive && isAdMobBannerAdActive) {
            admobLoadBannerAd();
        } else if (isApplovinActive) {
            if (isApplovinBannerAdActive){
                applovinCreateBannerAd();
            }
        } else
            Log.d("TAG","No Ad load");
    }


    /*===============================================================================================
                    Admob Banner and Interstitial Ad implementation
    ===============================================================================================*/
    public void admobLoadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);
        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
                // On failure the AdMob banner is hidden, and the AppLovin banner is requested if
                // AppLovin and its banner are both enabled.
                admobAdView.setVisibility(View.GONE);
                if (isApplovinActive) {
                    if (isApplovinBannerAdActive) {
                        applovinCreateBannerAd();
                    }
                }
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                admobAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        });
    }


    /**
     * Adds a new Facebook banner to llFbAdView. The container is shown on load, and on error it is
     * hidden and the AppLovin banner is requested instead.
     */
    private void fbLoadBannerAd() {
        // Instantiate an AdView object.
        fbAdView = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Add it to the Ad Container
        llFbAdView.addView(fbAdView);

        // Set an ad listener on the AdView.
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FB Ad Error:", adError.getErrorCode() + " >> " + adError.getErrorMessage() );
                // Ad error callback
                llFbAdView.setVisibility(View.GONE);
                if (isApplovinActive) {
                    if (isApplovinBannerAdActive) {
                        applovinCreateBannerAd();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                llFbAdView.setVisibility(View.VISIBLE);
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        fbAdView.loadAd((com.facebook.ads.AdView.AdViewLoadConfig) fbAdView.buildLoadAdConfig().withAdListener(listener));
    }


    /*===============================================================================================
                     Applovin Banner Ad
    ===============================================================================================*/
    void applovinCreateBannerAd() {
        // Each call creates another MaxAdView and appends it to llApplovinBannerAdView. Its
        // callbacks go to the MaxAdViewAdListener methods of this fragment.
        applovinAdView = new MaxAdView(getResources().getString(R.string.applovin_banner_ad_id), getContext());
        applovinAdView.setListener(this);
        // The height comes from the banner_height dimension, and the width fills the parent.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        applovinAdView.setLayoutParams(layoutParams);
        applovinAdView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        llApplovinBannerAdView.addView(applovinAdView);
        applovinAdView.loadAd();
    }

    /*===============================================================================================
                     Admob Interstitial Ad
    ===============================================================================================*/
    private void admobInitInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The loaded ad is stored in admobInterstitialAd. On failure that field is cleared and an
        // AppLovin interstitial is created instead, if AppLovin and its interstitial are enabled.
        InterstitialAd.load(mContext, getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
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
                if (isApplovinActive) {
                    if (isApplovinInterstitialAdActive) {
                        applovinCreateInterstitialAd();
                    }
                }
            }
        });
    }

    /*===============================================================================================
                    Facebook Interstitial Ad
    ===============================================================================================*/
    private void fbLoadInterstitialAd() {
        // Closing this interstitial opens the swipe screen for clickedWallpaperPosition. Load
        // errors are only logged.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(mContext, getString(R.string.fb_interstitial_ad_id));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("FB TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FB TAG", "Interstitial ad dismissed.");
                goToWallpaperSwipeScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FB TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FB TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FB TAG", "Interstitial ad impression logged!");
            }
        };

        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }


    /*===============================================================================================
                                   Interstitial closed then going to wallpaper swipe screen
     ===============================================================================================*/
    private void goToWallpaperSwipeScreen() {
        // Sends the tapped grid position and the source tag "WALLPAPER" as extras, matching the
        // extras set by the grid item click.
        Intent intent = new Intent(getContext(), WallpaperSwipeActivity2.class);
        intent.putExtra("POSITION", clickedWallpaperPosition);
        intent.putExtra("FROM", "WALLPAPER");
        safedkStartActivity(this, intent);
    }


    private void init() {
        // Ads are requested only when attached to an Activity and a network connection is
        // available.
        if (mContext != null) {
            if (AppUtility2.isNetworkConnected(mContext))
                manageAd();
        }

        Log.d("TAG 7", "Log >>>");
        // The update panel is used only when the live version is not "0.0.0" and
        // compareVersionNames returns 1 for it against "3.0.0".
        if (liveAppVersion != "0.0.0" && AppUtility2.compareVersionNames(liveAppVersion, "3.0.0") == 1) {
            Log.d("TAG 8", "Log >>>");
            // With forceUpdate set, the "not now" button is hidden and no list or data load
            // starts, so the update panel is all the user can act on.
            if (forceUpdate) {
                btnAppUpdateNotNow.setVisibility(View.GONE);
            } else {
                btnAppUpdateNotNow.setVisibility(View.VISIBLE);
                // The adapter is created before the database listener starts, because
                // updateWallpaperList in the callback calls notifyDataSetChanged on
                // wallpaperAdapter.
                if (IS_CATEGORY_EXIST) {
                    setupWallpaperList(randomWallpapers);
                    getDataFromFirebaseDBWithCategory();
                } else {
                    setupWallpaperList(wallpaperList);
                    getDataFromFirebaseDB();
                }
                if (mContext != null){
                    AppUtility2.app_launched(mContext);
                }
            }
            // Both the optional and the forced case hide the grid and show the update panel. The
            // optional case can be dismissed through btnAppUpdateNotNow.
            rvWallpaper.setVisibility(View.GONE);
            llAppForceUpdateView.setVisibility(View.VISIBLE);
        } else {
            Log.d("TAG", "In else");
            if (IS_CATEGORY_EXIST) {
                setupWallpaperList(randomWallpapers);
                getDataFromFirebaseDBWithCategory();
            } else {
                setupWallpaperList(wallpaperList);
                getDataFromFirebaseDB();
            }
            if (mContext != null){
                AppUtility2.app_launched(mContext);
            }

        }

    }

    /**
     * The database listener is attached only while randomWallpapers is empty. Otherwise the grid
     * is rebuilt from the lists already held.
     */
    private void getDataFromFirebaseDBWithCategory() {
        if (randomWallpapers.size() == 0) {
            FirebaseDatabase firebaseDB = FirebaseDatabase.getInstance();
            DatabaseReference dbReference = firebaseDB.getReference("GirlyGlitterWallpaper");
            wallpaperDbListener = dbReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Each change clears and rebuilds all three lists. That keeps them free of
                    // duplicates across repeated callbacks.
                    if (snapshot.exists()) {
                        allWallpapers.clear();
                        categoryList.clear();
                        randomWallpapers.clear();
                        // Category "Explore" is placed at index 0 to line up with
                        // randomWallpapers, which is inserted at index 0 of allWallpapers after
                        // the loop.
                        categoryList.add(new Category("000", "Explore", true));
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            List<Wallpaper> subWallpaperList = new ArrayList<>();
                            Log.d("TAG", "No of category >> " + dataSnapshot.getKey());
                            // Child keys must contain "@", because the part after the first "@"
                            // becomes the category's display name. For example, keys "01@Cute" and
                            // "02@Pink" give categories Explore, Cute and Pink. allWallpapers then
                            // becomes [all wallpapers, Cute's, Pink's].
                            String[] strArray = Objects.requireNonNull(dataSnapshot.getKey()).split("@");
                            Category category = new Category(dataSnapshot.getKey(), strArray[1], false);
                            categoryList.add(category);
                            // Reads the same children as dataSnapshot.getChildren(), looked up
                            // again by key. Each wallpaper goes into both its category list and
                            // the combined list.
                            for (DataSnapshot wallpaperSnapshot : snapshot.child(Objects.requireNonNull(dataSnapshot.getKey())).getChildren()) {
                                Wallpaper wallpaper = wallpaperSnapshot.getValue(Wallpaper.class);
                                subWallpaperList.add(wallpaper);
                                randomWallpapers.add(wallpaper);
                            }
                            Log.d("TAG", "subWallpaperList.size() >> " + subWallpaperList.size());
                            allWallpapers.add((ArrayList<Wallpaper>) subWallpaperList);
                        }
                        allWallpapers.add(0, randomWallpapers);
                        Log.d("TAG", "categoryList.size() >>" + categoryList.size());
                        setupCategory();
                        // IS_CATEGORY_EXIST is always true on this path, so the first branch runs
                        // and rebuilds the grid with the reshuffled combined list.
                        if (IS_CATEGORY_EXIST)
                            setupWallpaperList(randomWallpapers);
                        else
                            updateWallpaperList(randomWallpapers);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Database errors are shown as a toast, and the lists keep whatever they held
                    // before.
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (IS_CATEGORY_EXIST)
                setupWallpaperList(randomWallpapers);
            else
                updateWallpaperList(randomWallpapers);

        }
    }

    /**
     * Wallpapers are read as direct children of the node, with no category level. The static
     * wallpaperList is refilled in place, so the same list object passed to the adapter in init is
     * what gets redrawn.
     */
    private void getDataFromFirebaseDB() {
        FirebaseDatabase firebaseDB = FirebaseDatabase.getInstance();
        DatabaseReference dbReference = firebaseDB.getReference("GirlyGlitterWallpaper");
        wallpaperDbListener = dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    wallpaperList.clear();
                    Log.d("TAG", "Wallpape count >>" + dataSnapshot.getChildrenCount());
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Wallpaper wallpaper = snapshot.getValue(Wallpaper.class);
                        wallpaperList.add(wallpaper);
                    }
                    updateWallpaperList(wallpaperList);
                } else {
                    Log.d("TAG", "No Snapshot data exist");
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("TAG", "Log 6");
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*===============================================================================================
                        Setuping the wallpaper list with default
    ===============================================================================================*/
    public void setupWallpaperList(List<Wallpaper> wallpaperList) {
        // Two columns per row. When AdMob native ads are active, the span lookup below makes every
        // 39th position fill a whole row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        if (isAdMobActive) {
            if (isAdMobNativeAdActive) {
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position 0 spans one column. Positions 39, 78 and so on span both
                        // columns, for example 39 % 39 == 0 gives 2 spans.
                        return (position != 0 && position % 39 == 0) ? layoutManager.getSpanCount() : 1;
                    }
                });
            }
        }
        rvWallpaper.setLayoutManager(layoutManager);
        // The shuffle is in place, so the caller's list is reordered too. For the "Explore" list
        // this also reorders index 0 of allWallpapers, since both hold the same list.
        if (wallpaperList.size() > 0) {
            Collections.shuffle(wallpaperList);
        }

        // The parameter shadows the field, so this assigns the static list and makes it point at
        // the list now shown.
        this.wallpaperList = wallpaperList;
        // A tap records the position and opens the swipe screen directly. This is the same
        // destination used after an interstitial closes.
        wallpaperAdapter = new WallpaperAdapter(getContext(), wallpaperList, false, new WallpaperAdapter.onItemClickListener() {
            @Override
            public void onItemClick(Wallpaper wallpaper, int position) {
                clickedWallpaperPosition = position;
                Log.d("TAG", "Position >> " + position);
                Intent intent = new Intent(getContext(), WallpaperSwipeActivity2.class);
                intent.putExtra("FROM", "WALLPAPER");
                intent.putExtra("POSITION", position);
                safedkStartActivity(WallpaperGridFragment.this, intent);

            }
        });
        rvWallpaper.setAdapter(wallpaperAdapter);
    }

    /*===============================================================================================
                             Shuffling the wallpaper list and refreshing the adapter
    ===============================================================================================*/
    public void updateWallpaperList(List<Wallpaper> wallpaperList) {
        // The order is reshuffled with a fresh Random on every data change. A null or empty list
        // only shows a "no data" toast and leaves the grid as it was.
        if (wallpaperList != null && wallpaperList.size() > 0) {
            Collections.shuffle(wallpaperList, new Random());
            wallpaperAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, getString(R.string.no_dat_found), Toast.LENGTH_SHORT).show();
        }

    }

    /*===============================================================================================
                        This method is used for Fragment opration
    ===============================================================================================*/
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept only for Activity hosts, and ad and database code checks it before use.
        // A host that does not implement OnFragmentInteractionListener fails here with a
        // RuntimeException.
        if (context instanceof Activity)
            mContext = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        mListener = null;
        // Unregistering the database listener stops callbacks from touching views and lists after
        // detach.
        if (wallpaperDbListener != null)
            FirebaseDatabase.getInstance().getReference("GirlyGlitterWallpaper").removeEventListener(wallpaperDbListener);
        // Cleanup (and destroy) the banner ads.
        if (fbAdView != null)
            fbAdView.destroy();
        if (applovinAdView != null)
            applovinAdView.destroy();
        // Cleanup (and destroy) the interstitial ads.
        if (fbInterstitialAd != null)
            fbInterstitialAd.destroy();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A successful load resets the back-off, so the next failure waits 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The delay doubles per failure and is capped at 2^6 seconds. The 1st failure waits 2 s,
        // the 3rd waits 8 s, and the 6th and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry reloads only the interstitial, and only if one has been created.
                if (applovinInterstitialAd != null)
                    applovinInterstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Once the interstitial is dismissed, the user goes to the swipe screen and the next
        // interstitial starts loading for later use.
        goToWallpaperSwipeScreen();
        applovinInterstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A failed display triggers a reload so that an ad can be ready next time.
        if (applovinInterstitialAd != null)
            applovinInterstitialAd.loadAd();
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void getSelectedCategory(Category category, int selectedPosition) {
        // Only one category is marked selected at a time. The selected flags are cleared before
        // the tapped one is set.
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setIsSelected(false);
        }
        category.setIsSelected(true);
        categoryAdapter.notifyDataSetChanged();
        // selectedPosition indexes allWallpapers, which shares its order with categoryList.
        // Position 0 therefore shows the combined "Explore" list.
        setupWallpaperList(allWallpapers.get(selectedPosition));
    }

    public void hideBannerAd() {
        // Only the AdMob/Facebook banner container is toggled. The AppLovin banner container is
        // not affected.
        if (llAdMobFbBannerAdView.getVisibility() == View.VISIBLE){
            llAdMobFbBannerAdView.setVisibility(View.GONE);
        }

    }

    public void showBannerAd() {
        if (llAdMobFbBannerAdView.getVisibility() == View.GONE){
            llAdMobFbBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs a call marker through the SafeDK Logger, then starts the activity from the given
     * fragment. A null intent returns without starting anything.
     */
    public static void safedkStartActivity(WallpaperGridFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravatia/girlywallpaper/fragment/WallpaperGridFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * The host Activity must implement this interface, as enforced in onAttach. onButtonPressed
     * forwards a Uri to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }
}
