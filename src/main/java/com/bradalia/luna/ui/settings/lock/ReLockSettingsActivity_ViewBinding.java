/*
 * Attaches ReLockSettingsActivity to its views. The constructor finds five views and assigns them
 * to the activity's fields. It forwards the switch's checked state to
 * onEnabledChecked$app_gatemanchinaRelease, the save view's clicks to
 * onSaveClick$app_gatemanchinaRelease, and the header back button to onBackPressed. It keeps its
 * own references to those three views so that unbind can remove their listeners after the
 * activity's fields are cleared. As with any binding of this kind, unbind may be called only once.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public final class ReLockSettingsActivity_ViewBinding implements Unbinder {
  public ReLockSettingsActivity target;

  public View reLockSettingSwitchView;

  public View reLockSettingSaveView;

  public View backButtonView;

  @UiThread
  public ReLockSettingsActivity_ViewBinding(ReLockSettingsActivity target) {
    // An activity has no single root view, so the window's decor view is used as the search root
    // for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReLockSettingsActivity_ViewBinding(final ReLockSettingsActivity target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'actionbarTitle'", TextView.class);
    target.reLockSettingMessaging = Utils.findRequiredViewAsType(source, R.id.re_lock_settings_messaging, "field 'reLockSettingMessaging'", TextView.class);
    View view;
    // The lookup fails if re_lock_settings_switch is missing or is not a Switch; the message names
    // the field and its handler.
    view = Utils.findRequiredView(source, R.id.re_lock_settings_switch, "field 'reLockSettingSwitch' and method 'onEnabledChecked$app_gatemanchinaRelease'");
    target.reLockSettingSwitch = Utils.castView(view, R.id.re_lock_settings_switch, "field 'reLockSettingSwitch'", Switch.class);
    reLockSettingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEnabledChecked$app_gatemanchinaRelease(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_lock_settings_save, "field 'reLockSettingSave' and method 'onSaveClick$app_gatemanchinaRelease'");
    target.reLockSettingSave = Utils.castView(view, R.id.re_lock_settings_save, "field 'reLockSettingSave'", TextView.class);
    reLockSettingSaveView = view;
    // Debounced, so quick repeated taps on save call the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick$app_gatemanchinaRelease();
      }
    });
    // This view gets no field; only its listener is stored, so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ReLockSettingsActivity target = this.target;
    // target is nulled before clearing, so a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.actionbarTitle = null;
    target.reLockSettingMessaging = null;
    target.reLockSettingSwitch = null;
    target.reLockSettingSave = null;

    ((CompoundButton) reLockSettingSwitchView).setOnCheckedChangeListener(null);
    // The switch reference is kept as a plain View, which is why the cast above is needed to
    // remove its checked-change listener.
    reLockSettingSwitchView = null;
    reLockSettingSaveView.setOnClickListener(null);
    reLockSettingSaveView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
