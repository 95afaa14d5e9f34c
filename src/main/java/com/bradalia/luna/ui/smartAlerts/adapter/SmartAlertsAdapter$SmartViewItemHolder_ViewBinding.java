/*
 * Finds the image and text views of one smart-alert list cell inside the given root view and
 * stores them in the holder's public fields, throwing if either is missing or has the wrong type;
 * unbind() sets both fields back to null.
 */
package com.bradalia.luna.ui.smartAlerts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class SmartAlertsAdapter$SmartViewItemHolder_ViewBinding implements Unbinder {
  public SmartAlertsAdapter.SmartViewItemHolder target;

  @UiThread
  public SmartAlertsAdapter$SmartViewItemHolder_ViewBinding(SmartAlertsAdapter.SmartViewItemHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.smart_alert_cell_image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.smart_alert_cell_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartAlertsAdapter.SmartViewItemHolder target = this.target;
    // Bindings can be released only once: after the first call target is null, so a second call
    // throws here instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
  }
}
