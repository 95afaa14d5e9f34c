/*
 * Binds the activity_view_guest_credential layout: a ConstraintLayout root holding an included
 * light action bar and a FragmentContainerView. bind requires both children, checking the action
 * bar first, and throws a NullPointerException naming whichever is absent first. inflate builds
 * the tree and passes it to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityViewGuestCredentialBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionbarLightBinding actionbarLight;

  /**
   * The container view found under view_guest_credential; this binding only holds a reference to
   * it.
   */
  @NonNull
  public final FragmentContainerView viewGuestCredential;

  public ActivityViewGuestCredentialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding actionbarLight,
      @NonNull FragmentContainerView viewGuestCredential) {
    this.rootView = rootView;
    this.actionbarLight = actionbarLight;
    this.viewGuestCredential = viewGuestCredential;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewGuestCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewGuestCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_guest_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewGuestCredentialBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break the message names the missing view. If
    // both views are absent, only actionbar_light is reported.
    int id;
    missingId: {
      id = R.id.actionbar_light;
      View actionbarLight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLight == null) {
        break missingId;
      }
      // The found view goes to ActionbarLightBinding.bind, and the resulting nested binding, not
      // the view, is what the constructor stores.
      ActionbarLightBinding binding_actionbarLight = ActionbarLightBinding.bind(actionbarLight);

      id = R.id.view_guest_credential;
      FragmentContainerView viewGuestCredential = ViewBindings.findChildViewById(rootView, id);
      if (viewGuestCredential == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups. A missing child is therefore reported
      // before a root of the wrong class raises ClassCastException.
      return new ActivityViewGuestCredentialBinding((ConstraintLayout) rootView,
          binding_actionbarLight, viewGuestCredential);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
