/*
 * Holds the required child views of an activity header layout as typed final fields. inflate
 * creates the tree and delegates to bind, which finds the five children in declaration order and
 * builds the binding only when all of them exist. A missing child stops the search at once and
 * raises a NullPointerException that carries that id's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class HeaderActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView headerActionBarButton;

  @NonNull
  public final FrameLayout headerActionBarRightButton;

  @NonNull
  public final ImageView headerActionBarRightIcon;

  @NonNull
  public final TextView headerActionBarTitle;

  /**
   * This field has the app's own RippleFrameLayout type. findChildViewById is generic, so a view
   * of another class under this id fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RippleFrameLayout headerBackButtonRipple;

  public HeaderActivityBinding(@NonNull RelativeLayout root,
      @NonNull ImageView headerActionBarButton,
      @NonNull FrameLayout headerActionBarRightButton,
      @NonNull ImageView headerActionBarRightIcon, @NonNull TextView headerActionBarTitle,
      @NonNull RippleFrameLayout headerBackButtonRipple) {
    this.root = root;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarRightButton = headerActionBarRightButton;
    this.headerActionBarRightIcon = headerActionBarRightIcon;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a header that is not attached to any parent. The caller adds it to a container
    // later, if at all.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself and not
    // the parent. Passing the parent only supplies layout params.
    View root = inflater.inflate(R.layout.header_activity, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same result as inflating attached, but keeps root
      // pointing at the header's own view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.header_action_bar_button;
      // The order of the lookups decides which id the error reports when several are absent: the
      // first one missing wins.
      ImageView headerActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_right_button;
      FrameLayout headerActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_right_icon;
      ImageView headerActionBarRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarRightIcon == null) {
        break missingId;
      }

      id = R.id.header_action_bar_title;
      TextView headerActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarTitle == null) {
        break missingId;
      }

      id = R.id.header_back_button_ripple;
      RippleFrameLayout headerBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonRipple == null) {
        break missingId;
      }

      // The header layout's root must be a RelativeLayout for this cast to succeed.
      return new HeaderActivityBinding((RelativeLayout) rootView, headerActionBarButton,
          headerActionBarRightButton, headerActionBarRightIcon, headerActionBarTitle,
          headerBackButtonRipple);
    }
    // After a break, id names the lookup that came back null. getResourceName then resolves it so
    // the message shows a readable name and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
