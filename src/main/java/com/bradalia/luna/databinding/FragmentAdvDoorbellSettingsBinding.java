/*
 * Gives typed access to the views of the fragment_adv_doorbell_settings layout, whose
 * CoordinatorLayout root holds eleven required views: four TextViews, a Switch, a SeekBar, two
 * ImageViews, a ConstraintLayout Group and two RippleTitleValueView rows. The inflate overloads
 * inflate the layout and hand its root to bind. bind resolves the eleven ids one after another and
 * constructs the binding only if every one is present. Callers then reach each view through the
 * public final fields, which stay fixed for the life of the instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentAdvDoorbellSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView doorbellSettingsAdvancedPowerSavingsEnable;

  @NonNull
  public final TextView doorbellSettingsAdvancedWarning;

  @NonNull
  public final Switch doorbellSettingsHydraNightVision;

  @NonNull
  public final RippleTitleValueView doorbellSettingsHydraNightVisionBrightness;

  @NonNull
  public final TextView doorbellSettingsMotionSensitivityLabel;

  /**
   * A Group is a ConstraintLayout helper found by id like any view. Changing its visibility
   * changes the visibility of the views it references.
   */
  @NonNull
  public final Group doorbellSettingsPirSensitivityContainer;

  @NonNull
  public final SeekBar doorbellSettingsPirSlider;

  @NonNull
  public final TextView doorbellSettingsPirValue;

  @NonNull
  public final ImageView doorbellSettingsSensitivityHigh;

  @NonNull
  public final ImageView doorbellSettingsSensitivityLow;

  @NonNull
  public final RippleTitleValueView doorbellSettingsVideoQualityContainer;

  /**
   * Parameters follow the same order in which bind finds the views. Several share a type, such as
   * the four TextViews, so a swapped argument compiles and binds the wrong view to a field.
   */
  public FragmentAdvDoorbellSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView doorbellSettingsAdvancedPowerSavingsEnable,
      @NonNull TextView doorbellSettingsAdvancedWarning,
      @NonNull Switch doorbellSettingsHydraNightVision,
      @NonNull RippleTitleValueView doorbellSettingsHydraNightVisionBrightness,
      @NonNull TextView doorbellSettingsMotionSensitivityLabel,
      @NonNull Group doorbellSettingsPirSensitivityContainer,
      @NonNull SeekBar doorbellSettingsPirSlider, @NonNull TextView doorbellSettingsPirValue,
      @NonNull ImageView doorbellSettingsSensitivityHigh,
      @NonNull ImageView doorbellSettingsSensitivityLow,
      @NonNull RippleTitleValueView doorbellSettingsVideoQualityContainer) {
    this.rootView = rootView;
    this.doorbellSettingsAdvancedPowerSavingsEnable = doorbellSettingsAdvancedPowerSavingsEnable;
    this.doorbellSettingsAdvancedWarning = doorbellSettingsAdvancedWarning;
    this.doorbellSettingsHydraNightVision = doorbellSettingsHydraNightVision;
    this.doorbellSettingsHydraNightVisionBrightness = doorbellSettingsHydraNightVisionBrightness;
    this.doorbellSettingsMotionSensitivityLabel = doorbellSettingsMotionSensitivityLabel;
    this.doorbellSettingsPirSensitivityContainer = doorbellSettingsPirSensitivityContainer;
    this.doorbellSettingsPirSlider = doorbellSettingsPirSlider;
    this.doorbellSettingsPirValue = doorbellSettingsPirValue;
    this.doorbellSettingsSensitivityHigh = doorbellSettingsSensitivityHigh;
    this.doorbellSettingsSensitivityLow = doorbellSettingsSensitivityLow;
    this.doorbellSettingsVideoQualityContainer = doorbellSettingsVideoQualityContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so that only its layout params reach the root. The add is
    // done below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_adv_doorbell_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out and reports its id.
    int id;
    missingId: {
      // Checks run top to bottom. If the power savings text is absent, the remaining ten ids are
      // never looked up and that id alone is reported.
      id = R.id.doorbell_settings_advanced_power_savings_enable;
      TextView doorbellSettingsAdvancedPowerSavingsEnable = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedPowerSavingsEnable == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_advanced_warning;
      TextView doorbellSettingsAdvancedWarning = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedWarning == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_night_vision;
      // findChildViewById returns the requested type through an unchecked cast. An element with
      // this id that is not a Switch therefore throws ClassCastException at this assignment rather
      // than breaking out.
      Switch doorbellSettingsHydraNightVision = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraNightVision == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_night_vision_brightness;
      RippleTitleValueView doorbellSettingsHydraNightVisionBrightness = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraNightVisionBrightness == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_motion_sensitivity_label;
      TextView doorbellSettingsMotionSensitivityLabel = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionSensitivityLabel == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_sensitivity_container;
      Group doorbellSettingsPirSensitivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirSensitivityContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_slider;
      SeekBar doorbellSettingsPirSlider = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirSlider == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_value;
      TextView doorbellSettingsPirValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirValue == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_sensitivity_high;
      ImageView doorbellSettingsSensitivityHigh = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSensitivityHigh == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_sensitivity_low;
      ImageView doorbellSettingsSensitivityLow = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSensitivityLow == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_video_quality_container;
      RippleTitleValueView doorbellSettingsVideoQualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVideoQualityContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root cast comes last, so a missing child
      // is reported before a wrong root type.
      return new FragmentAdvDoorbellSettingsBinding((CoordinatorLayout) rootView,
          doorbellSettingsAdvancedPowerSavingsEnable, doorbellSettingsAdvancedWarning,
          doorbellSettingsHydraNightVision, doorbellSettingsHydraNightVisionBrightness,
          doorbellSettingsMotionSensitivityLabel, doorbellSettingsPirSensitivityContainer,
          doorbellSettingsPirSlider, doorbellSettingsPirValue, doorbellSettingsSensitivityHigh,
          doorbellSettingsSensitivityLow, doorbellSettingsVideoQualityContainer);
    }
    // id holds the id whose lookup failed. For a missing video quality row the message ends with
    // package:id/doorbell_settings_video_quality_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
