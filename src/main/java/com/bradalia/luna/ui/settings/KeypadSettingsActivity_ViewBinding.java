/*
 * Connects a KeypadSettingsActivity to its layout: the constructor looks up the coordinator, three
 * switches and four text views by resource id and stores them in the activity's fields. It then
 * wires the help, back and disconnect buttons to the activity's handler methods. The binding keeps
 * the activity and the three button views so that unbind can later null every activity field,
 * detach the click listeners and drop its own references. The constructor runs on the UI thread
 * once the activity's content is set, and unbind is allowed only once.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class KeypadSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  public KeypadSettingsActivity activity;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the two button fields
   * below.
   */
  public View helpButton;

  public View backButton;

  public View disconnectButton;

  @UiThread
  public KeypadSettingsActivity_ViewBinding(KeypadSettingsActivity target) {
    // Searches the window's decor view, so the activity's layout must already be inflated when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeypadSettingsActivity_ViewBinding(final KeypadSettingsActivity target, View source) {
    this.activity = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinator'", CoordinatorLayout.class);
    target.keypadEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.keypad_settings_keypad_enabled_switch, "field 'keypadEnabledSwitch'", Switch.class);
    target.powerSavingSwitch = Utils.findRequiredViewAsType(source, R.id.keypad_settings_keypad_power_saving_switch, "field 'powerSavingSwitch'", Switch.class);
    target.oneTouchLockSwitch = Utils.findRequiredViewAsType(source, R.id.keypad_settings_one_touch_lock_switch, "field 'oneTouchLockSwitch'", Switch.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionTitle'", TextView.class);
    target.firmwareField = Utils.findRequiredViewAsType(source, R.id.keypad_settings_firmware_value, "field 'firmwareField'", TextView.class);
    target.serialNumberField = Utils.findRequiredViewAsType(source, R.id.keypad_settings_serial_number_value, "field 'serialNumberField'", TextView.class);
    target.batteryField = Utils.findRequiredViewAsType(source, R.id.keypad_settings_battery_value, "field 'batteryField'", TextView.class);
    view = Utils.findRequiredView(source, R.id.keypad_settings_help_button, "method 'onHelpClicked'");
    helpButton = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap calls onHelpClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onActionBarBack'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_settings_disconnect_button, "method 'disconnectClicked'");
    disconnectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disconnectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeypadSettingsActivity target = this.activity;
    // A second unbind is rejected instead of running against already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.coordinator = null;
    target.keypadEnabledSwitch = null;
    target.powerSavingSwitch = null;
    target.oneTouchLockSwitch = null;
    target.actionTitle = null;
    target.firmwareField = null;
    target.serialNumberField = null;
    target.batteryField = null;

    // Clearing the listeners keeps the views from calling back into the activity after unbind.
    helpButton.setOnClickListener(null);
    helpButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    disconnectButton.setOnClickListener(null);
    disconnectButton = null;
  }
}
