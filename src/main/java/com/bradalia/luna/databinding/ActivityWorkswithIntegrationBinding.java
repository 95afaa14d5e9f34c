/*
 * Gives typed access to the integration screen's action bar, its banner, its button, a right-hand
 * button frame, a back-button ripple frame and a fragment container frame. inflate builds the root
 * view from the layout and hands it to bind. bind resolves six required ids one after another and
 * returns the instance only if every lookup succeeds. A failed lookup ends bind with a
 * NullPointerException that carries the resource name of that id. The root itself must be a
 * RelativeLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWorkswithIntegrationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The action bar is itself a RelativeLayout and is exposed as a separate field from the banner
   * and buttons below, so callers can act on the bar as a whole.
   */
  @NonNull
  public final RelativeLayout workswithIntegrationActionbar;

  @NonNull
  public final ImageView workswithIntegrationActionbarBanner;

  @NonNull
  public final ImageButton workswithIntegrationActionbarButton;

  /**
   * Typed as FrameLayout, not as a button widget, so only FrameLayout and View methods are
   * available through this field, the same as for the two frames that follow.
   */
  @NonNull
  public final FrameLayout workswithIntegrationActionbarRightButton;

  @NonNull
  public final FrameLayout workswithIntegrationBackButtonRipple;

  @NonNull
  public final FrameLayout workswithIntegrationFragmentContainer;

  public ActivityWorkswithIntegrationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout workswithIntegrationActionbar,
      @NonNull ImageView workswithIntegrationActionbarBanner,
      @NonNull ImageButton workswithIntegrationActionbarButton,
      @NonNull FrameLayout workswithIntegrationActionbarRightButton,
      @NonNull FrameLayout workswithIntegrationBackButtonRipple,
      @NonNull FrameLayout workswithIntegrationFragmentContainer) {
    this.rootView = rootView;
    this.workswithIntegrationActionbar = workswithIntegrationActionbar;
    this.workswithIntegrationActionbarBanner = workswithIntegrationActionbarBanner;
    this.workswithIntegrationActionbarButton = workswithIntegrationActionbarButton;
    this.workswithIntegrationActionbarRightButton = workswithIntegrationActionbarRightButton;
    this.workswithIntegrationBackButtonRipple = workswithIntegrationBackButtonRipple;
    this.workswithIntegrationFragmentContainer = workswithIntegrationFragmentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, the root is returned detached and has no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_workswith_integration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field order and the first failure leaves the block, so if both the banner
      // and the fragment container are missing, the error names the banner id.
      id = R.id.workswith_integration_actionbar;
      RelativeLayout workswithIntegrationActionbar = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbar == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_banner;
      ImageView workswithIntegrationActionbarBanner = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarBanner == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_button;
      ImageButton workswithIntegrationActionbarButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_right_button;
      FrameLayout workswithIntegrationActionbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarRightButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_back_button_ripple;
      FrameLayout workswithIntegrationBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.workswith_integration_fragment_container;
      FrameLayout workswithIntegrationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationFragmentContainer == null) {
        break missingId;
      }

      // The six views found are passed in constructor order; casting rootView throws
      // ClassCastException if the layout root is some other type.
      return new ActivityWorkswithIntegrationBinding((RelativeLayout) rootView,
          workswithIntegrationActionbar, workswithIntegrationActionbarBanner,
          workswithIntegrationActionbarButton, workswithIntegrationActionbarRightButton,
          workswithIntegrationBackButtonRipple, workswithIntegrationFragmentContainer);
    }
    // Only reached through a break, so id names the view that was not found; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
