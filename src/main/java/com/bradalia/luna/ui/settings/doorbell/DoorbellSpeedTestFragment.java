/*
 * Runs a two-stage network speed test for the doorbell held by the shared settings view model and
 * shows the outcome on screen. Tapping the begin button publishes a download request on the
 * doorbell's data stream channel, then follows the replies to animate a 0–100 progress bar and
 * print Mbps. Once download progress reaches 1.0, the bar is rewound and the same steps run for
 * upload. The end of the final upload animation compares both speeds with 1 Mbps to choose a good
 * or bad verdict. Any error status or 45-second stall switches the screen to a red failure state
 * instead, and the two per-stage subscriptions kept in fields are dropped at the start of each
 * stage and when the view is destroyed.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorbellSpeedTestFragment extends BaseFragment {
    /**
     * Used in both stages, for getChannel to receive the doorbell's replies and for publish to
     * send the start requests.
     */
    @Inject public RxDataStreamMediator dataStreamMediator;

    /**
     * Target of every channel read and publish; it starts from the view model's current value and
     * is replaced only by non-null updates.
     */
    public Doorbell doorbell;
    public DoorbellSettingsViewModel viewModel;

    /**
     * Progress-bar and speed-text subscriptions for whichever stage is running; each stage
     * disposes the previous pair before storing its own.
     */
    public Disposable progressSubscription;
    public Disposable speedTextSubscription;

    public Unbinder unbinder;
    @BindView(R.id.speed_test_download_speed_text) public TextView downloadSpeedText;
    @BindView(R.id.speed_test_upload_speed_text) public TextView uploadSpeedText;
    @BindView(R.id.speed_test_result_text) public TextView resultsText;
    @BindView(R.id.speed_test_info_message) public TextView message;
    @BindView(R.id.speed_test_progress_bar) public ProgressBar progressBar;
    @BindView(R.id.speed_test_begin_button) public Button runTestButton;
    @BindView(R.id.speed_test_download_speed_bubble) public RelativeLayout downloadBubble;
    @BindView(R.id.speed_test_upload_speed_bubble) public RelativeLayout uploadBubble;
    /**
     * Resolved at bind time and used for the bubble tints and the verdict background, red marking
     * anything under 1 Mbps or a failure.
     */
    @BindColor(R.color.augTeal) public int augustTealColor;
    @BindColor(R.color.aug_red) public int augustRedColor;

    public static final Logger logger = LoggerFactory.getLogger(DoorbellSpeedTestFragment.class);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills dataStreamMediator here, so it is set before any click can reach
        // startDownloadTest.
        Injector.get().inject(this);

        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment reads the same doorbell as any other screen
        // that asks that activity's provider.
        viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        // Takes the current value at once, because the observer below delivers updates only while
        // this fragment's lifecycle is active.
        doorbell = viewModel.getDoorbell().getValue();
        viewModel.getDoorbell().observe(this, new Observer<Doorbell>() {
            @Override
            public void onChanged(@Nullable Doorbell d) {
                setDoorbell(d);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_speed_test, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Max 100 matches the progress * 100 scaling in the animate methods, so a fraction of 1.0
        // fills the bar.
        progressBar.setMax(100);
        downloadSpeedText.setText(null);
        uploadSpeedText.setText(null);
        return v;
    }

    @OnClick(R.id.speed_test_begin_button)
    public void beginTest() {
        // The button stays hidden while a test runs so a second run cannot start alongside it;
        // showRunTestButton or showSpeedTestFailure brings it back.
        runTestButton.setVisibility(View.GONE);
        resultsText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        downloadSpeedText.setText(R.string.starting_text);
        uploadSpeedText.setText(R.string.waiting);
        message.setText(R.string.test_can_take_few_minutes_wait);
        progressBar.setVisibility(View.VISIBLE);

        resultsText.setVisibility(View.VISIBLE);
        resultsText.setText(R.string.testing_download_speed);
        resultsText.setBackgroundColor(Color.TRANSPARENT);
        // Gray clears any teal or red tint left on the bubbles by a previous run.
        int gray = getResources().getColor(R.color.aug_lightish_gray);
        ColorStateList csl = ColorStateList.valueOf(gray);
        downloadBubble.setBackgroundTintList(csl);
        uploadBubble.setBackgroundTintList(csl);


        // Download test first, then the upload test once the download has completed
        final Completable test = startDownloadTest()
                .timeout(45, TimeUnit.SECONDS)
                .delay(2, TimeUnit.SECONDS)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after the 2-second delay on the computation scheduler that RxJava's
                        // delay uses by default, so the view changes are posted to the UI thread.
                        // The delay also leaves time for the 700 ms download animation to finish
                        // and tint its bubble before the bar is rewound.
                        resetUploadOnUiThread();
                    }
                })
                .andThen(Completable.defer(new Callable<CompletableSource>() {
                    @Override
                    public CompletableSource call() throws Exception {
                        // The defer means startUploadTest is called only when the download stage
                        // completes. Calling it while the chain is built would dispose the
                        // download subscriptions and publish the upload request right away.
                        return runUploadTestWithTimeout();
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread());

        // The final observeOn puts both callbacks on the main thread, where they change views, and
        // autoDispose ends the chain along with this fragment.
        test.as(Rx.autoDispose(this))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Success only restores the button; the verdict text was already set when
                        // the upload animation ended.
                        showRunTestButton();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Reached on a 45-second stage timeout, on an error status thrown from the
                        // message filters, or on any other failure of the channel stream.
                        onSpeedTestError(throwable);
                    }
                });
    }

    private CompletableSource runUploadTestWithTimeout() throws Exception {
        // The 45 seconds count from when the upload stage is subscribed, which is after the
        // download stage and its 2-second delay.
        return startUploadTest().timeout(45, TimeUnit.SECONDS);
    }

    private void showRunTestButton() throws Exception {
        runTestButton.setVisibility(View.VISIBLE);
    }

    private void resetUploadOnUiThread() throws Exception {
        AugustUtils.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                resetUploadUi();
            }
        });
    }

    private void resetUploadUi() {
        // Animates from the current value, normally 100 after the download, back to 0 over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 0);
        animator.setDuration(500);
        animator.start();
        uploadSpeedText.setText(R.string.starting_text);
        resultsText.setText(R.string.tetsing_upload_speed);
    }

    private void onSpeedTestError(@NonNull Throwable throwable) throws Exception {
        logger.warn("Error running the speed test", throwable);
        showSpeedTestFailure(throwable);
    }

    /**
     * Overwrites both speed texts, the result banner and the message, turns both bubbles and the
     * banner red, and relabels the button so a rerun can start from this state.
     */
    public final void showSpeedTestFailure(Throwable throwable) {
        resultsText.setVisibility(View.VISIBLE);
        resultsText.setText(R.string.add_comment_alert_no_text_title);
        message.setText(R.string.error_during_speed_test);
        runTestButton.setText(R.string.rerun_speed_test);
        runTestButton.setVisibility(View.VISIBLE);
        downloadSpeedText.setText(R.string.add_comment_alert_no_text_title);
        uploadSpeedText.setText(R.string.add_comment_alert_no_text_title);
        resultsText.setBackgroundColor(augustRedColor);
        ColorStateList csl = ColorStateList.valueOf(augustRedColor);
        downloadBubble.setBackgroundTintList(csl);
        uploadBubble.setBackgroundTintList(csl);
    }

    private void setDoorbell(Doorbell doorbell) {
        // A null update is ignored, so the last known doorbell stays in use.
        if (doorbell == null) return;
        this.doorbell = doorbell;
    }

    public final Completable startDownloadTest() {

        // Disposing the previous pair keeps a rerun from stacking a second set of animations and
        // text updates on the same views.
        AugustUtils.safeUnsubscribe(progressSubscription, speedTextSubscription);

        // Only download statuses pass this filter. An error or failed status throws inside it,
        // which turns the stream into an error for every subscriber.
        Flowable<JsonObject> sharedSpeedTest = dataStreamMediator.getChannel(doorbell)
                .filter(new Predicate<JsonObject>() {
                    @Override
                    public boolean test(JsonObject jsonObject) throws Exception {
                        return isDownloadSpeedMessage(jsonObject);
                    }
                }).doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        logDownloadSpeedTestMessage(jsonObject);
                    }
                });

        // share lets progressSubscription and the returned Completable use one upstream
        // subscription to the channel instead of two.
        Flowable<Float> progress = sharedSpeedTest
                .map(new Function<JsonObject, Float>() {
                    @Override
                    public Float apply(JsonObject jsonObject) throws Exception {
                        return getDownloadProgress(jsonObject);
                    }
                })
                .share();

        // The error callback only logs; the failure screen comes from the error of the returned
        // Completable.
        progressSubscription = progress
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float aFloat) throws Exception {
                        animateDownloadProgress(aFloat);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logDownloadProgressError(throwable);
                    }
                });

        // Only progress and completed messages reach updateDownloadSpeed, which reads speed_mbps
        // from them.
        speedTextSubscription = sharedSpeedTest
                .filter(new Predicate<JsonObject>() {
                    @Override
                    public boolean test(JsonObject jsonObject) throws Exception {
                        return isDownloadProgressMessage(jsonObject);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        updateDownloadSpeed(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logDownloadSpeedError(throwable);
                    }
                });

        // Published after both subscriptions are attached, so they are already listening when the
        // request goes out.
        JsonObject message = new JsonObject();
        message.addProperty("status", "speed_test");
        dataStreamMediator.publish(doorbell, message);

        // Completes through FlowableToSingle with isDownloadComplete as its predicate, with
        // ignoreElement dropping the value. For example, replies of started (0.0), progress 40/100
        // (0.4) and completed (1.0) finish it at the third.
        return progress.to(new FlowableToSingle<>(new Predicate<Float>() {
            @Override
            public boolean test(Float progress) throws Exception {
                return isDownloadComplete(progress);
            }
        })).ignoreElement();
    }

    public final Completable startUploadTest() {

        // The download stage's subscriptions are disposed here, so from this point only upload
        // messages drive the bar.
        AugustUtils.safeUnsubscribe(progressSubscription, speedTextSubscription);
        Flowable<JsonObject> sharedSpeedTest = dataStreamMediator.getChannel(doorbell)
                .filter(new Predicate<JsonObject>() {
                    @Override
                    public boolean test(JsonObject jsonObject) throws Exception {
                        return isUploadSpeedMessage(jsonObject);
                    }
                }).doOnNext(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        logUploadSpeedTestMessage(jsonObject);
                    }
                });
        // Not shared, unlike the download stage. The Completable returned below subscribes to the
        // channel separately and maps each message through getUploadCompletionProgress.
        Flowable<Float> progress = sharedSpeedTest
                .map(new Function<JsonObject, Float>() {
                    @Override
                    public Float apply(JsonObject jsonObject) throws Exception {
                        return getUploadProgress(jsonObject);
                    }
                });

        progressSubscription = progress
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float aFloat) throws Exception {
                        animateUploadProgress(aFloat);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logUploadProgressError(throwable);
                    }
                });

        speedTextSubscription = sharedSpeedTest
                .filter(new Predicate<JsonObject>() {
                    @Override
                    public boolean test(JsonObject jsonObject) throws Exception {
                        return isUploadProgressMessage(jsonObject);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        updateUploadSpeed(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logUploadSpeedError(throwable);
                    }
                });

        JsonObject message = new JsonObject();
        // Sent after both upload subscriptions are attached, mirroring the download request.
        message.addProperty("status", "upload_speed_test");
        dataStreamMediator.publish(doorbell, message);

        // Completes on the first mapped value that isUploadComplete accepts, that is 1.0 or more,
        // and errors if the filter throws on an error status.
        return sharedSpeedTest
                .map(new Function<JsonObject, Float>() {
                    @Override
                    public Float apply(JsonObject jsonObject) throws Exception {
                        return getUploadCompletionProgress(jsonObject);
                    }
                })
                .to(new FlowableToSingle<>(new Predicate<Float>() {
                    @Override
                    public boolean test(Float progress) throws Exception {
                        return isUploadComplete(progress);
                    }
                })).toCompletable();
    }

    public static void logDownloadSpeedTestMessage(JsonObject message) throws Exception {
        logger.debug("SPEED TEST MESSAGE: {}", message);
    }

    /**
     * started maps to 0.0 and progress to download_now / download_total, for example 30 / 120 =
     * 0.25. Any other status that gets past the filter, such as completed, maps to 1.0. A total of
     * 0 gives Infinity or NaN under float division, and a missing field makes get return null
     * before getAsFloat.
     */
    public static Float getDownloadProgress(JsonObject message) throws Exception {
        if (AugustUtils.jsonHas(message, "status", "download_speed_test_started")) {
            return 0.0f;
        } else if (AugustUtils.jsonHas(message, "status", "download_speed_test_progress")) {
            float total = message.get("download_total").getAsFloat();
            float now = message.get("download_now").getAsFloat();
            float progress = (now / total);
            logger.debug("DOWNLOAD Current: {} Total:{} | Progress: {}", now, total, progress);
            return progress;
        }
        return 1.0f;
    }

    /**
     * Uses >= so a value that overshoots 1.0 also counts as done.
     */
    public static boolean isDownloadComplete(Float progress) throws Exception {
        return progress >= 1.0f;
    }

    /**
     * Throws with the message's error field when the status is speed_test_error or
     * speed_test_failed. Other statuses are kept only if they belong to the download stage.
     */
    public static boolean isDownloadSpeedMessage(JsonObject jsonObject) throws Exception {
        if (AugustUtils.jsonHas(jsonObject, "status", "speed_test_error", "speed_test_failed")) {
            throw new RuntimeException("Speed Test Error: " + jsonObject.get("error").getAsString());
        } else {
            return AugustUtils.jsonHas(jsonObject, "status",
                    "download_speed_test_started",
                    "download_speed_test_progress",
                    "download_speed_test_completed");
        }
    }

    public static boolean isDownloadProgressMessage(JsonObject jsonObject) throws Exception {
        return AugustUtils.jsonHas(jsonObject, "status",
                "download_speed_test_progress",
                "download_speed_test_completed");

    }

    private void animateDownloadProgress(Float progress) throws Exception {
        // The cast truncates, so a progress of 0.257 becomes 25.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (progress * 100));
        animator.setDuration(700);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The end value reaches 100 only when progress was 1.0 or more. The tint then
                // depends on the last reported download speed, for example 0.8 Mbps gives red and
                // 3.2 gives teal.
                if (progressBar.getProgress() >= 100) {
                    int txtColor = augustTealColor;
                    if (downloadSpeed < 1) {
                        txtColor = augustRedColor;
                    }
                    ColorStateList csl = ColorStateList.valueOf(txtColor);
                    downloadBubble.setBackgroundTintList(csl);
                }
            }
        });
        animator.start();
    }

    public static void logDownloadProgressError(Throwable throwable) throws Exception {
        logger.error("Error updating progress bar: {}", throwable.getLocalizedMessage(), throwable);
    }

    /**
     * Last download Mbps reported by the doorbell; read by both animation end checks and kept
     * across runs until a new speed message arrives.
     */
    public float downloadSpeed;

    private void updateDownloadSpeed(JsonObject speedMessage) throws Exception {
        // Formats to two decimals, for example 3.456 becomes "3.46 Mbps".
        downloadSpeed = speedMessage.get("speed_mbps").getAsFloat();
        downloadSpeedText.setText(String.format("%.2f Mbps", downloadSpeed));
    }

    public static void logDownloadSpeedError(Throwable throwable) throws Exception {
        logger.error("Error updating text", throwable);
    }

    /**
     * Same error and stage handling as isDownloadSpeedMessage, but for the upload statuses.
     */
    public static boolean isUploadSpeedMessage(JsonObject jsonObject) throws Exception {
        if (AugustUtils.jsonHas(jsonObject, "status", "speed_test_error", "speed_test_failed")) {
            throw new RuntimeException("Speed Test Error: " + jsonObject.get("error").getAsString());
        } else {
            return AugustUtils.jsonHas(jsonObject, "status",
                    "upload_speed_test_started",
                    "upload_speed_test_progress",
                    "upload_speed_test_completed");
        }
    }

    public static boolean isUploadProgressMessage(JsonObject jsonObject) throws Exception {
        return AugustUtils.jsonHas(jsonObject, "status",
                "upload_speed_test_progress",
                "upload_speed_test_completed");

    }

    public static void logUploadSpeedTestMessage(JsonObject message) throws Exception {
        logger.debug("SPEED TEST MESSAGE: {}", message);
    }

    /**
     * Same mapping as getDownloadProgress, using upload_now and upload_total; it feeds only the
     * bar animation.
     */
    public static Float getUploadProgress(JsonObject message) throws Exception {
        if (AugustUtils.jsonHas(message, "status", "upload_speed_test_started")) {
            return 0.0f;
        } else if (AugustUtils.jsonHas(message, "status", "upload_speed_test_progress")) {
            float total = message.get("upload_total").getAsFloat();
            float now = message.get("upload_now").getAsFloat();
            float progress = (now / total);
            logger.debug("UPLOAD Current: {} Total:{} | Progress: {}", now, total, progress);
            return progress;
        }
        return 1.0f;
    }

    /**
     * Last upload Mbps reported by the doorbell, compared with 1 when the final animation ends.
     */
    public float uploadSpeed;

    private void animateUploadProgress(Float progress) throws Exception {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (progress * 100));
        animator.setDuration(700);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only the upload animation that reaches 100 gives the verdict, since the upload
                // stage runs last.
                if (progressBar.getProgress() >= 100) {
                    int txtColor = augustTealColor;
                    if (uploadSpeed < 1) {
                        txtColor = augustRedColor;
                    }
                    ColorStateList csl = ColorStateList.valueOf(txtColor);
                    uploadBubble.setBackgroundTintList(csl);
                    // A good verdict needs both speeds strictly above 1 Mbps; for example, 5.2
                    // down and 0.9 up shows the bad connection message.
                    if (downloadSpeed > 1 && uploadSpeed > 1) {
                        showGoodConnection();
                    } else {
                        showBadConnection();
                    }
                }
            }
        });
        animator.start();
    }

    public static void logUploadProgressError(Throwable throwable) throws Exception {
        logger.error("Error updating progress bar: {}", throwable.getLocalizedMessage(), throwable);
    }

    private void updateUploadSpeed(JsonObject speedMessage) throws Exception {
        uploadSpeed = speedMessage.get("speed_mbps").getAsFloat();
        uploadSpeedText.setText(String.format("%.2f Mbps", uploadSpeed));
    }

    public static boolean isUploadComplete(Float progress) throws Exception {
        return progress >= 1.0f;
    }

    public static void logUploadSpeedError(Throwable throwable) throws Exception {
        logger.error("Error updating speed text", throwable);
    }

    /**
     * Computes the same values as getUploadProgress, for the separate subscription that decides
     * when the upload stage completes.
     */
    public static Float getUploadCompletionProgress(JsonObject message) throws Exception {
        if (AugustUtils.jsonHas(message, "status", "upload_speed_test_started")) {
            return 0.0f;
        } else if (AugustUtils.jsonHas(message, "status", "upload_speed_test_progress")) {
            float total = message.get("upload_total").getAsFloat();
            float now = message.get("upload_now").getAsFloat();
            float progress = (now / total);
            logger.debug("UPLOAD Current: {} Total:{} | Progress: {}", now, total, progress);
            return progress;
        }
        return 1.0f;
    }

    /**
     * Keeps the run button's visibility as it is; showRunTestButton shows it once the test
     * Completable finishes.
     */
    public final void showBadConnection() {
        resultsText.setBackgroundColor(augustRedColor);
        resultsText.setText(R.string.bad_connection_speed);
        message.setText("A connection speed of 1 Mbps is required to provide enough bandwidth for Doorbell Cam video.\n\nYou are likely to experience performance issues when streaming video. \n\n");
        runTestButton.setText(R.string.rerun_speed_test);
    }

    public final void showGoodConnection() {
        resultsText.setBackgroundColor(augustTealColor);
        resultsText.setText(R.string.good_connection_speed);
        message.setText(R.string.connection_speed_shouldbe_sufficient_to_stream_doorbell);
        runTestButton.setText(R.string.rerun_speed_test);
    }

    @Override
    public void onDestroyView() {
        // Views are unbound and then the stage subscriptions are disposed, so no later progress or
        // speed message reaches the cleared view fields.
        AugustUtils.safeUnbind(unbinder);
        AugustUtils.safeUnsubscribe(progressSubscription, speedTextSubscription);
        super.onDestroyView();
    }
}
