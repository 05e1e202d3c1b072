/*
 * Holds typed references to the views of the choose-station fragment layout: a search EditText, a
 * RecyclerView, a ProgressBar, several ImageViews, RelativeLayout and LinearLayout containers, and
 * date and time TextViews under a ConstraintLayout root. inflate builds the tree and passes it to
 * bind, which resolves each child by id in a fixed order. bind throws a NullPointerException
 * naming the first id it cannot find, so the private constructor only ever receives found views.
 * The root is reachable both through getRoot and through the public layout field.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

public final class FragmentChooseStationBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object to the layout field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWhen;

  @NonNull
  public final ImageView ivWhereTo;

  @NonNull
  public final ConstraintLayout lBottom;

  @NonNull
  public final LinearLayout lDate;

  /**
   * Not looked up by id: bind assigns the root itself here, so layout and getRoot() are the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RelativeLayout rlWhen;

  @NonNull
  public final RelativeLayout rlWhereTo;

  @NonNull
  public final RecyclerView rvStation;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNow;

  @NonNull
  public final TextView tvTime;

  /**
   * Called only from bind once all fifteen lookups have succeeded; rootView and layout receive the
   * same object.
   */
  private FragmentChooseStationBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull EditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivWhen,
      @NonNull ImageView ivWhereTo, @NonNull ConstraintLayout lBottom, @NonNull LinearLayout lDate,
      @NonNull ConstraintLayout layout, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlSearch, @NonNull RelativeLayout rlWhen,
      @NonNull RelativeLayout rlWhereTo, @NonNull RecyclerView rvStation, @NonNull TextView tvDate,
      @NonNull TextView tvNow, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.divider = divider;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivWhen = ivWhen;
    this.ivWhereTo = ivWhereTo;
    this.lBottom = lBottom;
    this.lDate = lDate;
    this.layout = layout;
    this.progressBar = progressBar;
    this.rlSearch = rlSearch;
    this.rlWhen = rlWhen;
    this.rlWhereTo = rlWhereTo;
    this.rvStation = rvStation;
    this.tvDate = tvDate;
    this.tvNow = tvNow;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation, and addView attaches the root when
   * asked; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static FragmentChooseStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_choose_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and every descendant, and its result is cast to the declared
   * type, so a view with the right id but the wrong class throws ClassCastException rather than
   * taking the missing-id path.
   */
  @NonNull
  public static FragmentChooseStationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, keeping its id for the error message.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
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

      id = R.id.l_bottom;
      ConstraintLayout lBottom = rootView.findViewById(id);
      if (lBottom == null) {
        break missingId;
      }

      id = R.id.l_date;
      LinearLayout lDate = rootView.findViewById(id);
      if (lDate == null) {
        break missingId;
      }

      // This step sits among the lookups but searches nothing, so it can never set id or trigger
      // the missing-id exit.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rl_when;
      RelativeLayout rlWhen = rootView.findViewById(id);
      if (rlWhen == null) {
        break missingId;
      }

      id = R.id.rl_where_to;
      RelativeLayout rlWhereTo = rootView.findViewById(id);
      if (rlWhereTo == null) {
        break missingId;
      }

      id = R.id.rv_station;
      RecyclerView rvStation = rootView.findViewById(id);
      if (rvStation == null) {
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

      // Both the first argument and layout come from casting the same root; a root that is not a
      // ConstraintLayout fails at the earlier cast with ClassCastException.
      return new FragmentChooseStationBinding((ConstraintLayout) rootView, divider, etSearch,
          ivBack, ivWhen, ivWhereTo, lBottom, lDate, layout, progressBar, rlSearch, rlWhen,
          rlWhereTo, rvStation, tvDate, tvNow, tvTime);
    }
    // Reached only by break, with id set to the first id that was not found. For example, if
    // divider, et_search and iv_back are found but iv_when is not, the message names R.id.iv_when.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
