/*
 * Inflates layout_map_top, or wraps an existing root, and exposes its ConstraintLayout root with
 * an ImageView and two TextViews. Both inflate methods pass through bind. bind needs arrow,
 * subTitle and title under the given root, checks them in that order, and throws
 * NullPointerException naming the first one absent.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

public final class LayoutMapTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private LayoutMapTopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView only when attachToParent is true. Otherwise the returned root
    // has no parent and the caller must add it.
    View root = inflater.inflate(R.layout.layout_map_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      // findViewById searches only rootView and its descendants, so a view with id title outside
      // this tree is not matched here.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type surfaces as ClassCastException only after
      // all three views were found.
      return new LayoutMapTopBinding((ConstraintLayout) rootView, arrow, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
