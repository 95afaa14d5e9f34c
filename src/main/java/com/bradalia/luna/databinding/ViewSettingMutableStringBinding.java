/*
 * Wraps the mutable-string settings row, a layout consisting of one RippleTitleValueView that
 * serves as the root and as agSettingsMutableString. The inflate overloads create the view from
 * the layout and delegate to bind, which can also wrap a view inflated elsewhere.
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

public final class ViewSettingMutableStringBinding implements ViewBinding {
  @NonNull
  public final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsMutableString;

  public ViewSettingMutableStringBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsMutableString) {
    this.rootView = rootView;
    this.agSettingsMutableString = agSettingsMutableString;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingMutableStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingMutableStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens in addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_setting_mutable_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingMutableStringBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child views to look up, so the field is the root itself. A view that is not a
    // RippleTitleValueView throws ClassCastException.
    RippleTitleValueView agSettingsMutableString = (RippleTitleValueView) rootView;

    return new ViewSettingMutableStringBinding((RippleTitleValueView) rootView,
        agSettingsMutableString);
  }
}
