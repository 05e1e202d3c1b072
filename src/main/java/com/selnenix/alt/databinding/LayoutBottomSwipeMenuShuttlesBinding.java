/*
 * Turns layout_bottom_swipe_menu_shuttles into a typed holder for the sheet's labels, icon
 * containers, dividers and row layouts. It is used in two ways: on its own through inflate, or
 * from FragmentShuttlesBinding.bind, which finds the bottom_sheet view and passes it here so the
 * sheet's views are checked as part of the screen binding. In both cases bind resolves each
 * required view by id under the given root. It returns a binding only when all are found and
 * throws at the first missing one.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gigamole.library.ShadowLayout;
import com.selnenix.alt.R;

/**
 * Fields are final and set once, so the binding stays tied to the single view tree bind received.
 */
public final class LayoutBottomSwipeMenuShuttlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShadowLayout back;

  @NonNull
  public final RelativeLayout backButtonDetail;

  /**
   * Found by id rather than taken from the root. View.findViewById matches the view's own id
   * before its children, so this is the root itself when the root carries cl_bottom_swipe_menu and
   * a descendant otherwise.
   */
  @NonNull
  public final ConstraintLayout clBottomSwipeMenu;

  @NonNull
  public final RelativeLayout current;

  @NonNull
  public final LinearLayout destination;

  @NonNull
  public final TextView destinationName;

  /**
   * The dividers and the first to fourth views are plain View fields, so a widget of any class
   * with these ids passes bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View first;

  @NonNull
  public final View fourth;

  @NonNull
  public final ImageView ivCurrentLocation;

  /**
   * Declared as ShadowLayout despite the iv prefix, so the view with id iv_destination must be of
   * that class for bind to succeed; ivShuttle and ivWalking follow the same rule.
   */
  @NonNull
  public final ShadowLayout ivDestination;

  @NonNull
  public final ShadowLayout ivShuttle;

  @NonNull
  public final ShadowLayout ivWalking;

  @NonNull
  public final ShadowLayout lShadow;

  @NonNull
  public final TextView leaveTime;

  @NonNull
  public final View second;

  @NonNull
  public final TextView shuttle;

  @NonNull
  public final TextView shuttleArriveTime;

  /**
   * Typed as LinearLayout, not TextView, so setText is not available on this field.
   */
  @NonNull
  public final LinearLayout shuttleName;

  @NonNull
  public final View third;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvLeave;

  @NonNull
  public final LinearLayout walkingStation;

  @NonNull
  public final TextView walkingTime;

  @NonNull
  public final TextView walkingToStation;

  /**
   * Private and unchecked: each argument comes from a lookup in bind that has already passed its
   * null test.
   */
  private LayoutBottomSwipeMenuShuttlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadowLayout back, @NonNull RelativeLayout backButtonDetail,
      @NonNull ConstraintLayout clBottomSwipeMenu, @NonNull RelativeLayout current,
      @NonNull LinearLayout destination, @NonNull TextView destinationName, @NonNull View divider,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View first,
      @NonNull View fourth, @NonNull ImageView ivCurrentLocation,
      @NonNull ShadowLayout ivDestination, @NonNull ShadowLayout ivShuttle,
      @NonNull ShadowLayout ivWalking, @NonNull ShadowLayout lShadow, @NonNull TextView leaveTime,
      @NonNull View second, @NonNull TextView shuttle, @NonNull TextView shuttleArriveTime,
      @NonNull LinearLayout shuttleName, @NonNull View third, @NonNull TextView tvFrom,
      @NonNull TextView tvLeave, @NonNull LinearLayout walkingStation,
      @NonNull TextView walkingTime, @NonNull TextView walkingToStation) {
    this.rootView = rootView;
    this.back = back;
    this.backButtonDetail = backButtonDetail;
    this.clBottomSwipeMenu = clBottomSwipeMenu;
    this.current = current;
    this.destination = destination;
    this.destinationName = destinationName;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.first = first;
    this.fourth = fourth;
    this.ivCurrentLocation = ivCurrentLocation;
    this.ivDestination = ivDestination;
    this.ivShuttle = ivShuttle;
    this.ivWalking = ivWalking;
    this.lShadow = lShadow;
    this.leaveTime = leaveTime;
    this.second = second;
    this.shuttle = shuttle;
    this.shuttleArriveTime = shuttleArriveTime;
    this.shuttleName = shuttleName;
    this.third = third;
    this.tvFrom = tvFrom;
    this.tvLeave = tvLeave;
    this.walkingStation = walkingStation;
    this.walkingTime = walkingTime;
    this.walkingToStation = walkingToStation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSwipeMenuShuttlesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the sheet root comes back detached, ready for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSwipeMenuShuttlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout parameters, while attaching waits for the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_swipe_menu_shuttles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When called from FragmentShuttlesBinding.bind, rootView is the bottom_sheet view, so every
   * lookup below searches only that subtree, and a view with a matching id elsewhere on the screen
   * is not found.
   */
  @NonNull
  public static LayoutBottomSwipeMenuShuttlesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Checks follow field order and stop at the first miss: with back and walking_to_station
      // both absent, only back is reported.
      id = R.id.back;
      // Each typed lookup casts at its assignment, so a back view that is not a ShadowLayout
      // throws ClassCastException, not the missing-view error.
      ShadowLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_button_detail;
      RelativeLayout backButtonDetail = rootView.findViewById(id);
      if (backButtonDetail == null) {
        break missingId;
      }

      id = R.id.cl_bottom_swipe_menu;
      ConstraintLayout clBottomSwipeMenu = rootView.findViewById(id);
      if (clBottomSwipeMenu == null) {
        break missingId;
      }

      id = R.id.current;
      RelativeLayout current = rootView.findViewById(id);
      if (current == null) {
        break missingId;
      }

      id = R.id.destination;
      LinearLayout destination = rootView.findViewById(id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.destination_name;
      TextView destinationName = rootView.findViewById(id);
      if (destinationName == null) {
        break missingId;
      }

      id = R.id.divider;
      // A plain View lookup casts to nothing narrower than View, so only a missing id can make it
      // fail.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.first;
      View first = rootView.findViewById(id);
      if (first == null) {
        break missingId;
      }

      id = R.id.fourth;
      View fourth = rootView.findViewById(id);
      if (fourth == null) {
        break missingId;
      }

      id = R.id.iv_current_location;
      // ivCurrentLocation is the only iv field bound as ImageView; the other iv ids must be
      // ShadowLayouts.
      ImageView ivCurrentLocation = rootView.findViewById(id);
      if (ivCurrentLocation == null) {
        break missingId;
      }

      id = R.id.iv_destination;
      ShadowLayout ivDestination = rootView.findViewById(id);
      if (ivDestination == null) {
        break missingId;
      }

      id = R.id.iv_shuttle;
      ShadowLayout ivShuttle = rootView.findViewById(id);
      if (ivShuttle == null) {
        break missingId;
      }

      id = R.id.iv_walking;
      ShadowLayout ivWalking = rootView.findViewById(id);
      if (ivWalking == null) {
        break missingId;
      }

      id = R.id.l_shadow;
      ShadowLayout lShadow = rootView.findViewById(id);
      if (lShadow == null) {
        break missingId;
      }

      id = R.id.leave_time;
      TextView leaveTime = rootView.findViewById(id);
      if (leaveTime == null) {
        break missingId;
      }

      id = R.id.second;
      View second = rootView.findViewById(id);
      if (second == null) {
        break missingId;
      }

      id = R.id.shuttle;
      TextView shuttle = rootView.findViewById(id);
      if (shuttle == null) {
        break missingId;
      }

      id = R.id.shuttle_arrive_time;
      TextView shuttleArriveTime = rootView.findViewById(id);
      if (shuttleArriveTime == null) {
        break missingId;
      }

      id = R.id.shuttle_name;
      LinearLayout shuttleName = rootView.findViewById(id);
      if (shuttleName == null) {
        break missingId;
      }

      id = R.id.third;
      View third = rootView.findViewById(id);
      if (third == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = rootView.findViewById(id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_leave;
      TextView tvLeave = rootView.findViewById(id);
      if (tvLeave == null) {
        break missingId;
      }

      id = R.id.walking_station;
      LinearLayout walkingStation = rootView.findViewById(id);
      if (walkingStation == null) {
        break missingId;
      }

      id = R.id.walking_time;
      TextView walkingTime = rootView.findViewById(id);
      if (walkingTime == null) {
        break missingId;
      }

      id = R.id.walking_to_station;
      TextView walkingToStation = rootView.findViewById(id);
      if (walkingToStation == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. When reached from
      // FragmentShuttlesBinding, a bottom_sheet view of another class fails here with
      // ClassCastException, after all of its children were already found.
      return new LayoutBottomSwipeMenuShuttlesBinding((ConstraintLayout) rootView, back,
          backButtonDetail, clBottomSwipeMenu, current, destination, destinationName, divider,
          divider1, divider2, divider3, first, fourth, ivCurrentLocation, ivDestination, ivShuttle,
          ivWalking, lShadow, leaveTime, second, shuttle, shuttleArriveTime, shuttleName, third,
          tvFrom, tvLeave, walkingStation, walkingTime, walkingToStation);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to the resources. If
    // the walking time is missing, the message ends in "com.selnenix.alt:id/walking_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
