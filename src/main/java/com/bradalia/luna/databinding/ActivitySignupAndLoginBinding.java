/*
 * Binds the activity_signup_and_login layout: one nested action bar binding plus the root, which
 * is exposed both as rootView and as drawerLayout. bind throws if the action bar view cannot be
 * found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySignupAndLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionbarLightBinding actionBar;

  @NonNull
  public final ConstraintLayout drawerLayout;

  public ActivitySignupAndLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding actionBar, @NonNull ConstraintLayout drawerLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupAndLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupAndLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signup_and_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupAndLoginBinding bind(@NonNull View rootView) {
    // With only one lookup, no labeled block is needed; the missing-view message is built inline
    // for R.id.action_bar.
    View actionBar = ViewBindings.findChildViewById(rootView, R.id.action_bar);
    if (actionBar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.action_bar)));
    }
    ActionbarLightBinding binding_actionBar = ActionbarLightBinding.bind(actionBar);

    // drawerLayout is the root itself rather than a child view, so it is taken by casting instead
    // of by lookup; rootView and drawerLayout refer to the same object.
    ConstraintLayout drawerLayout = (ConstraintLayout) rootView;

    return new ActivitySignupAndLoginBinding((ConstraintLayout) rootView, binding_actionBar,
        drawerLayout);
  }
}
