/*
 * Connects the views of an inflated Unity device settings layout to a UnityDeviceSettingsFragment.
 * The constructor looks up each required view by ID, stores it in the fragment's field, and sends
 * clicks and switch changes to the fragment's handler methods. unbind undoes that work: it clears
 * the fragment's fields and removes the listeners, and it may run only once per binding. The four
 * View fields keep the views that carry listeners, so unbind can still detach them after the
 * fragment's own fields are set to null.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public class UnityDeviceSettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public UnityDeviceSettingsFragment target;

  public View languageButtonView;

  public View volumeButtonView;

  public View internalLightSwitchView;

  public View deliveryBoxModeSwitchView;

  @UiThread
  public UnityDeviceSettingsFragment_ViewBinding(final UnityDeviceSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinator'", CoordinatorLayout.class);
    // findRequiredView fails with an exception that quotes this description if the layout lacks
    // the ID, so every view bound here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.unity_device_audio_language, "field 'languageButton' and method 'onLanguageClicked'");
    target.languageButton = Utils.castView(view, R.id.unity_device_audio_language, "field 'languageButton'", RippleTitleValueView.class);
    languageButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so onLanguageClicked is not re-entered by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.unity_device_audio_volume, "field 'volumeButton' and method 'onVolumeClicked'");
    target.volumeButton = Utils.castView(view, R.id.unity_device_audio_volume, "field 'volumeButton'", RippleTitleValueView.class);
    volumeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVolumeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.unity_device_inside_indicator_switch, "field 'internalLightSwitch' and method 'onInsideLedChanged'");
    target.internalLightSwitch = Utils.castView(view, R.id.unity_device_inside_indicator_switch, "field 'internalLightSwitch'", Switch.class);
    internalLightSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onInsideLedChanged(isChecked);
      }
    });
    // The delivery box row is only looked up and stored. Neither it nor the text view below gets a
    // listener.
    target.deliveryBoxLinearLayout = Utils.findRequiredViewAsType(source, R.id.unity_device_delivery_box_mode, "field 'deliveryBoxLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.unity_device_delivery_box_mode_switch, "field 'deliveryBoxModeSwitch' and method 'onDeliveryBoxModeChanged'");
    target.deliveryBoxModeSwitch = Utils.castView(view, R.id.unity_device_delivery_box_mode_switch, "field 'deliveryBoxModeSwitch'", Switch.class);
    deliveryBoxModeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onDeliveryBoxModeChanged(isChecked);
      }
    });
    target.deliveryBoxModeText = Utils.findRequiredViewAsType(source, R.id.unity_device_delivery_box_mode_text, "field 'deliveryBoxModeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityDeviceSettingsFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinator = null;
    target.languageButton = null;
    target.volumeButton = null;
    target.internalLightSwitch = null;
    target.deliveryBoxLinearLayout = null;
    target.deliveryBoxModeSwitch = null;
    target.deliveryBoxModeText = null;

    // The listeners are removed before the stored views are dropped, so the views no longer hold
    // the anonymous listeners that reference the fragment.
    languageButtonView.setOnClickListener(null);
    languageButtonView = null;
    volumeButtonView.setOnClickListener(null);
    volumeButtonView = null;
    ((CompoundButton) internalLightSwitchView).setOnCheckedChangeListener(null);
    internalLightSwitchView = null;
    ((CompoundButton) deliveryBoxModeSwitchView).setOnCheckedChangeListener(null);
    deliveryBoxModeSwitchView = null;
  }
}
