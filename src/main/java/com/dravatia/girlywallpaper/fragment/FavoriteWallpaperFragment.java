/*
 * Shows the images in the "MyFavorite_Girly_Wallpaper" folder as a three-column grid, lets the
 * user import a picked photo through the crop screen, and controls ScreenDetectionService from a
 * switch. Turning the switch on needs at least three images: their URI strings are saved through
 * SharePref2 and the service is started. Turning it off stops the service. noOfLocalImage holds
 * the image count from the last load or delete, so onResume can reload only when the folder has
 * grown. The options menu drives the adapter's selection and delete modes, and delete is refused
 * while the service runs. Setup order in onCreateView matters: context from onAttach, then views,
 * then the scan, then the service check, then the listeners.
 */
package com.dravatia.girlywallpaper.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.CropImageActivity;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.adapter.FavoriteWallpaperAdapter;
import com.dravatia.girlywallpaper.helper.SharePref2;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.services.ScreenDetectionService;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.dravatia.girlywallpaper.utility.WallpaperUtils2;
import com.canhub.cropper.CropImageView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteWallpaperFragment extends Fragment {

    private final String TAG = "FavoriteWallFragment";
    //const
    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //list
    public static List<Wallpaper> favoriteWallpapers = new ArrayList<>();
    /**
     * Result of the last folder scan, after reversal. onCreateOptionsMenu also reads it to decide
     * whether the select action is shown.
     */
    List<Uri> list;

    //var
    int noOfLocalImage;

    //context
    Context mContext;

    //ui
    RecyclerView rvWallpaperList;
    /**
     * llAutoChangerView holds the auto-change switch row, and llEmptyView replaces the grid when
     * the folder is empty.
     */
    LinearLayout llEmptyView, llAutoChangerView;
    Switch swServiceOnOff;
    ImageView ivAddImage;
    CropImageView cropImageView;


    //Menu
    MenuItem checkedMenuItem;
    MenuItem unCheckMenuItem;
    MenuItem cancelMenuItem;
    MenuItem deleteMenuItem;
    MenuItem importImageMenuItem;

    //adapter
    FavoriteWallpaperAdapter favoriteWallpaperAdapter;

    /**
     * Stores the set of favorite URI strings when the auto changer is switched on.
     */
    SharePref2 sharePref;

    /**
     * Assigned in onCreateView, before the fragment starts, as registerForActivityResult requires.
     * The add-image listener only reads the field when tapped, so it being set a few lines after
     * the listener is fine.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;



    public FavoriteWallpaperFragment() {
        // Required empty public constructor
    }

    public static FavoriteWallpaperFragment newInstance() {
        return new FavoriteWallpaperFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_favorite_wallpaper, container, false);
        // Built from mContext, which onAttach has already set.
        sharePref = new SharePref2(mContext);
        idFinder(root);
        // Also records noOfLocalImage, the baseline that onResume compares against.
        setLocalImages();
        // Runs before the switch listener is attached below, so setting the checked state here
        // does not start or stop the service.
        checkIsServiceRunning();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvWallpaperList.setLayoutManager(gridLayoutManager);

        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
            llAutoChangerView.setVisibility(View.GONE);
        } else {
            llAutoChangerView.setVisibility(View.VISIBLE);
        }
        // Opens the swipe viewer with source "FAVORITE" and the tapped index into
        // favoriteWallpapers.
        favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(mContext, favoriteWallpapers, new FavoriteWallpaperAdapter.onFavoriteWallpaperClicked() {
            @Override
            public void onItemClick(Wallpaper wallpaper, int position) {
                Intent intent = new Intent(mContext, WallpaperSwipeActivity2.class);
                intent.putExtra("FROM", "FAVORITE");
                intent.putExtra("POSITION", position);
                safedkStartActivity(FavoriteWallpaperFragment.this, intent);
            }
        });
        rvWallpaperList.setAdapter(favoriteWallpaperAdapter);


        swServiceOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    List<Uri> imageList = AppUtility2.getImagesFromDirectory(mContext,"MyFavorite_Girly_Wallpaper");
                    // The folder is scanned again here, not taken from favoriteWallpapers, and
                    // needs more than 2 images. With 3 images, three URI strings are saved and the
                    // service starts. With 2, setChecked(false) fires this listener again with
                    // false, which runs the else branch below: it sets the switch to OFF with grey
                    // text and calls stopWallpaperChangeService, and then the alert is shown.
                    if (imageList != null && imageList.size() > 2) {
                        // A Set, so a URI string that appears twice is stored once.
                        Set<String> uriSet = new HashSet<>();
                        for (int i = 0; i < imageList.size(); i++) {
                            uriSet.add(imageList.get(i).toString());
                        }
                        sharePref.saveStringSet(uriSet);
                        swServiceOnOff.setText("ON");
                        swServiceOnOff.setTextColor(getResources().getColor(R.color.colorServiceSwitchOn));
                        startWallpaperChangeService();
                    }else {
                        swServiceOnOff.setChecked(false);
                        swServiceOnOff.setText("OFF");
                        AppUtility2.showAlert(mContext,"No Enough wallpaper in 'My Favorite'","Please add at least 3 wallpaper as a favorite for auto change wallpaper.",getResources().getString(R.string.ok));

                    }
                } else {
                    swServiceOnOff.setText("OFF");
                    swServiceOnOff.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                    stopWallpaperChangeService();
                }
            }
        });

        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits the system photo picker to images. The result arrives in the callback
                // registered below.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType((ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE))
                        .build());

            }
        });


        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            // Callback is invoked after the user selects media items or closes the
            // photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: " + uri);
                Intent intent = new Intent(mContext, CropImageActivity.class);
                intent.putExtra("URI",uri.toString());
                // Inside a lambda, this is the enclosing fragment, so it fits the helper's
                // parameter. The crop screen receives the picked URI as a string under "URI".
                safedkStartActivity(this, intent);
            } else {
                Log.d("PhotoPicker", "No media selected");
            }
        });

        return root;
    }

    private void startWallpaperChangeService() {
        Intent serviceIntent = new Intent(mContext, ScreenDetectionService.class);
        // Started through the context instead of the fragment, so the running service is not tied
        // to this view.
        mContext.startService(serviceIntent);
    }


    private void stopWallpaperChangeService() {
        Intent serviceIntent = new Intent(mContext, ScreenDetectionService.class);
        // Called both from the user turning the switch off and from the switch being reset after
        // too few images.
        mContext.stopService(serviceIntent);
    }


    private void setLocalImages() {
        list = AppUtility2.getImagesFromDirectory(mContext,"MyFavorite_Girly_Wallpaper");
        // Baseline for onResume's check: a later scan must return more than this count before the
        // grid is reloaded.
        noOfLocalImage = list.size();
        Collections.reverse(list);
        if (list != null && list.size() > 0) {
            // As in the downloaded view, the shared list is replaced only when the scan found
            // images. An empty scan leaves its old entries and just switches to the empty view.
            if (favoriteWallpapers.size() != 0)
                favoriteWallpapers.clear();
            for (int i = 0; i < list.size(); i++) {
                Wallpaper wallpaper = new Wallpaper();
                wallpaper.setUrl(list.get(i).toString());
                favoriteWallpapers.add(wallpaper);
            }
            // Brings the grid back when an earlier empty scan had hidden it, for example on a
            // reload after the first import.
            if (rvWallpaperList.getVisibility() == View.GONE) {
                rvWallpaperList.setVisibility(View.VISIBLE);
                llEmptyView.setVisibility(View.GONE);
            }

        } else {
            rvWallpaperList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }


    }



    private void idFinder(View root) {
        rvWallpaperList = root.findViewById(R.id.rvFavoriteWallpaperList);
        llEmptyView = root.findViewById(R.id.llEmptyView);
        swServiceOnOff = root.findViewById(R.id.swServiceOnOff);
        llAutoChangerView = root.findViewById(R.id.llAutoChangerView);
        ivAddImage = root.findViewById(R.id.ivAddImage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        checkedMenuItem = menu.findItem(R.id.action_checked_wallpaper);
        cancelMenuItem = menu.findItem(R.id.action_cancel_wallpaper);
        deleteMenuItem = menu.findItem(R.id.action_delete_wallpaper);
        // Only the select action's visibility depends on the scan; delete and cancel keep the menu
        // resource's defaults.
        if (list != null && list.size() > 0)
            checkedMenuItem.setVisible(true);



    }

    private void checkIsServiceRunning() {
        // Keeps the switch text, colour and checked state matching whether ScreenDetectionService
        // is running right now, for example after the fragment is recreated.
        boolean isRunning = WallpaperUtils2.isMyServiceRunning(ScreenDetectionService.class,mContext);
        if (isRunning) {
            swServiceOnOff.setText("ON");
            swServiceOnOff.setTextColor(getResources().getColor(R.color.colorServiceSwitchOn));
            swServiceOnOff.setChecked(true);
        }else{
            swServiceOnOff.setText("OFF");
            swServiceOnOff.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            swServiceOnOff.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_checked_wallpaper:
                // Flips selection mode, redraws all tiles and moves the menu to the delete/cancel
                // state.
                if (favoriteWallpaperAdapter.getSelectedMode()) {
                    favoriteWallpaperAdapter.setSelectedMode(false);
                } else {
                    favoriteWallpaperAdapter.setSelectedMode(true);
                }
                favoriteWallpaperAdapter.notifyDataSetChanged();
                checkedMenuItem.setVisible(false);
                deleteMenuItem.setVisible(true);
                cancelMenuItem.setVisible(true);
                break;
            case R.id.action_cancel_wallpaper:
                checkedMenuItem.setVisible(true);
                deleteMenuItem.setVisible(false);
                cancelMenuItem.setVisible(false);
                // Leaving selection mode plus a full redraw clears selection marks from visible
                // tiles.
                favoriteWallpaperAdapter.setSelectedMode(false);
                favoriteWallpaperAdapter.notifyDataSetChanged();
                break;

            case R.id.action_delete_wallpaper:
                // Images cannot be deleted while the auto changer runs. The user only gets an
                // alert, and selection mode and the menu stay as they are.
                boolean isRunning = WallpaperUtils2.isMyServiceRunning(ScreenDetectionService.class,mContext);
                if (isRunning) {
                    AppUtility2.showAlert(mContext,mContext.getResources().getString(R.string.offAutoChangerService),mContext.getResources().getString(R.string.pleaseOffAutoChangerServiceFirst),mContext.getResources().getString(R.string.ok));
                } else {
                    if (favoriteWallpaperAdapter.deleteImage()) {
                        // Resets the baseline to the list's current size. If deleteImage removed
                        // two of five entries, the baseline becomes 3, so an import bringing the
                        // folder to 4 triggers a reload on the next resume.
                        noOfLocalImage = favoriteWallpapers.size();

                        checkedMenuItem.setVisible(true);
                        deleteMenuItem.setVisible(false);
                        cancelMenuItem.setVisible(false);
                    }
                }
                break;
        }
        return false;
    }



    @Override
    public void onResume() {
        Log.d(TAG, "onResume: 1");
        // Reloads only when the folder now has more images than at the last load or delete, for
        // example after an import through the crop screen. A lower count does not trigger a reload.
        List<Uri> imageList = AppUtility2.getImagesFromDirectory(mContext,"MyFavorite_Girly_Wallpaper");

        if (imageList != null && imageList.size() > noOfLocalImage) {
            Log.d(TAG, "onResume: 2");
            setLocalImages();
            // setLocalImages has refilled the list in place, so a full redraw is needed for the
            // grid to show the new entries.
            favoriteWallpaperAdapter.notifyDataSetChanged();
            if (rvWallpaperList.getVisibility() == View.GONE) {
                Log.d(TAG, "onResume: 3");
                llEmptyView.setVisibility(View.GONE);
                rvWallpaperList.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "onResume: 4");
            }
        } else {
            Log.d(TAG, "onResume: 5");
        }
        super.onResume();
    }

    /**
     * Writes a fixed marker line to the log, then starts the activity from the given fragment. A
     * null intent is dropped silently. Both the tile tap and the photo-picker callback go through
     * here.
     */
    public static void safedkStartActivity(FavoriteWallpaperFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravatia/girlywallpaper/fragment/FavoriteWallpaperFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
