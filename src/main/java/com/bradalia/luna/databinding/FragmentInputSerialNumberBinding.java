/*
 * Binds the serial number entry layout: a ConstraintLayout root holding an included action bar, a
 * text field for the serial number, several text views and a MaterialProgressBar. inflate builds
 * the tree from R.layout.fragment_input_serial_number and passes it to bind. bind looks up each
 * child by id in order and throws an exception naming the first one missing. The included action
 * bar is handed on to ActionbarLightBinding.bind, so this binding holds a nested binding object
 * rather than the raw view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class FragmentInputSerialNumberBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding made from the view found at actionbar_light, not that view itself;
   * the action bar's own views are reached through this object.
   */
  @NonNull
  public final ActionbarLightBinding actionbarLight;

  @NonNull
  public final TextView chooseDeviceList;

  @NonNull
  public final EditText inputSerialNumber;

  @NonNull
  public final TextView nextStep;

  @NonNull
  public final TextView qrScanManualTitle;

  @NonNull
  public final MaterialProgressBar scanSpinner;

  public FragmentInputSerialNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding actionbarLight, @NonNull TextView chooseDeviceList,
      @NonNull EditText inputSerialNumber, @NonNull TextView nextStep,
      @NonNull TextView qrScanManualTitle, @NonNull MaterialProgressBar scanSpinner) {
    this.rootView = rootView;
    this.actionbarLight = actionbarLight;
    this.chooseDeviceList = chooseDeviceList;
    this.inputSerialNumber = inputSerialNumber;
    this.nextStep = nextStep;
    this.qrScanManualTitle = qrScanManualTitle;
    this.scanSpinner = scanSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputSerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputSerialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null or addView throws; otherwise parent only
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_input_serial_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputSerialNumberBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar_light;
      View actionbarLight = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLight == null) {
        break missingId;
      }
      // Runs right after the included view is found and before the remaining lookups, so whatever
      // ActionbarLightBinding.bind does with it happens even if a later lookup in this method
      // fails.
      ActionbarLightBinding binding_actionbarLight = ActionbarLightBinding.bind(actionbarLight);

      id = R.id.choose_device_list;
      TextView chooseDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceList == null) {
        break missingId;
      }

      id = R.id.input_serial_number;
      EditText inputSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputSerialNumber == null) {
        break missingId;
      }

      id = R.id.next_step;
      TextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.qr_scan_manual_title;
      TextView qrScanManualTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrScanManualTitle == null) {
        break missingId;
      }

      // Typed as MaterialProgressBar from the materialprogressbar library, so the layout element
      // with this id must be that class or a subclass.
      id = R.id.scan_spinner;
      MaterialProgressBar scanSpinner = ViewBindings.findChildViewById(rootView, id);
      if (scanSpinner == null) {
        break missingId;
      }

      return new FragmentInputSerialNumberBinding((ConstraintLayout) rootView,
          binding_actionbarLight, chooseDeviceList, inputSerialNumber, nextStep, qrScanManualTitle,
          scanSpinner);
    }
    // Uses the id left by the failed lookup, so a missing scan_spinner is reported under its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
