/*
 * Wraps the platform time picker dialog as a fragment and emits the chosen hour and minute through
 * an RxJava Single exposed by timeSignal. The start time is held in a field rather than in
 * arguments. onSaveInstanceState writes it as milliseconds of day, and onCreateDialog reads it
 * back when a recreated fragment has lost the field.
 */
package com.bradalia.luna.ui.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.bradalia.luna.ui.BaseDialogFragment;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import org.joda.time.LocalTime;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String KEY_TIME = "time";

    public SingleSubject<LocalTime> timeSubject;
    public LocalTime time;

    public static TimePickerFragment newInstance(LocalTime target) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.time = target;
        return fragment;
    }

    public TimePickerFragment() {
        super();
        timeSubject = SingleSubject.create();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        if (time == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_TIME)) {
            // A full day is 86,400,000 ms, which fits in an int; 08:30 is saved as 30,600,000 and
            // restored to the same LocalTime.
            time = LocalTime.fromMillisOfDay(savedInstanceState.getInt(KEY_TIME));
        }

        int hourOfDay = time.getHourOfDay();
        int minute = time.getMinuteOfHour();

        // The clock face follows the device's 24-hour setting.
        return new TimePickerDialog(getActivity(), this, hourOfDay, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (time != null) {
            outState.putInt(KEY_TIME, time.getMillisOfDay());
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds are dropped; only the hour and minute are emitted.
        timeSubject.onSuccess(new LocalTime(hourOfDay, minute));
    }

    public Single<LocalTime> timeSignal() {
        return timeSubject.hide();
    }

}
