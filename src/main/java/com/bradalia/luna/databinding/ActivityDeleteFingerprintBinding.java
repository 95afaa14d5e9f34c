/*
 * Binds R.layout.activity_delete_fingerprint to typed fields: inflate builds the tree and passes
 * its root to bind. bind checks each required child in order and throws on the first absent id.
 * The header action bar is found as a plain View and wrapped in its own ActionbarLightBinding, so
 * this binding exposes it as a nested binding rather than a view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityDeleteFingerprintBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView deleteFingerprint;

  @NonNull
  public final TextView fingerprintContent;

  @NonNull
  public final ImageView fingerprintIcon;

  /**
   * Holds a nested binding built from the header_action_bar view, not the view itself.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RippleFrameLayout unregisterCredentialNeutralLight;

  public ActivityDeleteFingerprintBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView deleteFingerprint,
      @NonNull TextView fingerprintContent, @NonNull ImageView fingerprintIcon,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull ProgressBar progress,
      @NonNull RippleFrameLayout unregisterCredentialNeutralLight) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.deleteFingerprint = deleteFingerprint;
    this.fingerprintContent = fingerprintContent;
    this.fingerprintIcon = fingerprintIcon;
    this.headerActionBar = headerActionBar;
    this.progress = progress;
    this.unregisterCredentialNeutralLight = unregisterCredentialNeutralLight;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent only supplies layout parameters, and the addView below
    // must have a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_delete_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteFingerprintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException first; coordinatorLayoutF is the same object as rootView.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;
      id = R.id.delete_fingerprint;
      TextView deleteFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (deleteFingerprint == null) {
        break missingId;
      }

      id = R.id.fingerprint_content;
      TextView fingerprintContent = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintContent == null) {
        break missingId;
      }

      id = R.id.fingerprint_icon;
      ImageView fingerprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // Looked up as a plain View because only presence is checked here; the typed wrapper is made
      // in the next step.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always gets a real view, and it runs
      // before progress and unregister_credential_neutral_light are looked up.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.unregister_credential_neutral_light;
      RippleFrameLayout unregisterCredentialNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialNeutralLight == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor order, with the nested binding in
      // the header's slot.
      return new ActivityDeleteFingerprintBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          deleteFingerprint, fingerprintContent, fingerprintIcon, binding_headerActionBar, progress,
          unregisterCredentialNeutralLight);
    }
    // Names the first absent id in lookup order; e.g. if only the progress bar is absent, the
    // message ends in com.bradalia.luna:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
