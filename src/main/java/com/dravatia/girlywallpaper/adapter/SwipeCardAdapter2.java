/*
 * Feeds a DiscreteScrollView with full-screen wallpaper cards. When MainActivity's two AdMob flags
 * are both on, a full-screen native ad fills every seventh position. getWallpaperIndex and
 * getAdapterPosition translate between adapter positions and list indexes, and getItemCount,
 * onBindViewHolder and getCurrentWallpaper all go through them, reading the flags anew on each
 * call. Wallpaper cards load an HD URL through Glide with wait and error drawables, while ad cards
 * request a fresh native ad each time they are bound. getCurrentWallpaper needs
 * onAttachedToRecyclerView to have run first, because that is where the scroll view reference is
 * stored.
 */
package com.dravatia.girlywallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.MainActivity;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.utility.WallpaperUtils2;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.List;

public class SwipeCardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    List<Wallpaper> wallpaperList;
    private static final int WALLPAPER_ITEM_VIEW = R.layout.view_swipe_item;
    private static final int ADMOB_NATIVE_VIEW = R.layout.admob_full_screen_native_ad;
    /**
     * Unboxed when an ad card loads, so a null passed to the constructor would fail there.
     */
    Boolean isPremiumWallpaper;

    private int itemHeight;
    DiscreteScrollView itemPicker;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stores the view for getCurrentWallpaper. The casts require this adapter to be attached
        // only to a DiscreteScrollView whose context is an Activity.
        itemPicker = (DiscreteScrollView) recyclerView;

        Activity activity = (Activity) recyclerView.getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Ninety percent of the display height, rounded: a display 2000 pixels tall gives 1800.
        itemHeight = Math.round(size.y * 0.9f);
    }


    public SwipeCardAdapter2(Context context, List<Wallpaper> wallpaperList, Boolean isPremiumWallpaper) {
        this.context = context;
        this.wallpaperList = wallpaperList;
        this.isPremiumWallpaper = isPremiumWallpaper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ADMOB_NATIVE_VIEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.admob_full_screen_native_ad, parent, false);
            return new AdMobNativeFullScreenAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_swipe_item, parent, false);
            // Replaces the inflated layout params so each card fills the scroll view in both
            // directions.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new SwipeCardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Check condition for fullscreen native ad
        if (getItemViewType(position) == ADMOB_NATIVE_VIEW) {
            AdMobNativeFullScreenAdViewHolder admobHolder = (AdMobNativeFullScreenAdViewHolder) holder;
            // A new ad request is made on every bind, including when a recycled ad card scrolls
            // back into view.
            admobHolder.loadAdmobNativeAd(context);

        } else {
            SwipeCardViewHolder swipeHolder = (SwipeCardViewHolder) holder;
            // Position is mapped to a list index so that ad slots are skipped; for example,
            // position 8 reads wallpaper 7.
            Wallpaper wallpaper = wallpaperList.get(getWallpaperIndex(position));
            String url = WallpaperUtils2.getHdImageURL(wallpaper.getUrl());
            Glide.with(swipeHolder.itemView.getContext())
                    .load(url)
                    .thumbnail(Glide.with(context).load(R.drawable.img_wait))
                    .error(Glide.with(context).load(R.drawable.img_error))
                    .into(swipeHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the adapter position of the last wallpaper plus one, so the list never ends
        // on an ad. With ads on, 8 wallpapers give 7 + 6 / 6 = 8 and a count of 9. Seven
        // wallpapers give 6 + 5 / 6 = 6 and a count of 7, with no ad.
        if (wallpaperList != null && wallpaperList.size() > 0)
            return getAdapterPosition(wallpaperList.size() - 1) + 1;
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded explicitly because 0 % 7 is also 0.
        if ((MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive)
                && (position != 0) && (position % 7 == 0)) {
            return R.layout.admob_full_screen_native_ad;
        } else {
            return R.layout.view_swipe_item;
        }
    }

    public Wallpaper getCurrentWallpaper() {
        // Requires itemPicker, which is set in onAttachedToRecyclerView. If the current item is an
        // ad slot, the index maps to the wallpaper just before it.
        return wallpaperList.get(getWallpaperIndex(itemPicker.getCurrentItem()));
    }

    // With native ads on, each seventh position (7, 14, ...) holds an ad between the wallpapers.
    public int getWallpaperIndex(int position) {
        // Example: position 8 gives 8 - 1 = 7 and position 15 gives 15 - 2 = 13. An ad slot such
        // as 14 gives 12, the same index as the card before it.
        return (MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) ? position - position / 7 : position;
    }

    // Seven wallpapers come before the first ad, six between the next ones.
    public int getAdapterPosition(int wallpaperIndex) {
        // Inverse of getWallpaperIndex for wallpaper cards: index 7 gives 7 + 6 / 6 = 8, and index
        // 13 gives 13 + 12 / 6 = 15. For index 0, (0 - 1) / 6 truncates toward zero to 0, so the
        // first card stays at position 0.
        return (MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) ? wallpaperIndex + (wallpaperIndex - 1) / 6 : wallpaperIndex;
    }

    public class SwipeCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public SwipeCardViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        public ImageView getImageView() {
            return image;
        }

    }

    public class AdMobNativeFullScreenAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView template;

        public AdMobNativeFullScreenAdViewHolder(@NonNull View itemView) {
            super(itemView);
            template = itemView.findViewById(R.id.admob_native_medium_ad_template);
        }

        /**
         * Picks the ad unit string from isPremiumWallpaper and requests one native ad with video
         * sound on. On success the template shows the ad on a white background; a failure is only
         * logged and leaves the card as inflated.
         */
        public void loadAdmobNativeAd(Context context) {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            String AD_UNIT_ID = "";
            // Premium lists use a different ad unit string from the others.
            if (isPremiumWallpaper) {
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_4);
            } else {
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_2);
            }

            AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            if (nativeAd.getMediaContent().hasVideoContent()) {
                                nativeAd.getMediaContent().getAspectRatio();
                                nativeAd.getMediaContent().getDuration();
                            }
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                    .withMainBackgroundColor(new ColorDrawable(context.getResources().getColor(R.color.colorWhite))).build();
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // Log the failure
                            Log.d("Native Ad error", "adError >> " + adError);
                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        public void populateNativeAdView(NativeAd nativeAd) {
        }

    }

}
