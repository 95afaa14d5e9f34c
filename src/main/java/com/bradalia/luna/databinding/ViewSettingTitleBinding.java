/*
 * Wraps the settings title layout, which is a single TextView held both as the root and as title.
 * inflate delegates to bind, which rejects null and casts the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingTitleBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView title;

  public ViewSettingTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params during inflation, and addView attaches afterwards. That
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingTitleBinding bind(@NonNull View rootView) {
    // A null root would otherwise survive the cast and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Title and rootView are the same object, since the layout has no children. A non-TextView
    // root throws ClassCastException.
    TextView title = (TextView) rootView;

    return new ViewSettingTitleBinding((TextView) rootView, title);
  }
}
