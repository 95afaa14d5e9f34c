/*
 * Binds one doorbell row of the access-control list to its view holder and later undoes that
 * binding. The constructor finds the name label and the switch inside the row and stores both on
 * the target. It also forwards every checked-state change of the switch to
 * target.onDoorbellSwitched. unbind nulls those fields, detaches the listener, and works only
 * once.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessControlFragment$DeviceAccessVH_Doorbell_ViewBinding implements Unbinder {
  public AccessControlFragment.DeviceAccessVH_Doorbell target;

  /**
   * Kept apart from target.doorbellSwitch so unbind can still reach the switch after the target's
   * field has been cleared.
   */
  public View doorbellSwitchView;

  @UiThread
  public AccessControlFragment$DeviceAccessVH_Doorbell_ViewBinding(
      final AccessControlFragment.DeviceAccessVH_Doorbell target, View source) {
    this.target = target;

    View view;
    target.doorbellName = Utils.findRequiredViewAsType(source, R.id.cell_access_control_doorbell_name, "field 'doorbellName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cell_access_control_doorbell_switch, "field 'doorbellSwitch' and method 'onDoorbellSwitched'");
    target.doorbellSwitch = Utils.castView(view, R.id.cell_access_control_doorbell_switch, "field 'doorbellSwitch'", Switch.class);
    doorbellSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked) {
        // Only the new checked state is passed on. The Android switch also raises this callback
        // when code calls setChecked, not only when the user taps.
        target.onDoorbellSwitched(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessControlFragment.DeviceAccessVH_Doorbell target = this.target;
    // A second unbind call finds target already null and fails here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorbellName = null;
    target.doorbellSwitch = null;

    ((CompoundButton) doorbellSwitchView).setOnCheckedChangeListener(null);
    doorbellSwitchView = null;
  }
}
