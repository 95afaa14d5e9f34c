/*
 * Looks up every view that AccessScheduleFragment needs from its root view and stores each one in
 * a field of the fragment, then clears those fields again in unbind. The constructor must run with
 * the inflated layout as source, before the fragment touches any of these fields. unbind may run
 * only once, and after it the fragment holds no view references. Each lookup names the field it
 * fills, and Butter Knife's required lookup fails with that text if the id is missing or the view
 * has another type. Two groups of lookups build ordered lists instead of single fields.
 */
package com.bradalia.luna.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AccessScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings that were already released.
   */
  public AccessScheduleFragment target;

  /**
   * The caller supplies the inflated root view that must hold every id below, and UiThread marks
   * that binding runs on the main thread.
   */
  @UiThread
  public AccessScheduleFragment_ViewBinding(AccessScheduleFragment target, View source) {
    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_fas, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.alwaysCell = Utils.findRequiredViewAsType(source, R.id.access_schedule_always_cell, "field 'alwaysCell'", RelativeLayout.class);
    target.alwaysCellCheckedIndicator = Utils.findRequiredViewAsType(source, R.id.access_schedule_always_checked, "field 'alwaysCellCheckedIndicator'", ImageView.class);
    target.recurringCell = Utils.findRequiredViewAsType(source, R.id.access_schedule_recurring_cell, "field 'recurringCell'", RelativeLayout.class);
    target.recurringCellCheckedIndicator = Utils.findRequiredViewAsType(source, R.id.access_schedule_recurring_checked, "field 'recurringCellCheckedIndicator'", ImageView.class);
    target.tempCell = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_cell, "field 'tempCell'", RelativeLayout.class);
    target.tempCellCheckedIndicator = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_checked, "field 'tempCellCheckedIndicator'", ImageView.class);
    target.recEndTimeField = Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_end_time, "field 'recEndTimeField'", TextView.class);
    target.recStartTimeField = Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_start_time, "field 'recStartTimeField'", TextView.class);
    target.recStartButton = Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_start_container, "field 'recStartButton'", LinearLayout.class);
    target.recEndButton = Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_end_container, "field 'recEndButton'", LinearLayout.class);
    target.timezoneMessage = Utils.findRequiredViewAsType(source, R.id.access_schedule_timezone_msg, "field 'timezoneMessage'", TextView.class);
    target.tempEndDateField = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_end_date, "field 'tempEndDateField'", TextView.class);
    target.tempEndTimeField = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_end_time, "field 'tempEndTimeField'", TextView.class);
    target.tempStartDateField = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_start_date, "field 'tempStartDateField'", TextView.class);
    target.tempStartTimeField = Utils.findRequiredViewAsType(source, R.id.access_schedule_temp_start_time, "field 'tempStartTimeField'", TextView.class);
    // Lists the day buttons in Sunday-to-Saturday order, so index 0 is Sunday and index 6 is
    // Saturday, and any code mapping a day to a button relies on that order. listFilteringNull
    // drops nulls, but each required lookup fails before returning null, so a successful bind
    // yields seven entries.
    target.dayButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_sunday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_monday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_tuesday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_wednesday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_thursday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_friday_button, "field 'dayButtons'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_saturday_button, "field 'dayButtons'", TextView.class));
    // The timezone message id is looked up both here and for timezoneMessage, so both names refer
    // to the same TextView and a change through one shows through the other.
    target.timezoneViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_start_tz, "field 'timezoneViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_rec_end_tz, "field 'timezoneViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.access_schedule_timezone_msg, "field 'timezoneViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessScheduleFragment target = this.target;
    // A second call throws IllegalStateException, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field, both lists included, so the fragment keeps no reference to the
    // destroyed hierarchy; code reading these fields after unbind gets null.
    target.coordinatorLayout = null;
    target.alwaysCell = null;
    target.alwaysCellCheckedIndicator = null;
    target.recurringCell = null;
    target.recurringCellCheckedIndicator = null;
    target.tempCell = null;
    target.tempCellCheckedIndicator = null;
    target.recEndTimeField = null;
    target.recStartTimeField = null;
    target.recStartButton = null;
    target.recEndButton = null;
    target.timezoneMessage = null;
    target.tempEndDateField = null;
    target.tempEndTimeField = null;
    target.tempStartDateField = null;
    target.tempStartTimeField = null;
    target.dayButtons = null;
    target.timezoneViews = null;
  }
}
