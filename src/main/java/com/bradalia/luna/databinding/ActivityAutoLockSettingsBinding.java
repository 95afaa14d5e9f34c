/*
 * Exposes the auto-lock settings layout as typed fields: a CoordinatorLayout root, an included
 * header action bar, a switch, a timing slider with its text labels, a "when" row, and
 * ConstraintLayout helpers. inflate builds the tree from R.layout.activity_auto_lock_settings, and
 * bind resolves each child in a fixed order before calling the constructor. The first child that
 * cannot be found stops the lookups and makes bind throw a NullPointerException naming it, so bind
 * never returns a binding with an unfound view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoLockSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  /**
   * A ConstraintLayout helper that refers to other views by id; bind still requires it to be
   * present in the tree.
   */
  @NonNull
  public final Group autoLockGroupEnabled;

  /**
   * Guidelines are ConstraintLayout positioning helpers that draw nothing, yet bind requires both
   * to be present.
   */
  @NonNull
  public final Guideline autoLockGutterLeft;

  @NonNull
  public final Guideline autoLockGutterRight;

  /**
   * Binding for the included header, built by HeaderActivityBinding.bind from the found view.
   */
  @NonNull
  public final HeaderActivityBinding autoLockSettingsActionBar;

  @NonNull
  public final TextView autoLockSettingsMessaging;

  @NonNull
  public final TextView autoLockSettingsSave;

  @NonNull
  public final Switch autoLockSettingsSwitch;

  @NonNull
  public final TextView autoLockSettingsTimerValue;

  @NonNull
  public final TextView autoLockSettingsTimingHint;

  @NonNull
  public final SeekBar autoLockSettingsTimingSlider;

  @NonNull
  public final TextView autoLockSettingsTimingTitle;

  @NonNull
  public final FrameLayout autoLockSettingsWhenContainer;

  @NonNull
  public final TextView autoLockWhenTitle;

  @NonNull
  public final TextView autoLockWhenValue;

  /**
   * Same object as root: bind passes the root view for both parameters.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Stores the references as given, with no checks; bind is the path that ensures each one was
   * found.
   */
  public ActivityAutoLockSettingsBinding(@NonNull CoordinatorLayout root,
      @NonNull Group autoLockGroupEnabled, @NonNull Guideline autoLockGutterLeft,
      @NonNull Guideline autoLockGutterRight,
      @NonNull HeaderActivityBinding autoLockSettingsActionBar,
      @NonNull TextView autoLockSettingsMessaging, @NonNull TextView autoLockSettingsSave,
      @NonNull Switch autoLockSettingsSwitch, @NonNull TextView autoLockSettingsTimerValue,
      @NonNull TextView autoLockSettingsTimingHint,
      @NonNull SeekBar autoLockSettingsTimingSlider,
      @NonNull TextView autoLockSettingsTimingTitle,
      @NonNull FrameLayout autoLockSettingsWhenContainer, @NonNull TextView autoLockWhenTitle,
      @NonNull TextView autoLockWhenValue, @NonNull CoordinatorLayout coordinatorLayoutA) {
    this.root = root;
    this.autoLockGroupEnabled = autoLockGroupEnabled;
    this.autoLockGutterLeft = autoLockGutterLeft;
    this.autoLockGutterRight = autoLockGutterRight;
    this.autoLockSettingsActionBar = autoLockSettingsActionBar;
    this.autoLockSettingsMessaging = autoLockSettingsMessaging;
    this.autoLockSettingsSave = autoLockSettingsSave;
    this.autoLockSettingsSwitch = autoLockSettingsSwitch;
    this.autoLockSettingsTimerValue = autoLockSettingsTimerValue;
    this.autoLockSettingsTimingHint = autoLockSettingsTimingHint;
    this.autoLockSettingsTimingSlider = autoLockSettingsTimingSlider;
    this.autoLockSettingsTimingTitle = autoLockSettingsTimingTitle;
    this.autoLockSettingsWhenContainer = autoLockSettingsWhenContainer;
    this.autoLockWhenTitle = autoLockWhenTitle;
    this.autoLockWhenValue = autoLockWhenValue;
    this.coordinatorLayoutA = coordinatorLayoutA;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAutoLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree is built unattached, ready for the caller to place it, for example
    // with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which bind needs; when
    // attachToParent is true the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.activity_auto_lock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoLockSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.auto_lock_group_enabled;
      // The generic return type casts the found view to Group, so a view with this id but of
      // another class throws ClassCastException instead of breaking out.
      Group autoLockGroupEnabled = ViewBindings.findChildViewById(rootView, id);
      if (autoLockGroupEnabled == null) {
        break missingId;
      }

      id = R.id.auto_lock_gutter_left;
      Guideline autoLockGutterLeft = ViewBindings.findChildViewById(rootView, id);
      if (autoLockGutterLeft == null) {
        break missingId;
      }

      id = R.id.auto_lock_gutter_right;
      Guideline autoLockGutterRight = ViewBindings.findChildViewById(rootView, id);
      if (autoLockGutterRight == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_action_bar;
      // Kept as a plain View so it can be wrapped by its own binding below rather than exposed as
      // a widget.
      View autoLockSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsActionBar == null) {
        break missingId;
      }
      // Built as soon as the header is found, so the nested binding is created even when a later
      // lookup fails and bind throws.
      HeaderActivityBinding binding_autoLockSettingsActionBar = HeaderActivityBinding.bind(autoLockSettingsActionBar);

      id = R.id.auto_lock_settings_messaging;
      TextView autoLockSettingsMessaging = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsMessaging == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_save;
      TextView autoLockSettingsSave = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsSave == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_switch;
      Switch autoLockSettingsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsSwitch == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_timer_value;
      TextView autoLockSettingsTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsTimerValue == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_timing_hint;
      TextView autoLockSettingsTimingHint = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsTimingHint == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_timing_slider;
      SeekBar autoLockSettingsTimingSlider = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsTimingSlider == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_timing_title;
      TextView autoLockSettingsTimingTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsTimingTitle == null) {
        break missingId;
      }

      id = R.id.auto_lock_settings_when_container;
      FrameLayout autoLockSettingsWhenContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoLockSettingsWhenContainer == null) {
        break missingId;
      }

      id = R.id.auto_lock_when_title;
      TextView autoLockWhenTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoLockWhenTitle == null) {
        break missingId;
      }

      id = R.id.auto_lock_when_value;
      TextView autoLockWhenValue = ViewBindings.findChildViewById(rootView, id);
      if (autoLockWhenValue == null) {
        break missingId;
      }

      // The coordinator is the root view itself, so it is cast rather than searched for; a root of
      // another type throws ClassCastException.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      return new ActivityAutoLockSettingsBinding((CoordinatorLayout) rootView, autoLockGroupEnabled,
          autoLockGutterLeft, autoLockGutterRight, binding_autoLockSettingsActionBar,
          autoLockSettingsMessaging, autoLockSettingsSave, autoLockSettingsSwitch,
          autoLockSettingsTimerValue, autoLockSettingsTimingHint, autoLockSettingsTimingSlider,
          autoLockSettingsTimingTitle, autoLockSettingsWhenContainer, autoLockWhenTitle,
          autoLockWhenValue, coordinatorLayoutA);
    }
    // Only reached through a break; id is the first lookup that returned null, for example
    // auto_lock_when_value if every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
