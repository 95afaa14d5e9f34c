/*
 * Wraps the views of the fragment_access_schedule layout so callers can reach them through typed
 * final fields instead of repeated lookups. Both inflate overloads end in bind, which finds each
 * required child by id, casts the root to CoordinatorLayout and then calls the constructor. An
 * instance only comes from bind when every lookup succeeded, so its fields are non-null from then
 * on. If any child is absent, bind throws a NullPointerException that names the first absent id,
 * in the order bind checks them. Nothing here holds state beyond the stored view references.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Immutable holder: each field is final and set once in the constructor, so a binding keeps
 * pointing at the views it was built from even if the layout is inflated again elsewhere.
 */
public final class FragmentAccessScheduleBinding implements ViewBinding {
    /**
     * The inflated layout's root, returned by getRoot, and the same object as
     * coordinatorLayoutFas.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    /**
     * Each reference below is the descendant that bind found under the root by the matching R.id,
     * held with the class that bind assigns it to.
     */
    @NonNull
    public final RelativeLayout accessScheduleAlwaysCell;

    @NonNull
    public final ImageView accessScheduleAlwaysChecked;

    @NonNull
    public final LinearLayout accessScheduleDays;

    @NonNull
    public final LinearLayout accessScheduleRecEndContainer;

    @NonNull
    public final TextView accessScheduleRecEndTime;

    @NonNull
    public final TextView accessScheduleRecEndTimeText;

    @NonNull
    public final TextView accessScheduleRecEndTz;

    /**
     * The seven weekday fields are TextViews, so only TextView methods are reachable without a
     * cast, whatever the layout draws them as.
     */
    @NonNull
    public final TextView accessScheduleRecFridayButton;

    @NonNull
    public final TextView accessScheduleRecMondayButton;

    @NonNull
    public final TextView accessScheduleRecSaturdayButton;

    @NonNull
    public final LinearLayout accessScheduleRecStartContainer;

    @NonNull
    public final TextView accessScheduleRecStartTime;

    @NonNull
    public final TextView accessScheduleRecStartTz;

    @NonNull
    public final TextView accessScheduleRecSundayButton;

    @NonNull
    public final TextView accessScheduleRecThursdayButton;

    @NonNull
    public final TextView accessScheduleRecTuesdayButton;

    @NonNull
    public final TextView accessScheduleRecWednesdayButton;

    @NonNull
    public final RelativeLayout accessScheduleRecurringCell;

    @NonNull
    public final ImageView accessScheduleRecurringChecked;

    @NonNull
    public final TextView accessScheduleRecurringStartText;

    /**
     * The two Space fields are held like the other views, so callers can change their visibility
     * or size through the binding.
     */
    @NonNull
    public final Space accessScheduleSpace;

    @NonNull
    public final Space accessScheduleSpaceTemp;

    @NonNull
    public final RelativeLayout accessScheduleTempCell;

    @NonNull
    public final ImageView accessScheduleTempChecked;

    @NonNull
    public final RelativeLayout accessScheduleTempEndContainer;

    @NonNull
    public final TextView accessScheduleTempEndDate;

    @NonNull
    public final TextView accessScheduleTempEndTime;

    @NonNull
    public final TextView accessScheduleTempEndTitle;

    @NonNull
    public final LinearLayout accessScheduleTempStartContainer;

    @NonNull
    public final TextView accessScheduleTempStartDate;

    @NonNull
    public final TextView accessScheduleTempStartTime;

    @NonNull
    public final TextView accessScheduleTempStartTitle;

    @NonNull
    public final TextView accessScheduleTimezoneMsg;

    /**
     * bind passes the cast root here as well, so this field and rootView always refer to one view;
     * changing one changes what the other shows.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayoutFas;

    public FragmentAccessScheduleBinding(@NonNull CoordinatorLayout rootView,
            @NonNull RelativeLayout accessScheduleAlwaysCell,
            @NonNull ImageView accessScheduleAlwaysChecked, @NonNull LinearLayout accessScheduleDays,
            @NonNull LinearLayout accessScheduleRecEndContainer,
            @NonNull TextView accessScheduleRecEndTime,
            @NonNull TextView accessScheduleRecEndTimeText, @NonNull TextView accessScheduleRecEndTz,
            @NonNull TextView accessScheduleRecFridayButton,
            @NonNull TextView accessScheduleRecMondayButton,
            @NonNull TextView accessScheduleRecSaturdayButton,
            @NonNull LinearLayout accessScheduleRecStartContainer,
            @NonNull TextView accessScheduleRecStartTime, @NonNull TextView accessScheduleRecStartTz,
            @NonNull TextView accessScheduleRecSundayButton,
            @NonNull TextView accessScheduleRecThursdayButton,
            @NonNull TextView accessScheduleRecTuesdayButton,
            @NonNull TextView accessScheduleRecWednesdayButton,
            @NonNull RelativeLayout accessScheduleRecurringCell,
            @NonNull ImageView accessScheduleRecurringChecked,
            @NonNull TextView accessScheduleRecurringStartText,
            @NonNull Space accessScheduleSpace, @NonNull Space accessScheduleSpaceTemp,
            @NonNull RelativeLayout accessScheduleTempCell,
            @NonNull ImageView accessScheduleTempChecked,
            @NonNull RelativeLayout accessScheduleTempEndContainer,
            @NonNull TextView accessScheduleTempEndDate,
            @NonNull TextView accessScheduleTempEndTime,
            @NonNull TextView accessScheduleTempEndTitle,
            @NonNull LinearLayout accessScheduleTempStartContainer,
            @NonNull TextView accessScheduleTempStartDate,
            @NonNull TextView accessScheduleTempStartTime,
            @NonNull TextView accessScheduleTempStartTitle,
            @NonNull TextView accessScheduleTimezoneMsg,
            @NonNull CoordinatorLayout coordinatorLayoutFas) {
        this.rootView = rootView;
        this.accessScheduleAlwaysCell = accessScheduleAlwaysCell;
        this.accessScheduleAlwaysChecked = accessScheduleAlwaysChecked;
        this.accessScheduleDays = accessScheduleDays;
        this.accessScheduleRecEndContainer = accessScheduleRecEndContainer;
        this.accessScheduleRecEndTime = accessScheduleRecEndTime;
        this.accessScheduleRecEndTimeText = accessScheduleRecEndTimeText;
        this.accessScheduleRecEndTz = accessScheduleRecEndTz;
        this.accessScheduleRecFridayButton = accessScheduleRecFridayButton;
        this.accessScheduleRecMondayButton = accessScheduleRecMondayButton;
        this.accessScheduleRecSaturdayButton = accessScheduleRecSaturdayButton;
        this.accessScheduleRecStartContainer = accessScheduleRecStartContainer;
        this.accessScheduleRecStartTime = accessScheduleRecStartTime;
        this.accessScheduleRecStartTz = accessScheduleRecStartTz;
        this.accessScheduleRecSundayButton = accessScheduleRecSundayButton;
        this.accessScheduleRecThursdayButton = accessScheduleRecThursdayButton;
        this.accessScheduleRecTuesdayButton = accessScheduleRecTuesdayButton;
        this.accessScheduleRecWednesdayButton = accessScheduleRecWednesdayButton;
        this.accessScheduleRecurringCell = accessScheduleRecurringCell;
        this.accessScheduleRecurringChecked = accessScheduleRecurringChecked;
        this.accessScheduleRecurringStartText = accessScheduleRecurringStartText;
        this.accessScheduleSpace = accessScheduleSpace;
        this.accessScheduleSpaceTemp = accessScheduleSpaceTemp;
        this.accessScheduleTempCell = accessScheduleTempCell;
        this.accessScheduleTempChecked = accessScheduleTempChecked;
        this.accessScheduleTempEndContainer = accessScheduleTempEndContainer;
        this.accessScheduleTempEndDate = accessScheduleTempEndDate;
        this.accessScheduleTempEndTime = accessScheduleTempEndTime;
        this.accessScheduleTempEndTitle = accessScheduleTempEndTitle;
        this.accessScheduleTempStartContainer = accessScheduleTempStartContainer;
        this.accessScheduleTempStartDate = accessScheduleTempStartDate;
        this.accessScheduleTempStartTime = accessScheduleTempStartTime;
        this.accessScheduleTempStartTitle = accessScheduleTempStartTitle;
        this.accessScheduleTimezoneMsg = accessScheduleTimezoneMsg;
        this.coordinatorLayoutFas = coordinatorLayoutFas;
    }

    /**
     * Fulfils ViewBinding by handing back the root view, which a fragment would return as its
     * content view.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attaching, so the root gets no layout
     * params from any parent.
     */
    @NonNull
    public static FragmentAccessScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent may be null only while attachToParent is false, because the true branch calls addView
     * on it.
     */
    @NonNull
    public static FragmentAccessScheduleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to the inflater even when attaching, so inflate returns the new root itself
        // rather than the parent; the parent is still passed so the root's layout params are built
        // for that parent's type.
        View root = inflater.inflate(R.layout.fragment_access_schedule, parent, false);
        // Attaching is done here by hand after inflating, so the view that bind receives is always
        // the inflated root and never the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any absent child makes bind throw, so with attachToParent true the root has already been
        // added to parent when that exception escapes.
        return bind(root);
    }

    /**
     * Looks up every child by id under rootView and builds the binding, or throws if any is
     * absent; rootView must be a CoordinatorLayout or the cast near the end fails.
     */
    @NonNull
    public static FragmentAccessScheduleBinding bind(@NonNull View rootView) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // The labelled block lets each failed lookup jump past the return to the throw below,
        // while id still holds the id that failed.
        missingId: {
            // Ids are checked in alphabetical field order, not in layout order, so that order
            // decides which name appears in the error.
            id = R.id.access_schedule_always_cell;
            // findChildViewById is generic, so the declared local type is an unchecked cast; a
            // view of another class under this id raises ClassCastException here instead of the
            // missing-view error.
            RelativeLayout accessScheduleAlwaysCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleAlwaysCell == null) {
                break missingId;
            }

            id = R.id.access_schedule_always_checked;
            ImageView accessScheduleAlwaysChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleAlwaysChecked == null) {
                break missingId;
            }

            // Example: if the first two lookups succeed and this one returns null, id keeps
            // access_schedule_days, the break fires, and the message ends in
            // id/access_schedule_days even if later views are also absent.
            id = R.id.access_schedule_days;
            LinearLayout accessScheduleDays = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleDays == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_end_container;
            LinearLayout accessScheduleRecEndContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndContainer == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_end_time;
            TextView accessScheduleRecEndTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTime == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_end_time_text;
            TextView accessScheduleRecEndTimeText = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTimeText == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_end_tz;
            TextView accessScheduleRecEndTz = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTz == null) {
                break missingId;
            }

            // The weekday lookups run in alphabetical order (Friday, Monday, Saturday, then
            // Sunday, Thursday, Tuesday and Wednesday further down), so if Monday and Tuesday are
            // both absent the error names Monday.
            id = R.id.access_schedule_rec_friday_button;
            TextView accessScheduleRecFridayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecFridayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_monday_button;
            TextView accessScheduleRecMondayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecMondayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_saturday_button;
            TextView accessScheduleRecSaturdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecSaturdayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_start_container;
            LinearLayout accessScheduleRecStartContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartContainer == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_start_time;
            TextView accessScheduleRecStartTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartTime == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_start_tz;
            TextView accessScheduleRecStartTz = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartTz == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_sunday_button;
            TextView accessScheduleRecSundayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecSundayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_thursday_button;
            TextView accessScheduleRecThursdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecThursdayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_tuesday_button;
            TextView accessScheduleRecTuesdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecTuesdayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_rec_wednesday_button;
            TextView accessScheduleRecWednesdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecWednesdayButton == null) {
                break missingId;
            }

            id = R.id.access_schedule_recurring_cell;
            RelativeLayout accessScheduleRecurringCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringCell == null) {
                break missingId;
            }

            id = R.id.access_schedule_recurring_checked;
            ImageView accessScheduleRecurringChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringChecked == null) {
                break missingId;
            }

            id = R.id.access_schedule_recurring_start_text;
            TextView accessScheduleRecurringStartText = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringStartText == null) {
                break missingId;
            }

            // Space views are looked up like the rest, so an absent spacer fails the whole bind
            // just as a text view would.
            id = R.id.access_schedule_space;
            Space accessScheduleSpace = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleSpace == null) {
                break missingId;
            }

            id = R.id.access_schedule_space_temp;
            Space accessScheduleSpaceTemp = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleSpaceTemp == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_cell;
            RelativeLayout accessScheduleTempCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempCell == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_checked;
            ImageView accessScheduleTempChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempChecked == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_end_container;
            RelativeLayout accessScheduleTempEndContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndContainer == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_end_date;
            TextView accessScheduleTempEndDate = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndDate == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_end_time;
            TextView accessScheduleTempEndTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndTime == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_end_title;
            TextView accessScheduleTempEndTitle = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndTitle == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_start_container;
            LinearLayout accessScheduleTempStartContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartContainer == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_start_date;
            TextView accessScheduleTempStartDate = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartDate == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_start_time;
            TextView accessScheduleTempStartTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartTime == null) {
                break missingId;
            }

            id = R.id.access_schedule_temp_start_title;
            TextView accessScheduleTempStartTitle = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartTitle == null) {
                break missingId;
            }

            // This is the last lookup; once it passes, no path remains that reaches the throw.
            id = R.id.access_schedule_timezone_msg;
            TextView accessScheduleTimezoneMsg = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTimezoneMsg == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a root of the wrong class yields
            // ClassCastException only when no child is absent; otherwise the missing-view error is
            // thrown first.
            CoordinatorLayout coordinatorLayoutFas = (CoordinatorLayout) rootView;

            // The root is cast again for the first argument, so rootView and coordinatorLayoutFas
            // receive the same reference.
            return new FragmentAccessScheduleBinding((CoordinatorLayout) rootView,
                    accessScheduleAlwaysCell, accessScheduleAlwaysChecked, accessScheduleDays,
                    accessScheduleRecEndContainer, accessScheduleRecEndTime,
                    accessScheduleRecEndTimeText, accessScheduleRecEndTz,
                    accessScheduleRecFridayButton, accessScheduleRecMondayButton,
                    accessScheduleRecSaturdayButton, accessScheduleRecStartContainer,
                    accessScheduleRecStartTime, accessScheduleRecStartTz,
                    accessScheduleRecSundayButton, accessScheduleRecThursdayButton,
                    accessScheduleRecTuesdayButton, accessScheduleRecWednesdayButton,
                    accessScheduleRecurringCell, accessScheduleRecurringChecked,
                    accessScheduleRecurringStartText, accessScheduleSpace, accessScheduleSpaceTemp,
                    accessScheduleTempCell, accessScheduleTempChecked,
                    accessScheduleTempEndContainer, accessScheduleTempEndDate,
                    accessScheduleTempEndTime, accessScheduleTempEndTitle,
                    accessScheduleTempStartContainer, accessScheduleTempStartDate,
                    accessScheduleTempStartTime, accessScheduleTempStartTitle,
                    accessScheduleTimezoneMsg, coordinatorLayoutFas);
        }
        // Reached only through a break; getResourceName turns the int id into its full
        // package:type/entry name, for example one ending in id/access_schedule_temp_cell.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that does not match this binding; callers that catch it get no partial
        // binding, because the constructor was never called.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
