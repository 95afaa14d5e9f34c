/*
 * Binds the fragment_create_account layout, a CoordinatorLayout root with a CheckBox, three
 * TextViews, a ProgressBar and a PasswordRulesView, to non-null fields. Both inflate overloads end
 * in bind, which checks the children in field order. It takes the root itself as coordinatorA
 * between the first and second lookups. The instance is built only if all six children are found;
 * otherwise a NullPointerException names the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;

public final class FragmentCreateAccountBinding implements ViewBinding {
  /**
   * Same object as coordinatorA, since both come from the root passed to bind.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox checkboxAgain;

  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final TextView createAccountCreateTipText;

  @NonNull
  public final TextView createAccountEula;

  @NonNull
  public final ProgressBar createAccountSpinner;

  @NonNull
  public final TextView createAccountSubmitContainer;

  @NonNull
  public final PasswordRulesView passwordRulesView;

  public FragmentCreateAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox checkboxAgain, @NonNull CoordinatorLayout coordinatorA,
      @NonNull TextView createAccountCreateTipText, @NonNull TextView createAccountEula,
      @NonNull ProgressBar createAccountSpinner, @NonNull TextView createAccountSubmitContainer,
      @NonNull PasswordRulesView passwordRulesView) {
    this.rootView = rootView;
    this.checkboxAgain = checkboxAgain;
    this.coordinatorA = coordinatorA;
    this.createAccountCreateTipText = createAccountCreateTipText;
    this.createAccountEula = createAccountEula;
    this.createAccountSpinner = createAccountSpinner;
    this.createAccountSubmitContainer = createAccountSubmitContainer;
    this.passwordRulesView = passwordRulesView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_* attributes have nothing to resolve against; use the
    // three-argument overload when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so bind always receives the layout root. With
    // attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if checkbox_again is found but create_account_eula is missing, the tip text lookup
    // passes, id is set to R.id.create_account_eula, the block is left, and the remaining three
    // lookups never run.
    missingId: {
      id = R.id.checkbox_again;
      CheckBox checkboxAgain = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgain == null) {
        break missingId;
      }

      // Placed after the checkbox lookup, so a missing checkbox is reported before a root of the
      // wrong type raises ClassCastException here.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.create_account_create_tip_text;
      TextView createAccountCreateTipText = ViewBindings.findChildViewById(rootView, id);
      if (createAccountCreateTipText == null) {
        break missingId;
      }

      id = R.id.create_account_eula;
      TextView createAccountEula = ViewBindings.findChildViewById(rootView, id);
      if (createAccountEula == null) {
        break missingId;
      }

      id = R.id.create_account_spinner;
      ProgressBar createAccountSpinner = ViewBindings.findChildViewById(rootView, id);
      if (createAccountSpinner == null) {
        break missingId;
      }

      id = R.id.create_account_submit_container;
      TextView createAccountSubmitContainer = ViewBindings.findChildViewById(rootView, id);
      if (createAccountSubmitContainer == null) {
        break missingId;
      }

      id = R.id.password_rules_view;
      // The generic lookup returns whatever view has this id. If that view is not a
      // PasswordRulesView, the assignment fails with ClassCastException instead of reaching the
      // null check.
      PasswordRulesView passwordRulesView = ViewBindings.findChildViewById(rootView, id);
      if (passwordRulesView == null) {
        break missingId;
      }

      return new FragmentCreateAccountBinding((CoordinatorLayout) rootView, checkboxAgain,
          coordinatorA, createAccountCreateTipText, createAccountEula, createAccountSpinner,
          createAccountSubmitContainer, passwordRulesView);
    }
    // Resolves the held id to its package:type/entry name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
