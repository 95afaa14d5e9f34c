/*
 * Builds typed references to the views of the keypad settings screen, either by inflating
 * R.layout.activity_keypad_settings or by binding a root that was already inflated. Both inflate
 * overloads end in bind. bind resolves each required child by id under the root and passes them
 * all to the constructor, so a binding built this way exists only when every child was found. The
 * fields are final and set once. A layout whose root is not a CoordinatorLayout, or that lacks any
 * looked-up id, makes bind throw instead of returning.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityKeypadSettingsBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the passed root to CoordinatorLayout, so when built through
   * bind it is always that type.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * When built by bind this is the same object as rootView, since both come from casting the one
   * root view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * A nested binding rather than a view: bind finds the header's root view and wraps it with
   * HeaderActivityBinding.bind, so the header's own children are reached through this object.
   */
  @NonNull
  public final HeaderActivityBinding keypadSettingsActionBar;

  @NonNull
  public final TextView keypadSettingsBatteryTitle;

  @NonNull
  public final TextView keypadSettingsBatteryValue;

  @NonNull
  public final FrameLayout keypadSettingsDisconnectButton;

  @NonNull
  public final TextView keypadSettingsFirmwareTitle;

  @NonNull
  public final TextView keypadSettingsFirmwareValue;

  @NonNull
  public final RelativeLayout keypadSettingsHeader;

  @NonNull
  public final FrameLayout keypadSettingsHelpButton;

  @NonNull
  public final View keypadSettingsInfoDivider;

  @NonNull
  public final TextView keypadSettingsInfoHeader;

  @NonNull
  public final Switch keypadSettingsKeypadEnabledSwitch;

  @NonNull
  public final Switch keypadSettingsKeypadPowerSavingSwitch;

  @NonNull
  public final Switch keypadSettingsOneTouchLockSwitch;

  @NonNull
  public final ScrollView keypadSettingsScrollviewContainer;

  @NonNull
  public final LinearLayout keypadSettingsScrollviewContent;

  @NonNull
  public final TextView keypadSettingsSerialNumberTitle;

  @NonNull
  public final TextView keypadSettingsSerialNumberValue;

  @NonNull
  public final ImageView keypadSettingsStatusIcon;

  @NonNull
  public final TextView keypadSettingsStatusText;

  /**
   * Stores the references as given without checking them; only bind guarantees that each one is
   * non-null and comes from the same inflated tree.
   */
  public ActivityKeypadSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull HeaderActivityBinding keypadSettingsActionBar,
      @NonNull TextView keypadSettingsBatteryTitle, @NonNull TextView keypadSettingsBatteryValue,
      @NonNull FrameLayout keypadSettingsDisconnectButton,
      @NonNull TextView keypadSettingsFirmwareTitle,
      @NonNull TextView keypadSettingsFirmwareValue,
      @NonNull RelativeLayout keypadSettingsHeader,
      @NonNull FrameLayout keypadSettingsHelpButton, @NonNull View keypadSettingsInfoDivider,
      @NonNull TextView keypadSettingsInfoHeader, @NonNull Switch keypadSettingsKeypadEnabledSwitch,
      @NonNull Switch keypadSettingsKeypadPowerSavingSwitch,
      @NonNull Switch keypadSettingsOneTouchLockSwitch,
      @NonNull ScrollView keypadSettingsScrollviewContainer,
      @NonNull LinearLayout keypadSettingsScrollviewContent,
      @NonNull TextView keypadSettingsSerialNumberTitle,
      @NonNull TextView keypadSettingsSerialNumberValue,
      @NonNull ImageView keypadSettingsStatusIcon, @NonNull TextView keypadSettingsStatusText) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.keypadSettingsActionBar = keypadSettingsActionBar;
    this.keypadSettingsBatteryTitle = keypadSettingsBatteryTitle;
    this.keypadSettingsBatteryValue = keypadSettingsBatteryValue;
    this.keypadSettingsDisconnectButton = keypadSettingsDisconnectButton;
    this.keypadSettingsFirmwareTitle = keypadSettingsFirmwareTitle;
    this.keypadSettingsFirmwareValue = keypadSettingsFirmwareValue;
    this.keypadSettingsHeader = keypadSettingsHeader;
    this.keypadSettingsHelpButton = keypadSettingsHelpButton;
    this.keypadSettingsInfoDivider = keypadSettingsInfoDivider;
    this.keypadSettingsInfoHeader = keypadSettingsInfoHeader;
    this.keypadSettingsKeypadEnabledSwitch = keypadSettingsKeypadEnabledSwitch;
    this.keypadSettingsKeypadPowerSavingSwitch = keypadSettingsKeypadPowerSavingSwitch;
    this.keypadSettingsOneTouchLockSwitch = keypadSettingsOneTouchLockSwitch;
    this.keypadSettingsScrollviewContainer = keypadSettingsScrollviewContainer;
    this.keypadSettingsScrollviewContent = keypadSettingsScrollviewContent;
    this.keypadSettingsSerialNumberTitle = keypadSettingsSerialNumberTitle;
    this.keypadSettingsSerialNumberValue = keypadSettingsSerialNumberValue;
    this.keypadSettingsStatusIcon = keypadSettingsStatusIcon;
    this.keypadSettingsStatusText = keypadSettingsStatusText;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, typed as CoordinatorLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used directly in addView.
   */
  @NonNull
  public static ActivityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so LayoutInflater uses parent only to generate layout
    // params for the root and returns the inflated root itself rather than the parent; attaching
    // is done explicitly below.
    View root = inflater.inflate(R.layout.activity_keypad_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a CoordinatorLayout, not only one inflated by this class;
   * a root of another type fails with ClassCastException at the first cast below.
   */
  @NonNull
  public static ActivityKeypadSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // id is assigned before each lookup, so at a break it names the exact child that was
      // missing; the order of these blocks decides which id is reported when several are absent.
      id = R.id.keypad_settings_action_bar;
      // The result is kept as a plain View because it is handed to HeaderActivityBinding.bind
      // rather than stored directly.
      View keypadSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsActionBar == null) {
        break missingId;
      }
      // From here on the header is carried as its own binding object, and that object, not the
      // view, goes to the constructor.
      HeaderActivityBinding binding_keypadSettingsActionBar = HeaderActivityBinding.bind(keypadSettingsActionBar);

      id = R.id.keypad_settings_battery_title;
      TextView keypadSettingsBatteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsBatteryTitle == null) {
        break missingId;
      }

      id = R.id.keypad_settings_battery_value;
      TextView keypadSettingsBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsBatteryValue == null) {
        break missingId;
      }

      id = R.id.keypad_settings_disconnect_button;
      FrameLayout keypadSettingsDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsDisconnectButton == null) {
        break missingId;
      }

      id = R.id.keypad_settings_firmware_title;
      TextView keypadSettingsFirmwareTitle = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsFirmwareTitle == null) {
        break missingId;
      }

      id = R.id.keypad_settings_firmware_value;
      TextView keypadSettingsFirmwareValue = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsFirmwareValue == null) {
        break missingId;
      }

      id = R.id.keypad_settings_header;
      RelativeLayout keypadSettingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsHeader == null) {
        break missingId;
      }

      id = R.id.keypad_settings_help_button;
      FrameLayout keypadSettingsHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsHelpButton == null) {
        break missingId;
      }

      id = R.id.keypad_settings_info_divider;
      View keypadSettingsInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsInfoDivider == null) {
        break missingId;
      }

      id = R.id.keypad_settings_info_header;
      TextView keypadSettingsInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsInfoHeader == null) {
        break missingId;
      }

      id = R.id.keypad_settings_keypad_enabled_switch;
      // The generic lookup takes its target type from the variable, so a view with this id that is
      // not a Switch fails with ClassCastException rather than with the missing-view message.
      Switch keypadSettingsKeypadEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsKeypadEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.keypad_settings_keypad_power_saving_switch;
      Switch keypadSettingsKeypadPowerSavingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsKeypadPowerSavingSwitch == null) {
        break missingId;
      }

      id = R.id.keypad_settings_one_touch_lock_switch;
      Switch keypadSettingsOneTouchLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsOneTouchLockSwitch == null) {
        break missingId;
      }

      id = R.id.keypad_settings_scrollview_container;
      ScrollView keypadSettingsScrollviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsScrollviewContainer == null) {
        break missingId;
      }

      id = R.id.keypad_settings_scrollview_content;
      LinearLayout keypadSettingsScrollviewContent = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsScrollviewContent == null) {
        break missingId;
      }

      id = R.id.keypad_settings_serial_number_title;
      TextView keypadSettingsSerialNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsSerialNumberTitle == null) {
        break missingId;
      }

      id = R.id.keypad_settings_serial_number_value;
      TextView keypadSettingsSerialNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsSerialNumberValue == null) {
        break missingId;
      }

      id = R.id.keypad_settings_status_icon;
      ImageView keypadSettingsStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsStatusIcon == null) {
        break missingId;
      }

      id = R.id.keypad_settings_status_text;
      TextView keypadSettingsStatusText = ViewBindings.findChildViewById(rootView, id);
      if (keypadSettingsStatusText == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; rootView is cast again and passed
      // alongside coordinatorLayoutA, giving two fields for one view.
      return new ActivityKeypadSettingsBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          binding_keypadSettingsActionBar, keypadSettingsBatteryTitle, keypadSettingsBatteryValue,
          keypadSettingsDisconnectButton, keypadSettingsFirmwareTitle,
          keypadSettingsFirmwareValue, keypadSettingsHeader, keypadSettingsHelpButton,
          keypadSettingsInfoDivider, keypadSettingsInfoHeader, keypadSettingsKeypadEnabledSwitch,
          keypadSettingsKeypadPowerSavingSwitch, keypadSettingsOneTouchLockSwitch,
          keypadSettingsScrollviewContainer, keypadSettingsScrollviewContent,
          keypadSettingsSerialNumberTitle, keypadSettingsSerialNumberValue,
          keypadSettingsStatusIcon, keypadSettingsStatusText);
    }
    // Turns the numeric id into its full resource name; for example, if
    // keypad_settings_status_icon is absent, the message ends with the package name followed by
    // :id/keypad_settings_status_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as NullPointerException, so handlers catching other
    // exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
