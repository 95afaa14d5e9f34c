/*
 * Holds typed references to the views of the temporary access-schedule row, which has start and
 * end dates where the recurring row has weekdays. It also holds a RelativeLayout root, a
 * ConstraintLayout container, start and end times with headers and time zones, a title and a
 * selection image. The inflate overloads build the layout and pass its root to bind. bind finds
 * the eleven children by id, in field order, and stops at the first one absent with a
 * NullPointerException naming it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class Gmv2ItemLockAccessScheduleTemporaryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ConstraintLayout accessScheduleContainer;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeHeader;

  @NonNull
  public final TextView endTimeTimezone;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeHeader;

  @NonNull
  public final TextView startTimeTimezone;

  @NonNull
  public final TextView title;

  /**
   * Takes the views in alphabetical field order, matching the order bind finds them in; nothing
   * here checks for null.
   */
  public Gmv2ItemLockAccessScheduleTemporaryBinding(@NonNull RelativeLayout root,
      @NonNull ConstraintLayout accessScheduleContainer, @NonNull TextView endDate,
      @NonNull TextView endTime, @NonNull TextView endTimeHeader,
      @NonNull TextView endTimeTimezone, @NonNull ImageView selection,
      @NonNull TextView startDate, @NonNull TextView startTime,
      @NonNull TextView startTimeHeader, @NonNull TextView startTimeTimezone,
      @NonNull TextView title) {
    this.root = root;
    this.accessScheduleContainer = accessScheduleContainer;
    this.endDate = endDate;
    this.endTime = endTime;
    this.endTimeHeader = endTimeHeader;
    this.endTimeTimezone = endTimeTimezone;
    this.selection = selection;
    this.startDate = startDate;
    this.startTime = startTime;
    this.startTimeHeader = startTimeHeader;
    this.startTimeTimezone = startTimeTimezone;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens in addView below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.gmv2_item_lock_access_schedule_temporary, parent, false
        );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleTemporaryBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which names it in the error.
    int id;
    // id always holds the view being searched for, so breaking out leaves the failing id for the
    // message; with endDate and startDate both absent, endDate is reported because it is looked up
    // first.
    missingId: {
      id = R.id.access_schedule_container;
      // The search covers descendants of rootView only; a root that is not a ViewGroup yields null
      // here and fails on this first id.
      ConstraintLayout accessScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleContainer == null) {
        break missingId;
      }

      id = R.id.end_date;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.end_time;
      TextView endTime = ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.end_time_header;
      TextView endTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (endTimeHeader == null) {
        break missingId;
      }

      id = R.id.end_time_timezone;
      TextView endTimeTimezone = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTimezone == null) {
        break missingId;
      }

      id = R.id.selection;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.start_date;
      // A view with this id but another class throws ClassCastException on assignment instead of
      // being reported as missing.
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.start_time_header;
      TextView startTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (startTimeHeader == null) {
        break missingId;
      }

      id = R.id.start_time_timezone;
      TextView startTimeTimezone = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTimezone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException in the cast.
      return new Gmv2ItemLockAccessScheduleTemporaryBinding((RelativeLayout) rootView,
          accessScheduleContainer, endDate, endTime, endTimeHeader, endTimeTimezone, selection,
          startDate, startTime, startTimeHeader, startTimeTimezone, title);
    }
    // The id is turned into its package:type/entry name so the error identifies the absent view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
