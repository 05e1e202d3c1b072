/*
 * Turns layout_bottom_swipe_menu_e_scooters into a typed holder. inflate builds the tree and
 * passes it to bind, which finds each required child by id and stores it in a final field. The
 * root ConstraintLayout is stored twice, as the private root behind getRoot and as the public
 * clBottomSwipeMenuEScooters, so both give the same object. bind returns only when every lookup
 * succeeds and otherwise throws.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

/**
 * Instances come only from bind; the private constructor is not called anywhere else in the class.
 */
public final class LayoutBottomSwipeMenuEScootersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView battery;

  /**
   * The root itself rather than a child, so changing its properties changes the view getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout clBottomSwipeMenuEScooters;

  @NonNull
  public final TextView costMin;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivScooter;

  @NonNull
  public final Button openFenixButton;

  @NonNull
  public final TextView scooterName;

  @NonNull
  public final TextView toUnlock;

  @NonNull
  public final LinearLayout unlockLayout;

  @NonNull
  public final TextView vehicle;

  @NonNull
  public final LinearLayout vehicleLayout;

  /**
   * Receives the root twice, once as rootView and once as clBottomSwipeMenuEScooters. Nothing here
   * checks the arguments, so bind's lookups are what keep the fields non-null.
   */
  private LayoutBottomSwipeMenuEScootersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView battery, @NonNull ConstraintLayout clBottomSwipeMenuEScooters,
      @NonNull TextView costMin, @NonNull ImageView ivBattery, @NonNull ImageView ivScooter,
      @NonNull Button openFenixButton, @NonNull TextView scooterName, @NonNull TextView toUnlock,
      @NonNull LinearLayout unlockLayout, @NonNull TextView vehicle,
      @NonNull LinearLayout vehicleLayout) {
    this.rootView = rootView;
    this.battery = battery;
    this.clBottomSwipeMenuEScooters = clBottomSwipeMenuEScooters;
    this.costMin = costMin;
    this.ivBattery = ivBattery;
    this.ivScooter = ivScooter;
    this.openFenixButton = openFenixButton;
    this.scooterName = scooterName;
    this.toUnlock = toUnlock;
    this.unlockLayout = unlockLayout;
    this.vehicle = vehicle;
    this.vehicleLayout = vehicleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSwipeMenuEScootersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false for attaching give a root that belongs to no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSwipeMenuEScootersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true relies on parent being non-null, because the addView call below
    // dereferences it.
    View root = inflater.inflate(R.layout.layout_bottom_swipe_menu_e_scooters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSwipeMenuEScootersBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups follow field order and end at the first miss: with battery and vehicle both
      // absent, only battery is reported.
      id = R.id.battery;
      TextView battery = rootView.findViewById(id);
      if (battery == null) {
        break missingId;
      }

      // No lookup or null check is needed because the field is the root itself. The cast sits
      // between the battery and cost_min checks, so a root of another type throws
      // ClassCastException here once battery is found, while a missing battery is still reported
      // first.
      ConstraintLayout clBottomSwipeMenuEScooters = (ConstraintLayout) rootView;

      id = R.id.cost_min;
      TextView costMin = rootView.findViewById(id);
      if (costMin == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = rootView.findViewById(id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_scooter;
      ImageView ivScooter = rootView.findViewById(id);
      if (ivScooter == null) {
        break missingId;
      }

      id = R.id.open_fenix_button;
      // The result is cast to Button at this assignment, so a view with this id but of another
      // class throws ClassCastException rather than the missing-view error.
      Button openFenixButton = rootView.findViewById(id);
      if (openFenixButton == null) {
        break missingId;
      }

      id = R.id.scooter_name;
      TextView scooterName = rootView.findViewById(id);
      if (scooterName == null) {
        break missingId;
      }

      id = R.id.to_unlock;
      TextView toUnlock = rootView.findViewById(id);
      if (toUnlock == null) {
        break missingId;
      }

      id = R.id.unlock_layout;
      LinearLayout unlockLayout = rootView.findViewById(id);
      if (unlockLayout == null) {
        break missingId;
      }

      id = R.id.vehicle;
      TextView vehicle = rootView.findViewById(id);
      if (vehicle == null) {
        break missingId;
      }

      id = R.id.vehicle_layout;
      LinearLayout vehicleLayout = rootView.findViewById(id);
      if (vehicleLayout == null) {
        break missingId;
      }

      return new LayoutBottomSwipeMenuEScootersBinding((ConstraintLayout) rootView, battery,
          clBottomSwipeMenuEScooters, costMin, ivBattery, ivScooter, openFenixButton, scooterName,
          toUnlock, unlockLayout, vehicle, vehicleLayout);
    }
    // If the unlock button is missing, the message ends in "com.selnenix.alt:id/open_fenix_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
