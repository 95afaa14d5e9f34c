/*
 * Connects an inflated keypad settings layout to a UnityKeypadSettingsFragment. The constructor
 * finds each required view, fills the fragment's fields, and forwards switch changes and clicks to
 * its handlers. unbind clears those fields and listeners again. The operating-mode row and the
 * security button both call onSubFragmentClicked with the clicked view, and that method picks the
 * destination by the view's ID.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public class UnityKeypadSettingsFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds it null and throws.
   */
  public UnityKeypadSettingsFragment target;

  public View oneTouchLockSwitchView;

  public View operatingModeButtonView;

  public View securityButtonView;

  @UiThread
  public UnityKeypadSettingsFragment_ViewBinding(final UnityKeypadSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinator'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.unity_keypad_one_touch_switch, "field 'oneTouchLockSwitch' and method 'onOneTouchLockSwitchClicked'");
    target.oneTouchLockSwitch = Utils.castView(view, R.id.unity_keypad_one_touch_switch, "field 'oneTouchLockSwitch'", Switch.class);
    oneTouchLockSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOneTouchLockSwitchClicked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unity_operating_mode, "field 'operatingModeButton' and method 'onSubFragmentClicked'");
    target.operatingModeButton = Utils.castView(view, R.id.unity_operating_mode, "field 'operatingModeButton'", RippleTitleValueView.class);
    operatingModeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubFragmentClicked(clickedView);
      }
    });
    // The security button has no fragment field. Only this binding keeps a reference to it, so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.unity_keypad_security_button, "method 'onSubFragmentClicked'");
    securityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubFragmentClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityKeypadSettingsFragment target = this.target;
    // A null target means the bindings were already cleared, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinator = null;
    target.oneTouchLockSwitch = null;
    target.operatingModeButton = null;

    ((CompoundButton) oneTouchLockSwitchView).setOnCheckedChangeListener(null);
    oneTouchLockSwitchView = null;
    operatingModeButtonView.setOnClickListener(null);
    operatingModeButtonView = null;
    securityButtonView.setOnClickListener(null);
    securityButtonView = null;
  }
}
