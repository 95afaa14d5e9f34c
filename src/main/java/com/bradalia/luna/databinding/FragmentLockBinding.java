/*
 * Holds direct references to the views of the fragment_lock layout: the root CoordinatorLayout,
 * the lock button frame and its LottieLockView, the firmware progress views, the name and status
 * text views, the battery and wifi images and the unlatch frame. inflate turns the layout resource
 * into a view tree and passes its root to bind. bind resolves each child by id in a fixed order
 * and builds the instance only when every lookup succeeds. If any lookup returns null, bind throws
 * a NullPointerException that names the resource id of the first missing view. A layout change
 * that drops or renames one of these ids therefore shows up at bind time.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentLockBinding implements ViewBinding {
  /**
   * Root of the tree and the value getRoot returns; coordinatorLayoutF refers to the same object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Not a separate child: bind fills it with the cast root view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * Guidelines are looked up by id like the other views, so the layout must still declare both,
   * even though a Guideline draws nothing.
   */
  @NonNull
  public final Guideline guideline20;

  @NonNull
  public final Guideline guideline80;

  @NonNull
  public final ImageView lockmanBattery;

  @NonNull
  public final ProgressBar lockmanFirmwareProgressBar;

  @NonNull
  public final ImageButton lockmanFirmwareProgressHelpButton;

  @NonNull
  public final RelativeLayout lockmanFirmwareProgressLayout;

  @NonNull
  public final TextView lockmanFirmwareProgressText;

  /**
   * RippleFrameLayout and LottieLockView are app classes; the views found under their ids must be
   * of those types, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RippleFrameLayout lockmanKeypadUpdateAvailableContainer;

  @NonNull
  public final RippleFrameLayout lockmanLockButtonFrame;

  @NonNull
  public final LottieLockView lockmanLockButtonLottie;

  @NonNull
  public final RippleFrameLayout lockmanLockNameButton;

  @NonNull
  public final TextView lockmanLockNameTextview;

  @NonNull
  public final TextView lockmanLockStatusTextview;

  @NonNull
  public final ImageView lockmanWifiIndicator;

  @NonNull
  public final FrameLayout unlatchButton;

  /**
   * Assigns each argument to its field without checks; bind is the caller that ensures none of
   * them is null.
   */
  public FragmentLockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull Guideline guideline20,
      @NonNull Guideline guideline80, @NonNull ImageView lockmanBattery,
      @NonNull ProgressBar lockmanFirmwareProgressBar,
      @NonNull ImageButton lockmanFirmwareProgressHelpButton,
      @NonNull RelativeLayout lockmanFirmwareProgressLayout,
      @NonNull TextView lockmanFirmwareProgressText,
      @NonNull RippleFrameLayout lockmanKeypadUpdateAvailableContainer,
      @NonNull RippleFrameLayout lockmanLockButtonFrame,
      @NonNull LottieLockView lockmanLockButtonLottie,
      @NonNull RippleFrameLayout lockmanLockNameButton,
      @NonNull TextView lockmanLockNameTextview, @NonNull TextView lockmanLockStatusTextview,
      @NonNull ImageView lockmanWifiIndicator, @NonNull FrameLayout unlatchButton) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.guideline20 = guideline20;
    this.guideline80 = guideline80;
    this.lockmanBattery = lockmanBattery;
    this.lockmanFirmwareProgressBar = lockmanFirmwareProgressBar;
    this.lockmanFirmwareProgressHelpButton = lockmanFirmwareProgressHelpButton;
    this.lockmanFirmwareProgressLayout = lockmanFirmwareProgressLayout;
    this.lockmanFirmwareProgressText = lockmanFirmwareProgressText;
    this.lockmanKeypadUpdateAvailableContainer = lockmanKeypadUpdateAvailableContainer;
    this.lockmanLockButtonFrame = lockmanLockButtonFrame;
    this.lockmanLockButtonLottie = lockmanLockButtonLottie;
    this.lockmanLockNameButton = lockmanLockNameButton;
    this.lockmanLockNameTextview = lockmanLockNameTextview;
    this.lockmanLockStatusTextview = lockmanLockStatusTextview;
    this.lockmanWifiIndicator = lockmanWifiIndicator;
    this.unlatchButton = unlatchButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflate: with no parent, no parent layout params are applied and the caller must add
   * the root itself.
   */
  @NonNull
  public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the inflated root instead of the parent, so
    // bind receives the layout's own CoordinatorLayout.
    View root = inflater.inflate(R.layout.fragment_lock, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views in the same order as the constructor's parameters, so changing one lookup
   * needs matching changes to the field, the constructor and the return below.
   */
  @NonNull
  public static FragmentLockBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Taken from the root before any lookup, so a wrong root type throws ClassCastException
      // here, ahead of every missing-view check.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // id is written before each lookup so that a break leaves it holding the id that failed.
      id = R.id.guideline20;
      Guideline guideline20 = ViewBindings.findChildViewById(rootView, id);
      if (guideline20 == null) {
        break missingId;
      }

      id = R.id.guideline80;
      Guideline guideline80 = ViewBindings.findChildViewById(rootView, id);
      if (guideline80 == null) {
        break missingId;
      }

      id = R.id.lockman_battery;
      ImageView lockmanBattery = ViewBindings.findChildViewById(rootView, id);
      if (lockmanBattery == null) {
        break missingId;
      }

      id = R.id.lockman_firmware_progress_bar;
      ProgressBar lockmanFirmwareProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (lockmanFirmwareProgressBar == null) {
        break missingId;
      }

      id = R.id.lockman_firmware_progress_help_button;
      ImageButton lockmanFirmwareProgressHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (lockmanFirmwareProgressHelpButton == null) {
        break missingId;
      }

      id = R.id.lockman_firmware_progress_layout;
      RelativeLayout lockmanFirmwareProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockmanFirmwareProgressLayout == null) {
        break missingId;
      }

      id = R.id.lockman_firmware_progress_text;
      TextView lockmanFirmwareProgressText = ViewBindings.findChildViewById(rootView, id);
      if (lockmanFirmwareProgressText == null) {
        break missingId;
      }

      id = R.id.lockman_keypad_update_available_container;
      RippleFrameLayout lockmanKeypadUpdateAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockmanKeypadUpdateAvailableContainer == null) {
        break missingId;
      }

      id = R.id.lockman_lock_button_frame;
      RippleFrameLayout lockmanLockButtonFrame = ViewBindings.findChildViewById(rootView, id);
      if (lockmanLockButtonFrame == null) {
        break missingId;
      }

      id = R.id.lockman_lock_button_lottie;
      LottieLockView lockmanLockButtonLottie = ViewBindings.findChildViewById(rootView, id);
      if (lockmanLockButtonLottie == null) {
        break missingId;
      }

      id = R.id.lockman_lock_name_button;
      RippleFrameLayout lockmanLockNameButton = ViewBindings.findChildViewById(rootView, id);
      if (lockmanLockNameButton == null) {
        break missingId;
      }

      id = R.id.lockman_lock_name_textview;
      TextView lockmanLockNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (lockmanLockNameTextview == null) {
        break missingId;
      }

      id = R.id.lockman_lock_status_textview;
      TextView lockmanLockStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (lockmanLockStatusTextview == null) {
        break missingId;
      }

      id = R.id.lockman_wifi_indicator;
      ImageView lockmanWifiIndicator = ViewBindings.findChildViewById(rootView, id);
      if (lockmanWifiIndicator == null) {
        break missingId;
      }

      id = R.id.unlatch_button;
      FrameLayout unlatchButton = ViewBindings.findChildViewById(rootView, id);
      if (unlatchButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is passed twice, once as rootView and
      // once as coordinatorLayoutF.
      return new FragmentLockBinding((CoordinatorLayout) rootView, coordinatorLayoutF, guideline20,
          guideline80, lockmanBattery, lockmanFirmwareProgressBar, lockmanFirmwareProgressHelpButton,
          lockmanFirmwareProgressLayout, lockmanFirmwareProgressText,
          lockmanKeypadUpdateAvailableContainer, lockmanLockButtonFrame, lockmanLockButtonLottie,
          lockmanLockNameButton, lockmanLockNameTextview, lockmanLockStatusTextview,
          lockmanWifiIndicator, unlatchButton);
    }
    // Example: with guideline20 and guideline80 present but lockman_battery absent, the third
    // check breaks out with id set to R.id.lockman_battery, and its full resource name is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
