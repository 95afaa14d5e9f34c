/*
 * Shows the scheduled-call dialog and lets a presenter decide what it displays. The dialog is
 * built with a loading text and two invisible buttons. On each resume the presenter's start loads
 * the call, and then calls back into this fragment to fill in the description and reveal the
 * buttons, swap itself for the time picker, notify the host, or finish the activity. The lifecycle
 * order matters. onAttach stores the listener, onCreate builds the presenter, and onCreateDialog
 * creates the views. All of these must happen before onResume calls start, which uses them. The
 * host activity must implement OnScheduledCallListener, or attaching fails.
 */
package co.lorbemex.android.app.call.scheduled.call;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/**
 * The dialog that is displayed when caller requested a scheduled call.
 */
public class ScheduledCallDialogFragment extends BaseDialogFragment2 implements ScheduledCallContract.ScheduledCallView {

    /**
     * Set in onAttach from the host activity; retry and refresh call it without a null check, so
     * they rely on the fragment being attached first.
     */
    private OnScheduledCallListener listener;

    /**
     * Built in onCreate. The click handlers and onResume use it, so it must exist before the
     * dialog is shown.
     */
    private ScheduledCallContract.ScheduledCallPresenter presenter;

    /**
     * Assigned in onCreateDialog. showDescription writes into it, so the description can only be
     * set after the dialog has been built.
     */
    private TextView descriptionView2;

    /**
     * Created invisible and shown only through updateHeaderVisibility.
     */
    private FancyButton cancelButton;

    private FancyButton confirmButton;

    @Keep
    public ScheduledCallDialogFragment() {
    }

    public static ScheduledCallDialogFragment newInstance() {
        return new ScheduledCallDialogFragment();
    }

    @Override
    public void showDescription(final String description) {
        // The description is parsed as HTML, so markup in the formatted message becomes styled
        // text. The gravity is reset from the centered loading state.
        descriptionView2.setText(Html.fromHtml(description));
        descriptionView2.setGravity(Gravity.NO_GRAVITY);
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before asking for the picker swap, so no fragment transaction
        // runs while the fragment is not added.
        return isAdded();
    }

    @Override
    public void closeDialog() {
        // Finishes the whole host activity when one is attached, and otherwise dismisses only this
        // dialog.
        final Activity activity = getLifecycleActivity();
        if (activity != null) {
            activity.finish();
        } else {
            dismiss();
        }
    }

    @Override
    public void setupDescription() {
        final FragmentActivity activity = (BaseActivity2) getLifecycleActivity();
        if (activity == null) {
            return;
        }

        // Removal of this dialog and addition of the time picker go into one transaction, so they
        // commit together and the picker takes its place in the fragment container.
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        fm.beginTransaction()
                .remove(this)
                .add(R.id.fragment_container,
                        ScheduleTimePickerFragment.newInstance(),
                        "ScheduleTimePickerFragment")
                .commit();
    }

    @Override
    public void updateHeaderVisibility() {
        // Both buttons start as INVISIBLE, which keeps their layout space, so revealing them does
        // not resize the dialog.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void retry() {
        // The host reacts by finishing itself and, when it was given extras, starting the activity
        // described by them.
        listener.onScheduledCallClosed();
    }

    @Override
    public void refresh() {
        listener.onScheduledCallClosed();
    }

    @Override
    public void finishScreen() {
        // Finishes the activity without notifying the listener, so the host does not start the
        // activity from its extras on this path.
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with a message that names the host activity, so a host
            // missing the interface fails as soon as the fragment attaches.
            listener = (OnScheduledCallListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " should implement OnScheduledCallListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets the lifecycle activity as its context, along with this view, the
        // shared storage and the API client.
        presenter = new ScheduledCallPresenterImpl(
                getLifecycleActivity(), this, getStorage(), getApiClient());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        // The dialog wraps its content height, is centered, and has no exit control, so the user
        // leaves it only through the two buttons or the presenter's decisions.
        builder.layoutResId = R.layout.ujet_dialog_scheduled_call;
        builder = builder.setTitle(R.string.ujet_scheduled_call_confirm_title);
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder = builder.setExitVisible(false);
        builder.gravity = Gravity.CENTER;
        Dialog dialog = builder.build();

        descriptionView2 = dialog.findViewById(R.id.schedule_description);
        // A centered loading text is shown until the presenter supplies the real description.
        descriptionView2.setText(getLifecycleActivity().getString(R.string.ujet_common_loading));
        descriptionView2.setGravity(Gravity.CENTER);

        cancelButton = dialog.findViewById(R.id.buttonNagative);
        cancelButton.setVisibility(View.INVISIBLE);
        applyAltButtonStyle(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                presenter.onCancelClicked();
            }
        });

        confirmButton = dialog.findViewById(R.id.buttonPositive);
        confirmButton.setVisibility(View.INVISIBLE);
        applyButtonStyle(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                presenter.onConfirmClicked();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so returning to the screen reloads the call from the server
        // and may change what the dialog shows.
        presenter.start();
    }

    /**
     * Interface that should be implemented by the host to get notified of the events.
     */
    public interface OnScheduledCallListener {
        /**
         * Called once the schedule call manager is done with the schedule call request.
         * */
        void onScheduledCallClosed();
    }
}
