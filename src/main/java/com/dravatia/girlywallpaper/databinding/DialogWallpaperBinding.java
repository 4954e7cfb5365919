/*
 * Binds the dialog_wallpaper layout, which has a LinearLayout root and three TextViews for the
 * home-screen, lock-screen and combined choices. Callers either inflate through this class or bind
 * a tree they already hold. bind fills every field or throws, so no field of a returned instance
 * is ever null.
 */
package com.dravatia.girlywallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravatia.girlywallpaper.R;

public final class DialogWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHomeAndLockScreen;

  @NonNull
  public final TextView tvHomeScreen;

  @NonNull
  public final TextView tvLockScreen;

  private DialogWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHomeAndLockScreen, @NonNull TextView tvHomeScreen,
      @NonNull TextView tvLockScreen) {
    this.rootView = rootView;
    this.tvHomeAndLockScreen = tvHomeAndLockScreen;
    this.tvHomeScreen = tvHomeScreen;
    this.tvLockScreen = tvLockScreen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller owns the returned root and decides where to
    // add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached first and adds the view afterwards, so bind always receives the layout's
    // own root rather than the parent. Passing a null parent together with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order combined, home, lock. When several are missing, only the
    // first in that order is reported, because the first failed check breaks out of the block.
    missingId: {
      id = R.id.tvHomeAndLockScreen;
      TextView tvHomeAndLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAndLockScreen == null) {
        break missingId;
      }

      id = R.id.tvHomeScreen;
      TextView tvHomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScreen == null) {
        break missingId;
      }

      id = R.id.tvLockScreen;
      TextView tvLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvLockScreen == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; a different root type ends in
      // ClassCastException, not in the missing-id error below.
      return new DialogWallpaperBinding((LinearLayout) rootView, tvHomeAndLockScreen, tvHomeScreen,
          tvLockScreen);
    }
    // getResourceName turns the stored numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
