/*
 * Binds the cell_lock_access_settings layout, a LinearLayout root with twenty-one child views
 * found by ID, into public final fields grouped as containers, titles and values. Both inflate
 * overloads inflate the layout without attaching during inflation and hand the root to bind. bind
 * walks the IDs in a fixed order, leaves a labeled block at the first missing one and throws with
 * that ID's resource name; otherwise it passes every view to the constructor. The root is stored
 * twice, in rootView and in cellLockAccessSettings.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellLockAccessSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each container, title and value view in this class is looked up from the root by its own ID,
   * not from inside its container. Moving a view between groups in the layout therefore does not
   * affect binding, as long as the view stays under the root.
   */
  @NonNull
  public final LinearLayout cellAccessControlAccessLevelLayout;

  @NonNull
  public final TextView cellAccessControlAccessLevelLevelTextview;

  @NonNull
  public final TextView cellAccessControlAccessLevelTitle;

  @NonNull
  public final LinearLayout cellAccessControlAccessScheduleLayout;

  @NonNull
  public final TextView cellAccessControlAccessScheduleTitle;

  @NonNull
  public final TextView cellAccessControlAccessScheduleValue;

  @NonNull
  public final TextView cellAccessControlCardTitle;

  @NonNull
  public final LinearLayout cellAccessControlDistressCodeContainer;

  @NonNull
  public final TextView cellAccessControlDistressCodeTitle;

  @NonNull
  public final TextView cellAccessControlDistressCodeValue;

  /**
   * The only Switch in the binding; its lookup result is assigned to a Switch. A view of another
   * type carrying this ID throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final Switch cellAccessControlDoorbellAccess;

  @NonNull
  public final LinearLayout cellAccessControlFingerPrintContainer;

  @NonNull
  public final TextView cellAccessControlFingerPrintTitle;

  @NonNull
  public final TextView cellAccessControlFingerPrintValue;

  @NonNull
  public final TextView cellAccessControlLockName;

  @NonNull
  public final LinearLayout cellAccessControlPinCodeContainer;

  @NonNull
  public final TextView cellAccessControlPinCodeTitle;

  @NonNull
  public final TextView cellAccessControlPinCodeValue;

  /**
   * Unlike the distress code, fingerprint and PIN code groups, the RFID group binds a container
   * and a value but no title view.
   */
  @NonNull
  public final LinearLayout cellAccessControlRfidContainer;

  @NonNull
  public final TextView cellAccessControlRfidValue;

  /**
   * Not looked up. bind stores the root itself here, so for a binding built by bind this field and
   * rootView hold the same LinearLayout.
   */
  @NonNull
  public final LinearLayout cellLockAccessSettings;

  @NonNull
  public final TextView notificationText;

  /**
   * Stores each view as given, with no checks. Only bind guarantees that none of the views are
   * null and that all of them come from one inflated layout.
   */
  public CellLockAccessSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellAccessControlAccessLevelLayout,
      @NonNull TextView cellAccessControlAccessLevelLevelTextview,
      @NonNull TextView cellAccessControlAccessLevelTitle,
      @NonNull LinearLayout cellAccessControlAccessScheduleLayout,
      @NonNull TextView cellAccessControlAccessScheduleTitle,
      @NonNull TextView cellAccessControlAccessScheduleValue,
      @NonNull TextView cellAccessControlCardTitle,
      @NonNull LinearLayout cellAccessControlDistressCodeContainer,
      @NonNull TextView cellAccessControlDistressCodeTitle,
      @NonNull TextView cellAccessControlDistressCodeValue,
      @NonNull Switch cellAccessControlDoorbellAccess,
      @NonNull LinearLayout cellAccessControlFingerPrintContainer,
      @NonNull TextView cellAccessControlFingerPrintTitle,
      @NonNull TextView cellAccessControlFingerPrintValue,
      @NonNull TextView cellAccessControlLockName,
      @NonNull LinearLayout cellAccessControlPinCodeContainer,
      @NonNull TextView cellAccessControlPinCodeTitle,
      @NonNull TextView cellAccessControlPinCodeValue,
      @NonNull LinearLayout cellAccessControlRfidContainer,
      @NonNull TextView cellAccessControlRfidValue,
      @NonNull LinearLayout cellLockAccessSettings, @NonNull TextView notificationText) {
    this.rootView = rootView;
    this.cellAccessControlAccessLevelLayout = cellAccessControlAccessLevelLayout;
    this.cellAccessControlAccessLevelLevelTextview = cellAccessControlAccessLevelLevelTextview;
    this.cellAccessControlAccessLevelTitle = cellAccessControlAccessLevelTitle;
    this.cellAccessControlAccessScheduleLayout = cellAccessControlAccessScheduleLayout;
    this.cellAccessControlAccessScheduleTitle = cellAccessControlAccessScheduleTitle;
    this.cellAccessControlAccessScheduleValue = cellAccessControlAccessScheduleValue;
    this.cellAccessControlCardTitle = cellAccessControlCardTitle;
    this.cellAccessControlDistressCodeContainer = cellAccessControlDistressCodeContainer;
    this.cellAccessControlDistressCodeTitle = cellAccessControlDistressCodeTitle;
    this.cellAccessControlDistressCodeValue = cellAccessControlDistressCodeValue;
    this.cellAccessControlDoorbellAccess = cellAccessControlDoorbellAccess;
    this.cellAccessControlFingerPrintContainer = cellAccessControlFingerPrintContainer;
    this.cellAccessControlFingerPrintTitle = cellAccessControlFingerPrintTitle;
    this.cellAccessControlFingerPrintValue = cellAccessControlFingerPrintValue;
    this.cellAccessControlLockName = cellAccessControlLockName;
    this.cellAccessControlPinCodeContainer = cellAccessControlPinCodeContainer;
    this.cellAccessControlPinCodeTitle = cellAccessControlPinCodeTitle;
    this.cellAccessControlPinCodeValue = cellAccessControlPinCodeValue;
    this.cellAccessControlRfidContainer = cellAccessControlRfidContainer;
    this.cellAccessControlRfidValue = cellAccessControlRfidValue;
    this.cellLockAccessSettings = cellLockAccessSettings;
    this.notificationText = notificationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockAccessSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container until
    // the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockAccessSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // while still returning the root itself for bind. If attachToParent is true, the root is then
    // added with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_lock_access_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockAccessSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookups follow the fields' order, which fixes which ID is reported when several are
      // missing. For example, with both the PIN code title and the notification text absent, the
      // PIN code title's ID is the one named.
      id = R.id.cell_access_control_access_level_layout;
      LinearLayout cellAccessControlAccessLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_level_textview;
      TextView cellAccessControlAccessLevelLevelTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLevelTextview == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_title;
      TextView cellAccessControlAccessLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_layout;
      LinearLayout cellAccessControlAccessScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_title;
      TextView cellAccessControlAccessScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_value;
      TextView cellAccessControlAccessScheduleValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_card_title;
      TextView cellAccessControlCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlCardTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_distress_code_container;
      LinearLayout cellAccessControlDistressCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDistressCodeContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_distress_code_title;
      TextView cellAccessControlDistressCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDistressCodeTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_distress_code_value;
      TextView cellAccessControlDistressCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDistressCodeValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_doorbell_access;
      Switch cellAccessControlDoorbellAccess = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlDoorbellAccess == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_container;
      LinearLayout cellAccessControlFingerPrintContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_title;
      TextView cellAccessControlFingerPrintTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_finger_print_value;
      TextView cellAccessControlFingerPrintValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlFingerPrintValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_lock_name;
      TextView cellAccessControlLockName = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlLockName == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_container;
      LinearLayout cellAccessControlPinCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_title;
      TextView cellAccessControlPinCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_pin_code_value;
      TextView cellAccessControlPinCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlPinCodeValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_rfid_container;
      LinearLayout cellAccessControlRfidContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlRfidContainer == null) {
        break missingId;
      }

      id = R.id.cell_access_control_rfid_value;
      TextView cellAccessControlRfidValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlRfidValue == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, so no break follows. The cast runs before
      // the notification text lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if notification_text is also absent. At this point id still holds
      // the RFID value's ID, but it is reassigned before the next possible break.
      LinearLayout cellLockAccessSettings = (LinearLayout) rootView;

      // Checked after the root assignment, yet a missing notification text is still reported under
      // its own ID, because id is set just before the lookup.
      id = R.id.notification_text;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      // The root goes in twice: once as rootView and once, through cellLockAccessSettings, as the
      // second-to-last argument.
      return new CellLockAccessSettingsBinding((LinearLayout) rootView,
          cellAccessControlAccessLevelLayout, cellAccessControlAccessLevelLevelTextview,
          cellAccessControlAccessLevelTitle, cellAccessControlAccessScheduleLayout,
          cellAccessControlAccessScheduleTitle, cellAccessControlAccessScheduleValue,
          cellAccessControlCardTitle, cellAccessControlDistressCodeContainer,
          cellAccessControlDistressCodeTitle, cellAccessControlDistressCodeValue,
          cellAccessControlDoorbellAccess, cellAccessControlFingerPrintContainer,
          cellAccessControlFingerPrintTitle, cellAccessControlFingerPrintValue,
          cellAccessControlLockName, cellAccessControlPinCodeContainer,
          cellAccessControlPinCodeTitle, cellAccessControlPinCodeValue,
          cellAccessControlRfidContainer, cellAccessControlRfidValue, cellLockAccessSettings,
          notificationText);
    }
    // id holds the ID from the lookup that failed, and getResourceName turns it into the full
    // resource name. For example, a missing doorbell access switch yields a message ending in
    // id/cell_access_control_doorbell_access.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
