/*
 * Binds a cell layout whose FrameLayout root holds two image views and two labels. inflate creates
 * the view tree and passes it to bind, which resolves the four children by id in a fixed order and
 * throws on the first one it cannot find. The root view is exposed under two fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAugustAccessBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView accessIcon;

  @NonNull
  public final TextView accessTagline;

  @NonNull
  public final TextView accessTitle;

  @NonNull
  public final ImageView accessWorkswithCheck;

  /**
   * Refers to the same object as rootView, because the layout's root element carries this id; bind
   * assigns it by cast rather than by lookup, so it can never be reported missing.
   */
  @NonNull
  public final FrameLayout cellAccessRipple;

  public CellAugustAccessBinding(@NonNull FrameLayout rootView, @NonNull ImageView accessIcon,
      @NonNull TextView accessTagline, @NonNull TextView accessTitle,
      @NonNull ImageView accessWorkswithCheck, @NonNull FrameLayout cellAccessRipple) {
    this.rootView = rootView;
    this.accessIcon = accessIcon;
    this.accessTagline = accessTagline;
    this.accessTitle = accessTitle;
    this.accessWorkswithCheck = accessWorkswithCheck;
    this.cellAccessRipple = cellAccessRipple;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAugustAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAugustAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; attachment happens through addView,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_august_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAugustAccessBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.access_icon;
      ImageView accessIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessIcon == null) {
        break missingId;
      }

      id = R.id.access_tagline;
      TextView accessTagline = ViewBindings.findChildViewById(rootView, id);
      if (accessTagline == null) {
        break missingId;
      }

      id = R.id.access_title;
      TextView accessTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessTitle == null) {
        break missingId;
      }

      id = R.id.access_workswith_check;
      ImageView accessWorkswithCheck = ViewBindings.findChildViewById(rootView, id);
      if (accessWorkswithCheck == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is this view; a root that is not a FrameLayout
      // throws ClassCastException here, before the constructor is reached.
      FrameLayout cellAccessRipple = (FrameLayout) rootView;

      return new CellAugustAccessBinding((FrameLayout) rootView, accessIcon, accessTagline,
          accessTitle, accessWorkswithCheck, cellAccessRipple);
    }
    // For example, if access_title is absent, the two earlier lookups succeed, id is left at
    // R.id.access_title, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
