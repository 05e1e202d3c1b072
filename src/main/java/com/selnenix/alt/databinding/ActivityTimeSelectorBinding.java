/*
 * Holds typed references to the views of the time selector activity layout, so callers can reach
 * each one without repeated lookups. An instance comes either from inflate, which builds the
 * layout from resources and passes the new tree to bind, or from bind applied directly to a tree
 * that already exists. bind looks up each child by id and throws a NullPointerException naming the
 * first id it cannot find. Only after every lookup succeeds does it call the private constructor,
 * so every public field of a built instance refers to a view found under the root.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

public final class ActivityTimeSelectorBinding implements ViewBinding {
  /**
   * The outermost view of the layout, exposed only through getRoot; bind casts the bound tree's
   * root to ConstraintLayout, so that root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout cancel;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RelativeLayout datePicker;

  @NonNull
  public final RelativeLayout lCancelButton;

  @NonNull
  public final RelativeLayout lSetButton;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView setButton;

  @NonNull
  public final RelativeLayout timePicer;

  @NonNull
  public final TimePicker timePickerCustomTimePicker;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView tvDate;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument arrives
   * null.
   */
  private ActivityTimeSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull RelativeLayout cancel, @NonNull TextView cancelButton,
      @NonNull RelativeLayout datePicker, @NonNull RelativeLayout lCancelButton,
      @NonNull RelativeLayout lSetButton, @NonNull TextView reset, @NonNull TextView setButton,
      @NonNull RelativeLayout timePicer, @NonNull TimePicker timePickerCustomTimePicker,
      @NonNull TextView title, @NonNull View topDivider, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.cancel = cancel;
    this.cancelButton = cancelButton;
    this.datePicker = datePicker;
    this.lCancelButton = lCancelButton;
    this.lSetButton = lSetButton;
    this.reset = reset;
    this.setButton = setButton;
    this.timePicer = timePicer;
    this.timePickerCustomTimePicker = timePickerCustomTimePicker;
    this.title = title;
    this.topDivider = topDivider;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must place getRoot() into a view tree
   * itself.
   */
  @NonNull
  public static ActivityTimeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets LayoutInflater use parent to build layout params
   * for the root without adding it; the root is then added explicitly with addView. When
   * attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static ActivityTimeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_time_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached, so a layout that lacks one of the
    // ids fails here after addView has already run.
    return bind(root);
  }

  /**
   * findViewById searches the root and all its descendants, so each id may sit at any depth.
   * Lookups run in the order written and stop at the first miss, so later ids are never checked.
   */
  @NonNull
  public static ActivityTimeSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, keeping its id for the error message.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.cancel;
      RelativeLayout cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.date_picker;
      RelativeLayout datePicker = rootView.findViewById(id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.l_cancel_button;
      RelativeLayout lCancelButton = rootView.findViewById(id);
      if (lCancelButton == null) {
        break missingId;
      }

      id = R.id.l_set_button;
      RelativeLayout lSetButton = rootView.findViewById(id);
      if (lSetButton == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.set_button;
      TextView setButton = rootView.findViewById(id);
      if (setButton == null) {
        break missingId;
      }

      id = R.id.time_picer;
      RelativeLayout timePicer = rootView.findViewById(id);
      if (timePicer == null) {
        break missingId;
      }

      id = R.id.time_picker_custom_time_picker;
      TimePicker timePickerCustomTimePicker = rootView.findViewById(id);
      if (timePickerCustomTimePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new ActivityTimeSelectorBinding((ConstraintLayout) rootView, bottomDivider, cancel,
          cancelButton, datePicker, lCancelButton, lSetButton, reset, setButton, timePicer,
          timePickerCustomTimePicker, title, topDivider, tvDate);
    }
    // Reached only through a break, so id holds the id that was missing. For example, if
    // bottom_divider and cancel are found but cancel_button is not, id is R.id.cancel_button, and
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
