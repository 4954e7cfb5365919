/*
 * Shows a shuffled two-column grid of premium wallpapers read from a Firebase Realtime Database
 * node, and manages banner and interstitial ads around it. onCreate replaces the shared static
 * list with an empty one, and onCreateView wires the views, builds the adapter and then attaches a
 * database listener. Each snapshot refills that same list in place, reshuffles it and notifies the
 * adapter. Tapping an item opens the swipe screen with its position and a "PREMIUM" source. Ad
 * loading falls back from AdMob to AppLovin on failure, and onDetach removes the database listener
 * and destroys ad views.
 */
package com.dravatia.girlywallpaper.fragment;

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
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.adapter.CategoryAdapter;
import com.dravatia.girlywallpaper.adapter.WallpaperAdapter;
import com.dravatia.girlywallpaper.helper.Constant;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.Category;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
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
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PremiumWallpaperGridFragment extends Fragment implements MaxAdViewAdListener {

    /**
     * Position of the last tapped item, reused by goToWallpaperSwipeScreen when an AppLovin
     * interstitial is closed.
     */
    private int clickedWallpaperPosition;

  public static Boolean isFBAdActive;
    public static Boolean isFBInterstitialAdActive;
    public static Boolean isFBNativeAdActive, isFBBannerAdActive, isFBRewardedAdActive;

  public static Boolean isAdMobActive;
    public static Boolean isAdMobNativeAdActive;
    public static Boolean isAdMobBannerAdActive, isAdMobInterstitialAdActive,
            isAdMobRewardedAdActive;

  public static Boolean isApplovinActive;
    public static Boolean isApplovinNativeAdActive;
    public static Boolean isApplovinInterstitialAdActive, isApplovinBannerAdActive;

  public static Boolean forceUpdate;
    public static String liveAppVersion;

  TemplateView admobNativeAdTemplate;

    private Button btnAppUpdate, btnAppUpdateNotNow;
    private WallpaperGridFragment.OnFragmentInteractionListener mListener;
    private ViewGroup rootView;
    private Context mContext = null;
    private RecyclerView rvWallpaper;

    private RecyclerView rvCategory;

    /**
     * Static, so every instance shares it. initList swaps in a fresh list on each onCreate, and
     * the database listener then clears and refills that object in place.
     */
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();

    public ArrayList<Wallpaper> randomWallpapers;

    CategoryAdapter categoryAdapter;
    WallpaperAdapter wallpaperAdapter;

    private ArrayList<Category> categoryList;

    private LinearLayout llAdMobFbBannerAdView, llApplovinBannerAdView, llAppForceUpdateView;
    private MaxAdView applovinAdView;

    private AdView admobAdView;
    private com.facebook.ads.AdView fbAdView;
    LinearLayout llFbAdView;
    private InterstitialAd admobInterstitialAd;

    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    private AdLoader admobNativeAdLoader;
    private MaxInterstitialAd applovinInterstitialAd= null;

    public String[] premiumWallpaperURL = new String[5];

    // ApplovinMax interstitial ad retry counter
    int retryAttempt;

    SharePref2 sharePref = null;

    private ArrayList<ArrayList<Wallpaper>> allWallpapers;

    /**
     * Kept alongside its listener so onDetach can remove the listener from the same reference.
     */
    private DatabaseReference wallpaperDbReference;
    private ValueEventListener wallpaperDbListener;

    public PremiumWallpaperGridFragment() {}

    public static PremiumWallpaperGridFragment newInstance() {

            Log.d("TAG", "Instance created");
            return new PremiumWallpaperGridFragment();
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the list is already reset when setUpViews later hands it
        // to the adapter.
        initList();
        super.onCreate(savedInstanceState);
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setUpViews(inflater.inflate(R.layout.fragment_premium_wallpaper_grid, container, false));
    }


    private void initList() {
        wallpaperList = new ArrayList<>();
    }


    private View setUpViews(final View rootView) {

      rvWallpaper = rootView.findViewById(R.id.rvWallpaperLis);
        rvCategory = rootView.findViewById(R.id.rvCategory);
        admobAdView = rootView.findViewById(R.id.adView);
        llFbAdView = rootView.findViewById(R.id.fb_banner_container);
        // The parameter shadows the field: the field receives the inner content layout, while the
        // method returns the whole inflated view.
        this.rootView = rootView.findViewById(R.id.rlContent);
        llApplovinBannerAdView = rootView.findViewById(R.id.llApplovinBannerAdView);
        llAdMobFbBannerAdView = rootView.findViewById(R.id.llBannerAdView);
        llAppForceUpdateView = rootView.findViewById(R.id.llAppUpdateView);
        btnAppUpdate = rootView.findViewById(R.id.btnUpdateApp);
        admobNativeAdTemplate = rootView.findViewById(R.id.admob_native_medium_ad_template);
        btnAppUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility2.openLink(getContext(),AppUtility2.getPlayStoreLink(getContext()));
            }
        });

        btnAppUpdateNotNow = rootView.findViewById(R.id.btnUpdateAppNotNow);
        btnAppUpdateNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the update panel reveals the grid again.
                llAppForceUpdateView.setVisibility(View.GONE);
                rvWallpaper.setVisibility(View.VISIBLE);
            }
        });

        sharePref = new SharePref2(getContext());

        // The adapter must exist before the database listener can fire, because
        // updateWallpaperList calls wallpaperAdapter.notifyDataSetChanged.
        setupWallpaperList(wallpaperList);
        getDataFromFirebaseDB();

        // Banners are only requested when the network is connected at view creation; manageAd is
        // not called again later.
        if (AppUtility2.isNetworkConnected(mContext)) {
            manageAd();
        }
        return rootView;
    }

    /**
     * Picks a node round-robin from Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER using
     * MainActivity's static index, so each new view moves on to the next node. For example, with 3
     * nodes and the index at 3, the index resets, node 0 is used and the index becomes 1; with the
     * index at 1, node 1 is used and the index becomes 2.
     */
    private void getDataFromFirebaseDB() {
        String premiumWallpaperNode;
        // Rotate through the premium wallpaper database nodes
        if(MainActivity.premiumWallpaperDbIndex == Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER.length){
            MainActivity.premiumWallpaperDbIndex = 0;
            premiumWallpaperNode = Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER[MainActivity.premiumWallpaperDbIndex];
            MainActivity.premiumWallpaperDbIndex++;
        }
        else{
            premiumWallpaperNode = Constant.FIREBASE_REAL_TIME_PREMIUM_WALLPAPER[MainActivity.premiumWallpaperDbIndex];
            MainActivity.premiumWallpaperDbIndex++;
        }

        Log.d("TAG","premiumWallpaperNode >>"+premiumWallpaperNode);
        // This listener fires on the first load and again on every change to the node, until the
        // fragment detaches. Each time, the list is rebuilt and reshuffled.
        wallpaperDbReference = FirebaseDatabase.getInstance().getReference(premiumWallpaperNode);
        wallpaperDbListener = wallpaperDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("TAG","dataSnapshot.exists() >"+dataSnapshot.exists());
                // A snapshot for a missing node leaves the current list and grid as they are.
                if(dataSnapshot.exists()){
                    //clearing the previous data list
                    wallpaperList.clear();
                    Log.d("TAG","Wallpaper count >>"+dataSnapshot.getChildrenCount());
                    for(DataSnapshot appDataSnapshot : dataSnapshot.getChildren()){
                        // Each child node is mapped onto one Wallpaper and appended in database
                        // order, before the shuffle below.
                        Wallpaper wallpaper = appDataSnapshot.getValue(Wallpaper.class);
                        wallpaperList.add(wallpaper);
                    }
                    // Receives the static list itself, so the shuffle reorders the same object
                    // that was passed to the adapter at setup.
                    updateWallpaperList(wallpaperList);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listen, such as a permission failure, only shows the database error
                // message.
                Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void updateWallpaperList(List<Wallpaper> wallpaperList) {
        if (wallpaperList != null && wallpaperList.size() > 0) {
            // A new Random on each update gives a different order every time the node changes.
            Collections.shuffle(wallpaperList, new Random());
            wallpaperAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, getString(R.string.no_dat_found), Toast.LENGTH_SHORT).show();
        }
    }


    public void setupWallpaperList(ArrayList<Wallpaper> wallpaperload) {

        // Two columns, so a full-row item takes a span size of 2.
        GridLayoutManager gLayoutManager = new GridLayoutManager(getContext(), 2);

        if (MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) {
            // Every 39th item spans the full row
            gLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 is excluded, so positions 39, 78, 117 and so on take both
                    // columns. Every other position takes one column.
                    if (position != 0 && position % 39 == 0) {
                        return 2;
                    }
                    return 1;
                }
            });
        }


        rvWallpaper.setLayoutManager(gLayoutManager);
        // When the view is recreated while the list still holds data, the list is reshuffled here
        // before the new adapter is built.
        if(wallpaperload.size() >0){
            Collections.shuffle(wallpaperload);
        }

        wallpaperList = wallpaperload;
        wallpaperAdapter = new WallpaperAdapter(getContext(), wallpaperload, true, new WallpaperAdapter.onItemClickListener() {

            @Override
            public void onItemClick(Wallpaper wallpaper, int position) {
                // Stored for goToWallpaperSwipeScreen, which reopens this position after an
                // interstitial is hidden.
                PremiumWallpaperGridFragment.this.clickedWallpaperPosition = position;
                Log.d("TAG", "Position >> " + position);

                Intent intent = new Intent(getContext(), WallpaperSwipeActivity2.class);
                // The position indexes the current shuffled order; a later database update
                // reshuffles the list, so the same index may then point to another wallpaper.
                intent.putExtra("POSITION", position);
                intent.putExtra("FROM", "PREMIUM");
                safedkStartActivity(PremiumWallpaperGridFragment.this, intent);
            }
        });
        rvWallpaper.setAdapter(wallpaperAdapter);
    }

    /**
     * Builds the same intent as an item click but uses the stored position; it is called from
     * onAdHidden.
     */
    private void goToWallpaperSwipeScreen(){

        Intent intent = new Intent(getContext(), WallpaperSwipeActivity2.class);
        intent.putExtra("POSITION", clickedWallpaperPosition);
        intent.putExtra("FROM", "PREMIUM");
        safedkStartActivity(this, intent);

    }


    private void manageAd(){
        // The AppLovin banner is tried when the AdMob banner is off (its own flag or AdMob's). When
        // neither is on, no banner is loaded.
        if(MainActivity.isAdMobActive == true && MainActivity.isAdMobBannerAdActive == true) {
            // If this AdMob banner fails to load, its listener can still fall back to the AppLovin
            // banner.
            admobLoadBannerAd();
        }
        else if(MainActivity.isApplovinActive && MainActivity.isApplovinBannerAdActive){
            applovinCreateBannerAd();
        }
        else{
            Log.d("TAG","No Ad load");
        }
    }

    public void admobLoadBannerAd() {
        //***** Load Admob Banner Ad
                AdRequest adRequest = new AdRequest.Builder().build();
                admobAdView.loadAd(adRequest);

                // Callbacks drive visibility: a loaded ad shows the AdMob view, and a failure
                // hides it.
                admobAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        admobAdView.setVisibility(View.GONE);

                        //Check if Applovin Ad is Active
                        if (MainActivity.isApplovinActive == true && MainActivity.isApplovinBannerAdActive == true) {
                            // The fallback only runs when both AppLovin flags in MainActivity are
                            // on; otherwise no banner is shown.
                            applovinCreateBannerAd();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        admobAdView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

    }
    ////////////******************************* ADMOB BANNER AD ENDS*********************************////////////////////




    ////////////***************************APPLOVIN BANNER AD *******************************

    void applovinCreateBannerAd() {
        // Each call creates a new MaxAdView and adds it to the AppLovin container. The fragment is
        // the listener, so the MaxAdViewAdListener callbacks below serve this banner and the
        // interstitial alike.
        applovinAdView = new MaxAdView(getResources().getString(R.string.applovin_banner_ad_id), getContext());
        applovinAdView.setListener(this);

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Set the ad view's height
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        // Full parent width, with the height taken from the banner_height dimension in pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heightPx);
        applovinAdView.setLayoutParams(params);
        applovinAdView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // The view is attached to its container before loadAd, so it can appear as soon as an ad
        // arrives.
        llApplovinBannerAdView.addView(applovinAdView);

        // Load the ad
        applovinAdView.loadAd();
    }
    ////////////***************************APPLOVIN BANNER AD ENDS*********************************



    ////////////******************************* ADMOB INTERSTIAL AD*********************************////////////////////
    private void admobInitInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the ad is stored in admobInterstitialAd. On failure the field is cleared, and
        // the AppLovin interstitial is created when both of its MainActivity flags are on.
        InterstitialAd.load(mContext,getString(R.string.interstitial_ad_id_2), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                admobInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i("TAG", loadAdError.getMessage());
                admobInterstitialAd = null;
                if(MainActivity.isApplovinActive == true && MainActivity.isApplovinInterstitialAdActive == true) {
                    applovinCreateInterstitialAd();
                }

            }
        });
    }
    ////////////******************************* ADMOB INTERSTIAL AD ENDS*********************************////////////////////


    ////////////***************************ApplovinMax MANUAL INTERSTIAL AD START*********************************

    void applovinCreateInterstitialAd() {
        // With the fragment as listener, a load failure triggers delayed retries, and hiding the
        // ad opens the swipe screen and preloads the next one.
        applovinInterstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_ad_id), getActivity());
        applovinInterstitialAd.setListener(this);
        applovinInterstitialAd.loadAd();
    }
    ////////////***************************ApplovinMax MANUAL INTERSTIAL AD ENDS*********************************



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only when the host is an Activity; otherwise it stays null.
        if (context instanceof Activity) {
            mContext = context;
        }
        // The host must implement WallpaperGridFragment.OnFragmentInteractionListener, or
        // attaching throws a RuntimeException.
        if (context instanceof WallpaperGridFragment.OnFragmentInteractionListener){
            mListener  = (WallpaperGridFragment.OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

  @Override
  public void onDetach() {
        super.onDetach();
        // mContext becomes null here, so removing the database listener also stops later snapshots
        // from reaching code that uses it.
        mContext = null;
        mListener = null;
        if (wallpaperDbListener != null){
            wallpaperDbReference.removeEventListener(wallpaperDbListener);
        }
        if (fbAdView != null){
            fbAdView.destroy();
        }
        if (applovinAdView != null){
            applovinAdView.destroy();
        }
        if (fbInterstitialAd != null){
            fbInterstitialAd.destroy();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    ////////////***************************ApplovinMax AD LISTENER********************************************
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The exponent is capped at 6. Attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or
        // any later one waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // Only the interstitial is reloaded, because adUnitId is not checked and this listener
        // also receives banner failures. The null check covers the case where no interstitial was
        // created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (applovinInterstitialAd != null) {
                    applovinInterstitialAd.loadAd();
                }
            }
        }, delayMillis);
    }


    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Interstitial ad failed to display, load the next ad
        if (applovinInterstitialAd != null) {
            applovinInterstitialAd.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}



    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // Interstitial Ad is hidden. Pre-load the next ad.
        goToWallpaperSwipeScreen();
        // After a user closes the interstitial, the swipe screen opens for the stored position and
        // the next ad is preloaded.
        applovinInterstitialAd.loadAd();

    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {}


    @Override
    public void onAdCollapsed(final MaxAd maxAd) {}

    ////////////***************************ApplovinMax AD LISTENER ENDS*********************************//////////////////////////////



      public void hideBannerAd(){
        // Only the AdMob/Facebook banner container is toggled; the AppLovin container is not
        // affected.
        if(llAdMobFbBannerAdView.getVisibility() ==View.VISIBLE) {
            llAdMobFbBannerAdView.setVisibility(View.GONE);
        }
    }


    public void showBannerAd(){
        // Changes visibility only when the container is GONE; a container that is INVISIBLE is
        // left unchanged.
        if(llAdMobFbBannerAdView.getVisibility() ==View.GONE) {
            llAdMobFbBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the call, then starts the activity from the given fragment; a null intent is silently
     * ignored.
     */
    public static void safedkStartActivity(PremiumWallpaperGridFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravatia/girlywallpaper/fragment/PremiumWallpaperGridFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


}
