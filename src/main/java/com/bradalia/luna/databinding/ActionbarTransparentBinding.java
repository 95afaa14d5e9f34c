/*
 * Wraps the view tree inflated from R.layout.actionbar_transparent, exposing its root
 * AppBarLayout, a TextView title with its RippleFrameLayout container, an ImageView close control
 * with its container, and the Toolbar. The inflate overloads create the tree and delegate to bind.
 * bind checks the five descendants in order and either builds the binding or throws a
 * NullPointerException carrying the resource name of the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionbarTransparentBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind stores the cast root in both fields.
   */
  @NonNull
  public final AppBarLayout headerActionBar;

  @NonNull
  public final TextView headerCenterTitle;

  @NonNull
  public final RippleFrameLayout headerCenterTitleContainer;

  @NonNull
  public final ImageView headerRightClose;

  @NonNull
  public final RippleFrameLayout headerRightCloseContainer;

  @NonNull
  public final Toolbar headerToolbar;

  public ActionbarTransparentBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout headerActionBar, @NonNull TextView headerCenterTitle,
      @NonNull RippleFrameLayout headerCenterTitleContainer, @NonNull ImageView headerRightClose,
      @NonNull RippleFrameLayout headerRightCloseContainer, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerCenterTitle = headerCenterTitle;
    this.headerCenterTitleContainer = headerCenterTitleContainer;
    this.headerRightClose = headerRightClose;
    this.headerRightCloseContainer = headerRightCloseContainer;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create matching layout params without attaching. The
    // explicit addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.actionbar_transparent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarTransparentBinding bind(@NonNull View rootView) {
    // A root that is not an AppBarLayout throws ClassCastException here, before any descendant is
    // checked.
    AppBarLayout headerActionBar = (AppBarLayout) rootView;

    // Each missing child breaks out with its id for the error message.
    int id;
    // The five lookups run top to bottom, and the first null ends the block with its id recorded.
    // If header_right_close and header_toolbar are both missing, the message names
    // header_right_close only.
    missingId: {
      TextView headerCenterTitle = ViewBindings.findChildViewById(rootView, R.id.header_center_title);
      if (headerCenterTitle == null) {
        id = R.id.header_center_title;
        break missingId;
      }

      RippleFrameLayout headerCenterTitleContainer = ViewBindings.findChildViewById(rootView, R.id.header_center_title_container);
      if (headerCenterTitleContainer == null) {
        id = R.id.header_center_title_container;
        break missingId;
      }

      ImageView headerRightClose = ViewBindings.findChildViewById(rootView, R.id.header_right_close);
      if (headerRightClose == null) {
        id = R.id.header_right_close;
        break missingId;
      }

      RippleFrameLayout headerRightCloseContainer = ViewBindings.findChildViewById(rootView, R.id.header_right_close_container);
      if (headerRightCloseContainer == null) {
        id = R.id.header_right_close_container;
        break missingId;
      }

      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
      if (headerToolbar == null) {
        id = R.id.header_toolbar;
        break missingId;
      }

      return new ActionbarTransparentBinding((AppBarLayout) rootView, headerActionBar,
          headerCenterTitle, headerCenterTitleContainer, headerRightClose,
          headerRightCloseContainer, headerToolbar);
    }
    // The resource name, in package:type/entry form, is appended to the fixed prefix to form the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
