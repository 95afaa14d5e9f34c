/*
 * Wraps the toggle settings layout, a single Switch exposed both as the root and as
 * agSettingsToggle. Both inflate overloads end in bind, which checks for null before casting.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingToggleBinding implements ViewBinding {
  @NonNull
  public final Switch rootView;

  @NonNull
  public final Switch agSettingsToggle;

  public ViewSettingToggleBinding(@NonNull Switch rootView, @NonNull Switch agSettingsToggle) {
    this.rootView = rootView;
    this.agSettingsToggle = agSettingsToggle;
  }

  @Override
  @NonNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent here. Attaching is done by addView, which fails on a
    // null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingToggleBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this check is what stops a binding from being built with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view in the layout, so both fields hold the same Switch. A root of
    // another type throws ClassCastException.
    Switch agSettingsToggle = (Switch) rootView;

    return new ViewSettingToggleBinding((Switch) rootView, agSettingsToggle);
  }
}
