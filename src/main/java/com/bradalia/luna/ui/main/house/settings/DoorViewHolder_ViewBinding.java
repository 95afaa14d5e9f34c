/*
 * Binds the name text and the device list of a settings door row to a DoorViewHolder. Both lookups
 * are optional, so a field stays null when its id is absent from the row layout, and the holder
 * must allow for that. unbind nulls both fields and throws if the binding was already cleared.
 */
package com.bradalia.luna.ui.main.house.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class DoorViewHolder_ViewBinding implements Unbinder {
  public DoorViewHolder target;

  @UiThread
  public DoorViewHolder_ViewBinding(DoorViewHolder target, View source) {
    this.target = target;

    target.deviceGroupName = Utils.findOptionalViewAsType(source, R.id.cell_settings_name, "field 'deviceGroupName'", TextView.class);
    target.deviceRecycler = Utils.findOptionalViewAsType(source, R.id.cell_settings_device_recycler, "field 'deviceRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceGroupName = null;
    target.deviceRecycler = null;
  }
}
