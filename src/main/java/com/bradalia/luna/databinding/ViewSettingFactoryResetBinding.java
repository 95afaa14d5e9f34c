/*
 * Wraps the factory-reset settings row, whose layout is a single RippleTitleValueView that serves
 * as both the root and the named field. Both inflate overloads build the view and hand it to bind,
 * and bind can also take a view that was inflated elsewhere.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class ViewSettingFactoryResetBinding implements ViewBinding {
  @NonNull
  public final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView settingsFactoryReset;

  public ViewSettingFactoryResetBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView settingsFactoryReset) {
    this.rootView = rootView;
    this.settingsFactoryReset = settingsFactoryReset;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is false, so the parent only supplies layout params during
    // inflation. Attaching happens in addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_factory_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingFactoryResetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout has no children, so this field is the same object as rootView. A root of any
    // other type throws ClassCastException.
    RippleTitleValueView settingsFactoryReset = (RippleTitleValueView) rootView;

    return new ViewSettingFactoryResetBinding((RippleTitleValueView) rootView, settingsFactoryReset);
  }
}
