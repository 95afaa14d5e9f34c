/*
 * Binds the orchestratoolbar layout: a RelativeLayout root holding a BadgeView, a menu ImageView,
 * a title TextView and a right-side ImageView. inflate produces the tree, and bind resolves those
 * four children by id in that order before the constructor stores them with the root. If any child
 * is absent, bind throws naming the first missing id instead of returning a partial binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.BadgeView;

public final class OrchestratoolbarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BadgeView orchestraToolbarBadge;

  @NonNull
  public final ImageView orchestraToolbarMenu;

  @NonNull
  public final TextView orchestraToolbarTitle;

  /**
   * Found under the id right_view, which, unlike the other three ids, has no orchestra_toolbar
   * prefix.
   */
  @NonNull
  public final ImageView rightView;

  public OrchestratoolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull BadgeView orchestraToolbarBadge, @NonNull ImageView orchestraToolbarMenu,
      @NonNull TextView orchestraToolbarTitle, @NonNull ImageView rightView) {
    this.rootView = rootView;
    this.orchestraToolbarBadge = orchestraToolbarBadge;
    this.orchestraToolbarMenu = orchestraToolbarMenu;
    this.orchestraToolbarTitle = orchestraToolbarTitle;
    this.rightView = rightView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestratoolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestratoolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The toolbar root is returned rather than parent because attachToRoot is false. It joins
    // parent only through the addView below.
    View root = inflater.inflate(R.layout.orchestratoolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestratoolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.orchestra_toolbar_badge;
      // BadgeView is the app's own widget class. Whatever view carries this id is cast to it, so a
      // different view class under this id fails with ClassCastException.
      BadgeView orchestraToolbarBadge = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarBadge == null) {
        break missingId;
      }

      id = R.id.orchestra_toolbar_menu;
      ImageView orchestraToolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarMenu == null) {
        break missingId;
      }

      id = R.id.orchestra_toolbar_title;
      TextView orchestraToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarTitle == null) {
        break missingId;
      }

      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all four
      // children were found.
      return new OrchestratoolbarBinding((RelativeLayout) rootView, orchestraToolbarBadge,
          orchestraToolbarMenu, orchestraToolbarTitle, rightView);
    }
    // id still holds the last value assigned before the break. For example, it holds
    // R.id.right_view if only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
