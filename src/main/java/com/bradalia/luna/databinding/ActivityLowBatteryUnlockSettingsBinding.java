/*
 * Wraps the activity_low_battery_unlock_settings layout so callers reach its views through typed
 * final fields instead of repeated lookups. inflate builds the view tree and hands it to bind.
 * bind finds each required child by id, binds the included action bar through
 * HeaderActivityBinding, and passes everything to the constructor. If any required view is absent,
 * bind throws rather than returning a partly filled object, so every field of a returned instance
 * is set. getRoot exposes the CoordinatorLayout to use as the activity content.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityLowBatteryUnlockSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds the same object as rootView, because bind fills both from the one cast of the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline lowBatteryUnlockGutterLeft;

  @NonNull
  public final Guideline lowBatteryUnlockGutterRight;

  /**
   * A nested binding for the included header layout, so the header's own children are reached
   * through this field rather than by ids on this root.
   */
  @NonNull
  public final HeaderActivityBinding lowBatteryUnlockSettingsActionBar;

  @NonNull
  public final TextView lowBatteryUnlockSettingsMessaging;

  @NonNull
  public final Switch lowBatteryUnlockSettingsSwitch;

  public ActivityLowBatteryUnlockSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline lowBatteryUnlockGutterLeft,
      @NonNull Guideline lowBatteryUnlockGutterRight,
      @NonNull HeaderActivityBinding lowBatteryUnlockSettingsActionBar,
      @NonNull TextView lowBatteryUnlockSettingsMessaging, @NonNull Switch lowBatteryUnlockSettingsSwitch) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.lowBatteryUnlockGutterLeft = lowBatteryUnlockGutterLeft;
    this.lowBatteryUnlockGutterRight = lowBatteryUnlockGutterRight;
    this.lowBatteryUnlockSettingsActionBar = lowBatteryUnlockSettingsActionBar;
    this.lowBatteryUnlockSettingsMessaging = lowBatteryUnlockSettingsMessaging;
    this.lowBatteryUnlockSettingsSwitch = lowBatteryUnlockSettingsSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root gets no parent-derived layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attaching is
    // forced off here and done by addView below. A true attachToParent therefore needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_low_battery_unlock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding bind(@NonNull View rootView) {
    // The cast is unconditional and comes before any lookup, so a root of any other type fails
    // here with a ClassCastException.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
    int id;
    // id is overwritten before every lookup, so a break out of this labeled block leaves id
    // holding the view that was not found. Ids are checked in alphabetical order of their names,
    // so when several are absent the earliest name is the one reported.
    missingId: {
      id = R.id.low_battery_unlock_gutter_left;
      Guideline lowBatteryUnlockGutterLeft = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockGutterLeft == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_gutter_right;
      Guideline lowBatteryUnlockGutterRight = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockGutterRight == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_settings_action_bar;
      View lowBatteryUnlockSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsActionBar == null) {
        break missingId;
      }
      // The included header's root is checked by its own bind, which throws from there, naming the
      // header's missing child, if one of that layout's views is absent.
      HeaderActivityBinding binding_lowBatteryUnlockSettingsActionBar = HeaderActivityBinding.bind(lowBatteryUnlockSettingsActionBar);

      id = R.id.low_battery_unlock_settings_messaging;
      TextView lowBatteryUnlockSettingsMessaging = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsMessaging == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_settings_switch;
      Switch lowBatteryUnlockSettingsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsSwitch == null) {
        break missingId;
      }

      return new ActivityLowBatteryUnlockSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayout, lowBatteryUnlockGutterLeft, lowBatteryUnlockGutterRight,
          binding_lowBatteryUnlockSettingsActionBar, lowBatteryUnlockSettingsMessaging,
          lowBatteryUnlockSettingsSwitch);
    }
    // Example: if only the switch is missing, id here is R.id.low_battery_unlock_settings_switch,
    // and getResourceName turns it into its package:id/low_battery_unlock_settings_switch name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
