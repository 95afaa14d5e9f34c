/*
 * Wraps the tree from R.layout.activity_access_management: a ConstraintLayout root with one
 * OrchestraToolbar descendant. The inflate overloads create the tree and pass it to bind, which
 * checks that the toolbar id is present before building the binding.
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
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityAccessManagementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final OrchestraToolbar accessManagementToolbar;

  public ActivityAccessManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrchestraToolbar accessManagementToolbar) {
    this.rootView = rootView;
    this.accessManagementToolbar = accessManagementToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is done by the addView below. That
    // call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_access_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessManagementBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // With a single lookup there is one path to the throw. The root is cast to ConstraintLayout
    // only after the toolbar is found, so a wrong root type surfaces as ClassCastException after
    // that check, not before it.
    missingId: {
      OrchestraToolbar accessManagementToolbar = ViewBindings.findChildViewById(rootView, R.id.access_management_toolbar);
      if (accessManagementToolbar == null) {
        id = R.id.access_management_toolbar;
        break missingId;
      }

      return new ActivityAccessManagementBinding((ConstraintLayout) rootView,
          accessManagementToolbar);
    }
    // The message carries the full resource name of access_management_toolbar, in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
