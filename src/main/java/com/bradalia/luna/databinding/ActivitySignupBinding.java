/*
 * Binds the activity_signup layout, whose root CoordinatorLayout is exposed twice, as rootView and
 * as coordinatorA, along with the signup ProgressBubbleView. bind throws if the progress view is
 * missing or if the root is not a CoordinatorLayout.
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
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final ProgressBubbleView signupProgress;

  public ActivitySignupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorA, @NonNull ProgressBubbleView signupProgress) {
    this.rootView = rootView;
    this.coordinatorA = coordinatorA;
    this.signupProgress = signupProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // coordinatorA is the root, so it comes from a cast rather than a lookup. A child search
      // would not return the root itself, so the cast is how it gets bound.
      CoordinatorLayout coordinatorA = (CoordinatorLayout) rootView;

      id = R.id.signup_progress;
      ProgressBubbleView signupProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupProgress == null) {
        break missingId;
      }

      // rootView and coordinatorA hold the same CoordinatorLayout instance; changing one is
      // visible through the other.
      return new ActivitySignupBinding((CoordinatorLayout) rootView, coordinatorA, signupProgress);
    }
    // The only way here is the break on a null signupProgress, so id is always
    // R.id.signup_progress at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
