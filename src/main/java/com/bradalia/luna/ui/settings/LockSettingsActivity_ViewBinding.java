/*
 * Binds the views of a lock settings screen into LockSettingsActivity fields by resource id, and
 * wires click and checked-change listeners that call the activity's handler methods. All binding
 * happens in the constructor and stops with an exception at the first id that is missing or of the
 * wrong class. Every view that gets a listener is also kept in a field of this binding, so unbind
 * can detach that listener later. unbind clears the activity's view fields and those listeners,
 * and it works only once per binding.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;

public class LockSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind sets it to null and uses that to refuse a
   * second call.
   */
  public LockSettingsActivity target;

  /**
   * This and the View fields below hold exactly the views that received a listener, and they are
   * kept only so unbind can remove those listeners. Views bound without a handler, such as the
   * toolbar, have no field here.
   */
  public View lockNameView;

  public View soundsSwitchView;

  public View autoLockView;

  public View autoUnlockView;

  public View relockView;

  public View latchTimeView;

  public View doorSenseView;

  public View doorAjarView;

  public View lowBatteryUnlockView;

  public View troubleshootView;

  public View installGuideView;

  public View unityKeypadView;

  public View unityDeviceView;

  public View connectWifiView;

  public View calibrateView;

  public View wifiSignalView;

  public View switchWifiView;

  public View firmwareInfoView;

  public View activeMonitoringView;

  public View platformsView;

  public View deviceInfoView;

  public View resetContainerView;

  public View resetTitleView;

  public View disconnectWifiTitleView;

  @UiThread
  public LockSettingsActivity_ViewBinding(LockSettingsActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the required lookups will throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockSettingsActivity_ViewBinding(final LockSettingsActivity target, View source) {
    this.target = target;

    View view;
    // If the id is not found or the view is not of the given class, ButterKnife throws
    // IllegalStateException, and the quoted text names the field in the message.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The lookup and the cast are split here: the untyped view goes into the listener field, and
    // the cast view goes into the activity field.
    view = Utils.findRequiredView(source, R.id.lock_settings_name, "field 'lockNameContainer' and method 'onLockNameClicked'");
    target.lockNameContainer = Utils.castView(view, R.id.lock_settings_name, "field 'lockNameContainer'", RippleTitleValueView.class);
    lockNameView = view;
    // ButterKnife's debouncing listeners share one enabled flag, so after any debounced click,
    // further debounced clicks are ignored until the main thread handles the re-enable it posts.
    // Two fast taps on different rows therefore fire only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_sounds_switch, "field 'soundsSwitch' and method 'onLockSoundsChecked'");
    target.soundsSwitch = Utils.castView(view, R.id.lock_settings_sounds_switch, "field 'soundsSwitch'", Switch.class);
    soundsSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLockSoundsChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_auto_lock_container, "field 'autolockContainer' and method 'onAutoLockClick'");
    target.autolockContainer = Utils.castView(view, R.id.lock_settings_auto_lock_container, "field 'autolockContainer'", RippleTitleValueView.class);
    autoLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAutoLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_autounlock_container, "field 'autoUnlockContainer' and method 'onAutoUnlockClick'");
    target.autoUnlockContainer = Utils.castView(view, R.id.lock_settings_autounlock_container, "field 'autoUnlockContainer'", RippleTitleValueView.class);
    autoUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAutoUnlockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_relock_container, "field 'relockContainer' and method 'onReLockClick'");
    target.relockContainer = Utils.castView(view, R.id.lock_settings_relock_container, "field 'relockContainer'", RippleTitleValueView.class);
    relockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_unlatch_time_container, "field 'latchTimeContainer' and method 'onLatchTimeClick'");
    target.latchTimeContainer = Utils.castView(view, R.id.lock_settings_unlatch_time_container, "field 'latchTimeContainer'", RippleTitleValueView.class);
    latchTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLatchTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_doorsense_container, "field 'doorsenseContainer' and method 'onDoorSenseClick'");
    target.doorsenseContainer = Utils.castView(view, R.id.lock_settings_doorsense_container, "field 'doorsenseContainer'", RippleTitleValueView.class);
    doorSenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoorSenseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_door_ajar_notification, "field 'doorAjarContainer' and method 'onDoorAjarNotificationClick'");
    target.doorAjarContainer = Utils.castView(view, R.id.lock_settings_door_ajar_notification, "field 'doorAjarContainer'", RippleTitleValueView.class);
    doorAjarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoorAjarNotificationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_low_battery_unlock_container, "field 'lowBatteryUnlockContainer' and method 'onLowBatteryUnlockClick'");
    target.lowBatteryUnlockContainer = Utils.castView(view, R.id.lock_settings_low_battery_unlock_container, "field 'lowBatteryUnlockContainer'", RippleTitleValueView.class);
    lowBatteryUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLowBatteryUnlockClick();
      }
    });
    // Group containers are bound without listeners, so they get only an activity field and no
    // field in this class.
    target.lockSettingsAutomationGroup = Utils.findRequiredViewAsType(source, R.id.lock_settings_automation_group, "field 'lockSettingsAutomationGroup'", TitledViewGroup.class);
    view = Utils.findRequiredView(source, R.id.lock_settings_troubleshoot, "field 'troubleShootContainer' and method 'onTroubleshootClick'");
    target.troubleShootContainer = Utils.castView(view, R.id.lock_settings_troubleshoot, "field 'troubleShootContainer'", FrameLayout.class);
    troubleshootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTroubleshootClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_install_container, "field 'installGuideContainer' and method 'onLockSettingsInstallContainerClicked'");
    target.installGuideContainer = Utils.castView(view, R.id.lock_settings_install_container, "field 'installGuideContainer'", FrameLayout.class);
    installGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSettingsInstallContainerClicked();
      }
    });
    target.doorsenseGroup = Utils.findRequiredViewAsType(source, R.id.lock_settings_doorsense_group, "field 'doorsenseGroup'", TitledViewGroup.class);
    target.zwaveGroup = Utils.findRequiredViewAsType(source, R.id.lock_settings_platforms_group, "field 'zwaveGroup'", TitledViewGroup.class);
    target.soundGroup = Utils.findRequiredViewAsType(source, R.id.lock_settings_sounds_group, "field 'soundGroup'", TitledViewGroup.class);
    target.unitySettingsContainer = Utils.findRequiredViewAsType(source, R.id.lock_settings_unity_frame, "field 'unitySettingsContainer'", TitledViewGroup.class);
    // The keypad row and the device row below both call onHostLockSettingsClick and pass the
    // clicked view, so that handler must tell the two rows apart from the view it receives.
    view = Utils.findRequiredView(source, R.id.lock_settings_unity_keypad, "field 'unityKeypadSettings' and method 'onHostLockSettingsClick'");
    target.unityKeypadSettings = Utils.castView(view, R.id.lock_settings_unity_keypad, "field 'unityKeypadSettings'", TextView.class);
    unityKeypadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHostLockSettingsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_unity_device, "field 'unityDeviceSettings' and method 'onHostLockSettingsClick'");
    target.unityDeviceSettings = Utils.castView(view, R.id.lock_settings_unity_device, "field 'unityDeviceSettings'", RippleTitleValueView.class);
    unityDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHostLockSettingsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_connect_wifi_container, "field 'connectWifiContainer' and method 'connectToWifiNetwork'");
    target.connectWifiContainer = Utils.castView(view, R.id.lock_settings_connect_wifi_container, "field 'connectWifiContainer'", FrameLayout.class);
    connectWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.connectToWifiNetwork();
      }
    });
    // The disconnect container has no listener of its own; the disconnect action is wired to its
    // title view further down.
    target.disconnectWifiContainer = Utils.findRequiredViewAsType(source, R.id.lock_settings_disconnect_wifi_container, "field 'disconnectWifiContainer'", FrameLayout.class);
    target.notifyWhenOfflineSwitch = Utils.findRequiredViewAsType(source, R.id.lock_settings_notify_when_offline, "field 'notifyWhenOfflineSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.lock_settings_calibrate_container, "field 'lockCalibrationContainer' and method 'onCalibrateClick'");
    target.lockCalibrationContainer = Utils.castView(view, R.id.lock_settings_calibrate_container, "field 'lockCalibrationContainer'", FrameLayout.class);
    calibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCalibrateClick();
      }
    });
    target.wifiStatusText = Utils.findRequiredViewAsType(source, R.id.current_wifi_status_title, "field 'wifiStatusText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_settings_wifi_signal_container, "field 'wifiSignalContainer' and method 'wifiSignalStrengthInLock'");
    target.wifiSignalContainer = Utils.castView(view, R.id.lock_settings_wifi_signal_container, "field 'wifiSignalContainer'", FrameLayout.class);
    wifiSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.wifiSignalStrengthInLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_switch_wifi_container, "field 'switchWifiNetworks' and method 'switchWifiNetworks'");
    target.switchWifiNetworks = Utils.castView(view, R.id.lock_settings_switch_wifi_container, "field 'switchWifiNetworks'", FrameLayout.class);
    switchWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchWifiNetworks();
      }
    });
    target.secureRemoteAccessSwitch = Utils.findRequiredViewAsType(source, R.id.lock_settings_secure_remote_access_switch, "field 'secureRemoteAccessSwitch'", Switch.class);
    target.secureRemoteAccessMessage = Utils.findRequiredViewAsType(source, R.id.lock_setting_secure_remote_access_message, "field 'secureRemoteAccessMessage'", TextView.class);
    target.hideEntryCodeMessage = Utils.findRequiredViewAsType(source, R.id.lock_settings_hide_enty_codes_message, "field 'hideEntryCodeMessage'", TextView.class);
    target.securitySettingsContainer = Utils.findRequiredViewAsType(source, R.id.lock_settings_security_group, "field 'securitySettingsContainer'", TitledViewGroup.class);
    target.hideEntryCodeSwitch = Utils.findRequiredViewAsType(source, R.id.lock_settings_hide_enty_codes_switch, "field 'hideEntryCodeSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.lock_settings_firmware_info, "field 'lockSettingFirmwareInfo' and method 'onLockSettingFirmwareInfoClicked'");
    target.lockSettingFirmwareInfo = Utils.castView(view, R.id.lock_settings_firmware_info, "field 'lockSettingFirmwareInfo'", RippleTitleValueView.class);
    firmwareInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockSettingFirmwareInfoClicked();
      }
    });
    // These last views are bound only for their listeners; the activity gets no field for them, so
    // unbind only detaches them.
    view = Utils.findRequiredView(source, R.id.lock_settings_active_monitoring_container, "method 'onActiveMonitoringClicked'");
    activeMonitoringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActiveMonitoringClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_platforms_container, "method 'onZwaveContainerClicked'");
    platformsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onZwaveContainerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_device_info, "method 'onDeviceInfoClicked'");
    deviceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeviceInfoClicked();
      }
    });
    // The reset container and the reset title are two separate views, and each calls resetLock;
    // because of the shared debounce, a fast tap on both fires it once.
    view = Utils.findRequiredView(source, R.id.lock_settings_reset_container, "method 'resetLock'");
    resetContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetLock();
      }
    });
    // Unlike the container, the reset title gets its own listener field so unbind can detach it
    // separately.
    view = Utils.findRequiredView(source, R.id.lock_settings_reset_title, "method 'resetLock'");
    resetTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_settings_disconnect_wifi_title, "method 'disconnectFromCurrentWifiNetwork'");
    disconnectWifiTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.disconnectFromCurrentWifiNetwork();
      }
    });
    // listFilteringNull drops nulls, but findRequiredView throws instead of returning null, so all
    // twelve views end up in the list in argument order. Several of them are the same instances as
    // fields bound above, such as the sounds switch and the auto-lock row. Changing one of these
    // ids therefore affects both the field and this list.
    target.lockDependentViews = Utils.listFilteringNull(
      Utils.findRequiredView(source, R.id.lock_settings_sounds_switch, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_auto_lock_container, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_autounlock_container, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_doorsense_container, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_calibrate_title, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_zwave_settings, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_connect_wifi_title, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_disconnect_wifi_title, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_switch_wifi_title, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_unlatch_time_container, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_relock_container, "field 'lockDependentViews'"), 
      Utils.findRequiredView(source, R.id.lock_settings_low_battery_unlock_container, "field 'lockDependentViews'"));
    // Both colors are resolved once at bind time from the source view's context, so a later theme
    // or configuration change does not update them. Context.getColor requires API 23.
    Context context = source.getContext();
    target.darkGray = context.getColor(R.color.aug_dark_gray);
    target.lightishGray = context.getColor(R.color.aug_lightish_gray);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSettingsActivity target = this.target;
    // A second unbind on the same binding lands here and throws, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so every call after this one fails the guard above.
    this.target = null;

    // Activity code that reaches these fields after unbind gets null. The two color ints set in
    // the constructor are not touched here.
    target.coordinatorLayout = null;
    target.toolbar = null;
    target.lockNameContainer = null;
    target.soundsSwitch = null;
    target.autolockContainer = null;
    target.autoUnlockContainer = null;
    target.relockContainer = null;
    target.latchTimeContainer = null;
    target.doorsenseContainer = null;
    target.doorAjarContainer = null;
    target.lowBatteryUnlockContainer = null;
    target.lockSettingsAutomationGroup = null;
    target.troubleShootContainer = null;
    target.installGuideContainer = null;
    target.doorsenseGroup = null;
    target.zwaveGroup = null;
    target.soundGroup = null;
    target.unitySettingsContainer = null;
    target.unityKeypadSettings = null;
    target.unityDeviceSettings = null;
    target.connectWifiContainer = null;
    target.disconnectWifiContainer = null;
    target.notifyWhenOfflineSwitch = null;
    target.lockCalibrationContainer = null;
    target.wifiStatusText = null;
    target.wifiSignalContainer = null;
    target.switchWifiNetworks = null;
    target.secureRemoteAccessSwitch = null;
    target.secureRemoteAccessMessage = null;
    target.hideEntryCodeMessage = null;
    target.securitySettingsContainer = null;
    target.hideEntryCodeSwitch = null;
    target.lockSettingFirmwareInfo = null;
    // Only the list reference is dropped; listeners on the views it held are removed below through
    // this class's own fields, not through the list.
    target.lockDependentViews = null;

    // Each anonymous listener captures target, so it is set to null here to cut the link from a
    // view that may outlive this binding back to the activity.
    lockNameView.setOnClickListener(null);
    lockNameView = null;
    ((CompoundButton) soundsSwitchView).setOnCheckedChangeListener(null);
    soundsSwitchView = null;
    autoLockView.setOnClickListener(null);
    autoLockView = null;
    autoUnlockView.setOnClickListener(null);
    autoUnlockView = null;
    relockView.setOnClickListener(null);
    relockView = null;
    latchTimeView.setOnClickListener(null);
    latchTimeView = null;
    doorSenseView.setOnClickListener(null);
    doorSenseView = null;
    doorAjarView.setOnClickListener(null);
    doorAjarView = null;
    lowBatteryUnlockView.setOnClickListener(null);
    lowBatteryUnlockView = null;
    troubleshootView.setOnClickListener(null);
    troubleshootView = null;
    installGuideView.setOnClickListener(null);
    installGuideView = null;
    unityKeypadView.setOnClickListener(null);
    unityKeypadView = null;
    unityDeviceView.setOnClickListener(null);
    unityDeviceView = null;
    connectWifiView.setOnClickListener(null);
    connectWifiView = null;
    calibrateView.setOnClickListener(null);
    calibrateView = null;
    wifiSignalView.setOnClickListener(null);
    wifiSignalView = null;
    switchWifiView.setOnClickListener(null);
    switchWifiView = null;
    firmwareInfoView.setOnClickListener(null);
    firmwareInfoView = null;
    activeMonitoringView.setOnClickListener(null);
    activeMonitoringView = null;
    platformsView.setOnClickListener(null);
    platformsView = null;
    deviceInfoView.setOnClickListener(null);
    deviceInfoView = null;
    resetContainerView.setOnClickListener(null);
    resetContainerView = null;
    resetTitleView.setOnClickListener(null);
    resetTitleView = null;
    disconnectWifiTitleView.setOnClickListener(null);
    disconnectWifiTitleView = null;
  }
}
