/*
 * Holds typed references to the views of the recurring access-schedule row: a RelativeLayout root,
 * a ConstraintLayout container, start and end times with their headers and time zones, seven
 * weekday labels, a title and a selection image. Both inflate overloads build the layout from its
 * resource and pass the root to bind. bind looks up each of the sixteen children by id and builds
 * the binding only once all are found. A missing child ends bind with a NullPointerException
 * naming its id, so any binding bind returns has every field filled.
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

public final class Gmv2ItemLockAccessScheduleRecurringBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ConstraintLayout accessScheduleContainer;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeHeader;

  @NonNull
  public final TextView endTimeTimezone;

  @NonNull
  public final TextView friday;

  @NonNull
  public final TextView monday;

  @NonNull
  public final TextView saturday;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeHeader;

  @NonNull
  public final TextView startTimeTimezone;

  @NonNull
  public final TextView sunday;

  @NonNull
  public final TextView thursday;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tuesday;

  @NonNull
  public final TextView wednesday;

  /**
   * Stores the views as given, with no checks; bind passes them in the alphabetical order of their
   * field names, the same order in which it looks them up.
   */
  public Gmv2ItemLockAccessScheduleRecurringBinding(@NonNull RelativeLayout root,
      @NonNull ConstraintLayout accessScheduleContainer, @NonNull TextView endTime,
      @NonNull TextView endTimeHeader, @NonNull TextView endTimeTimezone,
      @NonNull TextView friday, @NonNull TextView monday, @NonNull TextView saturday,
      @NonNull ImageView selection, @NonNull TextView startTime,
      @NonNull TextView startTimeHeader, @NonNull TextView startTimeTimezone,
      @NonNull TextView sunday, @NonNull TextView thursday, @NonNull TextView title,
      @NonNull TextView tuesday, @NonNull TextView wednesday) {
    this.root = root;
    this.accessScheduleContainer = accessScheduleContainer;
    this.endTime = endTime;
    this.endTimeHeader = endTimeHeader;
    this.endTimeTimezone = endTimeTimezone;
    this.friday = friday;
    this.monday = monday;
    this.saturday = saturday;
    this.selection = selection;
    this.startTime = startTime;
    this.startTimeHeader = startTimeHeader;
    this.startTimeTimezone = startTimeTimezone;
    this.sunday = sunday;
    this.thursday = thursday;
    this.title = title;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // left to addView below, which throws NullPointerException when attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.gmv2_item_lock_access_schedule_recurring, parent, false
        );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which names it in the error.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding exactly the view not
    // found; lookups follow constructor order, so if friday and title are both absent the error
    // names friday.
    missingId: {
      id = R.id.access_schedule_container;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the root is not a ViewGroup, so such a root fails on this first id.
      ConstraintLayout accessScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleContainer == null) {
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

      id = R.id.friday;
      TextView friday = ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.monday;
      TextView monday = ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      id = R.id.saturday;
      TextView saturday = ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.selection;
      // The result is typed by the variable it is assigned to, so a view with this id of another
      // class throws ClassCastException here rather than counting as missing.
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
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

      id = R.id.sunday;
      TextView sunday = ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      TextView thursday = ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tuesday;
      TextView tuesday = ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.wednesday;
      TextView wednesday = ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new Gmv2ItemLockAccessScheduleRecurringBinding((RelativeLayout) rootView,
          accessScheduleContainer, endTime, endTimeHeader, endTimeTimezone, friday, monday,
          saturday, selection, startTime, startTimeHeader, startTimeTimezone, sunday, thursday,
          title, tuesday, wednesday);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view the layout lacks rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
