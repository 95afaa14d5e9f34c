/*
 * Binds the radio button and device-name TextView of a HouseAndDeviceAdapter device row to the
 * holder's fields, and clears them again on unbind.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class HouseAndDeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  public HouseAndDeviceAdapter.DeviceHolder target;

  @UiThread
  public HouseAndDeviceAdapter$DeviceHolder_ViewBinding(HouseAndDeviceAdapter.DeviceHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks either id or the view has a different
    // type, so the row layout must contain both.
    target.radio = Utils.findRequiredViewAsType(source, R.id.lock_pair_cell_radio_icon, "field 'radio'", AppCompatRadioButton.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.child_text, "field 'deviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseAndDeviceAdapter.DeviceHolder target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio = null;
    target.deviceName = null;
  }
}
