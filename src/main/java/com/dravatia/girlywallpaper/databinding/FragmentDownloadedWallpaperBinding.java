/*
 * Binds the fragment_downloaded_wallpaper layout, exposing an empty-state LinearLayout and the
 * RecyclerView that lists items. The two inflate overloads share one path: inflate without
 * attaching, optionally add to the parent, then bind. bind resolves both children by id and throws
 * NullPointerException naming the first one it cannot find. The two views sit side by side in one
 * layout, so a caller can toggle their visibility together.
 */
package com.dravatia.girlywallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravatia.girlywallpaper.R;

public final class FragmentDownloadedWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llEmptyView;

  @NonNull
  public final RecyclerView rvDownloadedWallpaperList;

  private FragmentDownloadedWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEmptyView, @NonNull RecyclerView rvDownloadedWallpaperList) {
    this.rootView = rootView;
    this.llEmptyView = llEmptyView;
    this.rvDownloadedWallpaperList = rvDownloadedWallpaperList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadedWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadedWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so bind always gets the inflated root itself.
    // With attachToParent true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.fragment_downloaded_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadedWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still set to the view just searched,
    // and control falls through to the throw.
    missingId: {
      id = R.id.llEmptyView;
      LinearLayout llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }

      id = R.id.rvDownloadedWallpaperList;
      RecyclerView rvDownloadedWallpaperList = ViewBindings.findChildViewById(rootView, id);
      if (rvDownloadedWallpaperList == null) {
        break missingId;
      }

      // Reaching this line means both lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new FragmentDownloadedWallpaperBinding((LinearLayout) rootView, llEmptyView,
          rvDownloadedWallpaperList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
