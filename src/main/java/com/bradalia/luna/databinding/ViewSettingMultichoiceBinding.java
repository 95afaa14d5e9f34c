/*
 * Wraps the multichoice settings row, a layout made of one RippleTitleValueView exposed both as
 * the root and as agSettingsChimeVolume. inflate builds the view and delegates to bind, which
 * validates and casts the root.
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

public final class ViewSettingMultichoiceBinding implements ViewBinding {
  @NonNull
  public final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsChimeVolume;

  public ViewSettingMultichoiceBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsChimeVolume) {
    this.rootView = rootView;
    this.agSettingsChimeVolume = agSettingsChimeVolume;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingMultichoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingMultichoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params but leaves attaching to
    // addView. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_multichoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingMultichoiceBinding bind(@NonNull View rootView) {
    // A null root would slip through the cast, since casting null succeeds, so it is rejected
    // explicitly despite the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and rootView are the same object because the layout has no children. A root of
    // another class throws ClassCastException.
    RippleTitleValueView agSettingsChimeVolume = (RippleTitleValueView) rootView;

    return new ViewSettingMultichoiceBinding((RippleTitleValueView) rootView,
        agSettingsChimeVolume);
  }
}
