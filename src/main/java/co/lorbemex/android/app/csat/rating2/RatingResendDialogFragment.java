/*
 * Shows a dialog that offers to resend a stored rating or to skip it, and acts as the view for
 * RatingPresenter. On each resume the presenter reloads the pending rating. Resend submits the
 * stars and feedback through the API client, and RatingSendCallback then switches to the sharing
 * dialog or the success dialog. Skip clears the rate repository and reports to the hosting
 * activity, which must implement OnCsatRatingListener, as onAttach enforces.
 */
package co.lorbemex.android.app.csat.rating2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.api.dto.Feedback;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.csat.OnCsatRatingListener;
import co.lorbemex.android.app.csat.sharing.SharingDialogFragment;
import co.lorbemex.android.app.csat.success.SuccessDialogFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public final class RatingResendDialogFragment extends BaseDialogFragment2 implements
        RatingContract.RatingView {

    private RatingPresenter presenter;

    private FancyButton resendButton;
    private FancyButton skipButton;

    private OnCsatRatingListener host;

    @Override
    public void setSendingState(boolean sending) {
        // While a send is running, the button is disabled and shows its indicator so further taps
        // cannot submit again. The failure callback resets it to false.
        resendButton.setEnabled(!sending);
        resendButton.setIndicatorVisible(sending);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void skipRating() {
        // Skipping reports onRatingSent, and the csat activity handles that the same way as a sent
        // rating, by finishing its task.
        host.onRatingSent();
    }

    @Override
    public void setupDescription() {
        final FragmentManager fragmentManager = getFragmentManager();
        // The network callback can arrive after the fragment has been detached. Without a manager
        // or attachment, the switch to the next dialog is dropped.
        if (fragmentManager != null && isAdded()) {
            dismiss();
            new SharingDialogFragment().show(fragmentManager, "CsatSharingDialogFragment");
        }
    }

    @Override
    public void updateHeaderVisibility() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && isAdded()) {
            dismiss();
            new SuccessDialogFragment().show(fragmentManager, "CsatSuccessDialogFragment");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            host = (OnCsatRatingListener) activity;
        } catch (ClassCastException e) {
            // The exception is rethrown with the activity's description, so a host that lacks the
            // listener fails at attach time instead of on the first callback.
            throw new ClassCastException(activity.toString()
                    + " should implement OnCsatRatingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before onCreateDialog wires the button handlers that
        // dereference it.
        presenter = new RatingPresenter(getStorage(), getApiClient(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        // The two branches differ in title, width, skip-button style and whether the description
        // and icon views are styled. The else branch shows an error title.
        if (BuildFlags.disabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_rating_resend;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(false).build();

            resendButton = dialog.findViewById(R.id.ujet_rating_resend);
            ViewStyles.applyPrimaryButtonStyle(getTypography(), resendButton);

            skipButton = dialog.findViewById(R.id.ujet_rating_skip);
            ViewStyles.applyOutlineButtonStyle(getTypography(), skipButton);
        } else {
            DialogBuilder2 builder = createBuilder().setTitle(R.string.ujet_common_error);
            builder.layoutResId = R.layout.ujet_dialog_rating_resend;
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(false).build();

            resendButton = dialog.findViewById(R.id.ujet_rating_resend);
            ViewStyles.applyPrimaryButtonStyle(getTypography(), resendButton);

            skipButton = dialog.findViewById(R.id.ujet_rating_skip);
            ViewStyles.applyTextButtonStyle(getTypography(), skipButton);

            final TextView description = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), description);

            final ImageView icon = dialog.findViewById(R.id.icon);
            icon.setColorFilter(getTypography().primaryColor);
        }

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These handlers use the rating, stars and feedback that start() loaded on resume.
                RatingPresenter ratingPresenter = presenter;
                ratingPresenter.view.setSendingState(true);
                // Written feedback is only sent along with ratings below five stars
                ratingPresenter.feedback = ratingPresenter.stars < 5 ? ratingPresenter.feedback : "";
                // For example, 3 stars sends the stored text, while 5 stars sends an empty string
                // with the rating.
                ratingPresenter.apiClient.submitRating(ratingPresenter.rating.getChannelType(),
                        ratingPresenter.rating.getId(),
                        new Feedback(Integer.valueOf(ratingPresenter.stars), ratingPresenter.feedback),
                        new RatingSendCallback(ratingPresenter));
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingPresenter ratingPresenter = presenter;
                // The stored rating is cleared before control passes to the host, so a later
                // start() in this flow finds no pending rating.
                ratingPresenter.repositories.repository.getRateRepository().clear();
                ratingPresenter.view.skipRating();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() runs on every resume and rereads storage. Returning to this dialog can therefore
        // trigger an immediate skip.
        presenter.start();
    }
}
