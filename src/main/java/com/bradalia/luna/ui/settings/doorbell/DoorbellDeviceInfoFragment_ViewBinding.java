/*
 * Binds the views of a doorbell device-info fragment's layout to that fragment's fields, wires a
 * click handler, and releases both on unbind. The constructor finds each required view by resource
 * id inside the given root view and stores it on the target. It also keeps the troubleshooting
 * view so its listener can be removed later. unbind may be called only once; after it runs, the
 * target and all its bound fields are null.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class DoorbellDeviceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  public DoorbellDeviceInfoFragment target;

  /**
   * Held apart from the target's field so unbind can still detach the click listener after the
   * target's fields are cleared.
   */
  public View troubleshootingView;

  @UiThread
  public DoorbellDeviceInfoFragment_ViewBinding(final DoorbellDeviceInfoFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so layout ids and field types must stay in step.
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_icon, "field 'statusIcon'", ImageView.class);
    target.statusHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_header, "field 'statusHeader'", TextView.class);
    target.statusDescr = Utils.findRequiredViewAsType(source, R.id.doorbell_info_status_description, "field 'statusDescr'", TextView.class);
    target.firstHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_first_header, "field 'firstHeader'", TextView.class);
    target.firstValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_first_value, "field 'firstValue'", TextView.class);
    target.secondHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_second_header, "field 'secondHeader'", TextView.class);
    target.secondValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_second_value, "field 'secondValue'", TextView.class);
    target.wifiExpl = Utils.findRequiredViewAsType(source, R.id.doorbell_info_rssi_explanation, "field 'wifiExpl'", TextView.class);
    target.thirdHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_third_header, "field 'thirdHeader'", TextView.class);
    target.thirdValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_third_value, "field 'thirdValue'", TextView.class);
    target.fourthHeader = Utils.findRequiredViewAsType(source, R.id.doorbell_info_fourth_header, "field 'fourthHeader'", TextView.class);
    target.fourthValue = Utils.findRequiredViewAsType(source, R.id.doorbell_info_fourth_value, "field 'fourthValue'", TextView.class);
    // Fetched as a plain View first because one view serves both the troubleshooting field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.doorbell_info_troubleshoot, "field 'troubleshooting' and method 'onTroubleClick'");
    target.troubleshooting = Utils.castView(view, R.id.doorbell_info_troubleshoot, "field 'troubleshooting'", TextView.class);
    troubleshootingView = view;
    // The debouncing listener drops clicks that arrive too close together, so a burst of taps
    // reaches onTroubleClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTroubleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellDeviceInfoFragment target = this.target;
    // A second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusIcon = null;
    target.statusHeader = null;
    target.statusDescr = null;
    target.firstHeader = null;
    target.firstValue = null;
    target.secondHeader = null;
    target.secondValue = null;
    target.wifiExpl = null;
    target.thirdHeader = null;
    target.thirdValue = null;
    target.fourthHeader = null;
    target.fourthValue = null;
    target.troubleshooting = null;

    // Clearing the listener drops the reference that the anonymous listener keeps to the fragment.
    troubleshootingView.setOnClickListener(null);
    troubleshootingView = null;
  }
}
