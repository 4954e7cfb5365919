/*
 * Fills a RecyclerView with Wallpaper rows and, when MainActivity's two AdMob flags are both on,
 * inserts a native ad row at every 39th adapter position. The item count, view type, holder choice
 * and the position-to-index step in onBindViewHolder each read the flags and work out the ad
 * layout from them. Wallpaper rows load an HD URL through Glide and forward taps to the
 * onItemClickListener with the list index rather than the adapter position.
 */
package com.dravatia.girlywallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int WALLPAPER_ITEM_VIEW = R.layout.view_wallpaper_item;
    private static final int ADMOB_NATIVE_VIEW = R.layout.admob_native_ad_item;
    /**
     * The constructor overwrites this; a null argument there would fail when an ad row unboxes it.
     */
    Boolean isPremiumWallpaper = false;

    Context context;
    /**
     * Loosely typed, but onBindViewHolder casts every element it reads to Wallpaper, so the list
     * must hold only Wallpaper objects.
     */
    List<?> wallpapersList;
    onItemClickListener onItemClickListener;



    public WallpaperAdapter(@Nullable Context context, List<?> wallpaperList, Boolean isPremiumWallpaper,
                            onItemClickListener onItemClickListener) {
        this.context = context;
        this.isPremiumWallpaper = isPremiumWallpaper;
        this.wallpapersList = wallpaperList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // An ad holder is made only when both flags are on and the view type asks for one; every
        // other case gets a wallpaper row.
        if(MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) {
            if (viewType == ADMOB_NATIVE_VIEW) {
                view = LayoutInflater.from(context).inflate(R.layout.admob_native_ad_item, parent, false);
                return new NativeAdVieHolder(context, view);
            }
        }
        view = LayoutInflater.from(context).inflate(R.layout.view_wallpaper_item, parent, false);
        return new WallpaperItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) {
            // Check condition for admob native ad
            if (getItemViewType(position) == ADMOB_NATIVE_VIEW) {
                NativeAdVieHolder nativeAdVieHolder = (NativeAdVieHolder) holder;
                nativeAdVieHolder.loadAdmobNativeAd(context);
                // Returning here skips the wallpaper binding below, whose cast would fail on an ad
                // holder.
                return;
            }
        }
        WallpaperItemViewHolder wallpaperItemViewHolder = (WallpaperItemViewHolder) holder;
        // With native ads on, each 39th position holds an ad between the wallpapers.
        int index = (MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) ? position - position / 39 : position;
        // Example: position 40 reads index 40 - 40 / 39 = 39, and position 79 reads 79 - 2 = 77.
        Wallpaper wallpaper = (Wallpaper) wallpapersList.get(index);
        String url = WallpaperUtils2.getHdImageURL(wallpaper.getUrl());
        // Glide shows a small error drawable if the HD image fails to load; no placeholder is set.
        Glide.with(context)
                .load(url)
                .error(Glide.with(context).load(R.drawable.img_error_small))
                .into(wallpaperItemViewHolder.ivWallpaper);
        // The click listener gets the list index, so callers can read wallpapersList at that index
        // directly.
        wallpaperItemViewHolder.bind(wallpaper, onItemClickListener, index);
    }

    @Override
    public int getItemCount() {
        // Example: 40 wallpapers give 40 + 38 / 38 = 41 rows, with the ad at 39 and wallpaper 39
        // at position 40. Thirty-nine wallpapers give 39 + 37 / 38 = 39 rows and no ad. For sizes
        // 0 and 1 the negative numerator truncates to 0, so no ad row is added.
        if (MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) {
            // 39 wallpapers come before the first ad row, 38 between the next ones
            return wallpapersList.size() + (wallpapersList.size() - 2) / 38;
        }
        return wallpapersList.size();
    }

    @Override
    public int getItemViewType(int position) {
       if(MainActivity.isAdMobActive && MainActivity.isAdMobNativeAdActive) {
           // Position 0 is excluded because 0 % 39 is 0, so the ads fall at 39, 78 and so on.
           if ((MainActivity.isAdMobNativeAdActive)
                   && (position != 0) && (position % 39 == 0)) {
               return R.layout.admob_native_ad_item;
           } else {
               return R.layout.view_wallpaper_item;
           }
       }else{
           return R.layout.view_wallpaper_item;
       }
    }

    public class WallpaperItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper;
        TextView tvCode;

        public WallpaperItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.ivWallpaper);
        }

        /**
         * position here is the list index worked out in onBindViewHolder.
         */
        public void bind(final Wallpaper wallpaper, final onItemClickListener listener, final int position) {
            ivWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(wallpaper, position);
                }
            });

        }
    }

    public class NativeAdVieHolder extends RecyclerView.ViewHolder {
        TemplateView template;

        public NativeAdVieHolder(Context context, @NonNull View itemView) {
            super(itemView);
            template = itemView.findViewById(R.id.admob_native_medium_ad_template);

        }

        /**
         * Requests one native ad for this row with video sound on, choosing the ad unit string
         * from isPremiumWallpaper. On success the template shows the ad on a white background; a
         * failure is only logged.
         */
        private void loadAdmobNativeAd(Context context) {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            String AD_UNIT_ID = "";
            if(isPremiumWallpaper){
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_3);
            }else {
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_1);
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

    }

    public interface onItemClickListener {
        void onItemClick(Wallpaper wallpaper, int position);
    }
}
