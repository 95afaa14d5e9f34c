/*
 * Runs the device review conversation as a chain of Rx dialogs. The first prompt asks whether the
 * user is happy with a device: POSITIVE leads to a second prompt offering a store review, NEGATIVE
 * leads to a prompt offering a feedback e-mail, and NEUTRAL ends it. Each step logs to
 * ReviewAnalytics and may update the per-device-type ask-for-feedback flag in Prefs. The first
 * dialog's "do not show again" checkbox writes that flag while the dialog is open. Answering the
 * first prompt also records the last rating request date used by the seven-day gate in
 * BasePromptHelper.
 */
package com.bradalia.luna.promt.review;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.R;
import com.bradalia.luna.analytics.ReviewAnalytics;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonDialogHelper {
    public static final Logger logger = LoggerFactory.getLogger(AmazonDialogHelper.class);

    /**
     * Checked means stop asking, so the stored flag is the inverse of checked; the CompoundButton
     * argument is not used.
     */
    public static void onDoNotShowAgainChecked(AugDeviceType deviceType, CompoundButton prompt, boolean checked) {
        Prefs.setAskForDeviceFeedback(deviceType, !checked);
    }

    /**
     * Shows the prompt asking the user to review the device on Amazon.
     */
    public static void showAmazonReviewPrompt(Context context, AugDeviceType deviceType, @Nullable AugDevice configuredDevice) {
        // todo: there has to be a better way to do this.
        int devicePromptId;
        // Only these four types have a product name; any other type throws before a dialog is
        // built.
        switch (deviceType) {
            case DOORBELL:
                devicePromptId = R.string.product_doorbell_cam;
                break;
            case BRIDGE:
                devicePromptId = R.string.product_connect;
                break;
            case LOCK:
                devicePromptId = R.string.product_smart_lock;
                break;
            case KEYPAD:
                devicePromptId = R.string.product_keypad;
                break;
            default:
                throw new IllegalArgumentException("I have no idea what's happening here.");
        }

        // Buttons are always stacked. switchIfEmpty runs onReviewPromptClosed whenever nothing is
        // emitted past the flatMap. That includes the NEUTRAL branch, because it returns an empty
        // source, as well as any case where the dialog emits no button action.
        new RxMaterialDialogBuilder(context)
                .title(R.string.amazon_review_prompt_title)
                .content(context.getString(R.string.amazon_review_prompt_body, context.getString(devicePromptId)))
                .positiveText(R.string.ratings_amazon_yes)
                .neutralText(R.string.ratings_amazon_later)
                .negativeText(R.string.ratings_amazon_no)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .checkBoxPrompt(context.getResources().getString(R.string.amazon_prompt_do_not_show_again),
                        false,
                        (c, checked) -> onDoNotShowAgainChecked(deviceType, c, checked))
                .observeButtonAction()
                .flatMap(p -> handleReviewPromptAction(deviceType, configuredDevice, context, devicePromptId, p))
                .switchIfEmpty(o -> onReviewPromptClosed(configuredDevice, deviceType, o))
                .subscribe(AugustAPIClient.getDefaultObserver());

    }

    /**
     * Helper
     *
     * @param context          Context for prompt.
     * @param configuredDevice Which configured AugDevice, ie a {@link Keypad}, or a {@link Lock}
     * @param deviceId         The product name.
     * @return Returns an observable which has side effects.
     */
    public static Observable<?> createFeedbackPrompt(Context context, AugDevice configuredDevice, String deviceId) {
        // doOnNext passes the button pair through unchanged, so the returned observable emits it
        // after the e-mail side effect; if nothing is emitted, onFeedbackPromptClosed runs
        // instead.
        return new RxMaterialDialogBuilder(context)
                .title(R.string.amazon_review_prompt_negative_title)
                .content(context.getString(R.string.amazon_review_prompt_negative_body, deviceId))
                .positiveText(R.string.ratings_amazon_feedback_yes)
                .negativeText(R.string.ratings_amazon_feedback_no)
                .observeButtonAction()
                .doOnNext(p -> handleFeedbackEmailAction(configuredDevice, context, deviceId, p))
                .switchIfEmpty(o -> onFeedbackPromptClosed(configuredDevice, o));
    }

    /**
     * Ask if they would rate the device on Amazon.
     *
     * @param context          Context for prompt.
     * @param configuredDevice Which configured AugDevice, ie a {@link Keypad}, or a {@link Lock}
     * @param deviceType       What kind of device {@link AugDeviceType}
     * @param askFeedback      boolean to indicate if we still want to show them feedback prompts after this.
     * @return Returns an observable which has side effects.
     */
    public static Observable<?> createAmazonReviewPrompt(Context context, AugDeviceType deviceType, AugDevice configuredDevice, boolean askFeedback) {
        // Resolved once, before the dialog is built, so the review link uses the same ID whichever
        // button is pressed.
        String deviceAmazonID = AppFeaturesModel.getDeviceAmazonID(deviceType, configuredDevice);

        return new RxMaterialDialogBuilder(context)
                .title(R.string.amazon_review_prompt_positive_title)
                .content(R.string.amazon_review_prompt_positive_body)
                .positiveText(R.string.ratings_on_amazon_yes)
                .negativeText(R.string.ratings_on_amazon_no)
                .observeButtonAction()
                .doOnNext(p -> handleAmazonReviewAction(configuredDevice, deviceType, context, deviceAmazonID, askFeedback, p))
                .switchIfEmpty(o -> onAmazonReviewPromptClosed(configuredDevice, deviceType, askFeedback, o));
    }

    /**
     * Handles the answer to the first review prompt.
     */
    public static ObservableSource<?> handleReviewPromptAction(AugDeviceType deviceType, AugDevice configuredDevice, Context context, int devicePromptId, Pair p) throws Exception {
        // Recorded for any button, so BasePromptHelper.isReadyForReview returns false for the next
        // seven days.
        Prefs.setLastRatingRequestDate();

        // Read after the checkbox may have changed it, so a ticked box yields false here; this
        // value is what the second prompt writes back on NEGATIVE or close.
        boolean askFeedback = Prefs.shouldAskForDeviceFeedback(deviceType);

        switch ((DialogAction) p.second) {
            case POSITIVE:
                ReviewAnalytics.feedbackRequestedAmazon(configuredDevice, "Positive");
                // flatMap subscribes to the returned prompt, so its button handling joins the same
                // stream.
                return createAmazonReviewPrompt(context, deviceType, configuredDevice, askFeedback);
            case NEGATIVE:
                ReviewAnalytics.feedbackRequestedAmazon(configuredDevice, "Negative");
                return createFeedbackPrompt(context, configuredDevice, context.getString(devicePromptId));
            case NEUTRAL:
                // Later also stops future asks for this device type, with the same effect as
                // ticking the checkbox.
                ReviewAnalytics.feedbackRequestedAmazon(configuredDevice, "Close");
                // Simply dismiss.
                Prefs.setAskForDeviceFeedback(deviceType, false);
                return Observable.empty();
            default:
                return Observable.empty();
        }
    }

    /**
     * Logs the close to analytics and rewrites the flag with its current value, so the stored
     * setting does not change.
     */
    public static void onReviewPromptClosed(AugDevice configuredDevice, AugDeviceType deviceType, Observer<?> observer) {
        ReviewAnalytics.feedbackRequestedAmazon(configuredDevice, "PromptClose");
        Prefs.setAskForDeviceFeedback(deviceType, Prefs.shouldAskForDeviceFeedback(deviceType));
    }

    /**
     * Opens a feedback e-mail if the user accepted the feedback prompt.
     *
     * @param context Context for prompt.
     * @param pair    The dialog and the clicked {@link DialogAction}
     */
    public static void handleFeedbackEmailAction(AugDevice configuredDevice, Context context, String deviceName, Pair pair) throws Exception {
        // Only POSITIVE acts; NEGATIVE and any other action do nothing here.
        switch ((DialogAction) pair.second) {
            case POSITIVE: {
                ReviewAnalytics.feedbackEmailStartedAmazon(configuredDevice);

                String subject = context.getString(R.string.amazon_feedback_dialog_subject, deviceName);

                // Build user's specs.
                String deviceSpecs = String.format(
                        "\nBrightdoor Version: %s\nPhone: %s-%s\nAndroid Version: %s",
                        "2.21.0",
                        Build.MANUFACTURER,
                        Build.MODEL,
                        Build.VERSION.RELEASE);

                // The body template receives the specs string built above, which holds the phone
                // manufacturer, model and Android release.
                String email = context.getString(R.string.amazon_feedback_dialog_text, deviceSpecs);
                Intent emailIntent = AugustUtils.createIntentForEmail(context, subject, email, true);
                // resolveActivity guards startActivity, which would throw
                // ActivityNotFoundException if no app handles the intent; in that case only an
                // error is logged.
                if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(emailIntent);
                } else {
                    logger.error("the user doesn't have an email client?!");
                }
                break;
            }
        }
    }

    public static void onFeedbackPromptClosed(AugDevice configuredDevice, Observer<?> observer) {
        // Only logs; the feedback flag is left as it is, so closing this prompt does not change
        // later asks.
        ReviewAnalytics.feedbackEmailStartedAmazon(configuredDevice, "PromptClose");
    }

    /**
     * If the user agreed, opens the Amazon review page for the device.
     *
     * @param context Context for prompt.
     * @param pair    The dialog and the clicked {@link DialogAction}
     */
    public static void handleAmazonReviewAction(AugDevice configuredDevice, AugDeviceType deviceType, Context context, String deviceAmazonID, boolean askFeedback, Pair pair) throws Exception {

        // POSITIVE turns off future asks for this type before leaving the app; NEGATIVE restores
        // askFeedback; other actions change nothing.
        switch ((DialogAction) pair.second) {
            case POSITIVE:
                ReviewAnalytics.reviewStartedAmazon(configuredDevice);
                Prefs.setAskForDeviceFeedback(deviceType, false);
                String amazonUri = "https://www.amazon.com/review/create-review?asin=" + deviceAmazonID;
                String amazonSchemeUri = "com.amazon.mobile.shopping://www.amazon.com/products/" + deviceAmazonID;
                // getLaunchUri receives the shopping app package, its scheme URI and the web
                // review URI; both URIs embed the same device ID.
                Uri uri = AugustUtils.getLaunchUri(context, "com.amazon.mShop.android.shopping", amazonSchemeUri, amazonUri);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // The toast is shown only when some app can open the URI, just before leaving.
                    Toast.makeText(context, R.string.toast_amazon_redirect, Toast.LENGTH_SHORT).show();
                    context.startActivity(intent);
                } else {
                    logger.error("Error launching amazon entirely!");
                }
                break;
            case NEGATIVE:
                // Keep the feedback preference read before the prompt.
                Prefs.setAskForDeviceFeedback(deviceType, askFeedback);
                break;
        }
    }

    public static void onAmazonReviewPromptClosed(AugDevice configuredDevice, AugDeviceType deviceType, boolean askFeedback, Observer<?> observer) {
        ReviewAnalytics.reviewStartedAmazon(configuredDevice, "PromptClose");
        // Same restore as NEGATIVE, so closing the second prompt keeps the flag value read when
        // the first prompt was answered.
        Prefs.setAskForDeviceFeedback(deviceType, askFeedback);
    }
}
