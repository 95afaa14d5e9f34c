/*
 * Wraps the platform date picker dialog as a fragment that reports the user's choice through an
 * RxJava Maybe. newInstance checks the target against optional bounds and stores all three as
 * epoch milliseconds in the arguments bundle. onCreateDialog rebuilds them and applies the bounds
 * to the picker. Picking a date emits it at 08:00 local time, and cancelling completes the Maybe
 * empty, so subscribers of dateSignal see one of the two outcomes.
 */
package com.bradalia.luna.ui.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.ui.BaseDialogFragment;

import io.reactivex.Maybe;
import io.reactivex.subjects.MaybeSubject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Created per instance in the constructor, so a subscriber only hears from the fragment
     * instance whose dateSignal it subscribed to.
     */
    public MaybeSubject<DateTime> dateSubject;

    public static DatePickerFragment newInstance(DateTime target) {
        return newInstance(target, null, null);
    }

    public static DatePickerFragment newInstance(DateTime target, @Nullable DateTime minDate, @Nullable DateTime maxDate) {
        // The bounds include the target: a minDate equal to the target passes, and only a strictly
        // later one throws.
        if (minDate != null && minDate.isAfter(target)) {
            throw new IllegalArgumentException("minDate can't be after target");
        }
        if (maxDate != null && maxDate.isBefore(target)) {
            throw new IllegalArgumentException("maxDate can't be before target");
        }

        DatePickerFragment fragment = new DatePickerFragment();
        // Keys are written only for bounds that were given, and onCreateDialog uses containsKey to
        // tell a missing bound from one set at epoch zero.
        Bundle arguments = new Bundle(3);
        arguments.putLong("target", target.getMillis());

        if (minDate != null) {
            arguments.putLong("minDate", minDate.getMillis());
        }

        if (maxDate != null) {
            arguments.putLong("maxDate", maxDate.getMillis());
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    public DatePickerFragment() {
        super();
        dateSubject = MaybeSubject.create();
    }

    public Maybe<DateTime> dateSignal() {
        return dateSubject.hide();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dateSubject.onComplete();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();

        DateTime target = new DateTime(args.getLong("target"));
        DateTime minDate = args.containsKey("minDate") ? new DateTime(args.getLong("minDate")) : null;
        DateTime maxDate = args.containsKey("maxDate") ? new DateTime(args.getLong("maxDate")) : null;

        // Joda months run from 1 to 12 while the platform picker counts from 0, so a March target
        // is passed as 2.
        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(),
                this,
                target.getYear(),
                target.getMonthOfYear() - 1,
                target.getDayOfMonth());

        DatePicker datePicker = dialog.getDatePicker();

        if (minDate != null) {
            DateTime minLocal = minDate.withZone(DateTimeZone.getDefault());
            datePicker.setMinDate(minLocal.getMillis());
        }

        if (maxDate != null) {
            DateTime maxLocal = maxDate.withZone(DateTimeZone.getDefault());
            datePicker.setMaxDate(maxLocal.getMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DateTime date = new DateTime(year, monthOfYear + 1, dayOfMonth, 8, 0);
        dateSubject.onSuccess(date);
    }

}
