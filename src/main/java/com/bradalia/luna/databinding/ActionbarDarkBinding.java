/*
 * Wraps the view tree inflated from R.layout.actionbar_dark and exposes its root AppBarLayout and
 * its Toolbar descendant as typed final fields. The inflate overloads build the tree and hand it
 * to bind. bind can also take a tree inflated elsewhere; it looks up the toolbar and either
 * constructs the binding or throws a NullPointerException naming the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionbarDarkBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final AppBarLayout headerActionBar;

  @NonNull
  public final Toolbar headerToolbar;

  public ActionbarDarkBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout headerActionBar,
      @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done separately below. A true attachToParent therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.actionbar_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarDarkBinding bind(@NonNull View rootView) {
    AppBarLayout headerActionBar = (AppBarLayout) rootView;

    Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
    if (headerToolbar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.header_toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActionbarDarkBinding((AppBarLayout) rootView, headerActionBar, headerToolbar);
  }
}
