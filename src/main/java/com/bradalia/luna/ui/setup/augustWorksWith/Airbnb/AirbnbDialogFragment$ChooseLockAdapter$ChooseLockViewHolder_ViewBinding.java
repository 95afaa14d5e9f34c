/*
 * Connects one lock row's lockName and checkBox to its ChooseLockViewHolder, failing at
 * construction if the row layout lacks either view. It sets no listeners, so unbind only clears
 * the two fields.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirbnbDialogFragment$ChooseLockAdapter$ChooseLockViewHolder_ViewBinding implements Unbinder {
  public AirbnbDialogFragment.ChooseLockAdapter.ChooseLockViewHolder target;

  @UiThread
  public AirbnbDialogFragment$ChooseLockAdapter$ChooseLockViewHolder_ViewBinding(
      AirbnbDialogFragment.ChooseLockAdapter.ChooseLockViewHolder target, View source) {
    this.target = target;

    target.lockName = Utils.findRequiredViewAsType(source, R.id.airbnb_select_lock_name, "field 'lockName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.airbnb_lock_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirbnbDialogFragment.ChooseLockAdapter.ChooseLockViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeat call fail at the check above instead of
    // running twice.
    this.target = null;

    target.lockName = null;
    target.checkBox = null;
  }
}
