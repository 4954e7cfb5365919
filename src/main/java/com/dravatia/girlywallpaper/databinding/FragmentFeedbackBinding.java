/*
 * Binds the fragment_feedback layout, whose root is a ScrollView holding a send button, a
 * suggestion text field and a RatingBar. inflate creates the tree and passes it to bind. bind
 * finds each child by id and returns an instance only when all three exist, so callers can read
 * any field without null checks.
 */
package com.dravatia.girlywallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravatia.girlywallpaper.R;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSendFeedback;

  @NonNull
  public final EditText edtSuggestion;

  @NonNull
  public final RatingBar ratingBar;

  private FragmentFeedbackBinding(@NonNull ScrollView rootView, @NonNull Button btnSendFeedback,
      @NonNull EditText edtSuggestion, @NonNull RatingBar ratingBar) {
    this.rootView = rootView;
    this.btnSendFeedback = btnSendFeedback;
    this.edtSuggestion = edtSuggestion;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The return type is narrowed to ScrollView because the layout root is a scroll container, not
    // a LinearLayout as in the sibling bindings.
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent; the caller adds the returned root where it needs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the root handed to bind is the layout's ScrollView. When
    // attachToParent is true, parent has to be non-null.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button, text field, rating bar. The first missing one breaks out
    // with its id still in id.
    missingId: {
      id = R.id.btnSendFeedback;
      Button btnSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFeedback == null) {
        break missingId;
      }

      id = R.id.edtSuggestion;
      EditText edtSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (edtSuggestion == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; any other root type throws ClassCastException here.
      return new FragmentFeedbackBinding((ScrollView) rootView, btnSendFeedback, edtSuggestion,
          ratingBar);
    }
    // Builds the error text from the resource name of the id that failed, such as the rating bar's
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
