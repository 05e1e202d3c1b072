/*
 * Inflates layout_item_route_detail, or wraps an existing root, and keeps its ConstraintLayout
 * root and eight views as final fields, two of them ShadowLayout containers. The inflate overloads
 * end in bind, which checks each required id in turn. bind either returns a full instance or
 * throws NullPointerException naming the first missing id. Callers read the public fields, and
 * nothing is looked up again after bind.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gigamole.library.ShadowLayout;
import com.selnenix.alt.R;

public final class LayoutItemRouteDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShadowLayout bottom;

  @NonNull
  public final ShadowLayout central;

  @NonNull
  public final ImageView centralIcon;

  /**
   * Refers to the root itself, so detailItem and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout detailItem;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout leaveText;

  @NonNull
  public final TextView leaveTime;

  @NonNull
  public final ImageView myLocation;

  private LayoutItemRouteDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadowLayout bottom, @NonNull ShadowLayout central, @NonNull ImageView centralIcon,
      @NonNull ConstraintLayout detailItem, @NonNull View divider, @NonNull LinearLayout leaveText,
      @NonNull TextView leaveTime, @NonNull ImageView myLocation) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.central = central;
    this.centralIcon = centralIcon;
    this.detailItem = detailItem;
    this.divider = divider;
    this.leaveText = leaveText;
    this.leaveTime = leaveTime;
    this.myLocation = myLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemRouteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemRouteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so attachToParent alone decides it. parent must be
    // non-null when that flag is true.
    View root = inflater.inflate(R.layout.layout_item_route_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemRouteDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path below, while
    // id still holds the failing resource id.
    missingId: {
      id = R.id.bottom;
      ShadowLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.central;
      ShadowLayout central = rootView.findViewById(id);
      if (central == null) {
        break missingId;
      }

      id = R.id.central_icon;
      ImageView centralIcon = rootView.findViewById(id);
      if (centralIcon == null) {
        break missingId;
      }

      // This cast runs after bottom, central and central_icon were found, so a root of another
      // type throws ClassCastException at this point.
      ConstraintLayout detailItem = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leave_text;
      // The view with id leave_text must be a LinearLayout. A different class throws
      // ClassCastException from this assignment rather than breaking out.
      LinearLayout leaveText = rootView.findViewById(id);
      if (leaveText == null) {
        break missingId;
      }

      id = R.id.leave_time;
      TextView leaveTime = rootView.findViewById(id);
      if (leaveTime == null) {
        break missingId;
      }

      id = R.id.my_location;
      ImageView myLocation = rootView.findViewById(id);
      if (myLocation == null) {
        break missingId;
      }

      return new LayoutItemRouteDetailBinding((ConstraintLayout) rootView, bottom, central,
          centralIcon, detailItem, divider, leaveText, leaveTime, myLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
