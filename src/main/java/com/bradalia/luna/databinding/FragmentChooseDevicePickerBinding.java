/*
 * Binds the fragment_choose_device_picker layout: a ConstraintLayout root, an error icon and error
 * text, a progress bar, a recycler, a try-again TextView, and an included action bar wrapped in
 * its own ActionbarLightBinding. bind resolves the include first and hands its inner lookups to
 * ActionbarLightBinding.bind. It then checks the other five views by id. Any view missing from
 * this layout ends in a NullPointerException that names it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseDevicePickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding for the included action bar, not the bare View found under
   * actionbar_light.
   */
  @NonNull
  public final ActionbarLightBinding actionbarLight;

  @NonNull
  public final ImageView devicePickerErrorIcon;

  @NonNull
  public final TextView devicePickerErrorText;

  @NonNull
  public final ProgressBar devicePickerProgressbar;

  @NonNull
  public final RecyclerView devicePickerRecyclerView;

  @NonNull
  public final TextView devicePickerTryAgain;

  public FragmentChooseDevicePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding actionbarLight, @NonNull ImageView devicePickerErrorIcon,
      @NonNull TextView devicePickerErrorText, @NonNull ProgressBar devicePickerProgressbar,
      @NonNull RecyclerView devicePickerRecyclerView, @NonNull TextView devicePickerTryAgain) {
    this.rootView = rootView;
    this.actionbarLight = actionbarLight;
    this.devicePickerErrorIcon = devicePickerErrorIcon;
    this.devicePickerErrorText = devicePickerErrorText;
    this.devicePickerProgressbar = devicePickerProgressbar;
    this.devicePickerRecyclerView = devicePickerRecyclerView;
    this.devicePickerTryAgain = devicePickerTryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params. Attaching happens below, so bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_choose_device_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseDevicePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.actionbar_light;
      // Found as a plain View; the views inside it are resolved by ActionbarLightBinding.bind
      // below, not by this method.
      View actionbarLight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLight == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so whatever ActionbarLightBinding.bind does with the
      // include happens before the five device_picker views are checked.
      ActionbarLightBinding binding_actionbarLight = ActionbarLightBinding.bind(actionbarLight);

      id = R.id.device_picker_error_icon;
      ImageView devicePickerErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerErrorIcon == null) {
        break missingId;
      }

      id = R.id.device_picker_error_text;
      TextView devicePickerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerErrorText == null) {
        break missingId;
      }

      id = R.id.device_picker_progressbar;
      ProgressBar devicePickerProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerProgressbar == null) {
        break missingId;
      }

      id = R.id.device_picker_recycler_view;
      RecyclerView devicePickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.device_picker_try_again;
      TextView devicePickerTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerTryAgain == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentChooseDevicePickerBinding((ConstraintLayout) rootView,
          binding_actionbarLight, devicePickerErrorIcon, devicePickerErrorText,
          devicePickerProgressbar, devicePickerRecyclerView, devicePickerTryAgain);
    }
    // Example: if the include and error icon are present but device_picker_error_text is missing,
    // id still holds R.id.device_picker_error_text, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
