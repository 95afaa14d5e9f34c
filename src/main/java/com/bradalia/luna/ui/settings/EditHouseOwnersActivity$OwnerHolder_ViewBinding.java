/*
 * Fills an owner row holder's picture, name and checkbox fields from its item view, and each
 * lookup throws if the id is missing or the view has the wrong type. unbind sets the three fields
 * back to null.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class EditHouseOwnersActivity$OwnerHolder_ViewBinding implements Unbinder {
  public EditHouseOwnersActivity.OwnerHolder target;

  @UiThread
  public EditHouseOwnersActivity$OwnerHolder_ViewBinding(EditHouseOwnersActivity.OwnerHolder target,
      View source) {
    this.target = target;

    target.userPic = Utils.findRequiredViewAsType(source, R.id.cell_edit_house_user_pic, "field 'userPic'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.cell_edit_house_user_name, "field 'userName'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.cell_edit_house_check, "field 'check'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditHouseOwnersActivity.OwnerHolder target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPic = null;
    target.userName = null;
    target.check = null;
  }
}
