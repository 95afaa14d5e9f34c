/*
 * Binds a layout whose only exposed child is an included light action bar, wrapped as a nested
 * ActionbarLightBinding under a ConstraintLayout root. inflate builds the tree, and bind finds the
 * header by ID, throwing with its resource name if it is absent.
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

public final class ActivityIssNewDeviceSetupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Nested binding built from the view found under header_action_bar, not that view itself.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  public ActivityIssNewDeviceSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIssNewDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIssNewDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. A true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_iss_new_device_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIssNewDeviceSetupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, id can only name header_action_bar when the error path runs.
      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new ActivityIssNewDeviceSetupBinding((ConstraintLayout) rootView, binding_headerActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
