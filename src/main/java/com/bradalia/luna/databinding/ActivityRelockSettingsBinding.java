/*
 * Binds the activity_relock_settings layout, rooted in a CoordinatorLayout, to typed fields: two
 * guidelines, a nested header binding, a message text, a save text and a switch. inflate builds
 * the tree and hands it to bind. bind looks up six child ids in a fixed order and wraps the header
 * view in its own binding. It throws with the first missing id's name instead of returning a
 * partial binding.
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

public final class ActivityRelockSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind supplies the cast root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final Guideline reLockGutterLeft;

  @NonNull
  public final Guideline reLockGutterRight;

  @NonNull
  public final HeaderActivityBinding reLockSettingsActionBar;

  @NonNull
  public final TextView reLockSettingsMessaging;

  @NonNull
  public final TextView reLockSettingsSave;

  @NonNull
  public final Switch reLockSettingsSwitch;

  /**
   * Takes the references as given without checks; bind is the path that verifies them.
   */
  public ActivityRelockSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull Guideline reLockGutterLeft,
      @NonNull Guideline reLockGutterRight, @NonNull HeaderActivityBinding reLockSettingsActionBar,
      @NonNull TextView reLockSettingsMessaging, @NonNull TextView reLockSettingsSave,
      @NonNull Switch reLockSettingsSwitch) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.reLockGutterLeft = reLockGutterLeft;
    this.reLockGutterRight = reLockGutterRight;
    this.reLockSettingsActionBar = reLockSettingsActionBar;
    this.reLockSettingsMessaging = reLockSettingsMessaging;
    this.reLockSettingsSave = reLockSettingsSave;
    this.reLockSettingsSwitch = reLockSettingsSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRelockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRelockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, not by the inflater, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_relock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRelockSettingsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // The cast happens first, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before any lookup.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // Guidelines are required like the other views, so a layout without them fails here.
      id = R.id.re_lock_gutter_left;
      Guideline reLockGutterLeft = ViewBindings.findChildViewById(rootView, id);
      if (reLockGutterLeft == null) {
        break missingId;
      }

      id = R.id.re_lock_gutter_right;
      Guideline reLockGutterRight = ViewBindings.findChildViewById(rootView, id);
      if (reLockGutterRight == null) {
        break missingId;
      }

      id = R.id.re_lock_settings_action_bar;
      View reLockSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (reLockSettingsActionBar == null) {
        break missingId;
      }
      // Bound right after its view is found and before the message text is checked.
      HeaderActivityBinding binding_reLockSettingsActionBar = HeaderActivityBinding.bind(reLockSettingsActionBar);

      id = R.id.re_lock_settings_messaging;
      TextView reLockSettingsMessaging = ViewBindings.findChildViewById(rootView, id);
      if (reLockSettingsMessaging == null) {
        break missingId;
      }

      id = R.id.re_lock_settings_save;
      TextView reLockSettingsSave = ViewBindings.findChildViewById(rootView, id);
      if (reLockSettingsSave == null) {
        break missingId;
      }

      id = R.id.re_lock_settings_switch;
      Switch reLockSettingsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (reLockSettingsSwitch == null) {
        break missingId;
      }

      // Every required id was found, so all eight constructor arguments are non-null.
      return new ActivityRelockSettingsBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          reLockGutterLeft, reLockGutterRight, binding_reLockSettingsActionBar,
          reLockSettingsMessaging, reLockSettingsSave, reLockSettingsSwitch);
    }
    // Example: a missing re_lock_settings_save leaves id at R.id.re_lock_settings_save, so the
    // message ends in id/re_lock_settings_save and the switch is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
