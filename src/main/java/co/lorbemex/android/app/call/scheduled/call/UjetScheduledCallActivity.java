/*
 * Hosts the scheduled-call dialog and acts as its listener. When the dialog reports that the
 * scheduled call has closed, the activity finishes and, if the launching intent carried a nested
 * bundle, starts another activity from it.
 */
package co.lorbemex.android.app.call.scheduled.call;

import android.os.Bundle;

import androidx.annotation.Nullable;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.BaseActivity2;

/**
 * Activity that hosts the {@link ScheduledCallDialogFragment ScheduledCallDialogFragment}.
 */
public class UjetScheduledCallActivity extends BaseActivity2
        implements ScheduledCallDialogFragment.OnScheduledCallListener {

    /**
     * A nested bundle read from the launching intent's extras. It stays null when the intent has
     * no extras or no bundle under that key, and then nothing is started on close.
     */
    private Bundle extras;

    @Override
    public void onScheduledCallClosed() {
        finish();
        if (extras != null) {
            // This runs after finish has been called; finish does not end the method, so the next
            // activity is still started.
            UjetActivity.startFromBundle(this, extras);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras().getBundle("ujet_activity_extras");
        }

        // The dialog is added only when the fragment helper check returns true; otherwise no new
        // dialog is shown.
        if (co.lorbemex.android.app.FragmentHelper.hasNoUjetFragments(this)) {
            ScheduledCallDialogFragment.newInstance()
                    .show(getSupportFragmentManager(), "ScheduledCallDialogFragment");
        }
    }
}
