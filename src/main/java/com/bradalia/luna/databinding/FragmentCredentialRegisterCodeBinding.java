/*
 * Gives typed access to the views of the fragment_credential_register_code layout: a
 * CoordinatorLayout root with a material TextInputLayout, a TextInputEditText, a RippleFrameLayout
 * and two TextViews among its descendants. inflate builds the layout and hands its root to bind.
 * bind looks up five required children in order and either returns a binding or throws naming the
 * first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCredentialRegisterCodeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextInputEditText registerCredentialCode;

  @NonNull
  public final TextView registerCredentialCodeButton;

  @NonNull
  public final RippleFrameLayout registerCredentialCodeButtonContainer;

  @NonNull
  public final TextInputLayout registerCredentialCodeContainer;

  @NonNull
  public final TextView registerCredentialSubMessage;

  public FragmentCredentialRegisterCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextInputEditText registerCredentialCode,
      @NonNull TextView registerCredentialCodeButton,
      @NonNull RippleFrameLayout registerCredentialCodeButtonContainer,
      @NonNull TextInputLayout registerCredentialCodeContainer,
      @NonNull TextView registerCredentialSubMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.registerCredentialCode = registerCredentialCode;
    this.registerCredentialCodeButton = registerCredentialCodeButton;
    this.registerCredentialCodeButtonContainer = registerCredentialCodeButtonContainer;
    this.registerCredentialCodeContainer = registerCredentialCodeContainer;
    this.registerCredentialSubMessage = registerCredentialSubMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own top view even when a parent is given; attaching
    // happens below and requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_credential_register_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the lookups makes a wrong root type fail with ClassCastException ahead of
      // any missing-view check.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // id is assigned before each search so that a break leaves it on the first view not found;
      // the order here is code, button, button container, code container, sub message.
      id = R.id.register_credential_code;
      TextInputEditText registerCredentialCode = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCode == null) {
        break missingId;
      }

      id = R.id.register_credential_code_button;
      TextView registerCredentialCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeButton == null) {
        break missingId;
      }

      id = R.id.register_credential_code_button_container;
      RippleFrameLayout registerCredentialCodeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeButtonContainer == null) {
        break missingId;
      }

      id = R.id.register_credential_code_container;
      TextInputLayout registerCredentialCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeContainer == null) {
        break missingId;
      }

      // register_credential_sub_message is also bound by the credential manager binding; the
      // search covers only the views under rootView, so each binding finds the view in its own
      // tree.
      id = R.id.register_credential_sub_message;
      TextView registerCredentialSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialSubMessage == null) {
        break missingId;
      }

      return new FragmentCredentialRegisterCodeBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, registerCredentialCode, registerCredentialCodeButton,
          registerCredentialCodeButtonContainer, registerCredentialCodeContainer,
          registerCredentialSubMessage);
    }
    // Reached only through a break; the numeric id is turned into its package:type/entry resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
