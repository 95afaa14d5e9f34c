/*
 * Connects a HouseViewHolder to its row views. The constructor looks up the radio icon and the
 * name label in the source view and stores them on the holder. unbind clears both fields again,
 * and a missing id or a wrong view type makes the lookup throw.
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

public class HouseListAdapter$HouseViewHolder_ViewBinding implements Unbinder {
  public HouseListAdapter.HouseViewHolder target;

  @UiThread
  public HouseListAdapter$HouseViewHolder_ViewBinding(HouseListAdapter.HouseViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.cell_house_icon, "field 'icon'", AppCompatRadioButton.class);
    target.houseName = Utils.findRequiredViewAsType(source, R.id.cell_house_house_name, "field 'houseName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseListAdapter.HouseViewHolder target = this.target;
    // A second unbind throws, because target is set to null before the holder's fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.houseName = null;
  }
}
