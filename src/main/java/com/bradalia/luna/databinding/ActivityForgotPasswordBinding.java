/*
 * Gives typed access to the six child views of the activity_forgot_password layout, whose root is
 * a RelativeLayout. inflate builds the layout and passes it to bind. bind resolves each child by
 * ID in order and throws a NullPointerException naming the first one it cannot find, so a binding
 * returned by either path holds every view. The references are final and fixed at construction.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout forgotPassFlowActionBar;

  @NonNull
  public final ImageButton forgotPassFlowActionBarButton;

  @NonNull
  public final TextView forgotPassFlowActionBarTitle;

  @NonNull
  public final FrameLayout forgotPassFlowBackButtonRipple;

  @NonNull
  public final RelativeLayout forgotPassFlowContentContainer;

  @NonNull
  public final ProgressBar forgotPassFlowSpinner;

  /**
   * Assigns the references without checks; only bind verifies that the views are present.
   */
  public ActivityForgotPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout forgotPassFlowActionBar,
      @NonNull ImageButton forgotPassFlowActionBarButton,
      @NonNull TextView forgotPassFlowActionBarTitle,
      @NonNull FrameLayout forgotPassFlowBackButtonRipple,
      @NonNull RelativeLayout forgotPassFlowContentContainer,
      @NonNull ProgressBar forgotPassFlowSpinner) {
    this.rootView = rootView;
    this.forgotPassFlowActionBar = forgotPassFlowActionBar;
    this.forgotPassFlowActionBarButton = forgotPassFlowActionBarButton;
    this.forgotPassFlowActionBarTitle = forgotPassFlowActionBarTitle;
    this.forgotPassFlowBackButtonRipple = forgotPassFlowBackButtonRipple;
    this.forgotPassFlowContentContainer = forgotPassFlowContentContainer;
    this.forgotPassFlowSpinner = forgotPassFlowSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, by delegating with null and false.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for the root's layout parameters; attaching is a separate addView call,
   * which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before calling findViewById, so a break out of missingId leaves id pointing
   * at the absent view. A view found with the wrong widget type throws ClassCastException at its
   * cast.
   */
  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.forgot_pass_flow_action_bar;
      RelativeLayout forgotPassFlowActionBar = (RelativeLayout) rootView.findViewById(id);
      if (forgotPassFlowActionBar == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_action_bar_button;
      ImageButton forgotPassFlowActionBarButton = (ImageButton) rootView.findViewById(id);
      if (forgotPassFlowActionBarButton == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_action_bar_title;
      TextView forgotPassFlowActionBarTitle = (TextView) rootView.findViewById(id);
      if (forgotPassFlowActionBarTitle == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_back_button_ripple;
      FrameLayout forgotPassFlowBackButtonRipple = (FrameLayout) rootView.findViewById(id);
      if (forgotPassFlowBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_content_container;
      RelativeLayout forgotPassFlowContentContainer = (RelativeLayout) rootView.findViewById(id);
      if (forgotPassFlowContentContainer == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_spinner;
      ProgressBar forgotPassFlowSpinner = (ProgressBar) rootView.findViewById(id);
      if (forgotPassFlowSpinner == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all six lookups succeed, so a root of
      // another type fails with ClassCastException at this point rather than earlier.
      return new ActivityForgotPasswordBinding((RelativeLayout) rootView, forgotPassFlowActionBar,
          forgotPassFlowActionBarButton, forgotPassFlowActionBarTitle, forgotPassFlowBackButtonRipple,
          forgotPassFlowContentContainer, forgotPassFlowSpinner);
    }
    // Converts the numeric ID to its resource name so that the exception message identifies the
    // missing view, for example a name ending in id/forgot_pass_flow_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
