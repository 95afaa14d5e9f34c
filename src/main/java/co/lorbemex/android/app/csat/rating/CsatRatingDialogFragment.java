/*
 * Shows the full-screen rating dialog and acts as the view for a RatingPresenter. The star bar,
 * the feedback box and the submit button pass user input to the presenter, which calls back into
 * the show methods to redraw the title, the feedback box and the submit state. Views are looked up
 * and styled in onCreateDialog. The presenter is built in onCreate and started on every onResume,
 * so its callbacks find the views already bound. When the presenter reports an outcome, the dialog
 * dismisses itself and opens the success, sharing or retry dialog, or finishes the hosting
 * activity.
 */
package co.lorbemex.android.app.csat.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.csat.rating2.RatingResendDialogFragment;
import co.lorbemex.android.app.csat.sharing.SharingDialogFragment;
import co.lorbemex.android.app.csat.success.SuccessDialogFragment;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.image.ImageRequest2;

/**
 * Dialog fragment to gather user rating about support experience.
 * Displayed after call or chat support.
 */
public class CsatRatingDialogFragment extends BaseDialogFragment2 implements RatingContract.View2 {

    /**
     * Label string for each star score, indexed by rating minus one, so a rating of 3 shows
     * score_3. Only ratings 1 to 5 map to an entry.
     */
    private static final int[] feedbackScoreLabels = new int[]{
            R.string.ujet_rating_feedback_score_1,
            R.string.ujet_rating_feedback_score_2,
            R.string.ujet_rating_feedback_score_3,
            R.string.ujet_rating_feedback_score_4,
            R.string.ujet_rating_feedback_score_5
    };

    private RatingContract.Presenter presenter;

    /**
     * These view references stay null until onCreateDialog binds them from the built dialog.
     */
    private View background;
    private TextView title2;
    private TextView ratingTitle;
    private CircleImageView agentAvatar;
    private RatingBar ratingBar;
    private EditText feedbackInput;
    private FancyButton submitButton;

    /**
     * Set the first time showAgent gets a non-null agent, so the heading and avatar load only once
     * per fragment instance.
     */
    private boolean agentLoaded;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hide keyboard
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getLifecycleActivity().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when an input method is currently taking text, using the
            // feedback box's window token.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
            }

            // Start submitting rating in presenter
            presenter.onSubmit();
        }
    };

    private RatingBar.OnRatingBarChangeListener ratingChangeListener =
            new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The cast truncates the float rating, so a half star such as 3.5 reaches the
                    // presenter as 3.
                    presenter.onRatingChanged((int) rating);
                }
            };

    private TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit passes the whole current text to the presenter, which keeps only the
            // latest value for submission.
            presenter.onFeedbackChanged(editable.toString());
        }
    };

    public static CsatRatingDialogFragment newInstance() {
        return new CsatRatingDialogFragment();
    }

    @Keep
    public CsatRatingDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built here because onCreate runs before onCreateDialog and onResume,
        // where the listeners and the start call first use it.
        presenter = new RatingPresenter(getStorage(), getApiClient(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_rating;
        builder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        builder.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Builds a full-screen dialog with the header shown and no exit control. The child views
        // below can only be found after build.
        Dialog dialog = builder
                .setExitVisible(false)
                .setHeaderHidden(false)
                .build();

        background = dialog.findViewById(R.id.background);
        title2 = dialog.findViewById(R.id.title);
        ratingTitle = dialog.findViewById(R.id.rating_title);
        agentAvatar = dialog.findViewById(R.id.agent_avatar);
        ratingBar = dialog.findViewById(R.id.rating_bar);
        // The listeners call into the presenter, which onCreate has already created by the time
        // the dialog is built.
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        feedbackInput = dialog.findViewById(R.id.feedback);
        feedbackInput.addTextChangedListener(feedbackWatcher);
        submitButton = dialog.findViewById(R.id.submit);
        submitButton.setOnClickListener(submitClickListener);

        // With the light theme, the background is white, text is black, the feedback box gets an
        // outline, empty stars take a fixed color and filled stars take the primary color.
        // Otherwise the primary color fills the background, empty stars use the light color and
        // filled stars are white.
        if (getTypography().lightPrimary) {
            background.setBackgroundColor(Color.WHITE);
            title2.setTextColor(Color.BLACK);
            ViewStyles.applyTextViewTypeface(getTypography(), title2);
            ratingTitle.setTextColor(Color.BLACK);
            ViewStyles.applyTextViewTypeface(getTypography(), ratingTitle);

            // The corner radius is 2 dp. Half of it, truncated to whole pixels, becomes the stroke
            // width of the feedback box outline.
            float cornersRadius = UiUtils.dpToPx(getLifecycleActivity(), 2);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // The eight values give the x and y radius of each of the four corners, all set to the
            // same radius.
            drawable.setCornerRadii(new float[]{
                    cornersRadius, cornersRadius, cornersRadius, cornersRadius,
                    cornersRadius, cornersRadius, cornersRadius, cornersRadius});
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke((int) (cornersRadius / 2f), getTypography().resolveColor(R.color.ujet_plain_gray_button));

            feedbackInput.setTextColor(Color.BLACK);
            feedbackInput.setBackground(drawable);
            ViewStyles.applyEditTextTypeface(getTypography(), feedbackInput);
            ViewStyles.applyPrimaryButtonStyle(getTypography(), submitButton);
            tintRatingBar(0xffeeeeee, getTypography().primaryColor);
        } else {
            background.setBackgroundColor(getTypography().primaryColor);
            ViewStyles.applyTextViewTypeface(getTypography(), title2);
            ViewStyles.applyTextViewTypeface(getTypography(), ratingTitle);
            ViewStyles.applyEditTextTypeface(getTypography(), feedbackInput);
            ViewStyles.applySecondaryButtonStyle(getTypography(), submitButton);
            tintRatingBar(getTypography().lightColor, Color.WHITE);
        }

        return dialog;
    }

    private void tintRatingBar(int allStarsColor, int ratedStarsColor) {
        // Assumes the bar's progress drawable is a LayerDrawable with background, progress and
        // secondary progress layers. SRC_IN recolors each layer while keeping its star shapes, so
        // empty stars take allStarsColor and filled or partly filled stars take ratedStarsColor.
        LayerDrawable currentRateDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        currentRateDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(
                allStarsColor, PorterDuff.Mode.SRC_IN);
        currentRateDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(
                ratedStarsColor, PorterDuff.Mode.SRC_IN);
        currentRateDrawable.findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(
                ratedStarsColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void getFlags(Participant agent) {
        // Initial state with no score: submit is disabled and the feedback box is hidden.
        // INVISIBLE keeps the box's space in the layout.
        submitButton.setEnabled(false);
        feedbackInput.setVisibility(View.INVISIBLE);
        ratingTitle.setText(getString(R.string.ujet_rate_description));
        showAgent(agent);
    }

    @Override
    public void showRating(Participant agent, int rating) {
        submitButton.setEnabled(true);
        feedbackInput.setVisibility(View.INVISIBLE);
        // rating must be between 1 and 5, because it indexes feedbackScoreLabels after one is
        // subtracted.
        ratingTitle.setText(getString(feedbackScoreLabels[rating - 1]));
        showAgent(agent);
    }

    @Override
    public void showRatingWithFeedback(Participant agent, int rating) {
        submitButton.setEnabled(true);
        // Same as showRating, except the feedback box is made visible.
        feedbackInput.setVisibility(View.VISIBLE);
        ratingTitle.setText(getString(feedbackScoreLabels[rating - 1]));
        showAgent(agent);
    }

    @Override
    public void showAgent(final Participant agent) {
        // A null agent returns without setting agentLoaded, so a later call with the agent loaded
        // from the API still fills in the heading.
        if (agentLoaded || agent == null) {
            return;
        }
        agentLoaded = true;

        // Show heading with the agent name and the agent avatar
        String title = getString(R.string.ujet_rating_heading, agent.getDisplayName());
        title2.setText(title);
        title2.setVisibility(View.VISIBLE);

        agentAvatar.setVisibility(View.VISIBLE);

        // The placeholder image stays in the avatar view until the image from agent.avatarUrl
        // loads.
        ImageRequest2.create(getLifecycleActivity())
                .fromUrl(agent.avatarUrl)
                .placeholder(R.drawable.ujet_agent_sample)
                .into(agentAvatar);
    }

    @Override
    public void updateHeaderVisibility() {
        // Each outcome method checks that the fragment is still added and has a manager. It then
        // dismisses this dialog and shows the next one on the same manager; when detached it does
        // nothing. This one opens the success dialog.
        FragmentManager fm = getFragmentManager();
        if (isAdded() && fm != null) {
            dismiss();
            new SuccessDialogFragment().show(fm, "CsatSuccessDialogFragment");
        }
    }

    @Override
    public void setupDescription() {
        FragmentManager fm = getFragmentManager();
        if (isAdded() && fm != null) {
            dismiss();
            // Replaces this dialog with the sharing dialog.
            new SharingDialogFragment().show(fm, "CsatSharingDialogFragment");
        }
    }

    @Override
    public void showRetryDialog() {
        FragmentManager fm = getFragmentManager();
        if (isAdded() && fm != null) {
            dismiss();
            // Replaces this dialog with the retry dialog.
            new RatingResendDialogFragment().show(fm, "CsatRetryDialogFragment");
        }
    }

    @Override
    public void setSubmitLoading(boolean loading) {
        // While loading, the button is disabled and shows its progress indicator.
        submitButton.setEnabled(!loading);
        submitButton.setIndicatorVisible(loading);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public int getRating() {
        // Returns the bar's progress, or 0 before the bar is bound. The presenter treats 0 as no
        // rating.
        return ratingBar == null ? 0 : ratingBar.getProgress();
    }

    @Override
    public void close() {
        // Finishes the hosting activity, which also ends this dialog. Skipped when the fragment
        // has no activity.
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }

    public void close_() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter starts again on every resume. Returning to the dialog therefore re-reads
        // the pending rating, and may close the activity if rating is no longer allowed.
        presenter.start();
    }
}
