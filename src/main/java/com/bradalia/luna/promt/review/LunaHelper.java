/*
 * Runs a two-step in-app review prompt as RxJava dialog chains. The button pressed in an opening
 * dialog decides whether a second dialog offers a store rating, an email feedback form, or
 * nothing. Each step reports the choice to ReviewAnalytics. The ask-for-feedback preference in
 * Prefs is state shared by all steps: shouldShowLunaReviewDialog reads it, and the
 * do-not-show-again checkbox and the rating dialog write it. Callers check
 * shouldShowLunaReviewDialog before calling showLunaReviewDialogRequest.
 */
package com.bradalia.luna.promt.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.CompoundButton;

import androidx.core.util.Pair;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.R;
import com.bradalia.luna.analytics.ReviewAnalytics;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LunaHelper extends BasePromptHelper {

    public static final Logger LOG = LoggerFactory.getLogger(LunaHelper.class);

    /**
     * Checkbox listener for the opening dialog. Checking the box stores false for
     * ask-for-feedback, which makes shouldShowLunaReviewDialog return false while it stays that
     * way. Unchecking it stores true again.
     */
    public static void onDoNotShowAgainChecked(CompoundButton buttonView, boolean isChecked) {
        Prefs.setAskForLunaFeedback(!isChecked);
    }

    /**
     * Handles the store-rating dialog. POSITIVE opens the store listing, NEUTRAL writes the
     * ask-for-feedback value read on entry back to Prefs, and NEGATIVE does nothing here.
     */
    public static void handleRatingResponse(Context context, Pair pair) throws Exception {
        boolean shouldProceedToRating = Prefs.shouldAskForLunaFeedback();
        if (pair.second == DialogAction.POSITIVE) {
            //proceed to rating
            ReviewAnalytics.reviewStartedPlayStore("ProceededToReview");

            try {
                // The market: scheme only resolves when a store app is installed. Otherwise
                // startActivity throws ActivityNotFoundException, and the catch below opens the
                // same listing as a web page instead.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.lockapp")));
            } catch (ActivityNotFoundException exception) {
                LOG.warn("No Google Play Store; popping them to the browser", exception);
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.lockapp");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if (pair.second == DialogAction.NEUTRAL) {
            //not now
            Prefs.setAskForLunaFeedback(shouldProceedToRating);
        }
    }

    /**
     * Fallback source for the rating dialog's switchIfEmpty. It runs when subscribed, which
     * happens if the dialog stream completes without a button action, and it records the close for
     * analytics.
     */
    public static void onRatingPromptClosed(Observer<?> observer) {
        ReviewAnalytics.reviewStartedPlayStore("PromptClose");
        Prefs.setAskForLunaFeedback(Prefs.shouldAskForLunaFeedback());
    }

    /**
     * Handles the feedback dialog. Only POSITIVE acts: it builds an email intent whose body has
     * the app version, device manufacturer and model, and Android release appended. Any other
     * button is ignored.
     */
    public static void handleFeedbackResponse(Context context, Pair pair) throws Exception {
        if (pair.second == DialogAction.POSITIVE) {
            ReviewAnalytics.feedbackEmailStartedPlayStore("ProceededToProvideEmailFeedback");
            //proceed to feedback
            Intent intent = AugustUtils.createIntentForEmail(
                    context,
                    context.getString(R.string.app_feedback_subject, "examplebrand"),
                    context.getString(R.string.app_feedback_text,
                            String.format("\nApp Version: %s\nPhone: %s-%s\nAndroid Version: %s",
                                    "2.21.0", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)
                    ),
                    true
            );

            // Verify that the intent will resolve:
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Started only after resolveActivity found a handler, because startActivity with
                // no matching app would throw ActivityNotFoundException.
                context.startActivity(intent);
            } else {
                LOG.error("the user doesn't have an email client?!");
            }
        }
    }

    public static void onFeedbackPromptClosed(Observer<?> observer) {
        ReviewAnalytics.feedbackEmailStartedPlayStore("PromptClose");
    }

    /**
     * flatMap target for the opening dialog. The last request date is saved first, whatever the
     * button. POSITIVE returns the store-rating dialog and NEGATIVE returns the email-feedback
     * dialog. Any other action returns an empty source. Each returned dialog handles its own
     * button through doOnNext and its close through switchIfEmpty.
     */
    public static ObservableSource<?> handleReviewPromptResponse(Context context, Pair pair) throws Exception {
        Prefs.setLastRatingRequestDate();
        if (pair.second == DialogAction.POSITIVE) {
            ReviewAnalytics.feedbackRequestedPlayStore("Positive");

            return new RxMaterialDialogBuilder(context)
                    .title(context.getString(R.string.app_review_prompt_positive))
                    .content(context.getString(R.string.app_review_prompt_positive_body))
                    .positiveText(R.string.rating_play_store_yes)
                    .negativeText(R.string.rating_play_store_no)
                    .neutralText(R.string.rating_play_store_later)
                    .observeButtonAction()
                    .doOnNext(p -> handleRatingResponse(context, p))
                    .switchIfEmpty(LunaHelper::onRatingPromptClosed);

        } else if (pair.second == DialogAction.NEGATIVE) {
            ReviewAnalytics.feedbackRequestedPlayStore("Negative");

            return new RxMaterialDialogBuilder(context)
                    .title(context.getString(R.string.app_review_prompt_negative_title))
                    .content(context.getString(R.string.app_review_prompt_negative_body))
                    .positiveText(R.string.ratings_send_feedback_yes)
                    .negativeText(R.string.ratings_send_feedback_no)
                    .observeButtonAction()
                    .doOnNext(p -> handleFeedbackResponse(context, p))
                    .switchIfEmpty(LunaHelper::onFeedbackPromptClosed);

        } else {
            // An empty result here can leave the outer chain in showLunaReviewDialogRequest with
            // no items. In that case its switchIfEmpty also records PromptClose.
            ReviewAnalytics.feedbackRequestedPlayStore("Close");
            //just close the dialog
            return Observable.empty();
        }
    }

    /**
     * Fallback source for the opening dialog chain, subscribed by switchIfEmpty when the chain
     * completes without emitting any item.
     */
    public static void onReviewPromptClosed(Observer<?> observer) {
        ReviewAnalytics.feedbackRequestedPlayStore("PromptClose");
    }

    /**
     * Whether the user has done enough lock operations and had the lock long enough to be asked for a review.
     */

    public boolean shouldShowLunaReviewDialog() {
        // The base-class readiness check runs first and can veto on its own.
        if (!isReadyForReview()) {
            return false;
        }
        //don't ask users who opted out of feedback
        if (!Prefs.shouldAskForLunaFeedback()) {
            return false;
        }

        final int successfulLockOperations = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK);
        final LocalDate nowDate = LocalDate.now();
        final LocalDate installDate = new LocalDate(Prefs.getLockInstallDate());
        final int daysSinceInstall = Days.daysBetween(installDate, nowDate).getDays();

        // Both thresholds are inclusive: 10 successful lock operations and 7 whole days since the
        // install date. For example, 12 operations with an install 6 days ago gives false because
        // 6 < 7, while 10 operations on day 7 gives true.
        return (successfulLockOperations >= 10 && daysSinceInstall >= 7);
    }

    /**
     * Builds the opening dialog and subscribes at once with the default API observer, so the whole
     * chain, including any second dialog, runs from this call. Buttons are always stacked, the
     * checkbox starts unchecked, and each button pair goes to handleReviewPromptResponse through
     * flatMap.
     */
    public void showLunaReviewDialogRequest(Context context) {
        new RxMaterialDialogBuilder(context)
                .title(R.string.amazon_review_prompt_title)
                .content(context.getString(R.string.app_review_prompt_body, context.getString(R.string.app_name)))
                .positiveText(R.string.rating_dialog_play_store)
                .neutralText(R.string.rating_dialog_close)
                .negativeText(R.string.rating_dialog_feedback)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .checkBoxPrompt(context.getResources().getString(R.string.amazon_prompt_do_not_show_again), false, LunaHelper::onDoNotShowAgainChecked)
                .observeButtonAction()
                .flatMap(pair -> LunaHelper.handleReviewPromptResponse(context, pair))
                .switchIfEmpty(LunaHelper::onReviewPromptClosed)
                .subscribe(AugustAPIClient.getDefaultObserver());
    }
}
