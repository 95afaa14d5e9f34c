/*
 * Wraps the immutable-string settings row, a layout made of one RippleTitleValueView that is both
 * the root and the named field. inflate builds the view from the layout and passes it to bind, and
 * bind can also be called directly on a view inflated elsewhere.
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

public final class ViewSettingImmutableStringBinding implements ViewBinding {
  @NonNull
  public final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsImmutableString;

  public ViewSettingImmutableStringBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsImmutableString) {
    this.rootView = rootView;
    this.agSettingsImmutableString = agSettingsImmutableString;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingImmutableStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingImmutableStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here, and attaching is left to addView. With
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_setting_immutable_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingImmutableStringBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time. Without this check a null would pass the cast and
    // produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as rootView, since the layout has no children. A root that is not a
    // RippleTitleValueView throws ClassCastException.
    RippleTitleValueView agSettingsImmutableString = (RippleTitleValueView) rootView;

    return new ViewSettingImmutableStringBinding((RippleTitleValueView) rootView,
        agSettingsImmutableString);
  }
}
