/*
 * Gives typed access to the views of the fragment_credential_manager layout: a CoordinatorLayout
 * root with a Lottie animation view, four TextViews, a RippleFrameLayout and a ConstraintLayout
 * among its descendants. inflate builds the layout and passes its root to bind. bind casts the
 * root, looks up seven required children in a fixed order, and either returns a binding holding
 * them or throws naming the first missing id. Fields are final and set only by the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentCredentialManagerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * The same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final LottieAnimationView registerCredentialImage;

  @NonNull
  public final TextView registerCredentialLoadingText;

  @NonNull
  public final TextView registerCredentialMessage;

  @NonNull
  public final RippleFrameLayout registerCredentialPositive;

  @NonNull
  public final TextView registerCredentialPositiveButton;

  @NonNull
  public final ConstraintLayout registerCredentialProgressContainer;

  @NonNull
  public final TextView registerCredentialSubMessage;

  public FragmentCredentialManagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull LottieAnimationView registerCredentialImage,
      @NonNull TextView registerCredentialLoadingText,
      @NonNull TextView registerCredentialMessage,
      @NonNull RippleFrameLayout registerCredentialPositive,
      @NonNull TextView registerCredentialPositiveButton,
      @NonNull ConstraintLayout registerCredentialProgressContainer,
      @NonNull TextView registerCredentialSubMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.registerCredentialImage = registerCredentialImage;
    this.registerCredentialLoadingText = registerCredentialLoadingText;
    this.registerCredentialMessage = registerCredentialMessage;
    this.registerCredentialPositive = registerCredentialPositive;
    this.registerCredentialPositiveButton = registerCredentialPositiveButton;
    this.registerCredentialProgressContainer = registerCredentialProgressContainer;
    this.registerCredentialSubMessage = registerCredentialSubMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCredentialManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCredentialManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the layout's own top view, not parent;
    // parent only supplies layout params. Attaching below needs a non-null parent, or it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_credential_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCredentialManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root of another type fails with ClassCastException before any child is
      // searched.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.register_credential_image;
      // findChildViewById is generic, so the result is cast to LottieAnimationView at this
      // assignment; a view with this id but another class throws ClassCastException rather than
      // breaking to the missing-view error.
      LottieAnimationView registerCredentialImage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialImage == null) {
        break missingId;
      }

      id = R.id.register_credential_loading_text;
      TextView registerCredentialLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialLoadingText == null) {
        break missingId;
      }

      id = R.id.register_credential_message;
      TextView registerCredentialMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialMessage == null) {
        break missingId;
      }

      id = R.id.register_credential_positive;
      RippleFrameLayout registerCredentialPositive = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialPositive == null) {
        break missingId;
      }

      id = R.id.register_credential_positive_button;
      TextView registerCredentialPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialPositiveButton == null) {
        break missingId;
      }

      id = R.id.register_credential_progress_container;
      ConstraintLayout registerCredentialProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialProgressContainer == null) {
        break missingId;
      }

      // Last of the seven checks; if it is the only one absent, the six earlier lookups all
      // succeed, id ends as R.id.register_credential_sub_message, and that name appears in the
      // exception.
      id = R.id.register_credential_sub_message;
      TextView registerCredentialSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialSubMessage == null) {
        break missingId;
      }

      return new FragmentCredentialManagerBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          registerCredentialImage, registerCredentialLoadingText, registerCredentialMessage,
          registerCredentialPositive, registerCredentialPositiveButton,
          registerCredentialProgressContainer, registerCredentialSubMessage);
    }
    // Reached only by a break; getResourceName gives the package:type/entry form of id for the
    // message, and the exception type is NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
