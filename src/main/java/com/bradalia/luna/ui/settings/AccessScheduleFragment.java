/*
 * Lets the user pick how an access rule applies to a lock: always, on chosen weekdays between two
 * times, or within one temporary date-time window. onCreateView reads the lock and rule from the
 * activity-wide ManageEntryCodeViewModel, resolves a time zone, fills both the recurring and the
 * temporary range (from the rule or from defaults) and selects the matching mode. Each picker
 * callback writes a new instant into tempStart, tempEnd, recStart or recEnd by setting wall-clock
 * fields in timeZone and converting back to UTC, then calls refreshDisplay. refreshDisplay repairs
 * ranges whose start is not before their end, updates the text fields and calls saveLockRule,
 * which builds the rule for the current mode and pushes it with the lock back to the view model.
 */
package com.bradalia.luna.ui.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProviders;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.pickers.DatePickerFragment;
import com.bradalia.luna.ui.pickers.TimePickerFragment;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessScheduleFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(AccessScheduleFragment.class);

    /**
     * Used by refreshDisplay to tell when both recurring times fall on midnight in timeZone.
     */
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm");
    @BindView(R.id.access_schedule_always_cell) public RelativeLayout alwaysCell;
    @BindView(R.id.access_schedule_recurring_cell) public RelativeLayout recurringCell;
    @BindView(R.id.access_schedule_temp_cell) public RelativeLayout tempCell;
    @BindView(R.id.coordinator_layout_fas) public CoordinatorLayout coordinatorLayout;

    /**
     * Ordered Sunday first; bindDayButton turns each list index into a weekday with
     * sundayBasedDayOfWeek.
     */
    @BindViews({
            R.id.access_schedule_rec_sunday_button,
            R.id.access_schedule_rec_monday_button,
            R.id.access_schedule_rec_tuesday_button,
            R.id.access_schedule_rec_wednesday_button,
            R.id.access_schedule_rec_thursday_button,
            R.id.access_schedule_rec_friday_button,
            R.id.access_schedule_rec_saturday_button})
    public List<TextView> dayButtons;

    @BindView(R.id.access_schedule_rec_start_container) public LinearLayout recStartButton;
    @BindView(R.id.access_schedule_rec_start_time) public TextView recStartTimeField;
    @BindView(R.id.access_schedule_rec_end_container) public LinearLayout recEndButton;
    @BindView(R.id.access_schedule_rec_end_time) public TextView recEndTimeField;

    @BindView(R.id.access_schedule_temp_start_date) public TextView tempStartDateField;
    @BindView(R.id.access_schedule_temp_start_time) public TextView tempStartTimeField;
    @BindView(R.id.access_schedule_temp_end_date) public TextView tempEndDateField;
    @BindView(R.id.access_schedule_temp_end_time) public TextView tempEndTimeField;

    @BindView(R.id.access_schedule_always_checked) public ImageView alwaysCellCheckedIndicator;
    @BindView(R.id.access_schedule_recurring_checked) public ImageView recurringCellCheckedIndicator;
    @BindView(R.id.access_schedule_temp_checked) public ImageView tempCellCheckedIndicator;

    /**
     * The two recurring labels get the short zone name, and the message gets a sentence with the
     * long name; all three are hidden when no zone is shown.
     */
    @BindViews({
            R.id.access_schedule_rec_start_tz,
            R.id.access_schedule_rec_end_tz,
            R.id.access_schedule_timezone_msg
    })
    public List<TextView> timezoneViews;
    @BindView(R.id.access_schedule_timezone_msg) public TextView timezoneMessage;
    @Inject public AugustDateFormat dateFormat;

    /**
     * Scoped to the hosting activity, so whatever saveLockRule publishes is shared with that
     * activity.
     */
    public ManageEntryCodeViewModel viewModel;

    public Unbinder unbinder;
    /**
     * Rule read when the view is created; null starts the screen in always mode.
     */
    public Rule rule;
    public Drawable onIconDrawable;
    public Drawable offIconDrawable;
    public Drawable selectedDayDrawable;
    /**
     * Decides which kind of rule saveLockRule builds.
     */
    public ScheduleMode scheduleMode;
    public int accentColor;
    /**
     * Picker callbacks store these four instants in UTC after setting their wall-clock fields in
     * timeZone.
     */
    public DateTime tempStart;
    public DateTime tempEnd;
    public DateTime recStart;
    public DateTime recEnd;
    /**
     * Length of the temporary window, never under one day after refreshDisplay; used there to move
     * one end when the other overtakes it.
     */
    public Duration duration = Days.ONE.toStandardDuration();
    /**
     * Created in onCreateView; toggleDay refuses to remove the last day, so once a day is chosen
     * at least one stays selected.
     */
    public Set<DayOfWeek> selectedDays;

    /* Set when the temporary end date or time is picked, so that the start can follow the end */
    public boolean tempEndDateChanged = false;
    public boolean tempEndTimeChanged = false;
    /**
     * Set when the recurring end is picked, so refreshDisplay knows which side was edited.
     */
    public boolean recEndTimeChanged;
    /**
     * Comes from AugustUtils.resolveTimezones for the lock and rule; every wall-clock edit and
     * displayed time uses it.
     */
    public DateTimeZone timeZone;
    public Lock lock;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Injector.getBackground().inject(this);
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the activity and its other fragments get the same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(ManageEntryCodeViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View returnView = inflater.inflate(R.layout.fragment_access_schedule, container, false);
        unbinder = ButterKnife.bind(this, returnView);

        onIconDrawable = getActivity().getResources().getDrawable(R.drawable.radio_button_on_teal);
        offIconDrawable = getActivity().getResources().getDrawable(R.drawable.radio_button_off);
        selectedDayDrawable = getActivity().getResources().getDrawable(R.drawable.solid_circle);
        accentColor = getActivity().getResources().getColor(R.color.aug_form_field);
        // Must exist before bindDayButton and selectScheduleMode add days to it.
        selectedDays = EnumSet.noneOf(DayOfWeek.class);

        alwaysCell.setOnClickListener(this::onAlwaysCellClicked);
        recurringCell.setOnClickListener(this::onRecurringCellClicked);
        tempCell.setOnClickListener(this::onTemporaryCellClicked);

        // The view model's pair is read without a null check, so it has to be set before this view
        // is created.
        Pair<Lock, Rule> lockRule = viewModel.getLockRule().getValue();
        lock = lockRule.first;
        rule = lockRule.second;
        timeZone = AugustUtils.resolveTimezones(lock, rule);

        // Filled only for an existing recurring rule; otherwise empty, so no day button starts
        // selected.
        Set<DayOfWeek> recurrenceDays = new HashSet<>();
        if (rule != null && rule.getType() == Rule.Type.RECURRING) {
            recurrenceDays.addAll(rule.getRecurrenceDays());
        }
        ViewCollections.run(dayButtons, (view, index) -> bindDayButton(recurrenceDays, view, index));

        updateTimezoneViews();

        // Without a rule the defaults are 08:00 today to 15:00 one week later for the temporary
        // range and 08:00 to 20:00 today for the recurring range, and the screen starts in always
        // mode.
        if (rule == null) {
            tempStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            tempEnd = tempStart.withZone(DateTimeZone.getDefault()).plus(Period.weeks(1)).withTime(15, 0, 0, 0).withZone(DateTimeZone.UTC);
            recStart = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC);
            recEnd = DateTime.now().withTime(20, 0, 0, 0).withZone(DateTimeZone.UTC);
            selectScheduleMode(ScheduleMode.ALWAYS);
        } else {
            // The rule's own type keeps its stored range; the other mode gets default times so
            // switching modes still shows values.
            switch (rule.getType()) {
                case RECURRING:
                    recStart = rule.getStartTime();
                    recEnd = rule.getEndTime();

                    tempStart = DateTime.now().withTime(8, 0, 0, 0);
                    tempEnd = tempStart.plusWeeks(1).withTime(15, 0, 0, 0);

                    // Days were already copied into selectedDays by bindDayButton, so
                    // selectScheduleMode adds today only if the rule carried no days.
                    selectScheduleMode(ScheduleMode.RECURRING);
                    break;
                case TEMPORARY:
                    tempStart = rule.getStartTime().withZone(DateTimeZone.UTC);
                    tempEnd = rule.getEndTime().withZone(DateTimeZone.UTC);

                    recStart = DateTime.now(timeZone).withTime(8, 0, 0, 0);
                    recEnd = DateTime.now(timeZone).withTime(20, 0, 0, 0);
                    selectScheduleMode(ScheduleMode.TEMPORARY);
                    break;
            }
        }

        recStartButton.setOnClickListener(this::showRecStartTimePicker);
        recEndButton.setOnClickListener(this::showRecEndTimePicker);

        tempStartTimeField.setOnClickListener(this::showTempStartTimePicker);
        tempEndTimeField.setOnClickListener(this::showTempEndTimePicker);
        tempEndDateField.setOnClickListener(this::showTempEndDatePicker);
        tempStartDateField.setOnClickListener(this::showTempStartDatePicker);

        // Fills every field and publishes the rule once all four instants are set.
        refreshDisplay();

        return returnView;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    /**
     * Maps 0 to 6 onto Sunday through Saturday, matching the dayButtons order; any other value
     * returns null.
     */
    public static DayOfWeek sundayBasedDayOfWeek(int day) {
        switch (day) {
            case 0:
                return DayOfWeek.SUNDAY;
            case 1:
                return DayOfWeek.MONDAY;
            case 2:
                return DayOfWeek.TUESDAY;
            case 3:
                return DayOfWeek.WEDNESDAY;
            case 4:
                return DayOfWeek.THURSDAY;
            case 5:
                return DayOfWeek.FRIDAY;
            case 6:
                return DayOfWeek.SATURDAY;
            default:
                return null;
        }
    }

    /**
     * Takes Joda's ISO numbering, where Monday is 1 and Sunday is 7; 7 and every value outside 1
     * to 6 fall to the default and give Sunday.
     */
    public static DayOfWeek mondayBasedDayOfWeek(int day) {
        switch (day) {
            case 1:
                return DayOfWeek.MONDAY;
            case 2:
                return DayOfWeek.TUESDAY;
            case 3:
                return DayOfWeek.WEDNESDAY;
            case 4:
                return DayOfWeek.THURSDAY;
            case 5:
                return DayOfWeek.FRIDAY;
            case 6:
                return DayOfWeek.SATURDAY;
            default:
                return DayOfWeek.SUNDAY; // circular landing on 0
        }
    }

    private void onAlwaysCellClicked(View view){
        selectScheduleMode(ScheduleMode.ALWAYS);
    }

    private void onRecurringCellClicked(View view){
        selectScheduleMode(ScheduleMode.RECURRING);
    }

    private void onTemporaryCellClicked(View view){
        selectScheduleMode(ScheduleMode.TEMPORARY);
    }

    private void onDayButtonClicked(DayOfWeek dayOfWeek, View view) {
        toggleDay(dayOfWeek, (TextView) view);
    }

    /**
     * Labels the button with the localized day name, preselects days of an existing recurring rule
     * by adding them and painting the selected background, and attaches a listener that toggles
     * that day.
     */
    private void bindDayButton(Set<DayOfWeek> recurrenceDays, TextView button, int index) {
        DayOfWeek dayOfWeek = sundayBasedDayOfWeek(index);
        button.setText(LocaleUtils.getDayOfWeek(dayOfWeek));
        if (rule != null && rule.getType() == Rule.Type.RECURRING && recurrenceDays.contains(dayOfWeek)){
            selectedDays.add(dayOfWeek);
            button.setBackground(selectedDayDrawable);
        }
        button.setOnClickListener(view -> onDayButtonClicked(dayOfWeek, view));
    }

    /**
     * Seeds the picker with the current start as wall time in timeZone; the subscription is bound
     * to this fragment through Rx.autoDispose.
     */
    private void showRecStartTimePicker(View view) {
        LocalTime startTime = recStart.withZone(timeZone).toLocalTime();
        TimePickerFragment fragment = TimePickerFragment.newInstance(startTime);
        fragment.timeSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onRecStartTimePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    private void onRecStartTimePicked(LocalTime time) throws Exception {
        // Only the time of day changes, on the start's date in timeZone; e.g. a start of 15:00 UTC
        // in a UTC-5 zone reads 10:00, and picking 09:30 stores 14:30 UTC.
        recStart = recStart.withZone(timeZone).withTime(time).withZone(DateTimeZone.UTC);
        refreshDisplay();
    }

    private void showRecEndTimePicker(View view) {
        LocalTime endLocalTime = this.recEnd.withZone(timeZone).toLocalTime();
        TimePickerFragment fragment = TimePickerFragment.newInstance(endLocalTime);
        fragment.timeSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onRecEndTimePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    private void onRecEndTimePicked(LocalTime time) throws Exception {
        recEnd = recEnd.withZone(timeZone).withTime(time).withZone(DateTimeZone.UTC);
        // Lets refreshDisplay move the start, rather than the end, when the two collide.
        recEndTimeChanged = true;
        refreshDisplay();
    }

    private void showTempStartTimePicker(View view) {
        LocalTime startTime = tempStart.withZone(timeZone).toLocalTime();
        TimePickerFragment fragment = TimePickerFragment.newInstance(startTime);
        fragment.timeSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onTempStartTimePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    private void onTempStartTimePicked(LocalTime time) throws Exception {
        // Seconds and milliseconds are set to zero, and the date in timeZone is kept.
        tempStart = tempStart.withZone(timeZone).withTime(time.getHourOfDay(),
                time.getMinuteOfHour(),
                0,
                0).withZone(DateTimeZone.UTC);
        refreshDisplay();
    }

    private void showTempEndTimePicker(View view) {
        LocalTime endLocalTime = this.tempEnd.withZone(timeZone).toLocalTime();
        TimePickerFragment fragment = TimePickerFragment.newInstance(endLocalTime);
        fragment.timeSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onTempEndTimePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "recStartTime");
    }

    /**
     * Builds the candidate end (same date in timeZone, picked hour and minute) and compares it
     * with now; compareTo works on instants, so the UTC conversions don't change the result. A
     * past end only shows a message and leaves tempEnd as it was.
     */
    private void onTempEndTimePicked(LocalTime time) throws Exception {
        DateTime now = new DateTime(System.currentTimeMillis());
        int timeComparison = now.withZone(DateTimeZone.UTC).compareTo(tempEnd.withZone(timeZone).withTime(time.getHourOfDay(),
                time.getMinuteOfHour(),
                0,
                0).withZone(DateTimeZone.UTC));
        if (timeComparison > 0) {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.access_management_schedule_before)
                    .duration(0)
                    .show();
        } else {
            tempEnd = tempEnd.withZone(timeZone).withTime(time.getHourOfDay(),
                    time.getMinuteOfHour(),
                    0,
                    0).withZone(DateTimeZone.UTC);
            // Makes refreshDisplay move the start instead of the end if the start now falls at or
            // after the end.
            tempEndTimeChanged = true;
            refreshDisplay();
        }
    }

    private void showTempEndDatePicker(View view) {
        DatePickerFragment fragment = DatePickerFragment.newInstance(tempEnd.withZone(DateTimeZone.getDefault()));
        fragment.dateSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onTempEndDatePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "tempEndDate");
    }

    /**
     * Same past check as for the end time, but it keeps the end's wall time in timeZone and
     * replaces only year, month and day.
     */
    private void onTempEndDatePicked(DateTime date) throws Exception {
        DateTime now = new DateTime(System.currentTimeMillis());
        int dateComparison = now.withZone(DateTimeZone.UTC).compareTo(tempEnd.withZone(timeZone).withDate(date.getYear(),
                date.getMonthOfYear(),
                date.getDayOfMonth())
                .withZone(DateTimeZone.UTC));
        if (dateComparison > 0) {
            Lunabar.with(coordinatorLayout)
                    .message(R.string.access_management_schedule_before)
                    .duration(0)
                    .show();
        } else {
            tempEnd = tempEnd.withZone(timeZone).withDate(date.getYear(),
                    date.getMonthOfYear(),
                    date.getDayOfMonth()).withZone(DateTimeZone.UTC);

            // Makes refreshDisplay shift the start back by whole days if the new end date reaches
            // the start.
            tempEndDateChanged = true;
            refreshDisplay();
        }
    }

    private void showTempStartDatePicker(View view) {
        DatePickerFragment fragment = DatePickerFragment.newInstance(tempStart.withZone(DateTimeZone.getDefault()));
        fragment.dateSignal()
                .as(Rx.autoDispose(this))
                .subscribe(this::onTempStartDatePicked, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        fragment.show(getActivity().getSupportFragmentManager(), "tempEndate");
    }

    /**
     * The start date has no past check; if it reaches the end, refreshDisplay pushes the end
     * forward.
     */
    private void onTempStartDatePicked(DateTime date) throws Exception {
        tempStart = tempStart.withZone(timeZone).withDate(date.getYear(),
                date.getMonthOfYear(),
                date.getDayOfMonth()).withZone(DateTimeZone.UTC);
        refreshDisplay();
    }

    public final void updateTimezoneViews() {
        if (LocaleUtils.shouldShowTimeZone(timeZone)) {
            // Names are taken for the current instant, so a zone with daylight saving shows its
            // summer or winter name.
            String longTimeZone = timeZone.getName(System.currentTimeMillis());
            String shortTimeZone = timeZone.getShortName(System.currentTimeMillis());
            for(int i = 0, size = timezoneViews.size(); i < size; i++) {
                TextView tv = timezoneViews.get(i);
                // The message view is also in timezoneViews, so it is skipped here and given its
                // own text below.
                if (tv.getId() != timezoneMessage.getId()) {
                    tv.setText(shortTimeZone);
                }
            }
            timezoneMessage.setText(getString(R.string.access_timezone_msg, longTimeZone));
        } else {
            // Hides both short labels and the message together.
            for(int i = 0, size = timezoneViews.size(); i < size; i++) {
                timezoneViews.get(i).setVisibility(View.GONE);
            }
        }
    }


    public final void saveLockRule() {
        // Stays null for always mode, and for recurring mode with no days or with a failed create;
        // that null is what gets published.
        Rule newRule = null;
        switch (scheduleMode) {
            case ALWAYS:
                break;
            case RECURRING:
                if (selectedDays != null && !selectedDays.isEmpty()) {
                    try {
                        // Rule.create can signal bad input with AssertionError; catching it logs
                        // the error and publishes no rule instead of crashing.
                        newRule = Rule.create(recStart, recEnd, selectedDays, timeZone);
                    } catch (AssertionError e) {
                        LOG.error("Error creating the recurrence rule.", e);
                    }
                }
                break;
            case TEMPORARY:
                newRule = Rule.create(tempStart, tempEnd);
                break;
            default:
                break;
        }
        viewModel.setLockRule(Pair.create(lock, newRule));
    }

    public final void refreshDisplay() {
        // Three repairs when the temporary start is not before the end. End date edited: start
        // moves back by the whole days of duration, e.g. 3 days before the new end. End time
        // edited: start becomes end minus duration, unless that lands on another day of the year,
        // in which case start stays on its day at 00:01; e.g. duration 24h, start 10:00 and end
        // moved to 09:00 the same day give 09:00 the previous day, so start becomes 00:01.
        // Otherwise the start was edited and end becomes start plus whole days of duration.
        if (!tempStart.isBefore(tempEnd)) {
            if(tempEndDateChanged){
                tempStart = tempEnd.minusDays(duration.toStandardDays().getDays());
                tempEndDateChanged = false;
            } else if (tempEndTimeChanged) {
                DateTime newTempStart = tempEnd.minus(duration);
                if (newTempStart.getDayOfYear() != tempStart.getDayOfYear()) {
                    tempStart = tempStart.withHourOfDay(0).withMinuteOfHour(1);
                } else {
                    tempStart = newTempStart;
                }
                tempEndTimeChanged = false;
            } else {
                tempEnd = tempStart.plusDays(duration.toStandardDays().getDays());
            }
        }

        // Recurring times collide when the start is at or after the end. If the end was edited and
        // the start is now after it, or both sit at 00:00 in timeZone, the end becomes start plus
        // 30 minutes; if the end was edited and they are equal at another time, the start becomes
        // end minus 30 minutes, not before that day's start. If the end was not edited, the end
        // moves to start plus 30 minutes.
        if (recStart.isAfter(recEnd) || recStart.isEqual(recEnd)) {
            if (recEndTimeChanged) {
                if (recStart.isAfter(recEnd) || (TIME_FORMATTER.print(new DateTime(recStart).withZone(timeZone))).equals("00:00") && TIME_FORMATTER.print(new DateTime(recEnd).withZone(timeZone)).equals("00:00")) {
                    recEnd = recStart.plusMinutes(30);
                    // Keeps the end on the start's day in timeZone: a start of 23:45 would give
                    // 00:15 the next day, so the end is capped at 23:59.
                    DateTime endOfToday = new DateTime(recStart).withZone(timeZone).withTimeAtStartOfDay().plusDays(1);
                    if (recEnd.isAfter(endOfToday)) {
                        recEnd = endOfToday.minus(TimeUnit.MINUTES.toMillis(1));
                    }
                } else {
                    recStart = recEnd.minusMinutes(30);
                    DateTime startOfToday = new DateTime(recEnd).withZone(timeZone).withTimeAtStartOfDay();
                    if (recStart.isBefore(startOfToday)) {
                        recStart = startOfToday;
                    }
                }
            } else {
                recEnd = recStart.plusMinutes(30);
                DateTime endOfToday = new DateTime(recStart).withZone(timeZone).withTimeAtStartOfDay().plusDays(1);
                if (recEnd.isAfter(endOfToday)) {
                    recEnd = endOfToday.minus(TimeUnit.MINUTES.toMillis(1));
                }
            }
        }
        // Cleared whether or not a repair happened, so the flag covers only the latest edit.
        recEndTimeChanged = false;

        // Recomputed from the repaired range and raised to one day when shorter, so the next
        // repair shifts by at least a day.
        duration = new Duration(tempStart, tempEnd);

        if(duration.isShorterThan(Days.ONE.toStandardDuration())){
            duration = new Duration(tempStart, tempStart.plusDays(1));
        }

        // Dates and times show in timeZone; the temporary times carry a zone suffix only when
        // LocaleUtils says so, while recurring times never do because separate labels show the
        // zone.
        tempStartDateField.setText(dateFormat.getShortDate(tempStart, timeZone, false));
        tempEndDateField.setText(dateFormat.getShortDate(tempEnd, timeZone, false));

        tempStartTimeField.setText(dateFormat.getShortTime(tempStart, timeZone, LocaleUtils.shouldShowTimeZone(timeZone)));
        tempEndTimeField.setText(dateFormat.getShortTime(tempEnd, timeZone, LocaleUtils.shouldShowTimeZone(timeZone)));

        recStartTimeField.setText(dateFormat.getShortTime(recStart, timeZone, false));
        recEndTimeField.setText(dateFormat.getShortTime(recEnd, timeZone, false));

        // Each refresh publishes the current rule, so every picker change reaches the view model.
        saveLockRule();
    }

    /**
     * Removing the only selected day is refused with a message; removing clears the background,
     * adding paints it, and the rule is published after every call.
     */
    public final void toggleDay(DayOfWeek day, TextView button) {
        if (selectedDays.contains(day)) {
            if (selectedDays.size() > 1) {
                button.setBackground(null);
                selectedDays.remove(day);
            } else {
                Lunabar.with(coordinatorLayout)
                        .message(R.string.error_minimum_one_day_selection)
                        .show();
            }
        } else {
            button.setBackground(selectedDayDrawable);
            selectedDays.add(day);
        }
        saveLockRule();
    }

    /**
     * Resets all three cells to white, tints the chosen one with the accent color and sets its
     * radio icon on, then gives the recurring and temporary cells a fixed 40dp height unless
     * selected, in which case they wrap their content.
     */
    public final void selectScheduleMode(ScheduleMode scheduleMode) {
        this.scheduleMode = scheduleMode;
        int recurringCellHeightDP = 40;
        int tempCellHeightDP = 40;
        alwaysCell.setBackgroundColor(Color.WHITE);
        recurringCell.setBackgroundColor(Color.WHITE);
        tempCell.setBackgroundColor(Color.WHITE);

        switch (scheduleMode) {
            case ALWAYS:
                alwaysCellCheckedIndicator.setImageDrawable(onIconDrawable);
                recurringCellCheckedIndicator.setImageDrawable(offIconDrawable);
                tempCellCheckedIndicator.setImageDrawable(offIconDrawable);

                alwaysCell.setBackgroundColor(accentColor);

                break;
            case RECURRING:
                // -1 is the marker the height code below turns into WRAP_CONTENT.
                recurringCellHeightDP = -1; // WRAP
                alwaysCellCheckedIndicator.setImageDrawable(offIconDrawable);
                recurringCellCheckedIndicator.setImageDrawable(onIconDrawable);
                tempCellCheckedIndicator.setImageDrawable(offIconDrawable);

                recurringCell.setBackgroundColor(accentColor);
                // Entering recurring mode with no days selects today in the device's default zone;
                // indexing dayButtons by ordinal relies on the enum order matching the
                // Sunday-first button list.
                if (selectedDays.isEmpty()){
                    DayOfWeek today = mondayBasedDayOfWeek(LocalDate.now().getDayOfWeek());
                    int dayIndex = today.ordinal();
                    TextView button = dayButtons.get(dayIndex);
                    toggleDay(today, button);
                }
                break;
            case TEMPORARY:
                tempCellHeightDP = -1; // WRAP
                alwaysCellCheckedIndicator.setImageDrawable(offIconDrawable);
                recurringCellCheckedIndicator.setImageDrawable(offIconDrawable);
                tempCellCheckedIndicator.setImageDrawable(onIconDrawable);

                tempCell.setBackgroundColor(accentColor);

                break;
            default:
                break;
        }
        RelativeLayout.LayoutParams ReccellLP = (RelativeLayout.LayoutParams) recurringCell.getLayoutParams();
        RelativeLayout.LayoutParams TempcellLP = (RelativeLayout.LayoutParams) tempCell.getLayoutParams();

        if (recurringCellHeightDP > -1) {
            // Converts dp to pixels with the screen density, e.g. 40dp at density 2.0 gives 80px.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, recurringCellHeightDP, getResources().getDisplayMetrics());
            ReccellLP.height = px;
        } else {
            ReccellLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        recurringCell.setLayoutParams(ReccellLP);

        if (tempCellHeightDP > -1) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tempCellHeightDP, getResources().getDisplayMetrics());
            TempcellLP.height = px;
        } else {
            TempcellLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        tempCell.setLayoutParams(TempcellLP);
        // Publishes the rule for the new mode at once; in onCreateView this runs before
        // refreshDisplay, so all four instants must already be set.
        saveLockRule();
    }

    public enum ScheduleMode { ALWAYS, RECURRING, TEMPORARY }
}
