/*
 * Binds the activity_unregister_credential layout: a root CoordinatorLayout holding a progress
 * bar, a 2FA message, a status line, a text button, a RippleFrameLayout and an included light
 * action bar. bind checks the required children in order and throws a NullPointerException naming
 * the first missing ID. The action bar's own children are bound by ActionbarLightBinding.bind, and
 * the result is stored as a nested binding. inflate and bind are the two entry points, and inflate
 * always ends in bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityUnregisterCredentialBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * This is a nested binding, not a View; its root is the view found under header_action_bar.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView unregister2FAMessage;

  @NonNull
  public final RippleFrameLayout unregisterCredentialNeutralLight;

  @NonNull
  public final TextView unregisterCredentialStatus;

  @NonNull
  public final TextView unregisterCredentialTextButton;

  public ActivityUnregisterCredentialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull ProgressBar progress,
      @NonNull TextView unregister2FAMessage,
      @NonNull RippleFrameLayout unregisterCredentialNeutralLight,
      @NonNull TextView unregisterCredentialStatus,
      @NonNull TextView unregisterCredentialTextButton) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.headerActionBar = headerActionBar;
    this.progress = progress;
    this.unregister2FAMessage = unregister2FAMessage;
    this.unregisterCredentialNeutralLight = unregisterCredentialNeutralLight;
    this.unregisterCredentialStatus = unregisterCredentialStatus;
    this.unregisterCredentialTextButton = unregisterCredentialTextButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_unregister_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup; the throw below reads it after a break.
    int id;
    missingId: {
      // The root is cast first, before any lookup, so a root of the wrong class throws
      // ClassCastException even when child views are also absent.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.header_action_bar;
      // Typed as plain View because only its children are used, through
      // ActionbarLightBinding.bind.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind is never handed null. Any exception
      // thrown inside it comes from that method rather than from this block's missingId path.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.unregister_2FA_message;
      TextView unregister2FAMessage = ViewBindings.findChildViewById(rootView, id);
      if (unregister2FAMessage == null) {
        break missingId;
      }

      id = R.id.unregister_credential_neutral_light;
      // The found view is assigned to the custom RippleFrameLayout type. Under this ID it must be
      // that class or a subclass, or the assignment throws ClassCastException.
      RippleFrameLayout unregisterCredentialNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialNeutralLight == null) {
        break missingId;
      }

      id = R.id.unregister_credential_status;
      TextView unregisterCredentialStatus = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialStatus == null) {
        break missingId;
      }

      id = R.id.unregister_credential_text_button;
      TextView unregisterCredentialTextButton = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialTextButton == null) {
        break missingId;
      }

      return new ActivityUnregisterCredentialBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, binding_headerActionBar, progress, unregister2FAMessage,
          unregisterCredentialNeutralLight, unregisterCredentialStatus,
          unregisterCredentialTextButton);
    }
    // Reached only by a break. For example, if progress is missing, id still holds R.id.progress
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
