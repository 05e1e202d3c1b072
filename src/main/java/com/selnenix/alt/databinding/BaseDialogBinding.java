/*
 * Holds typed references to the views of the base dialog layout: a LinearLayout root, a
 * ConstraintLayout that holds the buttons, three button TextViews and two text views. inflate
 * builds the layout and hands it to bind; bind can also be called on an existing tree. bind
 * resolves each child by id and throws a NullPointerException naming the first missing id, so a
 * built instance never holds a null view.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

public final class BaseDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as backgroundBaseDialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backgroundBaseDialog;

  @NonNull
  public final ConstraintLayout layButtonsBaseDialog;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView positiveButtonSingle;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleTextBaseDialog;

  /**
   * rootView and backgroundBaseDialog both receive the root LinearLayout, so the two fields always
   * refer to one view.
   */
  private BaseDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backgroundBaseDialog,
      @NonNull ConstraintLayout layButtonsBaseDialog, @NonNull TextView negativeButton,
      @NonNull TextView positiveButton, @NonNull TextView positiveButtonSingle,
      @NonNull TextView subtitleText, @NonNull TextView titleTextBaseDialog) {
    this.rootView = rootView;
    this.backgroundBaseDialog = backgroundBaseDialog;
    this.layButtonsBaseDialog = layButtonsBaseDialog;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.positiveButtonSingle = positiveButtonSingle;
    this.subtitleText = subtitleText;
    this.titleTextBaseDialog = titleTextBaseDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params without attaching; when attachToParent is true, addView attaches
   * the root explicitly, and parent must be non-null in that case.
   */
  @NonNull
  public static BaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, keeping its id for the error message.
    int id;
    missingId: {
      // The background is the root itself, so it needs no lookup and cannot take the missing-id
      // path. The unchecked cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout backgroundBaseDialog = (LinearLayout) rootView;

      // Lookups run in this order, and the first one that returns null ends the block; later ids
      // are not checked.
      id = R.id.lay_buttons_base_dialog;
      ConstraintLayout layButtonsBaseDialog = rootView.findViewById(id);
      if (layButtonsBaseDialog == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.positive_button_single;
      TextView positiveButtonSingle = rootView.findViewById(id);
      if (positiveButtonSingle == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text_base_dialog;
      TextView titleTextBaseDialog = rootView.findViewById(id);
      if (titleTextBaseDialog == null) {
        break missingId;
      }

      return new BaseDialogBinding((LinearLayout) rootView, backgroundBaseDialog,
          layButtonsBaseDialog, negativeButton, positiveButton, positiveButtonSingle, subtitleText,
          titleTextBaseDialog);
    }
    // id still holds the id that failed. For example, if lay_buttons_base_dialog and
    // negative_button are found but positive_button is not, the message names
    // R.id.positive_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
