/*
 * Shows downloaded wallpapers from local URIs in a RecyclerView and supports a selection mode for
 * batch delete. In normal mode, tapping an image goes to the onDownloadedWallpaperClicked
 * listener. In selection mode, the check and uncheck icons toggle each Wallpaper's checked flag
 * and its membership in selectedWallpaper. deleteImage passes that selection to
 * AppUtility2.deleteImageFile and prunes the list when the call reports deletions. A nested holder
 * can load a native ad into a TemplateView, choosing the ad unit by isPremiumWallpaper.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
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

public class DownloadedWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "DownloadedWallAdapter";

    /**
     * getItemViewType returns the wallpaper layout id for every position, and onCreateViewHolder
     * always inflates that layout.
     */
    private static final int WALLPAPER_ITEM_VIEW = R.layout.view_wallpaper_item;
    private static final int ADMOB_NATIVE_VIEW = R.layout.admob_native_ad_item;
    Context context;
    List<Wallpaper> wallpapersList;
    /**
     * Selection is kept both here and in each Wallpaper's checked flag; the click handlers keep
     * the two in step, while onBindViewHolder reads only the flag.
     */
    List<Wallpaper> selectedWallpaper = new ArrayList<>();
    /**
     * Read by loadAdmobNativeAd: true selects admob_native_ad_3, false selects admob_native_ad_1.
     */
    Boolean isPremiumWallpaper = false;

    public DownloadedWallpaperAdapter(Context context, List<Wallpaper> wallpapersList, onDownloadedWallpaperClicked onDownloadedWallpaperClicked) {
        this.context = context;
        this.wallpapersList = wallpapersList;
        this.onDownloadedWallpaperClicked = onDownloadedWallpaperClicked;
    }



    /**
     * When false, the check icons are hidden and image taps reach the listener; setSelectedMode
     * does not notify, so the caller must refresh for the icons to appear.
     */
    public Boolean selectedMode = false;

    public boolean getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(Boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    onDownloadedWallpaperClicked onDownloadedWallpaperClicked;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_wallpaper_item, parent, false);
        return new WallpaperItemViewHolder(view);
    }

    public class WallpaperItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper;
        ImageView ivUnCheck, ivChecked;
        TextView tvCode;


        public WallpaperItemViewHolder(View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.ivWallpaper);
            ivUnCheck = itemView.findViewById(R.id.ivUnCheck);
            ivChecked = itemView.findViewById(R.id.ivCheck);
        }

        public void bind(final Wallpaper item, final onDownloadedWallpaperClicked listener, final int position) {

            // selectedMode is read at click time, not bind time, so switching modes affects taps
            // even before rows rebind.
            ivWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedMode)
                        listener.onItemClick(item, position);
                }
            });

            ivChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the icons at once, then notifyDataSetChanged rebinds every row from
                    // the checked flags.
                    ivUnCheck.setVisibility(View.VISIBLE);
                    ivChecked.setVisibility(View.GONE);
                    item.setChecked(false);
                    if (selectedWallpaper.contains(item))
                        selectedWallpaper.remove(item);
                    notifyDataSetChanged();
                }
            });
            ivUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivUnCheck.setVisibility(View.GONE);
                    ivChecked.setVisibility(View.VISIBLE);
                    item.setChecked(true);
                    // Adds without a contains check; the unchecked icon hides after the tap, which
                    // keeps one tap per add.
                    selectedWallpaper.add(item);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WallpaperItemViewHolder wallpaperItemViewHolder = (WallpaperItemViewHolder) holder;
        Wallpaper wallpaperObj = wallpapersList.get(position);

        // The stored URL string is parsed as a Uri and decoded by ImageView.setImageURI on the
        // calling thread.
        wallpaperItemViewHolder.ivWallpaper.setImageURI(Uri.parse(wallpaperObj.getUrl()));

        // Both icons' visibility is set on every bind, because recycled views keep their last
        // state.
        if (selectedMode){
            if (wallpaperObj.isChecked()){
                wallpaperItemViewHolder.ivChecked.setVisibility(View.VISIBLE);
                wallpaperItemViewHolder.ivUnCheck.setVisibility(View.GONE);
            }else {
                wallpaperItemViewHolder.ivChecked.setVisibility(View.GONE);
                wallpaperItemViewHolder.ivUnCheck.setVisibility(View.VISIBLE);
            }
        }else {
            wallpaperItemViewHolder.ivUnCheck.setVisibility(View.GONE);
            wallpaperItemViewHolder.ivChecked.setVisibility(View.GONE);
        }

                // Reinstalls the click listeners each bind, so they capture this row's item and
                // position.
                wallpaperItemViewHolder.bind(wallpaperObj, onDownloadedWallpaperClicked, position);
            }




    @Override
    public int getItemCount() {
        return wallpapersList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return WALLPAPER_ITEM_VIEW;
    }

    /**
     * Returns false with a toast if nothing is selected, or if the utility reports zero deletions;
     * in that case the selection is kept. On any positive count, every selected entry leaves the
     * list. For example, with 3 selected and a reported count of 2, all 3 rows disappear. After
     * that, selection mode ends and the method returns true.
     */
    public boolean deleteImage(){
        if (selectedWallpaper != null && selectedWallpaper.size() > 0){
            int delete = AppUtility2.deleteImageFile(context, selectedWallpaper);
            Log.d(TAG, "Delete Count: "+delete);
            if (delete > 0){
                for (int index=0; index<selectedWallpaper.size(); index++){
                    // Removes the entry from the shown list only; the adapter is refreshed once
                    // after the loop.
                    if (wallpapersList.contains(selectedWallpaper.get(index)))
                        wallpapersList.remove(selectedWallpaper.get(index));
                }

                setSelectedMode(false);
                selectedWallpaper.clear();
                notifyDataSetChanged();
                return true;

            }else {
                Toast.makeText(context, "Something is wrong, Unable to delete", Toast.LENGTH_LONG).show();
                return false;
            }
        }else {
            Toast.makeText(context, "Please select at least one wallpaper", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    public class NativeAdVieHolder extends RecyclerView.ViewHolder {
        TemplateView template;

        public NativeAdVieHolder(Context context, View itemView) {
            super(itemView);
            // The template view sits in the ad layout; the ad content is filled in by
            // loadAdmobNativeAd.
            template = itemView.findViewById(R.id.admob_native_medium_ad_template);
        }

        private void loadAdmobNativeAd(final Context context) {
            // Video ads start with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

                String AD_UNIT_ID = "";

            if (isPremiumWallpaper){
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_3);
            }else {
                AD_UNIT_ID = context.getResources().getString(R.string.admob_native_ad_1);
            }
                AdLoader adLoader = new AdLoader.Builder(context, AD_UNIT_ID)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            // OnLoadedListener implementation.
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                if (nativeAd.getMediaContent().hasVideoContent()) {
                                    nativeAd.getMediaContent().getAspectRatio();
                                    nativeAd.getMediaContent().getDuration();
                                }

                                // Styles are applied before setNativeAd so the ad renders on a
                                // white background.
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(context.getResources().getColor(R.color.colorWhite))).build();
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);

                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // A failure is only logged, leaving the template without an ad.
                                Log.d("Native Ad error", "adError >> "+adError);
                            }
                        })
                        .withNativeAdOptions(adOptions)
                        .build();

                // The request is asynchronous; the loaded or failed callbacks above fire later.
                adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Implemented by the host to open a wallpaper tapped outside selection mode.
     */
    public interface onDownloadedWallpaperClicked {
        void onItemClick(Wallpaper wallpaperObj, int position);
    }
}
