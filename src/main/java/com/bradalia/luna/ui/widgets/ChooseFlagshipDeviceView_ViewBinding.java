/*
 * Links ChooseFlagshipDeviceView to the two views in its inflated layout. The one-argument
 * constructor uses the view itself as the search root. unbind clears both fields and detaches the
 * binding.
 */
package com.bradalia.luna.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class ChooseFlagshipDeviceView_ViewBinding implements Unbinder {
  public ChooseFlagshipDeviceView target;

  @UiThread
  public ChooseFlagshipDeviceView_ViewBinding(ChooseFlagshipDeviceView target) {
    // The view is both the target and the root searched for ids, which fits a layout inflated into
    // the view itself.
    this(target, target);
  }

  @UiThread
  public ChooseFlagshipDeviceView_ViewBinding(ChooseFlagshipDeviceView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.messageText = Utils.findRequiredViewAsType(source, R.id.choose_device_message, "field 'messageText'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.choose_device_list, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseFlagshipDeviceView target = this.target;
    // A second unbind throws because the target was already cleared; startPairing rebinds only
    // when messageText is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageText = null;
    target.recycler = null;
  }
}
