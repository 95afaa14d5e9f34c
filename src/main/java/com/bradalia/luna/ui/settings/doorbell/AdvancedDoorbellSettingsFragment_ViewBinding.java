/*
 * Connects an AdvancedDoorbellSettingsFragment to its inflated views. The constructor finds each
 * required view by ID, stores it in the fragment's fields and attaches listeners that call the
 * fragment's handlers. Three views are also kept here so that unbind can remove their listeners.
 * unbind clears the fragment's fields and the listeners, and calling it a second time throws.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public class AdvancedDoorbellSettingsFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  public AdvancedDoorbellSettingsFragment target;

  /**
   * Kept so unbind can remove the checked listener.
   */
  public View nightVisionSwitchView;

  public View nightVisionBrightnessView;

  public View powerProfileView;

  @UiThread
  public AdvancedDoorbellSettingsFragment_ViewBinding(AdvancedDoorbellSettingsFragment target,
      View source) {
    this.target = target;

    // Fails if the ID is missing or the view has another type; the quoted text names the field in
    // that error.
    target.batteryWarning = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_advanced_warning, "field 'batteryWarning'", TextView.class);
    target.pirContainer = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_pir_sensitivity_container, "field 'pirContainer'", Group.class);
    target.pirSlider = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_pir_slider, "field 'pirSlider'", SeekBar.class);
    target.pirSliderValue = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_pir_value, "field 'pirSliderValue'", TextView.class);
    target.videoQualityField = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_video_quality_container, "field 'videoQualityField'", RippleTitleValueView.class);
    View view;
    // A single lookup serves both the field and the handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_hydra_night_vision, "field 'nightVisionSwitch' and method 'onNightVisionChecked'");
    target.nightVisionSwitch = Utils.castView(view, R.id.doorbell_settings_hydra_night_vision, "field 'nightVisionSwitch'", Switch.class);
    nightVisionSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onNightVisionChecked(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_hydra_night_vision_brightness, "field 'nightVisionBrightness' and method 'onBrightnessClicked'");
    target.nightVisionBrightness = Utils.castView(view, R.id.doorbell_settings_hydra_night_vision_brightness, "field 'nightVisionBrightness'", RippleTitleValueView.class);
    nightVisionBrightnessView = view;
    // The debouncing listener ignores a click that comes too soon after another, so a double tap
    // opens the menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBrightnessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_advanced_power_savings_enable, "field 'powerProfileButton' and method 'onPowerSavingsEnableClick'");
    target.powerProfileButton = Utils.castView(view, R.id.doorbell_settings_advanced_power_savings_enable, "field 'powerProfileButton'", TextView.class);
    powerProfileView = view;
    // Debounced as well, so a quick double tap doesn't send two power-profile updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPowerSavingsEnableClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedDoorbellSettingsFragment target = this.target;
    // A second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released from this point.
    this.target = null;

    target.batteryWarning = null;
    target.pirContainer = null;
    target.pirSlider = null;
    target.pirSliderValue = null;
    target.videoQualityField = null;
    target.nightVisionSwitch = null;
    target.nightVisionBrightness = null;
    target.powerProfileButton = null;

    ((CompoundButton) nightVisionSwitchView).setOnCheckedChangeListener(null);
    nightVisionSwitchView = null;
    nightVisionBrightnessView.setOnClickListener(null);
    nightVisionBrightnessView = null;
    powerProfileView.setOnClickListener(null);
    powerProfileView = null;
  }
}
