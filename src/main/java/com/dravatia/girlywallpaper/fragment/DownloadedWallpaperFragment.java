/*
 * Shows the images found in the "Downloaded_Girly_Wallpaper" folder as a two-column grid, in the
 * reverse of the order AppUtility2 returns them. onAttach stores the context, then onCreateView
 * binds the views, scans the folder into the static downloadedWallpapers list and builds the
 * adapter over that same list. Tapping a tile opens the swipe viewer at that index. The options
 * menu switches the adapter between normal and selection mode and asks it to delete the selected
 * images, with the menu items changing between the select state and the delete/cancel state.
 */
package com.dravatia.girlywallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.activity.WallpaperSwipeActivity2;
import com.dravatia.girlywallpaper.adapter.DownloadedWallpaperAdapter;
import com.dravatia.girlywallpaper.model.Wallpaper;
import com.dravatia.girlywallpaper.utility.AppUtility2;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedWallpaperFragment extends Fragment {

    private final String TAG = "DownloadedWallpaper";

    /**
     * Static, so its contents outlive this fragment instance. It is the list handed to the adapter
     * and is refilled by setLocalImages, so tile positions index into it.
     */
    public static List<Wallpaper> downloadedWallpapers = new ArrayList<>();


    //list
    List<Uri> list;

    //context
    Context mContext;

    //ui
    RecyclerView rvWallpaperList;
    /**
     * Shown in place of the grid when the folder scan finds no images.
     */
    LinearLayout llEmptyView;

    //Menu
    MenuItem checkedMenuItem;
    MenuItem unCheckMenuItem;
    MenuItem cancelMenuItem;
    MenuItem deleteMenuItem;

    //adapter
    DownloadedWallpaperAdapter downloadedWallpaperAdapter;


    public DownloadedWallpaperFragment() {
        // Required empty public constructor
    }

    public static DownloadedWallpaperFragment newInstance() {
        return new DownloadedWallpaperFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_downloaded_wallpaper, container, false);

        // Must run before setLocalImages, which switches these views when the folder is empty.
        idFinder(root);
        // Fills downloadedWallpapers before the adapter is created over it on the lines below.
        setLocalImages();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvWallpaperList.setLayoutManager(gridLayoutManager);

        // The tapped position is sent with source "DOWNLOADED", so the viewer can find the same
        // entry by index.
        downloadedWallpaperAdapter = new DownloadedWallpaperAdapter(mContext, downloadedWallpapers, new DownloadedWallpaperAdapter.onDownloadedWallpaperClicked() {
            @Override
            public void onItemClick(Wallpaper wallpaper, int position) {
                Intent intent = new Intent(mContext, WallpaperSwipeActivity2.class);
                intent.putExtra("FROM","DOWNLOADED");
                intent.putExtra("POSITION", position);
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravatia/girlywallpaper/fragment/DownloadedWallpaperFragment;->startActivity(Landroid/content/Intent;)V");
                startActivity(intent);
            }
        });
        rvWallpaperList.setAdapter(downloadedWallpaperAdapter);

        return root;
    }


    private void setLocalImages() {
        // Relies on mContext, which onAttach sets before onCreateView runs.
        list = AppUtility2.getImagesFromDirectory(mContext,"Downloaded_Girly_Wallpaper");
        Collections.reverse(list);
        // With images present, the shared list is rebuilt: URIs a, b, c come back as c, b, a and
        // become three Wallpaper entries whose url is the URI string. With none, the list keeps
        // its old entries and only the views switch to the empty state.
        if (list != null && list.size() > 0) {
            if (downloadedWallpapers.size() != 0)
                downloadedWallpapers.clear();
            for (int i = 0; i < list.size(); i++) {
                Wallpaper wallpaper = new Wallpaper();
                wallpaper.setUrl(list.get(i).toString());
                downloadedWallpapers.add(wallpaper);
            }
        } else {
            rvWallpaperList.setVisibility(View.GONE);
            llEmptyView.setVisibility(View.VISIBLE);
        }


    }

    private void idFinder(View root) {
        rvWallpaperList = root.findViewById(R.id.rvDownloadedWallpaperList);
        llEmptyView = root.findViewById(R.id.llEmptyView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the folder scan, the adapter and intents, which all need a context once the
        // view is built.
        mContext = context;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        checkedMenuItem = menu.findItem(R.id.action_checked_wallpaper);
        cancelMenuItem = menu.findItem(R.id.action_cancel_wallpaper);
        deleteMenuItem = menu.findItem(R.id.action_delete_wallpaper);
        // The select action is shown only when the last scan found at least one image. The other
        // items keep whatever visibility the menu resource gives them.
        if(list != null && list.size()>0)
            checkedMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_checked_wallpaper:
                // Flips the adapter's selection mode and redraws every tile so the change shows,
                // then swaps the menu to its delete/cancel state.
                if(downloadedWallpaperAdapter.getSelectedMode()){
                    downloadedWallpaperAdapter.setSelectedMode(false);
                }else{
                    downloadedWallpaperAdapter.setSelectedMode(true);
                }
                downloadedWallpaperAdapter.notifyDataSetChanged();
                checkedMenuItem.setVisible(false);
                deleteMenuItem.setVisible(true);
                cancelMenuItem.setVisible(true);
                break;
            case R.id.action_cancel_wallpaper:
                checkedMenuItem.setVisible(true);
                deleteMenuItem.setVisible(false);
                cancelMenuItem.setVisible(false);
                // Leaving selection mode and redrawing clears the selection marks from the visible
                // tiles.
                downloadedWallpaperAdapter.setSelectedMode(false);
                downloadedWallpaperAdapter.notifyDataSetChanged();
                break;

            case R.id.action_delete_wallpaper:
                    // The menu returns to the select state only when deleteImage reports true. On
                    // false, delete and cancel stay visible so the user can retry or cancel.
                    if (downloadedWallpaperAdapter.deleteImage()) {

                        checkedMenuItem.setVisible(true);
                        deleteMenuItem.setVisible(false);
                        cancelMenuItem.setVisible(false);
                    }
                break;
        }
        return false;
    }

}
