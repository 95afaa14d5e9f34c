/*
 * Judges a lock's Bluetooth and Wi-Fi signal readings and guides the user through what to do when
 * either is weak, ending by completing a CompletableSubject that callers watch through signal().
 * onCreateView reads the two readings that getInstance stored and passes them to handleRssi. If
 * both are at least GOOD, handleRssi completes at once; otherwise it shows one of three
 * weak-signal screens. Those screens chain button clicks as Rx singles. The yes path shows a
 * plug-in prompt and then re-pings the bridge through pingVenus, whose result feeds back into
 * handleRssi. The no path shows a setup warning, and confirming it completes tuning. Views must be
 * bound before any screen method runs, and each click chain is disposed at ON_DESTROY.
 */
package com.bradalia.luna.ui.setup.bridge;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VenusSetupTuningFragment extends BaseFragment {

    public static final Logger LOG = LoggerFactory.getLogger(VenusSetupTuningFragment.class);

    /**
     * Constants run from worst to best, so isAtLeast can compare ordinals; reordering them would
     * change every threshold check in handleRssi.
     */
    public enum RssiResult {
        BAD, POOR, GOOD, GREAT;

        public boolean isAtLeast(RssiResult other) {
            return this.ordinal() >= other.ordinal();
        }
    }

    @Inject
    public LockRepository lockRepository;

    @BindView(R.id.generic_wifi_setup_hero)
    public ViewSwitcher heroSwitcher;

    @BindView(R.id.generic_wifi_setup_content)
    public TextSwitcher contentSwitcher;

    @BindView(R.id.generic_wifi_setup_progress_container)
    public LinearLayout progressContainer;

    @BindView(R.id.generic_wifi_setup_progress_text)
    public TextView progressText;

    @BindView(R.id.generic_wifi_setup_button_container)
    public LinearLayout buttonContainer;

    @BindView(R.id.generic_wifi_setup_button_positive)
    public TextView positiveButton;

    @BindView(R.id.generic_wifi_setup_button_neutral)
    public TextView neutralButton;

    @BindInt(android.R.integer.config_mediumAnimTime)
    public int animTime;

    /**
     * Completed when tuning ends, either directly from handleRssi or after the setup warning is
     * confirmed; a CompletableSubject keeps its terminal state, so a subscriber that arrives late
     * to signal() still sees completion.
     */
    public CompletableSubject completion = CompletableSubject.create();

    /**
     * Loaded by ID in onCreate and passed to the bridge controller on each ping.
     */
    public Lock lock;
    /**
     * Holds the current ping; it is disposed before each new ping and in onDestroyView.
     */
    public Disposable pingSubscription;
    public Unbinder unbinder;

    /**
     * The bundle keys must match the reads in onCreate (lock ID) and onCreateView (both readings).
     */
    public static VenusSetupTuningFragment getInstance(Lock lock, int bleRSSI, int wifiRSSI) {
        Bundle b = new Bundle(3);
        b.putString("com.bradalia.lock_extras_key", lock.getID());
        b.putInt("tuning.ble", bleRSSI);
        b.putInt("tuning.wifi", wifiRSSI);
        VenusSetupTuningFragment f = new VenusSetupTuningFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Buckets a reading into four bands: -50 or above is GREAT, -51 to -65 GOOD, -66 to -77 POOR,
     * and anything lower BAD. For example, -70 fails the first two tests and passes the third, so
     * it is POOR.
     */
    public static RssiResult interpretRSSI(int RSSI) {
        if (RSSI >= -50) {
            return RssiResult.GREAT;
        } else if (-50 > RSSI && RSSI >= -65) {
            return RssiResult.GOOD;
        } else if (-65 > RSSI && RSSI >= -77) {
            return RssiResult.POOR;
        } else {
            return RssiResult.BAD;
        }
    }

    /**
     * baseImage must be a layer-list drawable or the cast fails; its BLE and Wi-Fi layers are
     * replaced by layer ID with the given images, so one base picture can show any mix of results.
     */
    public static LayerDrawable setLayersForDrawable(Context context, @DrawableRes int baseImage, @DrawableRes int bleImage,
                                                     @DrawableRes int wifiImage) {
        LayerDrawable view = (LayerDrawable) ContextCompat.getDrawable(context, baseImage);
        view.setDrawableByLayerId(R.id.venus_setup_tuning_result_ble, ContextCompat.getDrawable(context, bleImage));
        view.setDrawableByLayerId(R.id.venus_setup_tuning_result_wifi, ContextCompat.getDrawable(context, wifiImage));
        return view;
    }

    /**
     * Both readings must reach GOOD for tuning to complete straight away; otherwise the screen
     * depends on which side falls short. For example, BLE -60 (GOOD) with Wi-Fi -80 (BAD) leads to
     * showBadWifiScreen. The button row is revealed and the spinner hidden before either outcome,
     * which also ends the analyzing state left by pingVenus.
     */
    public void handleRssi(int bleRSSI, int wifiRSSI) {
        RssiResult bleResult = interpretRSSI(bleRSSI);
        RssiResult wifiResult = interpretRSSI(wifiRSSI);

        boolean bleGood = bleResult.isAtLeast(RssiResult.GOOD);
        boolean wifiGood = wifiResult.isAtLeast(RssiResult.GOOD);

        AugustUtils.animateIn(buttonContainer, animTime);
        AugustUtils.animateOut(progressContainer, animTime);

        LOG.debug("BLE RSSI: {}\t\t Wifi RSSI: {}", bleRSSI, wifiRSSI);
        LOG.debug("BLE Result: {}\t\t Wifi Result: {}", bleResult, wifiResult);

        if (bleGood && wifiGood) {
            completion.onComplete();
        } else if (!bleGood && !wifiGood) {
            showBadBothScreen(bleResult, wifiResult);
        } else if (!bleGood) {
            showBadBleScreen(bleResult, wifiResult);
        } else {
            showBadWifiScreen(bleResult, wifiResult);
        }
    }

    public void pingVenus() {
        showAnalyzingScreen();
        // Drops any earlier ping so only one result can drive the screens.
        AugustUtils.safeUnsubscribe(pingSubscription);
        // Resolves on the first remote status that is complete and has no error. Each attempt gets
        // 90 seconds, and RetryWithDelay(3, 5 seconds) decides whether a failed attempt is tried
        // again. Results come back on the main thread because handleRssi and showLockNotFound
        // change views.
        pingSubscription = LunaBridgeController.getInstance().getRemoteLockInfo(lock, true)
                .to(new FlowableToSingle<>(t -> t.isComplete() && t.getError() == null))
                .timeout(90, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(3, 5, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPingStatus, this::onPingError);
    }

    public final void showBadBleScreen(RssiResult bleResult, RssiResult wifiResult) {
        LOG.debug("Showing Bad BLE screen");
        // Only Bluetooth is weak here, so Wi-Fi is GOOD or GREAT and any value other than GOOD
        // shows the great image; Bluetooth is POOR or BAD by the same reasoning.
        @DrawableRes int wifiImage = (wifiResult == RssiResult.GOOD) ? R.drawable.wifi_good_text : R.drawable.wifi_great_text;
        @DrawableRes int bleImage = (bleResult == RssiResult.POOR) ? R.drawable.ble_poor_text : R.drawable.ble_bad_text;
        LayerDrawable view = setLayersForDrawable(getActivity(), R.drawable.venus_setup_tuning_bad_bluetooth,
                bleImage, wifiImage);
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(view)
                .content(R.string.VENUS_SETUP_tuning_bad_bluetooth_1)
                .posButton(R.string.VENUS_SETUP_connect_continue_button)
                .neutralButton(null)
                .assign();

        // The continue tap leads to continueAfterBadBluetooth, which reuses the same hero
        // drawable, and from there to the yes/no outcome.
        Rx.clickRxSingle(positiveButton)
                .flatMap((b) -> continueAfterBadBluetooth(view, b))
                .as(Rx.autoDispose(VenusSetupTuningFragment.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultSingleObserver());
    }

    public final void showBadWifiScreen(RssiResult bleResult, RssiResult wifiResult) {
        LOG.debug("Showing Bad Wifi screen");
        // Mirror of the Bluetooth case: Bluetooth is known to be GOOD or GREAT, and Wi-Fi is POOR
        // or BAD.
        @DrawableRes int bleImage = (bleResult == RssiResult.GOOD) ? R.drawable.ble_good_text : R.drawable.ble_great_text;
        @DrawableRes int wifiImage = (wifiResult == RssiResult.POOR) ? R.drawable.wifi_poor_text : R.drawable.wifi_bad_text;
        LayerDrawable view = setLayersForDrawable(getActivity(), R.drawable.venus_setup_tuning_bad_wifi,
                bleImage, wifiImage);
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(view)
                .content(R.string.VENUS_SETUP_tuning_bad_wifi_1)
                .posButton(R.string.yes)                    // turns on "wait for plug-in"
                .neutralButton(R.string.no)                 // exits tuning
                .assign();
        // Unlike the Bluetooth screens, the yes/no choice is offered on this first screen, with no
        // continue step.
        awaitTuningOutcome()
                .as(Rx.autoDispose(VenusSetupTuningFragment.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultSingleObserver());
    }

    public final void showBadBothScreen(RssiResult bleResult, RssiResult wifiResult) {
        LOG.debug("Showing Bad Both screen");
        // Neither side reached GOOD, so each image is chosen only between POOR and BAD.
        @DrawableRes int bleImage = (bleResult == RssiResult.POOR) ? R.drawable.ble_poor_text : R.drawable.ble_bad_text;
        @DrawableRes int wifiImage = (wifiResult == RssiResult.POOR) ? R.drawable.wifi_poor_text : R.drawable.wifi_bad_text;
        LayerDrawable view = setLayersForDrawable(getActivity(), R.drawable.venus_setup_tuning_bad_wifi_and_bluetooth,
                bleImage, wifiImage);
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(view)
                .content(R.string.VENUS_SETUP_tuning_bad_bluetooth_1)
                .posButton(R.string.VENUS_SETUP_connect_continue_button)
                .neutralButton(null)
                .assign();

        // Shares the bad-Bluetooth text and the two-step continue flow, but keeps the combined
        // hero image on the second screen.
        Rx.clickRxSingle(positiveButton)
                .flatMap((b) -> continueAfterBadBoth(view, b))
                .as(Rx.autoDispose(VenusSetupTuningFragment.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(AugustAPIClient.getDefaultSingleObserver());
    }

    private void onPingStatus(RemoteLockStatus status) throws Exception {
        // The fresh readings rerun the whole decision, so a re-ping can end tuning or show a
        // weak-signal screen again.
        handleRssi(status.getBleRSSI(), status.getWifiRSSI());
    }

    private void onPingError(Throwable err) throws Exception {
        LOG.error("Error while pinging Venus:", err);
        // Falls back to the not-found screen, whose button starts another ping.
        AugustUtils.runOnUiThread(getActivity(), this::showLockNotFound);
    }

    public void showLockNotFound() {
        AugustUtils.animateIn(buttonContainer, animTime);
        AugustUtils.animateOut(progressContainer, animTime);

        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(R.drawable.venus_setup_tuning_lock_not_found)
                .content(R.string.VENUS_SETUP_tuning_no_lock_connection_content)
                .posButton(R.string.VENUS_SETUP_mental_map_button)
                .neutralButton(null)
                .assign();

        // A tap on the positive button starts a new ping through onRetryClicked.
        Rx.clickRx(positiveButton)
                .as(Rx.autoDispose(VenusSetupTuningFragment.this, Lifecycle.Event.ON_DESTROY))
                .subscribe(VenusSetupTuningFragment.this::onRetryClicked);
    }

    /**
     * Swaps the button row for the progress row while a ping is in flight; handleRssi or
     * showLockNotFound swaps them back.
     */
    public void showAnalyzingScreen() {
        AugustUtils.animateIn(progressContainer, animTime);
        AugustUtils.animateOut(buttonContainer, animTime);

        new ViewAssignmentHelper(heroSwitcher, contentSwitcher)
                .hero(R.drawable.venus_setup_mental_map)
                .content(R.string.VENUS_SETUP_analyzing_connect_info_content)
                .assign();

        progressText.setText(R.string.VENUS_SETUP_analyzing_connect_info_progress);
    }

    public Single<Boolean> showPlugInPrompt() {
        // The neutral button is hidden here because this prompt offers only one action.
        neutralButton.setVisibility(View.GONE);
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(R.drawable.connect_and_outlet)
                .content(R.string.VENUS_SETUP_tuning_plug_in_connect)
                .posButton(R.string.VENUS_SETUP_mental_map_button)
                .neutralButton(null)
                .assign();

        // awaitTuningOutcome turns this tap into a new ping.
        return Rx.clickRxSingle(positiveButton);
    }

    public Single<Boolean> showSetupWarning() {
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(R.drawable.connect_and_outlet)
                .content(R.string.VENUS_SETUP_tuning_setup_warning)
                .posButton(R.string.complete_setup)
                .neutralButton(R.string.get_help)           // links them to venus help page
                .assign();

        // A plain click listener outside the Rx chain, so help can be opened repeatedly without
        // resolving the returned Single.
        neutralButton.setOnClickListener(this::openWifiHelp);
        // This tap completes tuning through completeTuning in awaitTuningOutcome.
        return Rx.clickRxSingle(positiveButton);
    }

    private void openWifiHelp(View v) {
        startActivity(Injector.get().brandedUrlCreator().getBrandedIntent(Urls.VENUS_WIFI_BLE));
    }

    /**
     * Adapters shaped for flatMap and doOnSuccess method references; the Boolean click value is
     * ignored.
     */
    private SingleSource<Boolean> onSetupWarningConfirmed(Boolean b) throws Exception {
        return showSetupWarning();
    }

    private void completeTuning(Boolean b) throws Exception {
        completion.onComplete();
    }

    /**
     * Second step after a continue tap: same hero, follow-up text, and a yes/no pair that
     * awaitTuningOutcome resolves.
     */
    private SingleSource<Boolean> continueAfterBadBluetooth(LayerDrawable newView, Boolean b) throws Exception {
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(newView)
                .content(R.string.VENUS_SETUP_tuning_bad_bluetooth_2)
                .posButton(R.string.yes)
                .neutralButton(R.string.no)
                .assign();
        return awaitTuningOutcome();
    }

    private SingleSource<Boolean> continueAfterBadBoth(LayerDrawable newView, Boolean b) throws Exception {
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(newView)
                .content(R.string.VENUS_SETUP_tuning_bad_bluetooth_2)
                .posButton(R.string.yes)
                .neutralButton(R.string.no)
                .assign();
        return awaitTuningOutcome();
    }

    private SingleSource<Boolean> onPlugInConfirmed(Boolean b) throws Exception {
        return showPlugInPrompt();
    }

    private void onPingRetryComplete(Boolean b) throws Exception {
        pingVenus();
    }

    private void onRetryClicked(Boolean b) throws Exception {
        pingVenus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        // Injection must run first, since lockRepository is null until inject fills it.
        lock = lockRepository.lockFromDB(getArguments().getString("com.bradalia.lock_extras_key"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.view_generic_wifi_setup, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Pull args from bundle
        Bundle b = getArguments();
        int bleRSSI = b.getInt("tuning.ble");
        int wifiRSSI = b.getInt("tuning.wifi");

        // Starts with buttons visible and progress hidden, matching the state handleRssi leaves
        // the screen in.
        progressContainer.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        handleRssi(bleRSSI, wifiRSSI);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.safeUnbind(unbinder);
        // Disposes the ping so a late result cannot touch views that were just unbound.
        AugustUtils.safeUnsubscribe(pingSubscription);
    }

    public Completable signal() {
        // hide() exposes only the Completable side, so callers cannot complete or fail the subject
        // themselves.
        return completion.hide();
    }

    public Single<Boolean> awaitTuningOutcome() {
        // ambArray races the two buttons: the first tap wins and the other chain is disposed. Yes
        // leads to the plug-in prompt, whose tap starts a new ping. No leads to the setup warning,
        // whose complete-setup tap completes tuning. The Single succeeds with the Boolean from
        // that last prompt.
        return Single.ambArray(
                Rx.clickRxSingle(positiveButton)
                        .flatMap(VenusSetupTuningFragment.this::onPlugInConfirmed)
                        .doOnSuccess(VenusSetupTuningFragment.this::onPingRetryComplete),

                Rx.clickRxSingle(neutralButton)
                        .flatMap(VenusSetupTuningFragment.this::onSetupWarningConfirmed)
                        .doOnSuccess(VenusSetupTuningFragment.this::completeTuning)
        );
    }

}
