/*
 * Holds the latch-time settings screen: a seek bar, three text views, a FrameLayout and an
 * included header exposed as a nested binding. inflate produces the root and passes it to bind.
 * bind resolves the header first, then the remaining children, and builds the holder once all are
 * found. The first child that cannot be found ends binding with a NullPointerException naming its
 * resource ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySettingLatchTimeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Refers to the same CoordinatorLayout as rootView, since bind assigns it from the cast root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Holds the included header's own binding, so its children are reached through this field
   * instead of a separate lookup.
   */
  @NonNull
  public final HeaderActivityBinding latchTimeHeader;

  @NonNull
  public final SeekBar latchTimeSeekbar;

  @NonNull
  public final TextView latchTimeT2;

  @NonNull
  public final TextView latchTimeTimingBody;

  @NonNull
  public final TextView latchTimeValue;

  @NonNull
  public final FrameLayout setLatchTime;

  public ActivitySettingLatchTimeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull HeaderActivityBinding latchTimeHeader, @NonNull SeekBar latchTimeSeekbar,
      @NonNull TextView latchTimeT2, @NonNull TextView latchTimeTimingBody,
      @NonNull TextView latchTimeValue, @NonNull FrameLayout setLatchTime) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.latchTimeHeader = latchTimeHeader;
    this.latchTimeSeekbar = latchTimeSeekbar;
    this.latchTimeT2 = latchTimeT2;
    this.latchTimeTimingBody = latchTimeTimingBody;
    this.latchTimeValue = latchTimeValue;
    this.setLatchTime = setLatchTime;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingLatchTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingLatchTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never asks the inflater to attach. addView below handles attachToParent, which therefore
    // needs a non-null parent when true.
    View root = inflater.inflate(R.layout.activity_setting_latch_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingLatchTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the cast root before any id is assigned. A root that is not a CoordinatorLayout
      // throws ClassCastException here, before any missing-view check can run.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.latch_time_header;
      // Fetched as a plain View because it is an included layout's root, and null-checked before
      // it is handed to the nested bind.
      View latchTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (latchTimeHeader == null) {
        break missingId;
      }
      // The header binding resolves its own children from this view. It runs only after the null
      // check above has passed.
      HeaderActivityBinding binding_latchTimeHeader = HeaderActivityBinding.bind(latchTimeHeader);

      // The remaining lookups follow in order. If latch_time_value were missing, binding would
      // stop at the fourth check with that ID, even if set_latch_time were also absent.
      id = R.id.latch_time_seekbar;
      SeekBar latchTimeSeekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (latchTimeSeekbar == null) {
        break missingId;
      }

      id = R.id.latch_time_t2;
      TextView latchTimeT2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latchTimeT2 == null) {
        break missingId;
      }

      id = R.id.latch_time_timing_body;
      TextView latchTimeTimingBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latchTimeTimingBody == null) {
        break missingId;
      }

      id = R.id.latch_time_value;
      TextView latchTimeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latchTimeValue == null) {
        break missingId;
      }

      id = R.id.set_latch_time;
      FrameLayout setLatchTime = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (setLatchTime == null) {
        break missingId;
      }

      return new ActivitySettingLatchTimeBinding(((CoordinatorLayout) rootView),
          coordinatorLayoutA, binding_latchTimeHeader, latchTimeSeekbar, latchTimeT2,
          latchTimeTimingBody, latchTimeValue, setLatchTime);
    }
    // Only the break paths reach this point. The ID is turned into its package:type/entry name so
    // the exception tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
