/*
 * Gives typed access to the fragment_calibration_lock_test layout: a ConstraintLayout root plus
 * seven required children, among them two TextSwitcher views and a LottieLockView. Callers either
 * inflate the layout through one of the two inflate overloads or hand an existing tree to bind.
 * Both paths end in bind, which resolves every child by id and builds the instance only when all
 * seven are present. A missing child aborts with a NullPointerException naming that id, so an
 * instance never holds a null reference.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;

public final class FragmentCalibrationLockTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView calibrationLockCompleteButton;

  @NonNull
  public final LinearLayout calibrationLockCompleteFrame;

  @NonNull
  public final LottieLockView calibrationLockTestLockimage;

  @NonNull
  public final TextSwitcher calibrationLockTestMessage;

  @NonNull
  public final TextSwitcher calibrationLockTestState;

  @NonNull
  public final TextView calibrationLockTestUnlatchButton;

  @NonNull
  public final LinearLayout calibrationLockTestUnlatchButtonContainer;

  /**
   * The argument order must match what bind passes. The two TextSwitcher parameters sit next to
   * each other with the same type, so swapping them still compiles but stores message and state
   * the wrong way round.
   */
  public FragmentCalibrationLockTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView calibrationLockCompleteButton,
      @NonNull LinearLayout calibrationLockCompleteFrame,
      @NonNull LottieLockView calibrationLockTestLockimage,
      @NonNull TextSwitcher calibrationLockTestMessage,
      @NonNull TextSwitcher calibrationLockTestState,
      @NonNull TextView calibrationLockTestUnlatchButton,
      @NonNull LinearLayout calibrationLockTestUnlatchButtonContainer) {
    this.rootView = rootView;
    this.calibrationLockCompleteButton = calibrationLockCompleteButton;
    this.calibrationLockCompleteFrame = calibrationLockCompleteFrame;
    this.calibrationLockTestLockimage = calibrationLockTestLockimage;
    this.calibrationLockTestMessage = calibrationLockTestMessage;
    this.calibrationLockTestState = calibrationLockTestState;
    this.calibrationLockTestUnlatchButton = calibrationLockTestUnlatchButton;
    this.calibrationLockTestUnlatchButtonContainer = calibrationLockTestUnlatchButtonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are dropped and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching happens below, so bind gets
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_calibration_lock_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // earliest one; calibration_lock_complete_button is reported before all the others.
      id = R.id.calibration_lock_complete_button;
      TextView calibrationLockCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockCompleteButton == null) {
        break missingId;
      }

      id = R.id.calibration_lock_complete_frame;
      LinearLayout calibrationLockCompleteFrame = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockCompleteFrame == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_lockimage;
      LottieLockView calibrationLockTestLockimage = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestLockimage == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_message;
      TextSwitcher calibrationLockTestMessage = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestMessage == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_state;
      TextSwitcher calibrationLockTestState = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestState == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_unlatch_button;
      TextView calibrationLockTestUnlatchButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestUnlatchButton == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_unlatch_button_container;
      LinearLayout calibrationLockTestUnlatchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestUnlatchButtonContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentCalibrationLockTestBinding((ConstraintLayout) rootView,
          calibrationLockCompleteButton, calibrationLockCompleteFrame,
          calibrationLockTestLockimage, calibrationLockTestMessage, calibrationLockTestState,
          calibrationLockTestUnlatchButton, calibrationLockTestUnlatchButtonContainer);
    }
    // Example: if the first four views are found but calibration_lock_test_state is absent, id
    // still holds R.id.calibration_lock_test_state, and getResourceName turns it into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
