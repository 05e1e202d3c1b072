/*
 * Inflates layout_share_screen_access_code_fragment_dialog, or wraps an existing root, and holds
 * its LinearLayout root plus two TextViews: one for the access code and one named as its OK
 * button. The inflate overloads funnel into bind. bind accepts the root only if both TextView ids
 * are present under it, checked in declared order, and otherwise throws NullPointerException
 * naming the first missing id.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

public final class LayoutShareScreenAccessCodeFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and as the result of getRoot.
   */
  @NonNull
  public final LinearLayout backgroundBaseDialog;

  @NonNull
  public final TextView shareScreenAccessCode;

  @NonNull
  public final TextView shareScreenAccessCodeOkButton;

  private LayoutShareScreenAccessCodeFragmentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backgroundBaseDialog, @NonNull TextView shareScreenAccessCode,
      @NonNull TextView shareScreenAccessCodeOkButton) {
    this.rootView = rootView;
    this.backgroundBaseDialog = backgroundBaseDialog;
    this.shareScreenAccessCode = shareScreenAccessCode;
    this.shareScreenAccessCodeOkButton = shareScreenAccessCodeOkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareScreenAccessCodeFragmentDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareScreenAccessCodeFragmentDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. attachToParent alone decides whether addView runs, and addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_share_screen_access_code_fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareScreenAccessCodeFragmentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before id is first assigned, which is allowed because no break can happen
      // before the lookups. A root that is not a LinearLayout throws ClassCastException here,
      // before any child is checked.
      LinearLayout backgroundBaseDialog = (LinearLayout) rootView;

      id = R.id.share_screen_access_code;
      TextView shareScreenAccessCode = rootView.findViewById(id);
      if (shareScreenAccessCode == null) {
        break missingId;
      }

      id = R.id.share_screen_access_code_ok_button;
      TextView shareScreenAccessCodeOkButton = rootView.findViewById(id);
      if (shareScreenAccessCodeOkButton == null) {
        break missingId;
      }

      return new LayoutShareScreenAccessCodeFragmentDialogBinding((LinearLayout) rootView,
          backgroundBaseDialog, shareScreenAccessCode, shareScreenAccessCodeOkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
