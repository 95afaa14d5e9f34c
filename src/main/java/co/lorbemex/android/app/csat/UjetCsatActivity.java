/*
 * Runs the customer-satisfaction flow in its own activity. Both start methods launch it with flags
 * that create a new task or bring an existing instance to the front; startFromActivity also nests
 * the caller's extras under one key. onCreate reads that nested bundle back and shows the rating
 * dialog only when FragmentHelper.hasNoUjetFragments reports true. Each of the three listener
 * callbacks ends in restoreExtras, which finishes the task and relaunches UjetActivity from the
 * saved extras when there are any.
 */
package co.lorbemex.android.app.csat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;
import co.lorbemex.android.clean.presentation.BaseActivity2;

public class UjetCsatActivity extends BaseActivity2 implements OnCsatRatingListener {
    private Bundle extras;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, UjetCsatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void startFromActivity(@NonNull android.app.Activity activity) {
        Intent intent = new Intent(activity, UjetCsatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Extras are copied only when the caller has some, and onCreate reads them back from this
        // same key.
        if (activity.getIntent().getExtras() != null) {
            intent.putExtra("ujet_activity_extras",
                    activity.getIntent().getExtras());
        }

        activity.startActivity(intent);
    }

    private void restoreExtras() {
        // The task is finished first. With no saved extras nothing is relaunched, so the flow
        // simply ends here.
        ActivityHelper.finishTask(this);

        if (extras != null) {
            UjetActivity.startFromBundle(this, extras);
        }
    }

    @Override
    public final void onScheduledCallClosed() {
        restoreExtras();
    }

    @Override
    public final void onRatingSent() {
        restoreExtras();
    }

    @Override
    public final void onRatingSkipped() {
        restoreExtras();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer extras may be present without the nested bundle, in which case extras stays
        // null and restoreExtras relaunches nothing.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras().getBundle("ujet_activity_extras");
        }

        // This guard keeps a second rating dialog from being added when fragments are already
        // present, such as ones the fragment manager restores after recreation.
        if (FragmentHelper.hasNoUjetFragments(this)) {
            CsatRatingDialogFragment.newInstance().show(getSupportFragmentManager(),
                    "CsatRatingDialogFragment");
        }
    }
}
