/*
 * Holds typed references to the views of the ride layout, whose root is a ShadowLayout from the
 * gigamole library. The layout contains a ConstraintLayout item together with image views and text
 * views for stations, times and distance. inflate builds the tree and hands it to bind. bind
 * resolves thirteen children by id in a fixed order and throws a NullPointerException naming the
 * first one missing; only when all are found does it build an instance.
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

import com.gigamole.library.ShadowLayout;
import com.selnenix.alt.R;

public final class FragmentRideBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the bound root to ShadowLayout, so the layout root must be
   * that class.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView distanceDivider;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivArrive;

  @NonNull
  public final ImageView ivBus;

  @NonNull
  public final ImageView ivDistance;

  @NonNull
  public final ImageView ivLeave;

  @NonNull
  public final ConstraintLayout routeItem;

  @NonNull
  public final TextView tvLeaveStation;

  @NonNull
  public final TextView tvStation;

  @NonNull
  public final TextView tvTimeArrive;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvWalkTime;

  /**
   * Reached only from bind after every lookup returned a view, so each field is non-null for the
   * life of the instance.
   */
  private FragmentRideBinding(@NonNull ShadowLayout rootView, @NonNull TextView details,
      @NonNull ImageView distanceDivider, @NonNull View divider, @NonNull ImageView ivArrive,
      @NonNull ImageView ivBus, @NonNull ImageView ivDistance, @NonNull ImageView ivLeave,
      @NonNull ConstraintLayout routeItem, @NonNull TextView tvLeaveStation,
      @NonNull TextView tvStation, @NonNull TextView tvTimeArrive, @NonNull TextView tvTotalTime,
      @NonNull TextView tvWalkTime) {
    this.rootView = rootView;
    this.details = details;
    this.distanceDivider = distanceDivider;
    this.divider = divider;
    this.ivArrive = ivArrive;
    this.ivBus = ivBus;
    this.ivDistance = ivDistance;
    this.ivLeave = ivLeave;
    this.routeItem = routeItem;
    this.tvLeaveStation = tvLeaveStation;
    this.tvStation = tvStation;
    this.tvTimeArrive = tvTimeArrive;
    this.tvTotalTime = tvTotalTime;
    this.tvWalkTime = tvWalkTime;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives layout params during inflation without attaching; attachToParent true adds the
   * root with addView and so needs a non-null parent.
   */
  @NonNull
  public static FragmentRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the whole tree under the root. findViewById casts its result to the
   * declared type, so a view that has the right id but is not, say, an ImageView throws
   * ClassCastException rather than reporting a missing id.
   */
  @NonNull
  public static FragmentRideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, keeping its id for the error message.
    int id;
    missingId: {
      id = R.id.details;
      TextView details = rootView.findViewById(id);
      if (details == null) {
        break missingId;
      }

      id = R.id.distance_divider;
      ImageView distanceDivider = rootView.findViewById(id);
      if (distanceDivider == null) {
        break missingId;
      }

      // Declared as a plain View, so any view class carrying this id satisfies the lookup.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_arrive;
      ImageView ivArrive = rootView.findViewById(id);
      if (ivArrive == null) {
        break missingId;
      }

      id = R.id.iv_bus;
      ImageView ivBus = rootView.findViewById(id);
      if (ivBus == null) {
        break missingId;
      }

      id = R.id.iv_distance;
      ImageView ivDistance = rootView.findViewById(id);
      if (ivDistance == null) {
        break missingId;
      }

      id = R.id.iv_leave;
      ImageView ivLeave = rootView.findViewById(id);
      if (ivLeave == null) {
        break missingId;
      }

      id = R.id.route_item;
      ConstraintLayout routeItem = rootView.findViewById(id);
      if (routeItem == null) {
        break missingId;
      }

      id = R.id.tv_leave_station;
      TextView tvLeaveStation = rootView.findViewById(id);
      if (tvLeaveStation == null) {
        break missingId;
      }

      id = R.id.tv_station;
      TextView tvStation = rootView.findViewById(id);
      if (tvStation == null) {
        break missingId;
      }

      id = R.id.tv_time_arrive;
      TextView tvTimeArrive = rootView.findViewById(id);
      if (tvTimeArrive == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = rootView.findViewById(id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_walk_time;
      TextView tvWalkTime = rootView.findViewById(id);
      if (tvWalkTime == null) {
        break missingId;
      }

      // All children were found, but a root that is not a ShadowLayout still fails here with
      // ClassCastException.
      return new FragmentRideBinding((ShadowLayout) rootView, details, distanceDivider, divider,
          ivArrive, ivBus, ivDistance, ivLeave, routeItem, tvLeaveStation, tvStation, tvTimeArrive,
          tvTotalTime, tvWalkTime);
    }
    // id holds the first id that returned null. For example, if details, distance_divider and
    // divider are found but iv_arrive is not, the message names R.id.iv_arrive, and the ids after
    // it were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
