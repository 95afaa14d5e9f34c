/*
 * Binds the welcome layout to its ConstraintLayout root and four child views. The root is also
 * exposed a second time as linearLayout. Either inflate overload passes the new tree to bind,
 * which casts the root first and then resolves each child by ID. A missing child ends bind with an
 * exception naming the first absent ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOnboardWelcomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through either field act on one view.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView welcomeInvited;

  @NonNull
  public final TextView welcomeSignIn;

  @NonNull
  public final TextView welcomeTitle;

  @NonNull
  public final ImageView welcomeTopBanner;

  /**
   * Expects linearLayout and rootView to be the same object, as bind passes them; the constructor
   * itself does not check this.
   */
  public FragmentOnboardWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView welcomeInvited,
      @NonNull TextView welcomeSignIn, @NonNull TextView welcomeTitle,
      @NonNull ImageView welcomeTopBanner) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.welcomeInvited = welcomeInvited;
    this.welcomeSignIn = welcomeSignIn;
    this.welcomeTitle = welcomeTitle;
    this.welcomeTopBanner = welcomeTopBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which bind must receive;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_onboard_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardWelcomeBinding bind(@NonNull View rootView) {
    // The root view itself doubles as the linearLayout view
    ConstraintLayout linearLayout = (ConstraintLayout) rootView;

    // The root cast above runs before this block, so a root that is not a ConstraintLayout throws
    // ClassCastException before any child lookup happens.
    int id;
    missingId: {
      id = R.id.welcome_invited;
      TextView welcomeInvited = ViewBindings.findChildViewById(rootView, id);
      if (welcomeInvited == null) {
        break missingId;
      }

      id = R.id.welcome_sign_in;
      TextView welcomeSignIn = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignIn == null) {
        break missingId;
      }

      id = R.id.welcome_title;
      TextView welcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitle == null) {
        break missingId;
      }

      // Uses the mixed-case ID welcome_topBanner, so the layout must match that exact spelling.
      id = R.id.welcome_topBanner;
      ImageView welcomeTopBanner = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTopBanner == null) {
        break missingId;
      }

      // Casting rootView again cannot fail here, since the same cast already succeeded at the
      // start of bind.
      return new FragmentOnboardWelcomeBinding((ConstraintLayout) rootView, linearLayout,
          welcomeInvited, welcomeSignIn, welcomeTitle, welcomeTopBanner);
    }
    // Reached only after a break; for example, a missing title gives a message ending in
    // id/welcome_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
