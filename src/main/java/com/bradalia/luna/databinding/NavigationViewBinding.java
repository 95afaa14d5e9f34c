/*
 * Holds typed references to the views of the navigation_view layout: a NavigationView root with a
 * version text view and the LinearLayout containing it. inflate creates the layout, optionally
 * adds it to a parent and passes the root to bind. bind casts the root first, then finds the two
 * children by ID, and throws a NullPointerException naming the first ID it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.navigation.NavigationView;

public final class NavigationViewBinding implements ViewBinding {
  @NonNull
  public final NavigationView rootView;

  /**
   * The same object as rootView; both fields are set from the one root.
   */
  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView versionName;

  @NonNull
  public final LinearLayout versionNameL;

  public NavigationViewBinding(@NonNull NavigationView rootView,
      @NonNull NavigationView navigationView, @NonNull TextView versionName,
      @NonNull LinearLayout versionNameL) {
    this.rootView = rootView;
    this.navigationView = navigationView;
    this.versionName = versionName;
    this.versionNameL = versionNameL;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done separately below.
    View root = inflater.inflate(R.layout.navigation_view, parent, false);
    if (attachToParent) {
      // A null parent throws here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationViewBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type throws ClassCastException even
    // when both child IDs are present.
    NavigationView navigationView = (NavigationView) rootView;

    int id;
    // version_name is checked before version_name_l, so if both are absent only version_name is
    // reported.
    missingId: {
      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      id = R.id.version_name_l;
      LinearLayout versionNameL = ViewBindings.findChildViewById(rootView, id);
      if (versionNameL == null) {
        break missingId;
      }

      // rootView is cast again here, and both this and navigationView refer to the same
      // NavigationView.
      return new NavigationViewBinding((NavigationView) rootView, navigationView, versionName,
          versionNameL);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
