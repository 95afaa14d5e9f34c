/*
 * Gives the lock settings screen typed references to each view in its layout, so screen code
 * reaches a control through a field rather than through repeated lookups. The path runs from
 * inflate, which builds the tree from R.layout.activity_lock_settings and may add it to a parent,
 * to bind, which finds each required child by id, and then to the constructor, which stores them
 * in public final fields. bind succeeds only when every id it asks for is present under the root.
 * The first absent one ends the search, and its resource name is reported in a
 * NullPointerException. getRoot hands back the CoordinatorLayout at the top of the tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;

/**
 * Implements ViewBinding, so shared code can treat this object like any other binding through
 * getRoot. A binding stays tied to the one tree it was built from. If the layout is inflated
 * again, a new binding has to come from inflate or bind, because these final fields keep pointing
 * at the old views.
 */
public final class ActivityLockSettingsBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind fills both this field and
   * coordinatorLayout from the same cast of the root view, so when built through bind the two
   * refer to one object.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Set to the root itself rather than found by id among the children; see rootView and the cast
   * at the start of bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout currentWifiStatus;

  @NonNull
  public final TextView currentWifiStatusTitle;

  @NonNull
  public final TextView lockSettingSecureRemoteAccessMessage;

  @NonNull
  public final FrameLayout lockSettingsActiveMonitoringContainer;

  /**
   * Declared as RippleTitleValueView, so the view under lock_settings_auto_lock_container must be
   * that class or a subclass. bind's generic lookup has its type erased, so a mismatch shows up as
   * a ClassCastException at the assignment in bind, not as the missing-id error. The same holds
   * for every other typed field here.
   */
  @NonNull
  public final RippleTitleValueView lockSettingsAutoLockContainer;

  @NonNull
  public final TitledViewGroup lockSettingsAutomationGroup;

  @NonNull
  public final RippleTitleValueView lockSettingsAutounlockContainer;

  @NonNull
  public final FrameLayout lockSettingsCalibrateContainer;

  @NonNull
  public final TextView lockSettingsCalibrateTitle;

  @NonNull
  public final FrameLayout lockSettingsConnectWifiContainer;

  @NonNull
  public final TextView lockSettingsConnectWifiTitle;

  @NonNull
  public final RippleTitleValueView lockSettingsDeviceInfo;

  @NonNull
  public final FrameLayout lockSettingsDisconnectWifiContainer;

  @NonNull
  public final TextView lockSettingsDisconnectWifiTitle;

  @NonNull
  public final RippleTitleValueView lockSettingsDoorAjarNotification;

  @NonNull
  public final RippleTitleValueView lockSettingsDoorsenseContainer;

  @NonNull
  public final TitledViewGroup lockSettingsDoorsenseGroup;

  @NonNull
  public final RippleTitleValueView lockSettingsFirmwareInfo;

  @NonNull
  public final TextView lockSettingsHideEntyCodesMessage;

  /**
   * Uses the platform android.widget.Switch, not an AppCompat switch, as do the other Switch
   * fields. The view under this id must therefore be a Switch or a subclass for the cast in bind
   * to pass.
   */
  @NonNull
  public final Switch lockSettingsHideEntyCodesSwitch;

  @NonNull
  public final TitledViewGroup lockSettingsInformationGroup;

  @NonNull
  public final FrameLayout lockSettingsInstallContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsLowBatteryUnlockContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsName;

  @NonNull
  public final TitledViewGroup lockSettingsNotificationsGroup;

  @NonNull
  public final Switch lockSettingsNotifyWhenOffline;

  @NonNull
  public final FrameLayout lockSettingsPlatformsContainer;

  @NonNull
  public final TitledViewGroup lockSettingsPlatformsGroup;

  @NonNull
  public final RippleTitleValueView lockSettingsRelockContainer;

  @NonNull
  public final FrameLayout lockSettingsResetContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsResetTitle;

  @NonNull
  public final Switch lockSettingsSecureRemoteAccessSwitch;

  @NonNull
  public final TitledViewGroup lockSettingsSecurityGroup;

  @NonNull
  public final TitledViewGroup lockSettingsSoundsGroup;

  @NonNull
  public final Switch lockSettingsSoundsSwitch;

  @NonNull
  public final FrameLayout lockSettingsSwitchWifiContainer;

  @NonNull
  public final TextView lockSettingsSwitchWifiTitle;

  @NonNull
  public final FrameLayout lockSettingsTroubleshoot;

  @NonNull
  public final RippleTitleValueView lockSettingsUnityDevice;

  @NonNull
  public final TitledViewGroup lockSettingsUnityFrame;

  @NonNull
  public final TextView lockSettingsUnityKeypad;

  @NonNull
  public final RippleTitleValueView lockSettingsUnlatchTimeContainer;

  @NonNull
  public final TitledViewGroup lockSettingsUtilitiesGroup;

  @NonNull
  public final FrameLayout lockSettingsWifiSignalContainer;

  @NonNull
  public final TextView lockSettingsWifiSignalTitle;

  @NonNull
  public final TextView lockSettingsZwaveSettings;

  /**
   * The import makes this the AppCompat Toolbar, not the platform android.widget.Toolbar. The cast
   * in bind checks against that class, so the layout's view under R.id.toolbar must be the
   * AppCompat one or a subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the views it is given without checking them; bind, the caller shown here, has already
   * rejected every null before calling. A direct caller must keep to this parameter order, which
   * follows the field order. Many neighbouring parameters share a type, so a swapped pair would
   * compile and quietly wire the wrong views to the wrong fields.
   */
  public ActivityLockSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout currentWifiStatus,
      @NonNull TextView currentWifiStatusTitle, @NonNull TextView lockSettingSecureRemoteAccessMessage,
      @NonNull FrameLayout lockSettingsActiveMonitoringContainer,
      @NonNull RippleTitleValueView lockSettingsAutoLockContainer,
      @NonNull TitledViewGroup lockSettingsAutomationGroup,
      @NonNull RippleTitleValueView lockSettingsAutounlockContainer,
      @NonNull FrameLayout lockSettingsCalibrateContainer,
      @NonNull TextView lockSettingsCalibrateTitle,
      @NonNull FrameLayout lockSettingsConnectWifiContainer,
      @NonNull TextView lockSettingsConnectWifiTitle,
      @NonNull RippleTitleValueView lockSettingsDeviceInfo,
      @NonNull FrameLayout lockSettingsDisconnectWifiContainer,
      @NonNull TextView lockSettingsDisconnectWifiTitle,
      @NonNull RippleTitleValueView lockSettingsDoorAjarNotification,
      @NonNull RippleTitleValueView lockSettingsDoorsenseContainer,
      @NonNull TitledViewGroup lockSettingsDoorsenseGroup,
      @NonNull RippleTitleValueView lockSettingsFirmwareInfo,
      @NonNull TextView lockSettingsHideEntyCodesMessage,
      @NonNull Switch lockSettingsHideEntyCodesSwitch, @NonNull TitledViewGroup lockSettingsInformationGroup,
      @NonNull FrameLayout lockSettingsInstallContainer,
      @NonNull RippleTitleValueView lockSettingsLowBatteryUnlockContainer,
      @NonNull RippleTitleValueView lockSettingsName,
      @NonNull TitledViewGroup lockSettingsNotificationsGroup,
      @NonNull Switch lockSettingsNotifyWhenOffline,
      @NonNull FrameLayout lockSettingsPlatformsContainer,
      @NonNull TitledViewGroup lockSettingsPlatformsGroup,
      @NonNull RippleTitleValueView lockSettingsRelockContainer,
      @NonNull FrameLayout lockSettingsResetContainer,
      @NonNull RippleTitleValueView lockSettingsResetTitle,
      @NonNull Switch lockSettingsSecureRemoteAccessSwitch,
      @NonNull TitledViewGroup lockSettingsSecurityGroup,
      @NonNull TitledViewGroup lockSettingsSoundsGroup, @NonNull Switch lockSettingsSoundsSwitch,
      @NonNull FrameLayout lockSettingsSwitchWifiContainer,
      @NonNull TextView lockSettingsSwitchWifiTitle, @NonNull FrameLayout lockSettingsTroubleshoot,
      @NonNull RippleTitleValueView lockSettingsUnityDevice,
      @NonNull TitledViewGroup lockSettingsUnityFrame, @NonNull TextView lockSettingsUnityKeypad,
      @NonNull RippleTitleValueView lockSettingsUnlatchTimeContainer,
      @NonNull TitledViewGroup lockSettingsUtilitiesGroup,
      @NonNull FrameLayout lockSettingsWifiSignalContainer,
      @NonNull TextView lockSettingsWifiSignalTitle, @NonNull TextView lockSettingsZwaveSettings,
      @NonNull Toolbar toolbar) {
    // Each field is assigned exactly once here and is final, so a binding never switches to other
    // views after construction.
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.currentWifiStatus = currentWifiStatus;
    this.currentWifiStatusTitle = currentWifiStatusTitle;
    this.lockSettingSecureRemoteAccessMessage = lockSettingSecureRemoteAccessMessage;
    this.lockSettingsActiveMonitoringContainer = lockSettingsActiveMonitoringContainer;
    this.lockSettingsAutoLockContainer = lockSettingsAutoLockContainer;
    this.lockSettingsAutomationGroup = lockSettingsAutomationGroup;
    this.lockSettingsAutounlockContainer = lockSettingsAutounlockContainer;
    this.lockSettingsCalibrateContainer = lockSettingsCalibrateContainer;
    this.lockSettingsCalibrateTitle = lockSettingsCalibrateTitle;
    this.lockSettingsConnectWifiContainer = lockSettingsConnectWifiContainer;
    this.lockSettingsConnectWifiTitle = lockSettingsConnectWifiTitle;
    this.lockSettingsDeviceInfo = lockSettingsDeviceInfo;
    this.lockSettingsDisconnectWifiContainer = lockSettingsDisconnectWifiContainer;
    this.lockSettingsDisconnectWifiTitle = lockSettingsDisconnectWifiTitle;
    this.lockSettingsDoorAjarNotification = lockSettingsDoorAjarNotification;
    this.lockSettingsDoorsenseContainer = lockSettingsDoorsenseContainer;
    this.lockSettingsDoorsenseGroup = lockSettingsDoorsenseGroup;
    this.lockSettingsFirmwareInfo = lockSettingsFirmwareInfo;
    this.lockSettingsHideEntyCodesMessage = lockSettingsHideEntyCodesMessage;
    this.lockSettingsHideEntyCodesSwitch = lockSettingsHideEntyCodesSwitch;
    this.lockSettingsInformationGroup = lockSettingsInformationGroup;
    this.lockSettingsInstallContainer = lockSettingsInstallContainer;
    this.lockSettingsLowBatteryUnlockContainer = lockSettingsLowBatteryUnlockContainer;
    this.lockSettingsName = lockSettingsName;
    this.lockSettingsNotificationsGroup = lockSettingsNotificationsGroup;
    this.lockSettingsNotifyWhenOffline = lockSettingsNotifyWhenOffline;
    this.lockSettingsPlatformsContainer = lockSettingsPlatformsContainer;
    this.lockSettingsPlatformsGroup = lockSettingsPlatformsGroup;
    this.lockSettingsRelockContainer = lockSettingsRelockContainer;
    this.lockSettingsResetContainer = lockSettingsResetContainer;
    this.lockSettingsResetTitle = lockSettingsResetTitle;
    this.lockSettingsSecureRemoteAccessSwitch = lockSettingsSecureRemoteAccessSwitch;
    this.lockSettingsSecurityGroup = lockSettingsSecurityGroup;
    this.lockSettingsSoundsGroup = lockSettingsSoundsGroup;
    this.lockSettingsSoundsSwitch = lockSettingsSoundsSwitch;
    this.lockSettingsSwitchWifiContainer = lockSettingsSwitchWifiContainer;
    this.lockSettingsSwitchWifiTitle = lockSettingsSwitchWifiTitle;
    this.lockSettingsTroubleshoot = lockSettingsTroubleshoot;
    this.lockSettingsUnityDevice = lockSettingsUnityDevice;
    this.lockSettingsUnityFrame = lockSettingsUnityFrame;
    this.lockSettingsUnityKeypad = lockSettingsUnityKeypad;
    this.lockSettingsUnlatchTimeContainer = lockSettingsUnlatchTimeContainer;
    this.lockSettingsUtilitiesGroup = lockSettingsUtilitiesGroup;
    this.lockSettingsWifiSignalContainer = lockSettingsWifiSignalContainer;
    this.lockSettingsWifiSignalTitle = lockSettingsWifiSignalTitle;
    this.lockSettingsZwaveSettings = lockSettingsZwaveSettings;
    this.toolbar = toolbar;
  }

  /**
   * Returns the view that was passed to bind, not a copy or a child, which is what ViewBinding
   * callers expect to place on screen or into a container.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the inflater has no container to
    // build the root's layout params against and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and hands the result to bind. When parent is non-null, LayoutInflater uses
   * it to build layout params for the root, even though the root is not attached during inflation.
   */
  @NonNull
  public static ActivityLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root and not the
    // parent. bind needs that root, and attaching is handled separately just below.
    View root = inflater.inflate(R.layout.activity_lock_settings, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, the addView call throws
    // NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView. If an id is missing, the exception leaves the new root
    // already attached to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Resolves every child view by id under rootView and returns a binding only if all of them are
   * found. Before each lookup, id is set to that lookup's resource id. When a lookup returns null,
   * the labelled block is left with id still naming the view that failed, and the code after the
   * block turns that id into the error message. It works on any root already holding this layout,
   * whether inflated just now or obtained elsewhere.
   */
  @NonNull
  public static ActivityLockSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives the break and can be read
    // when the error message is built.
    int id;
    // A labelled block used as a forward jump: any break missingId skips the remaining lookups and
    // the return, landing on the error path below. The block cannot finish normally except through
    // its return.
    missingId: {
      // The root itself serves as coordinatorLayout rather than being searched for. If rootView is
      // not a CoordinatorLayout, this cast throws ClassCastException before any id lookup, so a
      // wrong root is never reported as a missing id.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.current_wifi_status;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when
      // none carries the id; that null is the signal checked on the next line.
      FrameLayout currentWifiStatus = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order, so when several ids are missing only the first in this
      // sequence is reported. For example, with both current_wifi_status and toolbar absent, the
      // error names current_wifi_status and the toolbar lookup is never reached.
      if (currentWifiStatus == null) {
        break missingId;
      }

      // Every block follows the same three steps: set id, look up, break on null. Adding a view to
      // the binding takes such a block, a field, a constructor parameter and an argument in the
      // matching position in the return below.
      id = R.id.current_wifi_status_title;
      TextView currentWifiStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentWifiStatusTitle == null) {
        break missingId;
      }

      id = R.id.lock_setting_secure_remote_access_message;
      TextView lockSettingSecureRemoteAccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingSecureRemoteAccessMessage == null) {
        break missingId;
      }

      id = R.id.lock_settings_active_monitoring_container;
      FrameLayout lockSettingsActiveMonitoringContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsActiveMonitoringContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_auto_lock_container;
      RippleTitleValueView lockSettingsAutoLockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutoLockContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_automation_group;
      TitledViewGroup lockSettingsAutomationGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutomationGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_autounlock_container;
      RippleTitleValueView lockSettingsAutounlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutounlockContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_calibrate_container;
      FrameLayout lockSettingsCalibrateContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsCalibrateContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_calibrate_title;
      TextView lockSettingsCalibrateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsCalibrateTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_connect_wifi_container;
      FrameLayout lockSettingsConnectWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsConnectWifiContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_connect_wifi_title;
      TextView lockSettingsConnectWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsConnectWifiTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_device_info;
      RippleTitleValueView lockSettingsDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDeviceInfo == null) {
        break missingId;
      }

      id = R.id.lock_settings_disconnect_wifi_container;
      FrameLayout lockSettingsDisconnectWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDisconnectWifiContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_disconnect_wifi_title;
      TextView lockSettingsDisconnectWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDisconnectWifiTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_door_ajar_notification;
      RippleTitleValueView lockSettingsDoorAjarNotification = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorAjarNotification == null) {
        break missingId;
      }

      id = R.id.lock_settings_doorsense_container;
      RippleTitleValueView lockSettingsDoorsenseContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorsenseContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_doorsense_group;
      TitledViewGroup lockSettingsDoorsenseGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorsenseGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_firmware_info;
      RippleTitleValueView lockSettingsFirmwareInfo = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsFirmwareInfo == null) {
        break missingId;
      }

      id = R.id.lock_settings_hide_enty_codes_message;
      TextView lockSettingsHideEntyCodesMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHideEntyCodesMessage == null) {
        break missingId;
      }

      id = R.id.lock_settings_hide_enty_codes_switch;
      // The lookup's return type comes from this local variable through generic inference. The
      // class check therefore happens at this assignment, and it is here that a view of the wrong
      // class would fail.
      Switch lockSettingsHideEntyCodesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHideEntyCodesSwitch == null) {
        break missingId;
      }

      id = R.id.lock_settings_information_group;
      TitledViewGroup lockSettingsInformationGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsInformationGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_install_container;
      FrameLayout lockSettingsInstallContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsInstallContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_low_battery_unlock_container;
      RippleTitleValueView lockSettingsLowBatteryUnlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsLowBatteryUnlockContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_name;
      RippleTitleValueView lockSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsName == null) {
        break missingId;
      }

      id = R.id.lock_settings_notifications_group;
      TitledViewGroup lockSettingsNotificationsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsNotificationsGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_notify_when_offline;
      Switch lockSettingsNotifyWhenOffline = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsNotifyWhenOffline == null) {
        break missingId;
      }

      id = R.id.lock_settings_platforms_container;
      FrameLayout lockSettingsPlatformsContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPlatformsContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_platforms_group;
      TitledViewGroup lockSettingsPlatformsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPlatformsGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_relock_container;
      RippleTitleValueView lockSettingsRelockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsRelockContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_reset_container;
      FrameLayout lockSettingsResetContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsResetContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_reset_title;
      // Typed RippleTitleValueView, unlike the TextView titles around it; the type here has to
      // follow the class the layout declares under this id, whatever the id's name suggests.
      RippleTitleValueView lockSettingsResetTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsResetTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_secure_remote_access_switch;
      Switch lockSettingsSecureRemoteAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSecureRemoteAccessSwitch == null) {
        break missingId;
      }

      id = R.id.lock_settings_security_group;
      TitledViewGroup lockSettingsSecurityGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSecurityGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_sounds_group;
      TitledViewGroup lockSettingsSoundsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSoundsGroup == null) {
        break missingId;
      }

      id = R.id.lock_settings_sounds_switch;
      Switch lockSettingsSoundsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSoundsSwitch == null) {
        break missingId;
      }

      id = R.id.lock_settings_switch_wifi_container;
      FrameLayout lockSettingsSwitchWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSwitchWifiContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_switch_wifi_title;
      TextView lockSettingsSwitchWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSwitchWifiTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_troubleshoot;
      FrameLayout lockSettingsTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsTroubleshoot == null) {
        break missingId;
      }

      id = R.id.lock_settings_unity_device;
      RippleTitleValueView lockSettingsUnityDevice = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityDevice == null) {
        break missingId;
      }

      id = R.id.lock_settings_unity_frame;
      TitledViewGroup lockSettingsUnityFrame = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityFrame == null) {
        break missingId;
      }

      id = R.id.lock_settings_unity_keypad;
      TextView lockSettingsUnityKeypad = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityKeypad == null) {
        break missingId;
      }

      id = R.id.lock_settings_unlatch_time_container;
      RippleTitleValueView lockSettingsUnlatchTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnlatchTimeContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_utilities_group;
      TitledViewGroup lockSettingsUtilitiesGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUtilitiesGroup == null) {
        break missingId;
      }

      // The order of blocks affects only which missing id is reported first, not whether binding
      // succeeds when all ids are present.
      id = R.id.lock_settings_wifi_signal_container;
      FrameLayout lockSettingsWifiSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsWifiSignalContainer == null) {
        break missingId;
      }

      id = R.id.lock_settings_wifi_signal_title;
      TextView lockSettingsWifiSignalTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsWifiSignalTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_zwave_settings;
      TextView lockSettingsZwaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsZwaveSettings == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local is non-null, which is the only way the return
      // below is reached.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts rootView again for the rootView parameter, so rootView and coordinatorLayout in the
      // new binding are the same object. The arguments follow the constructor's parameter order
      // one for one.
      return new ActivityLockSettingsBinding((CoordinatorLayout) rootView, coordinatorLayout,
          currentWifiStatus, currentWifiStatusTitle, lockSettingSecureRemoteAccessMessage,
          lockSettingsActiveMonitoringContainer, lockSettingsAutoLockContainer,
          lockSettingsAutomationGroup, lockSettingsAutounlockContainer,
          lockSettingsCalibrateContainer, lockSettingsCalibrateTitle,
          lockSettingsConnectWifiContainer, lockSettingsConnectWifiTitle, lockSettingsDeviceInfo,
          lockSettingsDisconnectWifiContainer, lockSettingsDisconnectWifiTitle,
          lockSettingsDoorAjarNotification, lockSettingsDoorsenseContainer,
          lockSettingsDoorsenseGroup, lockSettingsFirmwareInfo, lockSettingsHideEntyCodesMessage,
          lockSettingsHideEntyCodesSwitch, lockSettingsInformationGroup,
          lockSettingsInstallContainer, lockSettingsLowBatteryUnlockContainer, lockSettingsName,
          lockSettingsNotificationsGroup, lockSettingsNotifyWhenOffline,
          lockSettingsPlatformsContainer, lockSettingsPlatformsGroup, lockSettingsRelockContainer,
          lockSettingsResetContainer, lockSettingsResetTitle, lockSettingsSecureRemoteAccessSwitch,
          lockSettingsSecurityGroup, lockSettingsSoundsGroup, lockSettingsSoundsSwitch,
          lockSettingsSwitchWifiContainer, lockSettingsSwitchWifiTitle, lockSettingsTroubleshoot,
          lockSettingsUnityDevice, lockSettingsUnityFrame, lockSettingsUnityKeypad,
          lockSettingsUnlatchTimeContainer, lockSettingsUtilitiesGroup,
          lockSettingsWifiSignalContainer, lockSettingsWifiSignalTitle, lockSettingsZwaveSettings,
          toolbar);
    }
    // Reached only through a break, with id holding the resource id of the lookup that failed.
    // getResourceName turns it into the full name with package, type and entry; for a missing
    // toolbar, for instance, the message ends with the full name of R.id.toolbar. If id had no
    // resource name, getResources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned. The exception message carries the full resource name, pointing at
    // the id that must exist in the layout, and the view tree is left as it was, including any
    // attachment made by inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
