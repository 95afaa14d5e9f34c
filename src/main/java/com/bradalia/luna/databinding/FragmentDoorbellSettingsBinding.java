/*
 * Holds typed references to the views of the fragment_doorbell_settings layout, so callers reach
 * each switch, slider and row without repeated lookups. A caller either inflates the layout
 * through one of the two inflate methods, which both end in bind, or passes an already inflated
 * root straight to bind. bind looks up every other view by resource ID in a fixed order. It then
 * builds the binding from all of them, or throws and names the first ID it could not find. The
 * root must be a ScrollView, and it is stored twice: as rootView and as
 * doorbellSettingsScrollviewContainer.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the same
 * view objects; a fresh hierarchy needs a new instance from bind or inflate.
 */
public final class FragmentDoorbellSettingsBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, returned by getRoot; bind fills it by casting the view it was
   * given, so it is the same object as doorbellSettingsScrollviewContainer.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView doorbellSettingsAdvanced;

  @NonNull
  public final TextView doorbellSettingsAdvancedExplanation;

  @NonNull
  public final TextView doorbellSettingsBleSignalContainer;

  @NonNull
  public final Switch doorbellSettingsButtonpushNotifications;

  @NonNull
  public final Switch doorbellSettingsChimeSwitch;

  @NonNull
  public final RippleTitleValueView doorbellSettingsDoorbellNameContainer;

  @NonNull
  public final TextView doorbellSettingsFactoryResetContainer;

  @NonNull
  public final RippleTitleValueView doorbellSettingsFirmware;

  @NonNull
  public final RippleTitleValueView doorbellSettingsHydraBattery;

  @NonNull
  public final LinearLayout doorbellSettingsHydraPowerProfileContainer;

  @NonNull
  public final Switch doorbellSettingsIndoorChimeSwitch;

  @NonNull
  public final LinearLayout doorbellSettingsIndoorChimeSwitchContainer;

  @NonNull
  public final TextView doorbellSettingsInstallationGuideContainer;

  @NonNull
  public final RippleTitleValueView doorbellSettingsMotionActivateLightContainer;

  @NonNull
  public final Switch doorbellSettingsMotionNotification;

  @NonNull
  public final Switch doorbellSettingsOfflineNotify;

  @NonNull
  public final TextView doorbellSettingsPowerBatteryContainer;

  @NonNull
  public final TextView doorbellSettingsReboot;

  @NonNull
  public final TextView doorbellSettingsRingingNotification;

  /**
   * Not found by ID: bind assigns the root itself here, so this always equals rootView rather than
   * a nested child.
   */
  @NonNull
  public final ScrollView doorbellSettingsScrollviewContainer;

  @NonNull
  public final LinearLayout doorbellSettingsScrollviewContent;

  @NonNull
  public final RippleTitleValueView doorbellSettingsSerial;

  @NonNull
  public final SeekBar doorbellSettingsSpeakerSlider;

  @NonNull
  public final TextView doorbellSettingsSpeakerTitle;

  @NonNull
  public final TextView doorbellSettingsSpeedTestContainer;

  @NonNull
  public final TextView doorbellSettingsSyncLock;

  @NonNull
  public final TextView doorbellSettingsTroubleshooting;

  @NonNull
  public final LinearLayout doorbellSettingsVisitorAnnounceContainer;

  @NonNull
  public final Switch doorbellSettingsVisitorAnnounceSwitch;

  @NonNull
  public final TextView doorbellSettingsVolumeValue;

  @NonNull
  public final TextView doorbellSettingsWifiSignalContainer;

  public FragmentDoorbellSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView doorbellSettingsAdvanced,
      @NonNull TextView doorbellSettingsAdvancedExplanation,
      @NonNull TextView doorbellSettingsBleSignalContainer,
      @NonNull Switch doorbellSettingsButtonpushNotifications,
      @NonNull Switch doorbellSettingsChimeSwitch,
      @NonNull RippleTitleValueView doorbellSettingsDoorbellNameContainer,
      @NonNull TextView doorbellSettingsFactoryResetContainer,
      @NonNull RippleTitleValueView doorbellSettingsFirmware,
      @NonNull RippleTitleValueView doorbellSettingsHydraBattery,
      @NonNull LinearLayout doorbellSettingsHydraPowerProfileContainer,
      @NonNull Switch doorbellSettingsIndoorChimeSwitch,
      @NonNull LinearLayout doorbellSettingsIndoorChimeSwitchContainer,
      @NonNull TextView doorbellSettingsInstallationGuideContainer,
      @NonNull RippleTitleValueView doorbellSettingsMotionActivateLightContainer,
      @NonNull Switch doorbellSettingsMotionNotification,
      @NonNull Switch doorbellSettingsOfflineNotify,
      @NonNull TextView doorbellSettingsPowerBatteryContainer,
      @NonNull TextView doorbellSettingsReboot,
      @NonNull TextView doorbellSettingsRingingNotification,
      @NonNull ScrollView doorbellSettingsScrollviewContainer,
      @NonNull LinearLayout doorbellSettingsScrollviewContent,
      @NonNull RippleTitleValueView doorbellSettingsSerial,
      @NonNull SeekBar doorbellSettingsSpeakerSlider, @NonNull TextView doorbellSettingsSpeakerTitle,
      @NonNull TextView doorbellSettingsSpeedTestContainer,
      @NonNull TextView doorbellSettingsSyncLock, @NonNull TextView doorbellSettingsTroubleshooting,
      @NonNull LinearLayout doorbellSettingsVisitorAnnounceContainer,
      @NonNull Switch doorbellSettingsVisitorAnnounceSwitch,
      @NonNull TextView doorbellSettingsVolumeValue,
      @NonNull TextView doorbellSettingsWifiSignalContainer) {
    // Plain reference assignments: nothing is detached, copied or re-parented, so the binding and
    // the live hierarchy share the same view objects.
    this.rootView = rootView;
    this.doorbellSettingsAdvanced = doorbellSettingsAdvanced;
    this.doorbellSettingsAdvancedExplanation = doorbellSettingsAdvancedExplanation;
    this.doorbellSettingsBleSignalContainer = doorbellSettingsBleSignalContainer;
    this.doorbellSettingsButtonpushNotifications = doorbellSettingsButtonpushNotifications;
    this.doorbellSettingsChimeSwitch = doorbellSettingsChimeSwitch;
    this.doorbellSettingsDoorbellNameContainer = doorbellSettingsDoorbellNameContainer;
    this.doorbellSettingsFactoryResetContainer = doorbellSettingsFactoryResetContainer;
    this.doorbellSettingsFirmware = doorbellSettingsFirmware;
    this.doorbellSettingsHydraBattery = doorbellSettingsHydraBattery;
    this.doorbellSettingsHydraPowerProfileContainer = doorbellSettingsHydraPowerProfileContainer;
    this.doorbellSettingsIndoorChimeSwitch = doorbellSettingsIndoorChimeSwitch;
    this.doorbellSettingsIndoorChimeSwitchContainer = doorbellSettingsIndoorChimeSwitchContainer;
    this.doorbellSettingsInstallationGuideContainer = doorbellSettingsInstallationGuideContainer;
    this.doorbellSettingsMotionActivateLightContainer = doorbellSettingsMotionActivateLightContainer;
    this.doorbellSettingsMotionNotification = doorbellSettingsMotionNotification;
    this.doorbellSettingsOfflineNotify = doorbellSettingsOfflineNotify;
    this.doorbellSettingsPowerBatteryContainer = doorbellSettingsPowerBatteryContainer;
    this.doorbellSettingsReboot = doorbellSettingsReboot;
    this.doorbellSettingsRingingNotification = doorbellSettingsRingingNotification;
    this.doorbellSettingsScrollviewContainer = doorbellSettingsScrollviewContainer;
    this.doorbellSettingsScrollviewContent = doorbellSettingsScrollviewContent;
    this.doorbellSettingsSerial = doorbellSettingsSerial;
    this.doorbellSettingsSpeakerSlider = doorbellSettingsSpeakerSlider;
    this.doorbellSettingsSpeakerTitle = doorbellSettingsSpeakerTitle;
    this.doorbellSettingsSpeedTestContainer = doorbellSettingsSpeedTestContainer;
    this.doorbellSettingsSyncLock = doorbellSettingsSyncLock;
    this.doorbellSettingsTroubleshooting = doorbellSettingsTroubleshooting;
    this.doorbellSettingsVisitorAnnounceContainer = doorbellSettingsVisitorAnnounceContainer;
    this.doorbellSettingsVisitorAnnounceSwitch = doorbellSettingsVisitorAnnounceSwitch;
    this.doorbellSettingsVolumeValue = doorbellSettingsVolumeValue;
    this.doorbellSettingsWifiSignalContainer = doorbellSettingsWifiSignalContainer;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView through a covariant override, so callers
   * get the concrete root type without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a container and is attached nowhere,
   * so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent to the inflater only so the root's layout params can be built for it.
   * Attaching is done as a separate step, so the view handed to bind is always the inflated root.
   */
  @NonNull
  public static FragmentDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, whatever attachToParent says, because LayoutInflater
    // returns the parent when it attaches, and bind would then receive the parent instead of the
    // ScrollView root.
    View root = inflater.inflate(R.layout.fragment_doorbell_settings, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced on the next
    // line; callers without a parent use false or the one-argument form.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required ID is missing the exception is thrown while
    // the inflated root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDoorbellSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after the block can still read the last
    // ID that was tried.
    int id;
    // A failed lookup breaks out of this block and skips the return. Code after the block is
    // reached only through such a break, and id then holds the ID that was not found.
    missingId: {
      // id is written before each lookup, which is what lets the error message name the exact
      // view; keep this order for any view added here.
      id = R.id.doorbell_settings_advanced;
      // The generic result is assigned to the declared type, so a view that has this ID but a
      // different class fails here with ClassCastException instead of yielding null.
      TextView doorbellSettingsAdvanced = ViewBindings.findChildViewById(rootView, id);
      // Lookups follow the same order as the fields and stop at the first gap, so when several
      // views are absent only the earliest in this sequence is reported.
      if (doorbellSettingsAdvanced == null) {
        break missingId;
      }

      // Every block that follows repeats the same three steps (set id, look up, break on null), so
      // a required view is added by copying one block and extending the constructor call.
      id = R.id.doorbell_settings_advanced_explanation;
      TextView doorbellSettingsAdvancedExplanation = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedExplanation == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_ble_signal_container;
      TextView doorbellSettingsBleSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsBleSignalContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_buttonpush_notifications;
      Switch doorbellSettingsButtonpushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsButtonpushNotifications == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_chime_switch;
      Switch doorbellSettingsChimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsChimeSwitch == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_doorbell_name_container;
      RippleTitleValueView doorbellSettingsDoorbellNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsDoorbellNameContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_factory_reset_container;
      TextView doorbellSettingsFactoryResetContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsFactoryResetContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_firmware;
      RippleTitleValueView doorbellSettingsFirmware = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsFirmware == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_battery;
      RippleTitleValueView doorbellSettingsHydraBattery = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraBattery == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_power_profile_container;
      LinearLayout doorbellSettingsHydraPowerProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraPowerProfileContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_indoor_chime_switch;
      Switch doorbellSettingsIndoorChimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsIndoorChimeSwitch == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_indoor_chime_switch_container;
      LinearLayout doorbellSettingsIndoorChimeSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsIndoorChimeSwitchContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_installation_guide_container;
      TextView doorbellSettingsInstallationGuideContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsInstallationGuideContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_motion_activate_light_container;
      RippleTitleValueView doorbellSettingsMotionActivateLightContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionActivateLightContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_motion_notification;
      Switch doorbellSettingsMotionNotification = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionNotification == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_offline_notify;
      Switch doorbellSettingsOfflineNotify = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsOfflineNotify == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_power_battery_container;
      TextView doorbellSettingsPowerBatteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPowerBatteryContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_reboot;
      TextView doorbellSettingsReboot = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsReboot == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_ringing_notification;
      TextView doorbellSettingsRingingNotification = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsRingingNotification == null) {
        break missingId;
      }

      // No ID lookup and no break here: the container is the root itself, and the cast throws
      // ClassCastException if the layout's top element is not a ScrollView.
      ScrollView doorbellSettingsScrollviewContainer = (ScrollView) rootView;

      id = R.id.doorbell_settings_scrollview_content;
      LinearLayout doorbellSettingsScrollviewContent = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsScrollviewContent == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_serial;
      RippleTitleValueView doorbellSettingsSerial = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSerial == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_speaker_slider;
      SeekBar doorbellSettingsSpeakerSlider = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeakerSlider == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_speaker_title;
      TextView doorbellSettingsSpeakerTitle = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeakerTitle == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_speed_test_container;
      TextView doorbellSettingsSpeedTestContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeedTestContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_sync_lock;
      TextView doorbellSettingsSyncLock = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSyncLock == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_troubleshooting;
      TextView doorbellSettingsTroubleshooting = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsTroubleshooting == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_visitor_announce_container;
      LinearLayout doorbellSettingsVisitorAnnounceContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVisitorAnnounceContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_visitor_announce_switch;
      Switch doorbellSettingsVisitorAnnounceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVisitorAnnounceSwitch == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_volume_value;
      TextView doorbellSettingsVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVolumeValue == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_wifi_signal_container;
      TextView doorbellSettingsWifiSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsWifiSignalContainer == null) {
        break missingId;
      }

      // Reached only when all thirty ID lookups succeeded. The root is cast again and passed
      // first, followed by the locals in the constructor's parameter order.
      return new FragmentDoorbellSettingsBinding((ScrollView) rootView, doorbellSettingsAdvanced,
          doorbellSettingsAdvancedExplanation, doorbellSettingsBleSignalContainer,
          doorbellSettingsButtonpushNotifications, doorbellSettingsChimeSwitch,
          doorbellSettingsDoorbellNameContainer, doorbellSettingsFactoryResetContainer,
          doorbellSettingsFirmware, doorbellSettingsHydraBattery,
          doorbellSettingsHydraPowerProfileContainer, doorbellSettingsIndoorChimeSwitch,
          doorbellSettingsIndoorChimeSwitchContainer, doorbellSettingsInstallationGuideContainer,
          doorbellSettingsMotionActivateLightContainer, doorbellSettingsMotionNotification,
          doorbellSettingsOfflineNotify, doorbellSettingsPowerBatteryContainer,
          doorbellSettingsReboot, doorbellSettingsRingingNotification,
          doorbellSettingsScrollviewContainer, doorbellSettingsScrollviewContent,
          doorbellSettingsSerial, doorbellSettingsSpeakerSlider, doorbellSettingsSpeakerTitle,
          doorbellSettingsSpeedTestContainer, doorbellSettingsSyncLock,
          doorbellSettingsTroubleshooting, doorbellSettingsVisitorAnnounceContainer,
          doorbellSettingsVisitorAnnounceSwitch, doorbellSettingsVolumeValue,
          doorbellSettingsWifiSignalContainer);
    }
    // Turns the numeric ID into its resource name, so the error names the view, for example
    // "com.bradalia.luna:id/doorbell_settings_reboot", instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller can ever hold a binding with an unset
    // field; the message carries the resource name built on the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
