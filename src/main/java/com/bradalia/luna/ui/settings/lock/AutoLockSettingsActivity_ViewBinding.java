/*
 * Connects AutoLockSettingsActivity's bound fields and handler methods to views in its layout. The
 * constructor looks up each required view by id, casting where a typed field is needed, and
 * attaches listeners that forward to the activity. The switch goes to onEnabledChecked, and the
 * mode container, save button and header back button go to their click handlers. The four views
 * that have listeners are kept so unbind can detach them. unbind may run only once; it nulls the
 * activity's fields and removes those listeners.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AutoLockSettingsActivity_ViewBinding implements Unbinder {
  public AutoLockSettingsActivity target;

  public View enabledSwitchView;

  public View whenContainerView;

  public View saveButtonView;

  public View backButtonView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window.
   */
  @UiThread
  public AutoLockSettingsActivity_ViewBinding(AutoLockSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoLockSettingsActivity_ViewBinding(final AutoLockSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is missing, and the description string names the field or
    // method in that error.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.autolockMainMessage = Utils.findRequiredViewAsType(source, R.id.auto_lock_settings_messaging, "field 'autolockMainMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auto_lock_settings_switch, "field 'enabledSwitch' and method 'onEnabledChecked'");
    target.enabledSwitch = Utils.castView(view, R.id.auto_lock_settings_switch, "field 'enabledSwitch'", Switch.class);
    enabledSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onEnabledChecked(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_lock_settings_when_container, "field 'whenContainer' and method 'onTypeContainerClick'");
    target.whenContainer = view;
    whenContainerView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on save starts
    // only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeContainerClick();
      }
    });
    target.typeValue = Utils.findRequiredViewAsType(source, R.id.auto_lock_when_value, "field 'typeValue'", TextView.class);
    target.timingTitle = Utils.findRequiredViewAsType(source, R.id.auto_lock_settings_timing_title, "field 'timingTitle'", TextView.class);
    target.timingSlider = Utils.findRequiredViewAsType(source, R.id.auto_lock_settings_timing_slider, "field 'timingSlider'", SeekBar.class);
    target.timingValue = Utils.findRequiredViewAsType(source, R.id.auto_lock_settings_timer_value, "field 'timingValue'", TextView.class);
    target.autoLockSettingsTimingHint = Utils.findRequiredViewAsType(source, R.id.auto_lock_settings_timing_hint, "field 'autoLockSettingsTimingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auto_lock_settings_save, "field 'saveButton' and method 'onSaveClick'");
    target.saveButton = Utils.castView(view, R.id.auto_lock_settings_save, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    target.enabledGroup = Utils.findRequiredViewAsType(source, R.id.auto_lock_group_enabled, "field 'enabledGroup'", Group.class);
    // The back button gets no field; it only needs its click forwarded.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind fail with IllegalStateException.
    AutoLockSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.actionbarTitle = null;
    target.autolockMainMessage = null;
    target.enabledSwitch = null;
    target.whenContainer = null;
    target.typeValue = null;
    target.timingTitle = null;
    target.timingSlider = null;
    target.timingValue = null;
    target.autoLockSettingsTimingHint = null;
    target.saveButton = null;
    target.enabledGroup = null;

    ((CompoundButton) enabledSwitchView).setOnCheckedChangeListener(null);
    enabledSwitchView = null;
    whenContainerView.setOnClickListener(null);
    whenContainerView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
