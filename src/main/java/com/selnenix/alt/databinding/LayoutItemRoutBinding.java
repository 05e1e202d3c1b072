/*
 * Inflates layout_item_rout, or wraps an existing root, and keeps the ConstraintLayout root plus
 * ten views as final fields, so callers can fill a route row without repeated lookups. Both
 * inflate overloads delegate to bind, which looks up each required id in a fixed order. bind
 * builds the instance only when every lookup succeeds. The first missing id is turned into its
 * resource name and reported in a NullPointerException.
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

public final class LayoutItemRoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * This is the same object as rootView, because bind casts the root itself rather than looking up
   * a child.
   */
  @NonNull
  public final ConstraintLayout routeItem;

  @NonNull
  public final TextView tvLeaveStation;

  @NonNull
  public final TextView tvTimeArrive;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvWalkTime;

  private LayoutItemRoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView distanceDivider, @NonNull View divider, @NonNull ImageView ivArrive,
      @NonNull ImageView ivBus, @NonNull ImageView ivDistance, @NonNull ImageView ivLeave,
      @NonNull ConstraintLayout routeItem, @NonNull TextView tvLeaveStation,
      @NonNull TextView tvTimeArrive, @NonNull TextView tvTotalTime,
      @NonNull TextView tvWalkTime) {
    this.rootView = rootView;
    this.distanceDivider = distanceDivider;
    this.divider = divider;
    this.ivArrive = ivArrive;
    this.ivBus = ivBus;
    this.ivDistance = ivDistance;
    this.ivLeave = ivLeave;
    this.routeItem = routeItem;
    this.tvLeaveStation = tvLeaveStation;
    this.tvTimeArrive = tvTimeArrive;
    this.tvTotalTime = tvTotalTime;
    this.tvWalkTime = tvWalkTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemRoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemRoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can compute layout parameters. Attachment happens
    // below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_item_rout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemRoutBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so after a break it names exactly the view that was
    // absent. For example, if iv_bus is missing, id equals R.id.iv_bus and the message carries
    // that resource's name.
    int id;
    missingId: {
      id = R.id.distance_divider;
      // The typed result throws ClassCastException if the view with this id is not an
      // ImageView, which is a separate failure from a missing id.
      ImageView distanceDivider = rootView.findViewById(id);
      if (distanceDivider == null) {
        break missingId;
      }

      // Typed as a plain View, so any view class with this id is accepted.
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

      // A root that is not a ConstraintLayout throws ClassCastException here, after the six
      // lookups above have passed, instead of the NullPointerException used for missing ids.
      ConstraintLayout routeItem = (ConstraintLayout) rootView;

      id = R.id.tv_leave_station;
      TextView tvLeaveStation = rootView.findViewById(id);
      if (tvLeaveStation == null) {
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

      return new LayoutItemRoutBinding((ConstraintLayout) rootView, distanceDivider, divider,
          ivArrive, ivBus, ivDistance, ivLeave, routeItem, tvLeaveStation, tvTimeArrive,
          tvTotalTime, tvWalkTime);
    }
    // Reached only by a break. Every break follows an assignment of id, which Java's definite
    // assignment rules require before this read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
