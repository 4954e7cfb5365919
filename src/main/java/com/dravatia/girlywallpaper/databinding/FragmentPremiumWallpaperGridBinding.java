/*
 * Binds the fragment_premium_wallpaper_grid layout, a RelativeLayout root with an AdView, two
 * banner containers, an update prompt with two buttons and one wallpaper RecyclerView. It mirrors
 * the grid binding without the category strip and the fb_banner_container view. inflate builds the
 * tree and hands it to bind. bind resolves seven children by id in a fixed order and throws
 * NullPointerException naming the first one missing. rlContent is taken from the root itself, so
 * it always equals getRoot.
 */
package com.dravatia.girlywallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravatia.girlywallpaper.R;
import com.google.android.gms.ads.AdView;

public final class FragmentPremiumWallpaperGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btnUpdateApp;

  @NonNull
  public final Button btnUpdateAppNotNow;

  /**
   * Holds the update prompt; its two buttons are bound as separate fields.
   */
  @NonNull
  public final LinearLayout llAppUpdateView;

  @NonNull
  public final LinearLayout llApplovinBannerAdView;

  @NonNull
  public final LinearLayout llBannerAdView;

  /**
   * Same view as rootView, since the root element has the rlContent id.
   */
  @NonNull
  public final RelativeLayout rlContent;

  /**
   * The field name matches the layout id rvWallpaperLis, so a change to either must be made in
   * both.
   */
  @NonNull
  public final RecyclerView rvWallpaperLis;

  private FragmentPremiumWallpaperGridBinding(@NonNull RelativeLayout rootView,
      @NonNull AdView adView, @NonNull Button btnUpdateApp, @NonNull Button btnUpdateAppNotNow,
      @NonNull LinearLayout llAppUpdateView, @NonNull LinearLayout llApplovinBannerAdView,
      @NonNull LinearLayout llBannerAdView, @NonNull RelativeLayout rlContent,
      @NonNull RecyclerView rvWallpaperLis) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnUpdateApp = btnUpdateApp;
    this.btnUpdateAppNotNow = btnUpdateAppNotNow;
    this.llAppUpdateView = llAppUpdateView;
    this.llApplovinBannerAdView = llApplovinBannerAdView;
    this.llBannerAdView = llBannerAdView;
    this.rlContent = rlContent;
    this.rvWallpaperLis = rvWallpaperLis;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumWallpaperGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller is responsible for adding the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumWallpaperGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so bind sees the layout root and the view is added at most once.
    // Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_premium_wallpaper_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumWallpaperGridBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a failed null check breaks out with the missing view's id
    // in hand. Lookups follow the order adView, buttons, containers, then the list, and that order
    // decides which id is reported when several are absent.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btnUpdateApp;
      Button btnUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateApp == null) {
        break missingId;
      }

      id = R.id.btnUpdateAppNotNow;
      Button btnUpdateAppNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateAppNotNow == null) {
        break missingId;
      }

      id = R.id.llAppUpdateView;
      LinearLayout llAppUpdateView = ViewBindings.findChildViewById(rootView, id);
      if (llAppUpdateView == null) {
        break missingId;
      }

      id = R.id.llApplovinBannerAdView;
      LinearLayout llApplovinBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (llApplovinBannerAdView == null) {
        break missingId;
      }

      id = R.id.llBannerAdView;
      LinearLayout llBannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (llBannerAdView == null) {
        break missingId;
      }

      // The root is the rlContent view, so it is cast directly and id is left as is. A
      // non-RelativeLayout root throws ClassCastException here instead of the missing-id error.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.rvWallpaperLis;
      RecyclerView rvWallpaperLis = ViewBindings.findChildViewById(rootView, id);
      if (rvWallpaperLis == null) {
        break missingId;
      }

      // rootView is passed both as root and as rlContent, so the two fields refer to one object.
      return new FragmentPremiumWallpaperGridBinding((RelativeLayout) rootView, adView, btnUpdateApp,
          btnUpdateAppNotNow, llAppUpdateView, llApplovinBannerAdView, llBannerAdView, rlContent,
          rvWallpaperLis);
    }
    // getResourceName converts the id left from the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
