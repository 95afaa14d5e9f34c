/*
 * Holds the scan-or-enter-serial screen, whose only required child is a FragmentContainerView that
 * hosts a fragment. Both inflate overloads end in bind. bind finds that container under the root
 * and either returns a holder with the root and container, or throws a NullPointerException naming
 * the missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityScanOrInputSnBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView deviceSetupVTwoFragment;

  public ActivityScanOrInputSnBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView deviceSetupVTwoFragment) {
    this.rootView = rootView;
    this.deviceSetupVTwoFragment = deviceSetupVTwoFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanOrInputSnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanOrInputSnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_scan_or_input_sn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanOrInputSnBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so a break here always means device_setup_v_two_fragment is
    // absent, and id already holds that ID for the message.
    missingId: {
      id = R.id.device_setup_v_two_fragment;
      FragmentContainerView deviceSetupVTwoFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (deviceSetupVTwoFragment == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityScanOrInputSnBinding((ConstraintLayout) rootView,
          deviceSetupVTwoFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
