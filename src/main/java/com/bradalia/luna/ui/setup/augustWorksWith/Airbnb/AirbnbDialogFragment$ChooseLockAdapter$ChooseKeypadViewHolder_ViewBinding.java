/*
 * Connects one keypad row's views to its ChooseKeypadViewHolder when ButterKnife.bind runs in the
 * holder's constructor. The constructor fills keypadName and checkBox, failing if the row layout
 * lacks either view. It also routes clicks on the keypad_requirements view to
 * onClickKeypadRequirements, keeping that view so unbind can detach the listener. unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirbnbDialogFragment$ChooseLockAdapter$ChooseKeypadViewHolder_ViewBinding implements Unbinder {
  public AirbnbDialogFragment.ChooseLockAdapter.ChooseKeypadViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  public View viewKeypadRequirements;

  @UiThread
  public AirbnbDialogFragment$ChooseLockAdapter$ChooseKeypadViewHolder_ViewBinding(
      final AirbnbDialogFragment.ChooseLockAdapter.ChooseKeypadViewHolder target, View source) {
    this.target = target;

    View view;
    target.keypadName = Utils.findRequiredViewAsType(source, R.id.airbnb_select_keypad_name, "field 'keypadName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.airbnb_keypad_checkbox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.keypad_requirements, "method 'onClickKeypadRequirements'");
    viewKeypadRequirements = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap opens one requirements dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKeypadRequirements();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AirbnbDialogFragment.ChooseLockAdapter.ChooseKeypadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keypadName = null;
    target.checkBox = null;

    viewKeypadRequirements.setOnClickListener(null);
    viewKeypadRequirements = null;
  }
}
