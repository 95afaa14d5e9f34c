/*
 * Binds the credential contact layout: a CoordinatorLayout root, two texts and a nested user-name
 * popup binding. inflate builds the layout and calls bind, which can also run on an existing tree.
 * bind resolves three ids in order and wraps the popup child in its own binding. It throws a
 * NullPointerException naming the first missing id.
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

public final class FragmentSelectCredentialContactBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Always the same object as rootView, since bind fills both from one cast of the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView selectCredentialContactContinue;

  @NonNull
  public final TextView selectCredentialContactTitleMessage;

  /**
   * A nested binding built from the found child view, not the view itself.
   */
  @NonNull
  public final UserNamePopupBinding selectCredentialLock;

  public FragmentSelectCredentialContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView selectCredentialContactContinue,
      @NonNull TextView selectCredentialContactTitleMessage,
      @NonNull UserNamePopupBinding selectCredentialLock) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.selectCredentialContactContinue = selectCredentialContactContinue;
    this.selectCredentialContactTitleMessage = selectCredentialContactTitleMessage;
    this.selectCredentialLock = selectCredentialLock;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCredentialContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectCredentialContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root as the return value; parent lends only layout params, and
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_select_credential_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCredentialContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast comes before any id is set, so a root that is not a CoordinatorLayout throws
      // ClassCastException rather than reaching the missing-id path.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.select_credential_contact_continue;
      TextView selectCredentialContactContinue = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialContactContinue == null) {
        break missingId;
      }

      id = R.id.select_credential_contact_title_message;
      TextView selectCredentialContactTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialContactTitleMessage == null) {
        break missingId;
      }

      id = R.id.select_credential_lock;
      View selectCredentialLock = ViewBindings.findChildViewById(rootView, id);
      if (selectCredentialLock == null) {
        break missingId;
      }
      // Runs only after the null check, so UserNamePopupBinding.bind always gets a found view; an
      // exception from it propagates unchanged.
      UserNamePopupBinding binding_selectCredentialLock = UserNamePopupBinding.bind(selectCredentialLock);

      return new FragmentSelectCredentialContactBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, selectCredentialContactContinue, selectCredentialContactTitleMessage,
          binding_selectCredentialLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
