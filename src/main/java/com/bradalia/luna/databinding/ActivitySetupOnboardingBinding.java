/*
 * Binds the activity_setup_onboarding layout, whose root is a CoordinatorLayout, and exposes only
 * its header, as a nested ActionbarLightBinding. Both inflate overloads create the layout and call
 * bind, which throws a NullPointerException naming header_action_bar when that child is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupOnboardingBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  public ActivitySetupOnboardingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is added to it separately, and only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_setup_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupOnboardingBinding bind(@NonNull View rootView) {
    // Only one child is required, so the lookup and its error are inline instead of in a labeled
    // block. findChildViewById searches the children of rootView, not rootView itself.
    View headerActionBar = ViewBindings.findChildViewById(rootView, R.id.header_action_bar);
    if (headerActionBar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.header_action_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

    // The cast comes after the header is bound, so a root that is not a CoordinatorLayout throws a
    // ClassCastException only once the header lookup has passed.
    return new ActivitySetupOnboardingBinding((CoordinatorLayout) rootView,
        binding_headerActionBar);
  }
}
