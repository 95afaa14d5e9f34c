/*
 * ButterKnife view binding for LockFragment. The constructor looks up each view by id in the
 * inflated layout, stores it in the fragment's fields and attaches two click handlers. unbind
 * later nulls those fields and detaches the handlers. The binding keeps the fragment and the two
 * clickable views so that unbind can undo exactly what the constructor set up; it can run only
 * once.
 */
package com.bradalia.luna.lockmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;

public class LockFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  public LockFragment target;

  /**
   * Kept apart from target.wifiIndicator because unbind nulls the fragment's field first and still
   * needs this view to remove its listener.
   */
  public View wifiIndicatorView;

  public View batteryIconView;

  @UiThread
  public LockFragment_ViewBinding(final LockFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an IllegalStateException that names the quoted field if the id is
    // missing from source or the view has a different class.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.keypadUpdateAvailableButton = Utils.findRequiredViewAsType(source, R.id.lockman_keypad_update_available_container, "field 'keypadUpdateAvailableButton'", ViewGroup.class);
    target.firmwareProgressLayout = Utils.findRequiredViewAsType(source, R.id.lockman_firmware_progress_layout, "field 'firmwareProgressLayout'", ViewGroup.class);
    target.firmwareProgressBar = Utils.findRequiredViewAsType(source, R.id.lockman_firmware_progress_bar, "field 'firmwareProgressBar'", ProgressBar.class);
    target.firmwareProgressText = Utils.findRequiredViewAsType(source, R.id.lockman_firmware_progress_text, "field 'firmwareProgressText'", TextView.class);
    target.firmwareProgressHelpButton = Utils.findRequiredViewAsType(source, R.id.lockman_firmware_progress_help_button, "field 'firmwareProgressHelpButton'", ImageButton.class);
    target.lockViewText = Utils.findRequiredViewAsType(source, R.id.lockman_lock_status_textview, "field 'lockViewText'", TextView.class);
    // Found as a plain View first, so the same instance gets both the cast field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.lockman_wifi_indicator, "field 'wifiIndicator' and method 'toggleVenus'");
    target.wifiIndicator = Utils.castView(view, R.id.lockman_wifi_indicator, "field 'wifiIndicator'", ImageView.class);
    wifiIndicatorView = view;
    // The debouncing listener ignores taps that come in quick succession, so one double tap does
    // not call toggleVenus twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVenus();
      }
    });
    target.lockName = Utils.findRequiredViewAsType(source, R.id.lockman_lock_name_textview, "field 'lockName'", TextView.class);
    target.lockView = Utils.findRequiredViewAsType(source, R.id.lockman_lock_button_lottie, "field 'lockView'", LottieLockView.class);
    view = Utils.findRequiredView(source, R.id.lockman_battery, "field 'batteryIcon' and method 'onLowBatteryIconClicked'");
    target.batteryIcon = Utils.castView(view, R.id.lockman_battery, "field 'batteryIcon'", ImageView.class);
    batteryIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLowBatteryIconClicked();
      }
    });
    target.unlatchButton = Utils.findRequiredViewAsType(source, R.id.unlatch_button, "field 'unlatchButton'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockFragment target = this.target;
    // A second unbind call lands here, because the first call set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.coordinatorLayout = null;
    target.keypadUpdateAvailableButton = null;
    target.firmwareProgressLayout = null;
    target.firmwareProgressBar = null;
    target.firmwareProgressText = null;
    target.firmwareProgressHelpButton = null;
    target.lockViewText = null;
    target.wifiIndicator = null;
    target.lockName = null;
    target.lockView = null;
    target.batteryIcon = null;
    target.unlatchButton = null;

    // Clearing the listeners stops views that outlive this binding from calling back into the
    // released fragment.
    wifiIndicatorView.setOnClickListener(null);
    wifiIndicatorView = null;
    batteryIconView.setOnClickListener(null);
    batteryIconView = null;
  }
}
