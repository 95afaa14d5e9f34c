/*
 * Binds a device row's four views into the view holder's fields by id when constructed, failing at
 * once with a named error if a view is missing or of the wrong type. On unbind, it only drops its
 * reference to the holder, leaving the holder's fields as they are. A second unbind throws, since
 * the cleared target shows the bindings were already released.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class NewDeviceSelectionAdapter$DeviceViewHolder_ViewBinding implements Unbinder {

  public NewDeviceSelectionAdapter.DeviceViewHolder target;

  @UiThread public NewDeviceSelectionAdapter$DeviceViewHolder_ViewBinding(NewDeviceSelectionAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.onboarding_choose_device_background, "field 'backgroundImage'", ImageView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.onboarding_choose_device_image, "field 'deviceImage'", ImageView.class);
    target.actionType = Utils.findRequiredViewAsType(source, R.id.onboarding_choose_device_title, "field 'actionType'", TextView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.onboarding_choose_device_subtitle, "field 'displayName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    NewDeviceSelectionAdapter.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
