/*
 * Connects the views of the doorbell settings layout to fields and handler methods of
 * DoorbellSettingsFragment using ButterKnife's helpers. The constructor looks up each view by id
 * under the given root, stores the typed view on the fragment, and attaches a checked-change or
 * click listener that forwards to a fragment method. For every view that gets a listener, it also
 * keeps the raw view in a field of its own, so unbind can detach the listener without another
 * lookup. The object is built once per bound view tree. unbind is then called at most once: it
 * clears the fragment's fields and listeners, and a second call throws.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public class DoorbellSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are live; unbind uses null here as its "already cleared" marker.
   */
  public DoorbellSettingsFragment fragment;

  /**
   * Each of the View fields below holds a view that had a listener attached in the constructor, so
   * unbind can remove it; a view with no fragment field is referenced only through these.
   */
  public View buttonPushNotifView;

  public View offlineNotifyView;

  public View motionNotificationsView;

  public View doorbellNameView;

  public View visitorAnnounceView;

  public View doorbellChimeView;

  public View indoorChimeView;

  public View syncLockView;

  public View speedTestView;

  public View motionActivatedLightView;

  public View bluetoothSignalView;

  public View powerBatteryView;

  public View installationGuideView;

  public View ringingNotificationView;

  public View wifiSignalView;

  public View hydraPowerProfileView;

  public View rebootView;

  public View troubleshootingView;

  public View factoryResetView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type throws during
   * construction. Fragment fields assigned before the failing lookup stay set, and listeners
   * attached before it stay attached, because nothing is rolled back.
   */
  @UiThread
  public DoorbellSettingsFragment_ViewBinding(final DoorbellSettingsFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    // The description string appears only in the exception message, naming the field and method
    // that could not be bound.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_buttonpush_notifications, "field 'buttonPushNotifSwitch' and method 'onButtonPushNotificationsChecked'");
    fragment.buttonPushNotifSwitch = Utils.castView(view, R.id.doorbell_settings_buttonpush_notifications, "field 'buttonPushNotifSwitch'", Switch.class);
    buttonPushNotifView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onButtonPushNotificationsChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_offline_notify, "field 'offlineNotifySwitch' and method 'onCheckedOfflineNotify'");
    fragment.offlineNotifySwitch = Utils.castView(view, R.id.doorbell_settings_offline_notify, "field 'offlineNotifySwitch'", Switch.class);
    offlineNotifyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onCheckedOfflineNotify(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_motion_notification, "field 'motionNotificationsSwitch' and method 'onMotionNotificationsChecked'");
    fragment.motionNotificationsSwitch = Utils.castView(view, R.id.doorbell_settings_motion_notification, "field 'motionNotificationsSwitch'", Switch.class);
    motionNotificationsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onMotionNotificationsChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_doorbell_name_container, "field 'doorbellName' and method 'onDoorbellNameClick'");
    fragment.doorbellName = Utils.castView(view, R.id.doorbell_settings_doorbell_name_container, "field 'doorbellName'", RippleTitleValueView.class);
    doorbellNameView = view;
    // DebouncingOnClickListener passes on a click and then ignores further clicks until the main
    // thread has run its next posted task, so a fast double tap reaches onDoorbellNameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onDoorbellNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_visitor_announce_switch, "field 'visitorAnnounceSwitch' and method 'onVisitorAnnounceChecked'");
    fragment.visitorAnnounceSwitch = Utils.castView(view, R.id.doorbell_settings_visitor_announce_switch, "field 'visitorAnnounceSwitch'", Switch.class);
    visitorAnnounceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onVisitorAnnounceChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_chime_switch, "field 'doorbellChimeSwitch' and method 'onCheckedSoundSettings'");
    fragment.doorbellChimeSwitch = Utils.castView(view, R.id.doorbell_settings_chime_switch, "field 'doorbellChimeSwitch'", Switch.class);
    doorbellChimeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onCheckedSoundSettings(p1);
      }
    });
    // The container is bound without a listener, so unbind only nulls the fragment field and keeps
    // no separate view reference for it.
    fragment.indoorChimeSwitchContainer = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_indoor_chime_switch_container, "field 'indoorChimeSwitchContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.doorbell_settings_indoor_chime_switch, "field 'indoorChimeSwitch' and method 'onCheckedIndoorChime'");
    fragment.indoorChimeSwitch = Utils.castView(view, R.id.doorbell_settings_indoor_chime_switch, "field 'indoorChimeSwitch'", Switch.class);
    indoorChimeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        fragment.onCheckedIndoorChime(p1);
      }
    });
    // No listener is attached to the slider or its value label here, so any seek handling must be
    // set up by the fragment itself.
    fragment.volumeSlider = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_speaker_slider, "field 'volumeSlider'", SeekBar.class);
    fragment.volumeValue = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_volume_value, "field 'volumeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doorbell_settings_sync_lock, "field 'syncLockContainer' and method 'onSyncLockClick'");
    fragment.syncLockContainer = Utils.castView(view, R.id.doorbell_settings_sync_lock, "field 'syncLockContainer'", TextView.class);
    syncLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onSyncLockClick();
      }
    });
    fragment.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_firmware, "field 'firmwareVersion'", RippleTitleValueView.class);
    fragment.serialNumber = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_serial, "field 'serialNumber'", RippleTitleValueView.class);
    view = Utils.findRequiredView(source, R.id.doorbell_settings_speed_test_container, "field 'speedTestButton' and method 'onSpeedTestClicked'");
    fragment.speedTestButton = Utils.castView(view, R.id.doorbell_settings_speed_test_container, "field 'speedTestButton'", TextView.class);
    speedTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, unlike most other click handlers in this binding,
        // which take no arguments.
        fragment.onSpeedTestClicked(p0);
      }
    });
    fragment.advancedSettingsButton = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_advanced, "field 'advancedSettingsButton'", TextView.class);
    fragment.advSettingsExplanation = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_advanced_explanation, "field 'advSettingsExplanation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doorbell_settings_motion_activate_light_container, "field 'motionActivatedLight' and method 'onMotionActivatedLightClick'");
    fragment.motionActivatedLight = Utils.castView(view, R.id.doorbell_settings_motion_activate_light_container, "field 'motionActivatedLight'", RippleTitleValueView.class);
    motionActivatedLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onMotionActivatedLightClick();
      }
    });
    // This view, the power/battery container and the Wi-Fi signal container all route to
    // onInfoClick. The handler gets the clicked view as p0 and must tell the three apart by it,
    // for example by its id.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_ble_signal_container, "field 'bluetoothSignalContainer' and method 'onInfoClick'");
    fragment.bluetoothSignalContainer = Utils.castView(view, R.id.doorbell_settings_ble_signal_container, "field 'bluetoothSignalContainer'", TextView.class);
    bluetoothSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_power_battery_container, "field 'powerBatteryContainer' and method 'onInfoClick'");
    fragment.powerBatteryContainer = Utils.castView(view, R.id.doorbell_settings_power_battery_container, "field 'powerBatteryContainer'", TextView.class);
    powerBatteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onInfoClick(p0);
      }
    });
    // Bound for display only, with no handler, like the firmware and serial rows above.
    fragment.hydraBatteryContainer = Utils.findRequiredViewAsType(source, R.id.doorbell_settings_hydra_battery, "field 'hydraBatteryContainer'", RippleTitleValueView.class);
    view = Utils.findRequiredView(source, R.id.doorbell_settings_installation_guide_container, "field 'installationGuideContainer' and method 'installationGuideClick'");
    fragment.installationGuideContainer = Utils.castView(view, R.id.doorbell_settings_installation_guide_container, "field 'installationGuideContainer'", TextView.class);
    installationGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.installationGuideClick();
      }
    });
    // Only a method is bound here, with no fragment field, so the description names just the
    // method and the view is reachable afterwards only through ringingNotificationView.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_ringing_notification, "method 'onAppSettingsClicked'");
    ringingNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onAppSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_wifi_signal_container, "method 'onInfoClick'");
    wifiSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onInfoClick(p0);
      }
    });
    // onAdvancedClick is wired to the power-profile container. The advancedSettingsButton field
    // bound earlier gets no listener in this class.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_hydra_power_profile_container, "method 'onAdvancedClick'");
    hydraPowerProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onAdvancedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_reboot, "method 'onRebootClick'");
    rebootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onRebootClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorbell_settings_troubleshooting, "method 'onTroubleshootingClick'");
    troubleshootingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onTroubleshootingClick();
      }
    });
    // The factory reset row is the last required lookup; if it fails, every listener above is
    // already attached.
    view = Utils.findRequiredView(source, R.id.doorbell_settings_factory_reset_container, "method 'factoryResetDoorbell'");
    factoryResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.factoryResetDoorbell();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and nulled before any clearing. A second call then fails the
    // check below instead of repeating the teardown.
    DoorbellSettingsFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulling the fragment's view fields stops the fragment from holding views from a destroyed
    // layout. Code in the fragment must not use these fields after unbind.
    fragment.buttonPushNotifSwitch = null;
    fragment.offlineNotifySwitch = null;
    fragment.motionNotificationsSwitch = null;
    fragment.doorbellName = null;
    fragment.visitorAnnounceSwitch = null;
    fragment.doorbellChimeSwitch = null;
    fragment.indoorChimeSwitchContainer = null;
    fragment.indoorChimeSwitch = null;
    fragment.volumeSlider = null;
    fragment.volumeValue = null;
    fragment.syncLockContainer = null;
    fragment.firmwareVersion = null;
    fragment.serialNumber = null;
    fragment.speedTestButton = null;
    fragment.advancedSettingsButton = null;
    fragment.advSettingsExplanation = null;
    fragment.motionActivatedLight = null;
    fragment.bluetoothSignalContainer = null;
    fragment.powerBatteryContainer = null;
    fragment.hydraBatteryContainer = null;
    fragment.installationGuideContainer = null;

    ((CompoundButton) buttonPushNotifView).setOnCheckedChangeListener(null);
    buttonPushNotifView = null;
    ((CompoundButton) offlineNotifyView).setOnCheckedChangeListener(null);
    offlineNotifyView = null;
    ((CompoundButton) motionNotificationsView).setOnCheckedChangeListener(null);
    motionNotificationsView = null;
    // The click listeners are removed as well as the checked-change ones, so the anonymous
    // listeners, which capture the fragment, no longer keep it reachable from the views.
    doorbellNameView.setOnClickListener(null);
    doorbellNameView = null;
    ((CompoundButton) visitorAnnounceView).setOnCheckedChangeListener(null);
    visitorAnnounceView = null;
    ((CompoundButton) doorbellChimeView).setOnCheckedChangeListener(null);
    doorbellChimeView = null;
    ((CompoundButton) indoorChimeView).setOnCheckedChangeListener(null);
    indoorChimeView = null;
    syncLockView.setOnClickListener(null);
    syncLockView = null;
    speedTestView.setOnClickListener(null);
    speedTestView = null;
    motionActivatedLightView.setOnClickListener(null);
    motionActivatedLightView = null;
    bluetoothSignalView.setOnClickListener(null);
    bluetoothSignalView = null;
    powerBatteryView.setOnClickListener(null);
    powerBatteryView = null;
    installationGuideView.setOnClickListener(null);
    installationGuideView = null;
    // These last views have no fragment field, so the listener removal and the nulling of the
    // local reference are the only cleanup they get.
    ringingNotificationView.setOnClickListener(null);
    ringingNotificationView = null;
    wifiSignalView.setOnClickListener(null);
    wifiSignalView = null;
    hydraPowerProfileView.setOnClickListener(null);
    hydraPowerProfileView = null;
    rebootView.setOnClickListener(null);
    rebootView = null;
    troubleshootingView.setOnClickListener(null);
    troubleshootingView = null;
    // After this line every field of the binding is null, and the object cannot be rebound. A new
    // view tree needs a new instance.
    factoryResetView.setOnClickListener(null);
    factoryResetView = null;
  }
}
