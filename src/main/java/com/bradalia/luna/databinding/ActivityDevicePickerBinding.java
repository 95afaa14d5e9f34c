/*
 * Binds R.layout.activity_device_picker: inflate creates the tree and bind casts the root to
 * CoordinatorLayout. bind then finds the title, the FrameLayout container and the header, and
 * wraps the header in an ActionbarLightBinding. If a required child is absent, bind stops at the
 * first such id and throws a NullPointerException naming it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityDevicePickerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView devicePickerChooseDeviceTitle;

  @NonNull
  public final FrameLayout deviceSetupFragmentContiner;

  /**
   * Nested binding over the header_action_bar view, built the same way as in
   * ActivityDeleteFingerprintBinding.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  public ActivityDevicePickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView devicePickerChooseDeviceTitle,
      @NonNull FrameLayout deviceSetupFragmentContiner,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.devicePickerChooseDeviceTitle = devicePickerChooseDeviceTitle;
    this.deviceSetupFragmentContiner = deviceSetupFragmentContiner;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is the separate addView step, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException; coordinatorLayoutA and rootView end up as the same object.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;
      id = R.id.device_picker_choose_device_title;
      TextView devicePickerChooseDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerChooseDeviceTitle == null) {
        break missingId;
      }

      id = R.id.device_setup_fragment_continer;
      FrameLayout deviceSetupFragmentContiner = ViewBindings.findChildViewById(rootView, id);
      if (deviceSetupFragmentContiner == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Wrapped only after the null check above, so the nested bind never receives null.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      // The root is passed twice, as rootView and as coordinatorLayoutA, in constructor order.
      return new ActivityDevicePickerBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          devicePickerChooseDeviceTitle, deviceSetupFragmentContiner, binding_headerActionBar);
    }
    // id still holds the value set before the failed lookup; e.g. an absent container gives
    // com.bradalia.luna:id/device_setup_fragment_continer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
