/*
 * Inflates layout_progress, or wraps an existing root, and exposes the RelativeLayout root under
 * two names. Unlike bindings with child views, bind does no id lookups and so cannot report a
 * missing view.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

import java.util.Objects;

public final class LayoutProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressLayout;

  private LayoutProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressBinding bind(@NonNull View rootView) {
    // Given null, this fails fast with a NullPointerException whose message is rootView, before
    // the cast below.
    Objects.requireNonNull(rootView, "rootView");

    // progressLayout is the root itself. A root that is not a RelativeLayout throws
    // ClassCastException.
    RelativeLayout progressLayout = (RelativeLayout) rootView;

    return new LayoutProgressBinding((RelativeLayout) rootView, progressLayout);
  }
}
