/*
 * Binds the fragment_grid_wallpaper layout, whose RelativeLayout root holds an AdView and several
 * banner containers, an update prompt with two buttons, a category strip with its own
 * RecyclerView, and the main wallpaper RecyclerView. Both inflate overloads inflate unattached,
 * optionally add the root to a parent, then call bind. bind resolves ten children by id in a fixed
 * order and throws for the first absent one. rlContent is the root itself, not a lookup, so it and
 * getRoot return the same object.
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

public final class FragmentGridWallpaperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btnUpdateApp;

  @NonNull
  public final Button btnUpdateAppNotNow;

  /**
   * Backed by the id fb_banner_container; the snake_case id maps to this camelCase field name.
   */
  @NonNull
  public final LinearLayout fbBannerContainer;

  /**
   * Container for the update prompt whose buttons are btnUpdateApp and btnUpdateAppNotNow.
   */
  @NonNull
  public final LinearLayout llAppUpdateView;

  @NonNull
  public final LinearLayout llApplovinBannerAdView;

  @NonNull
  public final LinearLayout llBannerAdView;

  /**
   * Wraps the category section; rvCategory is looked up separately inside the same root.
   */
  @NonNull
  public final LinearLayout llCategory;

  /**
   * Same object as rootView, because the root element carries the rlContent id.
   */
  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RecyclerView rvCategory;

  /**
   * Field name follows the layout id rvWallpaperLis exactly, so renaming one requires renaming the
   * other.
   */
  @NonNull
  public final RecyclerView rvWallpaperLis;

  private FragmentGridWallpaperBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull Button btnUpdateApp, @NonNull Button btnUpdateAppNotNow,
      @NonNull LinearLayout fbBannerContainer, @NonNull LinearLayout llAppUpdateView,
      @NonNull LinearLayout llApplovinBannerAdView, @NonNull LinearLayout llBannerAdView,
      @NonNull LinearLayout llCategory, @NonNull RelativeLayout rlContent,
      @NonNull RecyclerView rvCategory, @NonNull RecyclerView rvWallpaperLis) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnUpdateApp = btnUpdateApp;
    this.btnUpdateAppNotNow = btnUpdateAppNotNow;
    this.fbBannerContainer = fbBannerContainer;
    this.llAppUpdateView = llAppUpdateView;
    this.llApplovinBannerAdView = llApplovinBannerAdView;
    this.llBannerAdView = llBannerAdView;
    this.llCategory = llCategory;
    this.rlContent = rlContent;
    this.rvCategory = rvCategory;
    this.rvWallpaperLis = rvWallpaperLis;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout_* attributes are not converted into layout
    // params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. bind therefore receives the RelativeLayout root
    // itself, and addView below is the only attach. A null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_grid_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A failed check breaks out of the labeled block,
    // leaving that id for the throw. With several views missing, the earliest in this order is the
    // one reported; for example, adView comes before rvWallpaperLis.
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

      // The only lookup here whose resource id differs from its field name.
      id = R.id.fb_banner_container;
      LinearLayout fbBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (fbBannerContainer == null) {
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

      id = R.id.llCategory;
      LinearLayout llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      // The root is the rlContent view, so it is cast rather than searched for, and id stays
      // unchanged. A root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.rvCategory;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rvWallpaperLis;
      RecyclerView rvWallpaperLis = ViewBindings.findChildViewById(rootView, id);
      if (rvWallpaperLis == null) {
        break missingId;
      }

      // Passes rootView twice, once as the root and once as rlContent, so both fields share one
      // RelativeLayout.
      return new FragmentGridWallpaperBinding((RelativeLayout) rootView, adView, btnUpdateApp,
          btnUpdateAppNotNow, fbBannerContainer, llAppUpdateView, llApplovinBannerAdView,
          llBannerAdView, llCategory, rlContent, rvCategory, rvWallpaperLis);
    }
    // Reached only after a break, so id holds the resource that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
