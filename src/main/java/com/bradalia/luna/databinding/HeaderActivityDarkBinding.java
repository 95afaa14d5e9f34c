/*
 * Binds the dark header layout, whose root view serves both as the binding root and as the header
 * bar. inflate creates a detached or attached tree and then calls bind. bind takes the bar
 * straight from the root and then requires three children in order. The first missing child aborts
 * binding with a NullPointerException that names its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class HeaderActivityDarkBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout headerActionBar;

  @NonNull
  public final ImageButton headerActionBarButton;

  @NonNull
  public final TextView headerActionBarTitle;

  @NonNull
  public final FrameLayout headerBackButtonRipple;

  public HeaderActivityDarkBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout headerActionBar, @NonNull ImageButton headerActionBarButton,
      @NonNull TextView headerActionBarTitle, @NonNull FrameLayout headerBackButtonRipple) {
    this.root = root;
    this.headerActionBar = headerActionBar;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderActivityDarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached even when a parent is given, and attachment happens in the
    // next step.
    View root = inflater.inflate(R.layout.header_activity_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityDarkBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error names the first missing view.
    int id;
    missingId: {
      // Because this comes from the root and not from a search, it can never trigger the
      // missing-view error. It does throw ClassCastException if the root is not a RelativeLayout.
      RelativeLayout headerActionBar = (RelativeLayout) rootView;

      id = R.id.header_action_bar_button;
      // The view under this id must be an ImageButton. A plain ImageView with the same id would
      // fail the implicit cast at this assignment.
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

      // The same root is passed twice, once as the binding root and once as the header bar.
      return new HeaderActivityDarkBinding((RelativeLayout) rootView, headerActionBar,
          headerActionBarButton, headerActionBarTitle, headerBackButtonRipple);
    }
    // This line runs only after a break, so id is always the failed lookup and never an unassigned
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
