/*
 * Turns the shuttles screen layout into a typed holder. inflate builds R.layout.fragment_shuttles
 * and passes the tree to bind, which resolves each required view by id beneath the
 * CoordinatorLayout root. The bottom sheet is kept as a LayoutBottomSwipeMenuShuttlesBinding
 * rather than a bare view, so the sheet's own children are resolved and checked while this binding
 * is built. A binding is returned only after every lookup succeeds; otherwise bind throws and no
 * partly filled object is produced.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.library.ShadowLayout;
import com.selnenix.alt.R;

import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Fields are final and set once in the constructor, so a binding stays tied to the tree it was
 * built from, and a freshly inflated layout needs a new binding.
 */
public final class FragmentShuttlesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a view: its getRoot is the view with id bottom_sheet, and its
   * fields reach the sheet's children.
   */
  @NonNull
  public final LayoutBottomSwipeMenuShuttlesBinding bottomSheet;

  @NonNull
  public final CheckBox cbTrafficLight;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivMyLocation;

  @NonNull
  public final ImageView ivWhen;

  @NonNull
  public final ImageView ivWhereTo;

  @NonNull
  public final LinearLayout lDate;

  @NonNull
  public final ConstraintLayout lTop;

  @NonNull
  public final RelativeLayout mapButtons;

  @NonNull
  public final PagerContainer pagerContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlSetDestination;

  /**
   * Declared as ShadowLayout despite the rl prefix, so the view with id rl_when must be of that
   * class for bind to succeed.
   */
  @NonNull
  public final ShadowLayout rlWhen;

  @NonNull
  public final ShadowLayout rlWhereTo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNow;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWhereTo;

  @NonNull
  public final ViewPager viewPager;

  private FragmentShuttlesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LayoutBottomSwipeMenuShuttlesBinding bottomSheet, @NonNull CheckBox cbTrafficLight,
      @NonNull ImageView ivClear, @NonNull ImageView ivMyLocation, @NonNull ImageView ivWhen,
      @NonNull ImageView ivWhereTo, @NonNull LinearLayout lDate,
      @NonNull ConstraintLayout lTop, @NonNull RelativeLayout mapButtons,
      @NonNull PagerContainer pagerContainer, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlSetDestination, @NonNull ShadowLayout rlWhen,
      @NonNull ShadowLayout rlWhereTo, @NonNull TextView tvDate, @NonNull TextView tvNow,
      @NonNull TextView tvTime, @NonNull TextView tvWhereTo, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.cbTrafficLight = cbTrafficLight;
    this.ivClear = ivClear;
    this.ivMyLocation = ivMyLocation;
    this.ivWhen = ivWhen;
    this.ivWhereTo = ivWhereTo;
    this.lDate = lDate;
    this.lTop = lTop;
    this.mapButtons = mapButtons;
    this.pagerContainer = pagerContainer;
    this.progressBar = progressBar;
    this.rlSetDestination = rlSetDestination;
    this.rlWhen = rlWhen;
    this.rlWhereTo = rlWhereTo;
    this.tvDate = tvDate;
    this.tvNow = tvNow;
    this.tvTime = tvTime;
    this.tvWhereTo = tvWhereTo;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShuttlesBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, so the caller decides which container receives it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShuttlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attaching is left to the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_shuttles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShuttlesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      // Fetched as a plain View, since only the nested binding needs its type; that bind casts it
      // to ConstraintLayout.
      View bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }
      // Binding the sheet here, before the remaining checks, means a view missing inside the sheet
      // throws from the nested bind under its own id, even if views checked later in this method
      // are absent too. The nested lookups search only the sheet's subtree.
      LayoutBottomSwipeMenuShuttlesBinding bindingBottomSheet = LayoutBottomSwipeMenuShuttlesBinding.bind(bottomSheet);

      // Checks follow field order and stop at the first miss: if cb_traffic_light and tv_date are
      // both absent, only cb_traffic_light is reported.
      id = R.id.cb_traffic_light;
      // findViewById is generic, so its result is cast to the declared type at this assignment; a
      // view with this id but of another class throws ClassCastException instead of the
      // missing-view error.
      CheckBox cbTrafficLight = rootView.findViewById(id);
      if (cbTrafficLight == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_my_location;
      ImageView ivMyLocation = rootView.findViewById(id);
      if (ivMyLocation == null) {
        break missingId;
      }

      id = R.id.iv_when;
      ImageView ivWhen = rootView.findViewById(id);
      if (ivWhen == null) {
        break missingId;
      }

      id = R.id.iv_where_to;
      ImageView ivWhereTo = rootView.findViewById(id);
      if (ivWhereTo == null) {
        break missingId;
      }

      id = R.id.l_date;
      LinearLayout lDate = rootView.findViewById(id);
      if (lDate == null) {
        break missingId;
      }

      id = R.id.l_top;
      ConstraintLayout lTop = rootView.findViewById(id);
      if (lTop == null) {
        break missingId;
      }

      id = R.id.map_buttons;
      RelativeLayout mapButtons = rootView.findViewById(id);
      if (mapButtons == null) {
        break missingId;
      }

      id = R.id.pager_container;
      PagerContainer pagerContainer = rootView.findViewById(id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_set_destination;
      RelativeLayout rlSetDestination = rootView.findViewById(id);
      if (rlSetDestination == null) {
        break missingId;
      }

      id = R.id.rl_when;
      ShadowLayout rlWhen = rootView.findViewById(id);
      if (rlWhen == null) {
        break missingId;
      }

      id = R.id.rl_where_to;
      ShadowLayout rlWhereTo = rootView.findViewById(id);
      if (rlWhereTo == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_now;
      TextView tvNow = rootView.findViewById(id);
      if (tvNow == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_where_to;
      TextView tvWhereTo = rootView.findViewById(id);
      if (tvWhereTo == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a CoordinatorLayout; none of the checks above test
      // the root's type.
      return new FragmentShuttlesBinding((CoordinatorLayout) rootView, bindingBottomSheet,
          cbTrafficLight, ivClear, ivMyLocation, ivWhen, ivWhereTo, lDate, lTop, mapButtons,
          pagerContainer, progressBar, rlSetDestination, rlWhen, rlWhereTo, tvDate, tvNow, tvTime,
          tvWhereTo, viewPager);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to the resources. If
    // the pager is missing, the message ends in "com.selnenix.alt:id/view_pager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
