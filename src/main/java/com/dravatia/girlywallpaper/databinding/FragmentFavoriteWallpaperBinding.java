/*
 * Binds the fragment_favorite_wallpaper layout: an add-image button icon, an auto-changer section
 * with an on/off Switch, an empty-state view and the favorites RecyclerView. Callers go through
 * inflate or bind. bind resolves five children by id in declaration order and throws for the first
 * one it cannot find. llFavoriteFragment is not looked up at all, because that id belongs to the
 * root view itself, so it and getRoot refer to the same object.
 */
package com.dravatia.girlywallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravatia.girlywallpaper.R;

public final class FragmentFavoriteWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddImage;

  @NonNull
  public final LinearLayout llAutoChangerView;

  @NonNull
  public final LinearLayout llEmptyView;

  /**
   * Same view as rootView, since the root of the layout carries this id.
   */
  @NonNull
  public final LinearLayout llFavoriteFragment;

  @NonNull
  public final RecyclerView rvFavoriteWallpaperList;

  @NonNull
  public final Switch swServiceOnOff;

  private FragmentFavoriteWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAddImage, @NonNull LinearLayout llAutoChangerView,
      @NonNull LinearLayout llEmptyView, @NonNull LinearLayout llFavoriteFragment,
      @NonNull RecyclerView rvFavoriteWallpaperList, @NonNull Switch swServiceOnOff) {
    this.rootView = rootView;
    this.ivAddImage = ivAddImage;
    this.llAutoChangerView = llAutoChangerView;
    this.llEmptyView = llEmptyView;
    this.llFavoriteFragment = llFavoriteFragment;
    this.rvFavoriteWallpaperList = rvFavoriteWallpaperList;
    this.swServiceOnOff = swServiceOnOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout_* attributes are not turned into layout params
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the addView below is the only place the view joins the parent.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_favorite_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // id always names the most recent lookup, so a break leads the throw below to report exactly
    // that view.
    missingId: {
      id = R.id.ivAddImage;
      ImageView ivAddImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAddImage == null) {
        break missingId;
      }

      id = R.id.llAutoChangerView;
      LinearLayout llAutoChangerView = ViewBindings.findChildViewById(rootView, id);
      if (llAutoChangerView == null) {
        break missingId;
      }

      id = R.id.llEmptyView;
      LinearLayout llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }

      // The root itself is this view, so it is cast instead of searched for. id is not updated
      // here, and the cast fails with ClassCastException, not the missing-id error, if the root is
      // not a LinearLayout.
      LinearLayout llFavoriteFragment = (LinearLayout) rootView;

      id = R.id.rvFavoriteWallpaperList;
      RecyclerView rvFavoriteWallpaperList = ViewBindings.findChildViewById(rootView, id);
      if (rvFavoriteWallpaperList == null) {
        break missingId;
      }

      id = R.id.swServiceOnOff;
      Switch swServiceOnOff = ViewBindings.findChildViewById(rootView, id);
      if (swServiceOnOff == null) {
        break missingId;
      }

      // rootView and llFavoriteFragment are passed as the same object, which is why both fields
      // point at one LinearLayout.
      return new FragmentFavoriteWallpaperBinding((LinearLayout) rootView, ivAddImage,
          llAutoChangerView, llEmptyView, llFavoriteFragment, rvFavoriteWallpaperList,
          swServiceOnOff);
    }
    // Only reached through a break, so id is the resource that was searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
