/*
 * Binds a header layout whose root ConstraintLayout is itself the header bar. inflate builds the
 * tree, optionally adds it to a parent, and hands it to bind. bind reuses the root as
 * headerActionBar and then finds three required children. Binding finishes only when each child is
 * present, and otherwise it throws a NullPointerException naming the first absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class HeaderActivityDarkStatusbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout headerActionBar;

  @NonNull
  public final ImageButton headerActionBarButton;

  @NonNull
  public final TextView headerActionBarTitle;

  @NonNull
  public final FrameLayout headerBackButtonRipple;

  public HeaderActivityDarkStatusbarBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout headerActionBar, @NonNull ImageButton headerActionBarButton,
      @NonNull TextView headerActionBarTitle, @NonNull FrameLayout headerBackButtonRipple) {
    this.root = root;
    this.headerActionBar = headerActionBar;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached header. Layout params come only from the layout file, since there is no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation with attachToRoot false keeps the returned view as the layout root, which bind and
    // getRoot both depend on.
    View root = inflater.inflate(R.layout.header_activity_dark_statusbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
    missingId: {
      // Taking the bar from the root means it cannot be missing, but the root must be a
      // ConstraintLayout or this line throws ClassCastException.
      ConstraintLayout headerActionBar = (ConstraintLayout) rootView;

      id = R.id.header_action_bar_button;
      // Children are checked in this order, so with several ids absent the error names
      // header_action_bar_button first.
      ImageButton headerActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_title;
      TextView headerActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarTitle == null) {
        break missingId;
      }

      id = R.id.header_back_button_ripple;
      FrameLayout headerBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonRipple == null) {
        break missingId;
      }

      // rootView appears twice in this call because root and headerActionBar share one view.
      return new HeaderActivityDarkStatusbarBinding((ConstraintLayout) rootView, headerActionBar,
          headerActionBarButton, headerActionBarTitle, headerBackButtonRipple);
    }
    // The resource id saved before the break is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
