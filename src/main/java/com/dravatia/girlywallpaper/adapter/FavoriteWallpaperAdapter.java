/*
 * Shows saved favourite wallpapers in a RecyclerView and lets the user tick several of them, then
 * delete the matching image files. Each row loads its picture from a URI. In selection mode a row
 * shows a checked or unchecked icon, chosen from the wallpaper's own checked flag. Tapping those
 * icons flips the flag and adds the wallpaper to, or drops it from, selectedWallpaper. deleteImage
 * later hands that list to AppUtility2 and prunes the shown list. Outside selection mode, a tap on
 * the picture goes to the onFavoriteWallpaperClicked callback instead.
 */
package com.dravatia.girlywallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int WALLPAPER_ITEM_VIEW = R.layout.view_wallpaper_item;
    private static final int ADMOB_NATIVE_VIEW = R.layout.admob_native_ad_item;
    Boolean isPremiumWallpaper;
    Context context;
    SharePref2 sharePref;
    List<Wallpaper> wallpapersList;
    /**
     * Wallpapers ticked in selection mode, in the order they were ticked. setSelectedMode empties
     * it, and so does a successful delete.
     */
    List<Wallpaper> selectedWallpaper;
    onFavoriteWallpaperClicked onFavoriteWallpaperClicked;
    /**
     * The chained assignment also sets isPremiumWallpaper to false. No other code here assigns
     * that field, so this initialiser is what keeps the ad holder's unboxing of it from hitting a
     * null.
     */
    public Boolean selectedMode = isPremiumWallpaper = false;
    private Switch swServiceOnOff;
    private final String TAG = "FavoriteWallAdapter";


    public FavoriteWallpaperAdapter(Context context, List<Wallpaper> wallpapersList,
                                    onFavoriteWallpaperClicked onFavoriteWallpaperClicked) {
        this.context = context;
        selectedWallpaper= new ArrayList<>();
        this.wallpapersList = wallpapersList;
        this.onFavoriteWallpaperClicked = onFavoriteWallpaperClicked;
        this.sharePref = new SharePref2(context);
    }

    /**
     * Switching mode either way empties the selection list but leaves each wallpaper's checked
     * flag as it was. No notifyDataSetChanged is called here, so rows show the new mode only when
     * they are next bound.
     */
    public void setSelectedMode(Boolean b) {
        selectedMode=b;
        selectedWallpaper.clear();
    }

    public boolean getSelectedMode() {
        return selectedMode;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same favourite layout whatever viewType is, so each holder is a
        // WallpaperItemViewHolder and the cast in onBindViewHolder holds.
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_favorite_wallpaper_item, parent, false);
        return new WallpaperItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WallpaperItemViewHolder wallpaperItemViewHolder = (WallpaperItemViewHolder) holder;
        Wallpaper wallpaper = wallpapersList.get(position);
        // The stored URL is parsed and set straight on the view as a URI, without the HD URL step
        // or Glide used by the other adapters.
        wallpaperItemViewHolder.ivWallpaper.setImageURI(Uri.parse(wallpaper.getUrl()));

        // Both icons are set on every bind because holders are recycled. Otherwise a row could
        // keep the tick state of the wallpaper it showed before.
        if(selectedMode) {
            if (wallpaper.isChecked()) {
                wallpaperItemViewHolder.ivChecked.setVisibility(View.VISIBLE);
                wallpaperItemViewHolder.ivUnCheck.setVisibility(View.GONE);
            } else {
                wallpaperItemViewHolder.ivChecked.setVisibility(View.GONE);
                wallpaperItemViewHolder.ivUnCheck.setVisibility(View.VISIBLE);
            }
        }else {
            wallpaperItemViewHolder.ivUnCheck.setVisibility(View.GONE);
            wallpaperItemViewHolder.ivChecked.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on each bind so they capture this row's wallpaper and position.
        wallpaperItemViewHolder.bind(wallpaper, onFavoriteWallpaperClicked, position);


    }

    @Override
    public int getItemCount() {
        return wallpapersList.size();
    }

    @Override
    public int getItemViewType(int position) {
            // Always the same value, matching the single layout inflated in onCreateViewHolder.
            return R.layout.view_wallpaper_item;
    }

    public class WallpaperItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper, ivUnCheck, ivChecked;
        TextView tvCode;

        public WallpaperItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.ivWallpaper);
            ivUnCheck = itemView.findViewById(R.id.ivUnCheck);
            ivChecked = itemView.findViewById(R.id.ivCheck);
        }

        /**
         * position is the adapter position at bind time and is passed unchanged to the listener.
         */
        public void bind(final Wallpaper wallpaper, final onFavoriteWallpaperClicked listener, final int position) {
            ivWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedMode is read when the tap happens, not at bind time, so taps on the
                    // picture are ignored while selecting even on rows bound earlier.
                    if(!selectedMode) {
                        listener.onItemClick(wallpaper, position);
                    }
                }
            });

            ivUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivUnCheck.setVisibility(View.GONE);
                    ivChecked.setVisibility(View.VISIBLE);
                    // onBindViewHolder reads this flag, so it must be set before
                    // notifyDataSetChanged redraws every row.
                    wallpaper.setChecked(true);
                    selectedWallpaper.add(wallpaper);
                    notifyDataSetChanged();
                }
            });
            ivChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivUnCheck.setVisibility(View.VISIBLE);
                    ivChecked.setVisibility(View.GONE);
                    wallpaper.setChecked(false);
                    // The contains check makes a repeated untick harmless; remove drops only the
                    // first entry equal to this wallpaper.
                    if (selectedWallpaper.contains(wallpaper)) {
                        selectedWallpaper.remove(wallpaper);
                    }
                    notifyDataSetChanged();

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
         * Picks the ad unit string from isPremiumWallpaper and requests one native ad with video
         * sound on. On success the template shows the ad on a white background; a failure is only
         * logged.
         */
        private void loadAdmobNativeAd(Context context) {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            String AD_UNIT_ID = "";
            if (isPremiumWallpaper) {
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_3);
            } else {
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

    public interface onFavoriteWallpaperClicked {
        void onItemClick(Wallpaper localWallpaper, int position);
    }

    /**
     * Deletes the selected images through AppUtility2 and returns true only when it reports at
     * least one deletion. Example: two ticked wallpapers and a count of 2 remove both from
     * wallpapersList, leave selection mode and refresh. A count of 0 shows a toast, keeps the
     * selection and returns false.
     */
    public boolean deleteImage() {
        if(selectedWallpaper != null  && selectedWallpaper.size()>0) {

           int count =  AppUtility2.deleteImageFile(context, selectedWallpaper);
            Log.d(TAG, "Delete Count: "+count);
            if(count>0) {
                // Every selected wallpaper is removed from the shown list, matched with equals.
                for (int i = 0; i < selectedWallpaper.size(); i++) {
                    Log.d(TAG, " selectedWallpaper url >>> "+i+" >>"+selectedWallpaper.get(i));
                    if (wallpapersList.contains(selectedWallpaper.get(i)))
                        wallpapersList.remove(selectedWallpaper.get(i));
                }
                // Leaving selection mode means the refresh below redraws the rows without tick
                // icons.
                setSelectedMode(false);
                selectedWallpaper.clear();
                notifyDataSetChanged();

                // When the favourites directory holds no images any more, the auto-change list
                // kept in SharePref2 is cleared. A null result from the lookup leaves that list
                // alone.
                List<Uri> fileList = AppUtility2.getImagesFromDirectory(context, "MyFavorite_Girly_Wallpaper");
                if(fileList!=null && fileList.size()==0){
                    sharePref.clearAutoChangeWallpaperList();
                }
                return true;
            }else {
                Toast.makeText(context, "Something is wrong, Unable to delete", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(context, "Please select at least one wallpaper", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
