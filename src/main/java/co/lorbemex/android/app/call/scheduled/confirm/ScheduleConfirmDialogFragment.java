/*
 * Shows the confirmation dialog after a scheduled call is created: a tinted check icon, a bold
 * description and a done button. A presenter built in onCreate from the stored call fills in the
 * scheduled time on each resume. If there is no call or no scheduled time, the presenter calls
 * setupDescription, which here finishes the host activity. The done button finishes the activity
 * through closeView. The dialog views are created in onCreateDialog, before onResume runs the
 * presenter.
 */
package co.lorbemex.android.app.call.scheduled.confirm;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Date;

/**
 * Displayed when the scheduled call is created.
 */
public class ScheduleConfirmDialogFragment extends BaseDialogFragment2
        implements ScheduleConfirmContract.View {

    private ScheduleConfirmContract.Presenter presenter;

    /**
     * Assigned in onCreateDialog. It receives the bold, typography-colored text, and
     * showScheduleTime later overwrites it.
     */
    private TextView descriptionView3;

    @Keep
    public ScheduleConfirmDialogFragment() {
    }

    public static ScheduleConfirmDialogFragment newInstance() {
        return new ScheduleConfirmDialogFragment();
    }

    @Override
    public void showScheduleTime(final Date scheduledAt) {
        // The time is formatted in the current locale of the lifecycle activity and inserted into
        // the confirm template. The result is parsed as HTML before it is displayed.
        final String confirmMessage = getString(R.string.ujet_scheduled_call_confirm_content,
                DateUtils2.formatTimeWithLocale(scheduledAt,
                        LocaleUtils2.getCurrentLocale(getLifecycleActivity())));
        descriptionView3.setText(Html.fromHtml(confirmMessage));
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setupDescription() {
        // Nothing happens when the fragment is detached. Otherwise, despite its name, this
        // finishes the host activity, because the presenter calls it when there is no time to
        // show.
        if (!isAdded() || getLifecycleActivity() == null) {
            return;
        }
        getLifecycleActivity().finish();
    }

    @Override
    public void closeView() {
        // This uses the same guard as setupDescription, so a click after detaching is ignored.
        if (!isAdded() || getLifecycleActivity() == null) {
            return;
        }
        getLifecycleActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter reads the stored call once, when it is built, so later changes to the
        // repository are not seen until the fragment is created again.
        presenter = new ScheduleConfirmPresenter(getStorage(), this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_schedule_confirm;
        builder = builder
                .setTitle(R.string.ujet_scheduled_call_confirm_title)
                .setDescription(R.string.ujet_scheduled_call_confirm_content);
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        // The exit control is hidden, so the done button is the only way out of the dialog that
        // this code provides.
        Dialog dialog = builder
                .setExitVisible(false)
                .build();

        descriptionView3 = dialog.findViewById(R.id.description);
        descriptionView3.setTextColor(getTypography().textColor);
        descriptionView3.setTypeface(getTypography().getTypeface(), Typeface.BOLD);

        ImageView iconImageView = dialog.findViewById(R.id.icon);
        iconImageView.setImageResource(R.drawable.ujet_ic_check);
        // The icon is tinted with the typography's primary color, and the description uses its
        // text color and typeface.
        iconImageView.setColorFilter(getTypography().primaryColor);

        final FancyButton doneButton = dialog.findViewById(R.id.next_button);
        applyButtonStyle(doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                presenter.onNextClicked();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so the time text is set again each time the dialog comes
        // back to the foreground.
        presenter.start();
    }
}
