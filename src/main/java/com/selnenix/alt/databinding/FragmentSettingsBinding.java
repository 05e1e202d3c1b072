/*
 * Turns the settings layout into a typed holder. inflate builds the tree from
 * R.layout.fragment_settings and passes it to bind, which finds the two switches and four text
 * views by id and stores them in final fields. bind also works on a tree inflated elsewhere. It
 * either returns a binding with every field set or throws before any binding exists. Callers then
 * reach the tree through getRoot and the views through the public fields.
 */
package com.selnenix.alt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.selnenix.alt.R;

/**
 * Instances are created only by bind, because the constructor is private and bind is the only code
 * in the class that calls it.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat switchLocationAccount;

  @NonNull
  public final SwitchCompat switchPushAccount;

  @NonNull
  public final TextView tvChatAccount;

  @NonNull
  public final TextView tvPrivacyPolicyAccount;

  @NonNull
  public final TextView tvShareScreenAccount;

  @NonNull
  public final TextView tvTermsOfUseAccount;

  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat switchLocationAccount, @NonNull SwitchCompat switchPushAccount,
      @NonNull TextView tvChatAccount, @NonNull TextView tvPrivacyPolicyAccount,
      @NonNull TextView tvShareScreenAccount, @NonNull TextView tvTermsOfUseAccount) {
    this.rootView = rootView;
    this.switchLocationAccount = switchLocationAccount;
    this.switchPushAccount = switchPushAccount;
    this.tvChatAccount = tvChatAccount;
    this.tvPrivacyPolicyAccount = tvPrivacyPolicyAccount;
    this.tvShareScreenAccount = tvShareScreenAccount;
    this.tvTermsOfUseAccount = tvTermsOfUseAccount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back detached, and the caller adds it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies layout parameters, but attaching is done by hand afterwards, so
    // passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss: with both switches absent, only
      // switch_location_account is reported.
      id = R.id.switch_location_account;
      SwitchCompat switchLocationAccount = rootView.findViewById(id);
      if (switchLocationAccount == null) {
        break missingId;
      }

      id = R.id.switch_push_account;
      SwitchCompat switchPushAccount = rootView.findViewById(id);
      if (switchPushAccount == null) {
        break missingId;
      }

      id = R.id.tv_chat_account;
      TextView tvChatAccount = rootView.findViewById(id);
      if (tvChatAccount == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy_account;
      TextView tvPrivacyPolicyAccount = rootView.findViewById(id);
      if (tvPrivacyPolicyAccount == null) {
        break missingId;
      }

      id = R.id.tv_share_screen_account;
      TextView tvShareScreenAccount = rootView.findViewById(id);
      if (tvShareScreenAccount == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use_account;
      TextView tvTermsOfUseAccount = rootView.findViewById(id);
      if (tvTermsOfUseAccount == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ScrollView; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentSettingsBinding((ScrollView) rootView, switchLocationAccount,
          switchPushAccount, tvChatAccount, tvPrivacyPolicyAccount, tvShareScreenAccount,
          tvTermsOfUseAccount);
    }
    // If the chat label is missing, the message reads "Missing required view with ID:
    // com.selnenix.alt:id/tv_chat_account".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
