/*
 * Wraps the view tree inflated from R.layout.actionbar_light and gives typed access to its root
 * AppBarLayout and eight descendants found by id, ending with the Toolbar. The inflate overloads
 * build the tree and pass it to bind. bind looks up every descendant in a fixed order and either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
 * ActivityAgChimeSettingsBinding calls this bind on its included settings toolbar view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionbarLightBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final AppBarLayout headerActionBar;

  @NonNull
  public final TextView headerCenterTitle;

  @NonNull
  public final RippleFrameLayout headerCenterTitleContainer;

  @NonNull
  public final ImageView headerMessageRedPoint;

  @NonNull
  public final ImageView headerRightClose;

  @NonNull
  public final RippleFrameLayout headerRightCloseContainer;

  @NonNull
  public final ImageView headerRightMessage;

  @NonNull
  public final ConstraintLayout headerRightMessageContainer;

  @NonNull
  public final Toolbar headerToolbar;

  public ActionbarLightBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout headerActionBar, @NonNull TextView headerCenterTitle,
      @NonNull RippleFrameLayout headerCenterTitleContainer,
      @NonNull ImageView headerMessageRedPoint, @NonNull ImageView headerRightClose,
      @NonNull RippleFrameLayout headerRightCloseContainer, @NonNull ImageView headerRightMessage,
      @NonNull ConstraintLayout headerRightMessageContainer, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerCenterTitle = headerCenterTitle;
    this.headerCenterTitleContainer = headerCenterTitleContainer;
    this.headerMessageRedPoint = headerMessageRedPoint;
    this.headerRightClose = headerRightClose;
    this.headerRightCloseContainer = headerRightCloseContainer;
    this.headerRightMessage = headerRightMessage;
    this.headerRightMessageContainer = headerRightMessageContainer;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root, and attaching happens
    // afterwards. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.actionbar_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarLightBinding bind(@NonNull View rootView) {
    // This cast runs before any child lookup. A root that is not an AppBarLayout fails here with
    // ClassCastException and never reaches the missing-id path.
    AppBarLayout headerActionBar = (AppBarLayout) rootView;

    // Each missing child breaks out with its id for the error message.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if
    // header_center_title and header_toolbar are both absent, only header_center_title is
    // reported. Every break assigns id first, so the throw below always has one. Reaching the
    // return means all eight views were found.
    missingId: {
      // findChildViewById searches only beneath rootView, so an id set on the root itself would
      // not match. Its result is cast to the declared type, so a view of another class under this
      // id throws ClassCastException instead of yielding null.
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

      ImageView headerMessageRedPoint = ViewBindings.findChildViewById(rootView, R.id.header_message_red_point);
      if (headerMessageRedPoint == null) {
        id = R.id.header_message_red_point;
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

      ImageView headerRightMessage = ViewBindings.findChildViewById(rootView, R.id.header_right_message);
      if (headerRightMessage == null) {
        id = R.id.header_right_message;
        break missingId;
      }

      ConstraintLayout headerRightMessageContainer = ViewBindings.findChildViewById(rootView, R.id.header_right_message_container);
      if (headerRightMessageContainer == null) {
        id = R.id.header_right_message_container;
        break missingId;
      }

      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, R.id.header_toolbar);
      if (headerToolbar == null) {
        id = R.id.header_toolbar;
        break missingId;
      }

      return new ActionbarLightBinding((AppBarLayout) rootView, headerActionBar, headerCenterTitle,
          headerCenterTitleContainer, headerMessageRedPoint, headerRightClose,
          headerRightCloseContainer, headerRightMessage, headerRightMessageContainer, headerToolbar);
    }
    // getResourceName gives the full package:type/entry form, such as
    // com.bradalia.luna:id/header_toolbar, and that name is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
