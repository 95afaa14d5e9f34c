/*
 * Binds the footer_2_button layout to typed fields: a top divider, a centre button and a right
 * button, each button inside its own container. inflate creates the tree and passes the root to
 * bind. bind finds the five children by id and returns the binding, or throws NullPointerException
 * naming the first one it cannot find. The root must be a RelativeLayout, because bind casts it
 * before calling the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class Footer2ButtonBinding implements ViewBinding {
  /**
   * The footer's root, which getRoot returns; the buttons and the divider are its descendants.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView footerCenterButton;

  @NonNull
  public final FrameLayout footerCenterButtonContainer;

  @NonNull
  public final TextView footerRightButton;

  /**
   * Uses the project's RippleFrameLayout type, so the view with this id in the layout has to be
   * that class for the lookup to assign it.
   */
  @NonNull
  public final RippleFrameLayout footerRightButtonContainer;

  /**
   * Held as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View footerTopDivider;

  public Footer2ButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView footerCenterButton, @NonNull FrameLayout footerCenterButtonContainer,
      @NonNull TextView footerRightButton,
      @NonNull RippleFrameLayout footerRightButtonContainer, @NonNull View footerTopDivider) {
    this.rootView = rootView;
    this.footerCenterButton = footerCenterButton;
    this.footerCenterButtonContainer = footerCenterButtonContainer;
    this.footerRightButton = footerRightButton;
    this.footerRightButtonContainer = footerRightButtonContainer;
    this.footerTopDivider = footerTopDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Footer2ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Footer2ButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. addView below attaches the root, and with
    // attachToParent true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.footer_2_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Footer2ButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each button text is looked up before its container, and the first null breaks out with id
    // set to that view.
    missingId: {
      id = R.id.footer_center_button;
      TextView footerCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (footerCenterButton == null) {
        break missingId;
      }

      id = R.id.footer_center_button_container;
      FrameLayout footerCenterButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerCenterButtonContainer == null) {
        break missingId;
      }

      id = R.id.footer_right_button;
      TextView footerRightButton = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButton == null) {
        break missingId;
      }

      id = R.id.footer_right_button_container;
      RippleFrameLayout footerRightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButtonContainer == null) {
        break missingId;
      }

      id = R.id.footer_top_divider;
      View footerTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerTopDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even after all
      // five lookups have succeeded.
      return new Footer2ButtonBinding((RelativeLayout) rootView, footerCenterButton,
          footerCenterButtonContainer, footerRightButton, footerRightButtonContainer,
          footerTopDivider);
    }
    // For example, if only footer_top_divider is missing, the four lookups before it pass and the
    // message names that id in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
