/*
 * Runs the chime setup flow in one activity. onCreate uses the capability DAO to check whether any
 * of the current user's doorbells supports a chime, then shows either an unsupported notice or a
 * start page. startSetup chains RxJava Maybe steps that all read and write the shared chime and
 * doorbell fields: serial from the extra or a barcode scan, doorbell from the extra or a picker,
 * plug-in instructions, name entry, the API add with a retry prompt, and a house sync.
 * setupMetrics records each step and its outcome, and a full wake lock is held from onCreate until
 * onDestroy.
 */
package com.bradalia.luna.ui.setup.doorbell;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.setupMetrics.EventDetail;
import com.bradalia.luna.model.setupMetrics.SetupMetricsViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.ui.setup.barcode.ScanBarcodeActivity;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * The flow players through for setting up a chime.
 */
public class ChimeSetupActivity extends BaseActivity {
    public static final Logger LOG = LoggerFactory.getLogger(ChimeSetupActivity.class);

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    @Inject public DoorbellRepository doorbellRepository;

    @BindView(R.id.chime_setup_header)
    public AppBarLayout headerAppBar;

    @BindView(R.id.header_toolbar)
    public Toolbar headerToolbar;

    @BindView(R.id.chime_setup_hero)
    public ViewSwitcher heroImage;

    @BindView(R.id.chime_setup_positive)
    public TextView positiveButton;

    @BindView(R.id.chime_setup_neutral_light)
    public TextView neutralButton;

    @BindView(R.id.chime_setup_progress_text)
    public TextView progressText;

    @BindView(R.id.chime_setup_progress_container)
    public LinearLayout progressContainer;

    @BindView(R.id.chime_setup_content)
    public TextSwitcher bodyContent;

    @BindView(R.id.chime_setup_frame)
    public RippleFrameLayout frame;

    /**
     * Serial taken from the launching intent; when it is null, scanBarcodeSerial launches the
     * barcode scanner instead.
     */
    public String serialNumber;

    /**
     * Collects the doorbell ID, serial and name over the steps, and is then sent whole to the
     * add-chime API call.
     */
    @NonNull
    public Chime chime;
    /**
     * Loaded on an io thread in selectDoorbell; syncHouse reads its house ID.
     */
    public Doorbell doorbell;
    /**
     * Set once the add call has succeeded. From then on, leaving the screen asks for confirmation
     * instead of cancelling directly.
     */
    public boolean chimeCreated = false;

    @BindDrawable(R.drawable.nix_hero_image) public Drawable nixHeroImage;

    /**
     * Holds the setup chain's subscription; the chain is also disposed automatically on ON_DESTROY
     * through Rx.autoDispose.
     */
    public Disposable setupDisposable;
    public PowerManager.WakeLock wakeLock;
    public SetupMetricsViewModel setupMetrics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before anything else so that the capability DAO is set before the
        // doorbell check below uses it.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
        // Not reference-counted, so the single release in onDestroy frees the lock however it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        setContentView(R.layout.activity_chime_setup);
        ButterKnife.bind(this);

        headerToolbar.setTitle(R.string.title_activity_chime_setup);
        headerToolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);

        // The progress spinner stays hidden until startSetup swaps it in for the start page.
        progressContainer.setVisibility(View.GONE);

        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("EXTRAS_SERIAL_NUMBER");
        chime = new Chime();
        // The doorbell extra may be null; in that case chooseDoorbellStep shows a picker later
        // instead of skipping it.
        chime.setDoorbellID(intent.getStringExtra("com.bradalia.luna.extras.doorbell"));
        setupMetrics = ViewModelProviders.of(this).get(SetupMetricsViewModel.class);
        setupMetrics.init("Nix");
        // Each metrics event reaches onSetupEvent, which posts the current metrics JSON.
        setupMetrics.getEventDetail().observe(this, this::onSetupEvent);

        // Only offer chime setup if one of the user's doorbells supports a chime
         boolean hasSupportedDoorbell = isDoorbellEnabled(User.currentUser().doorbells());

        // With no capable doorbell, only a continue button is shown, and it ends the activity with
        // the custom result code in finishUnsupported.
        if (!hasSupportedDoorbell) {
            neutralButton.setVisibility(View.GONE);
            new ViewAssignmentHelper(heroImage, bodyContent, positiveButton).hero(nixHeroImage)
                    .content(R.string.chime_setup_unsupported_chime_setup)
                    .posButton(R.string.all_continue)
                    .assign();

            positiveButton.setOnClickListener(this::finishUnsupported);
        }
        else {
            new ViewAssignmentHelper(heroImage, bodyContent, positiveButton, neutralButton).hero(nixHeroImage)
                    .content(getString(R.string.chime_setup_flow_first_page_header))
                    .posButton(getString(R.string.chime_setup_flow_first_page_positive_button))
                    .neutralButton(getString(R.string.chime_setup_flow_first_page_negative_button))
                    .assign();

            neutralButton.setOnClickListener(this::onNeutralClicked);
            positiveButton.setOnClickListener(this::onStartClicked);
        }
    }

    /**
     * Stops at the first doorbell whose capability supports a chime. An empty list returns false,
     * which leads to the unsupported page.
     */
    private boolean isDoorbellEnabled(Iterable<? extends Doorbell> doorbells) {
        boolean hasSupportedDoorbell = false;
        for (Doorbell doorbell: doorbells) {
            if (deviceCapabilityDao.get(doorbell).getDoorbellCapability().supportsChime()) {
                hasSupportedDoorbell = true;
                break;
            }
        }
        return hasSupportedDoorbell;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lock is acquired in onCreate, so it is released only if onCreate got that far.
        if (wakeLock != null) wakeLock.release();
    }


    @Override
    public void onBackPressed() {
        // Once the chime exists on the server, quitting goes through a confirm dialog. Before
        // that, back ends setup at once with UserCancel and RESULT_CANCELED.
        if (chimeCreated) {
            new MaterialDialog.Builder(this).title(R.string.keypad_setup_exit_confirm_title)
                    .content(R.string.warning_quitting_setup_chime)
                    .positiveText(R.string.all_dialog_quit)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onQuitConfirmed)
                    .show();
        }
        else {
            setupMetrics.endSetup("UserCancel");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 1. If we do not have a serial number, launch a barcode scanner and wait for a result.
     * If we have a serial number, continue.
     * <p>
     * 2. If no doorbell was passed in, let the user choose one that supports a chime.
     * <p>
     * 3. Show the plug-in instructions and ask the user to name the chime.
     * <p>
     * 4. Add the chime to the doorbell and sync the house.
     * <p>
     * 5. Done!
     */
    @UiThread
    public final void startSetup() {
        // Replaces the start page with the spinner while the first steps (scan and doorbell
        // lookup) run.
        bodyContent.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);

        // The chain switches back to the main thread before each step that touches views, since
        // the scanner, the picker signal, the API add and the house sync may emit on other
        // threads.
        LOG.debug("beginning setup");
        setupMetrics.startSetup(new Random().nextInt());

        // Each step is a Maybe. An empty result at any step ends the chain through
        // finishWithFailure, an error is logged and then ends it the same way, and only a full
        // pass reaches showPairingSuccess.
        setupDisposable = scanBarcodeSerial()
                .doOnSuccess(this::applySerialNumber)
                .flatMap(this::resolveDoorbellId)
                .doOnSuccess(this::selectDoorbell)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::showIntroInstructions)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::promptChimeName)
                .doOnSuccess(this::applyChimeName)
                .flatMap(this::addChimeToDoorbellStep)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onChimeCreated)
                .flatMap(this::syncHouse)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showPairingSuccess, error -> {
                        // The error path logs and then finishes with failure. An empty result,
                        // such as a cancelled scan, reaches finishWithFailure through onComplete
                        // without logging.
                        logSetupError(error);
                        finishWithFailure();
                    }, this::finishWithFailure);
    }

    private void onNeutralClicked(View v) {
        onBackPressed();
    }

    private void onStartClicked(View v) {
        startSetup();
    }

    public Maybe<String> scanBarcodeSerial() {
        // A serial passed in the intent skips the scanner and the ScanBarcode metrics event.
        if (serialNumber != null) return Maybe.just(serialNumber);

        setupMetrics.setCurrentEvent("ScanBarcode");
        // Starts the scanner and waits for its single activity result; only the first result is
        // used.
        return RxActivityResult.on(this)
                .startIntent(ScanBarcodeActivity.createIntent(this, true))
                .firstElement()
                .flatMap(this::handleBarcodeResult);
    }

    private MaybeSource<String> handleBarcodeResult(Result<ChimeSetupActivity> result)
            throws Exception {
        // On any code other than RESULT_OK, this activity is finished and an empty Maybe is
        // returned. For example, a cancelled scan ends the chain empty, so finishWithFailure then
        // records Failure.
        if (result.resultCode() == RESULT_OK) {
            setupMetrics.logNextSetupEvent("Success");
            return Maybe.just(result.data().getStringExtra("com.bradalia.luna.ui.setup.barcode::result"));
        }
        else {
            result.targetUI().finish();
            return Maybe.empty();
        }
    }

    public Maybe<String> chooseDoorbellStep() {
        // A doorbell ID from the intent skips the picker entirely.
        if (chime.getDoorbellId() != null) return Maybe.just(chime.getDoorbellId());
        setupMetrics.setCurrentEvent("ChooseDoorbell");
        ChooseFlagshipDeviceView chooseView = new ChooseFlagshipDeviceView(this);
        frame.removeAllViews();
        frame.addView(chooseView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // The picker lists only devices that pass isChimeCapableDoorbell.
        chooseView.init(AugDeviceType.CHIME,
            this::isChimeCapableDoorbell);

        AugustUtils.animateIn(frame);
        return chooseView.signal()
                .observeOn(AndroidSchedulers.mainThread())
                // Ignore the first emission
                .skip(1)
                .firstElement()
                .map(ChimeSetupActivity::extractDoorbellId)
                .doOnSuccess(this::hideFrameAfterSuccess);
    }

    /**
     * If the first add call fails, recoverFromAddError shows a prompt and retries once after the
     * user taps. A second failure is not caught here and reaches the chain's error handler.
     * Success logs the step either way.
     */
    public Maybe<?> addChimeToDoorbell() {
        setupMetrics.setCurrentEvent("AddToDoorbell");

        return AugustAPIClient.addChimeToDoorbell(chime.getDoorbellId(), chime)
                .onErrorResumeNext(this::recoverFromAddError)
                .doOnSuccess(this::logAddSuccess)
                .toMaybe();
    }

    /**
     * Casts the pair's second element to AugDevice, so a different type there throws
     * ClassCastException and fails the chain.
     */
    public static String extractDoorbellId(Pair pair)
            throws Exception {
        return ((AugDevice) pair.second).getAsDoorbell().getID();
    }

    /**
     * A device qualifies only if it is a doorbell and its stored capability reports chime support.
     */
    private boolean isChimeCapableDoorbell(@NonNull AugDevice device) throws Exception {
        return device.isDoorbell() && deviceCapabilityDao.get(device).getDoorbellCapability()
            .supportsChime();
    }

    /**
     * Swaps the spinner for the instructions page. The neutral button opens troubleshooting, and
     * the step completes on the first positive-button click.
     */
    private Maybe<Boolean> showIntroInstructions(String chimeId) throws Exception {
        progressContainer.setVisibility(View.GONE);
        bodyContent.setVisibility(View.VISIBLE);
        setupMetrics.setCurrentEvent("PlugInChimeInstruction");

        new ViewAssignmentHelper(heroImage, bodyContent, positiveButton, neutralButton)
                .hero(nixHeroImage)
                .content(R.string.chime_setup_intro_body)
                .posButton(R.string.chime_setup_intro_positive)
                .neutralButton(R.string.chime_setup_intro_negative)
                .assign();

        neutralButton.setOnClickListener(this::openTroubleshooting);

        return Rx.clickRxSingle(positiveButton)
                .doOnSuccess(this::onIntroConfirmed)
                .toMaybe();
    }

    private void onIntroConfirmed(Boolean aVoid) throws Exception {
        // Removes the troubleshooting listener so that later pages, which reuse the same button,
        // do not open it.
        neutralButton.setOnClickListener(null);
        setupMetrics.logNextSetupEvent("Success");
    }

    private void openTroubleshooting(View view) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.NIX_LIGHTS_TROUBLESHOOTING));
    }

    public Maybe<String> askChimeName() {
        setupMetrics.setCurrentEvent("NameChime");
        frame.removeAllViews();
        // With attachToRoot set to true, inflate returns the root, so v is frame itself and the
        // lookups below search the inflated name view inside it.
        ViewGroup v = (ViewGroup)getLayoutInflater().inflate(R.layout.view_chime_name, frame, true);

        AugustUtils.animateIn(frame);

        TextInputEditText input = v.findViewById(R.id.chime_name_input_inner);
        InputFilter[] filterArray = input.getFilters();
        // setFilters replaces the whole array, so existing filters are copied and the 25-character
        // limit is appended. For example, one existing filter becomes an array of two, with the
        // length filter last.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(25);
        if (filterArray.length == 0) {
            input.setFilters(new InputFilter[]{lengthFilter});
        }
        else {
            InputFilter[] newFilterArray = new InputFilter[filterArray.length + 1];
            System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
            newFilterArray[filterArray.length] = lengthFilter;
            input.setFilters(newFilterArray);
        }

        // Button clicks and keyboard NEXT or DONE actions both read the current text. The first
        // submission of at least 3 characters completes the step. For example, "ab" is dropped and
        // the step keeps waiting, while "Den" is accepted.
        return Rx.clickRx(v.findViewById(R.id.chime_name_positive))
                .mergeWith(Observable.create(emitter -> bindNameEditorAction(input, emitter)))
                .map((click) -> readInputText(input, click))
                .filter(ChimeSetupActivity::isValidChimeName)
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onNameEntered);
    }

    public static void clearEditorActionListener(TextInputEditText input) throws Exception {
        input.setOnEditorActionListener(null);
    }

    /**
     * Disposal clears the listener, so once firstElement has taken a name, the keyboard action no
     * longer emits.
     */
    public static void bindNameEditorAction(TextInputEditText input, ObservableEmitter<Boolean> emitter) throws Exception {
        input.setOnEditorActionListener((v, actionId, event) -> onNameEditorAction(emitter, v, actionId, event));
        emitter.setDisposable(Disposables.fromAction(() -> clearEditorActionListener(input)));
    }

    public static String readInputText(TextInputEditText input, Boolean ignore) throws Exception {
        return input.getText().toString();
    }

    /**
     * Together with the 25-character input filter, this keeps accepted names between 3 and 25
     * characters.
     */
    public static boolean isValidChimeName(@NonNull String name) throws Exception {
        return name.length() >= 3;
    }

    /**
     * NEXT and DONE emit and consume the action. Any other action returns false, leaving it to the
     * default handling.
     */
    public static boolean onNameEditorAction(ObservableEmitter<Boolean> emitter, TextView v, int actionId,
                                             KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                emitter.onNext(true);
                return true;
        }

        return false;
    }

    /**
     * The soft keyboard is hidden only when some view holds focus, because its window token is
     * needed.
     */
    private void onNameEntered(@NonNull String name) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
        AugustUtils.animateOut(frame);

        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    private MaybeSource<String> promptChimeName(Boolean aVoid) throws Exception {
        return askChimeName();
    }

    /**
     * Shows the spinner and hides both buttons before the add call starts.
     */
    private void applyChimeName(@NonNull String name) throws Exception {
        LOG.debug("User is naming their chime {}", name);
        chime.setName(name);
        AugustUtils.animateIn(progressContainer);
        positiveButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);

        progressText.setText(R.string.chime_setup_progress);
    }

    private MaybeSource<?> addChimeToDoorbellStep(String chimeId) throws Exception {
        return addChimeToDoorbell();
    }

    /**
     * After this point, back and the toolbar navigation ask for confirmation.
     */
    private void onChimeCreated(Object chime) throws Exception {
        LOG.debug("chime created! verifying...");
        chimeCreated = true;
        progressText.setText(R.string.progress_verifying_install);
    }

    private MaybeSource<Boolean> syncHouse(Object result) throws Exception {
        // Uses the house ID of the doorbell that selectDoorbell loaded on the io thread.
        return DatabaseSyncService.performHouseSync(this, doorbell.getHouseID()).toMaybe();
    }

    /**
     * Builds the success page with the chime's name; the only button finishes with RESULT_OK.
     */
    private void showPairingSuccess(Boolean aVoid) throws Exception {
        progressContainer.setVisibility(View.GONE);
        setupMetrics.endSetup("Success");

        new ViewAssignmentHelper(heroImage, bodyContent, positiveButton, neutralButton)
                .hero(nixHeroImage)
                .content(getString(R.string.chime_setup_pairing_success_body,  chime.getName()))
                .posButton(R.string.chime_setup_pairing_success_positive)
                .neutralButton(null)
                .assign();
        positiveButton.setOnClickListener(this::finishWithSuccess);
    }

    private void onToolbarNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Ends setup the same way back does before a chime exists: UserCancel metrics,
     * RESULT_CANCELED, then finish.
     */
    private void onQuitConfirmed(MaterialDialog dialog, DialogAction which) {
        setupMetrics.endSetup("UserCancel");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Removes the picker from the frame and hides it once a doorbell has been chosen.
     */
    private void hideFrameAfterSuccess(String doorbellId) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
        frame.removeAllViews();
        frame.setVisibility(View.GONE);
    }

    private void applySerialNumber(String serial) throws Exception {
        chime.setSerial(serial);
        setupMetrics.setDeviceSerialNumber(serial);
        LOG.debug("using serial {} for setup", serial);
    }

    private MaybeSource<String> resolveDoorbellId(String serial) throws Exception {
        return chooseDoorbellStep();
    }

    private void selectDoorbell(String doorbellId) throws Exception {
        chime.setDoorbellID(doorbellId);
        // The database read runs off the main thread; the loaded doorbell is stored in the field
        // for syncHouse.
        Schedulers.io().scheduleDirect(() -> {
            Doorbell doorbell = this.doorbell = doorbellRepository.doorbellFromDB(doorbellId);
            LOG.debug("user selected {} for chime setup", doorbell);
        });
    }

    /**
     * Uses the extra keys that onCreate reads. A null doorbell ID leads to the picker, and a null
     * serial leads to the scanner.
     */
    public static Intent createIntent(Context context, @Nullable String doorbellId, String serial) {
        return new Intent(context, ChimeSetupActivity.class)
                .putExtra("com.bradalia.luna.extras.doorbell", doorbellId)
                .putExtra("EXTRAS_SERIAL_NUMBER", serial);
    }

    public static void logSetupError(Throwable error) throws Exception {
        LOG.error("error,", error);
    }

    private void finishWithSuccess(View view) {
        // Returns the doorbell ID the chime was added to, whether it came from the intent or the
        // picker.
        setResult(RESULT_OK, new Intent().putExtra("com.bradalia.luna.extras.doorbell", chime.getDoorbellId()));
        finish();
    }

    private void logAddSuccess(Object add) throws Exception {
        setupMetrics.logNextSetupEvent("Success");
    }

    private void finishUnsupported(View view) {
        // A custom result code that differs from both RESULT_OK and RESULT_CANCELED, and carries
        // no extras.
        setResult(3002);
        finish();
    }

    /**
     * Reached on both chain errors and empty completions; the caller still receives the doorbell
     * ID, which may be null.
     */
    private void finishWithFailure() throws Exception {
        setupMetrics.endSetup("Failure");

        setResult(RESULT_CANCELED, new Intent().putExtra("com.bradalia.luna.extras.doorbell", chime.getDoorbellId()));
        finish();
    }

    /**
     * Posts the full metrics JSON on each event, and clears the metrics after the SetupCompleted
     * event.
     */
    private void onSetupEvent(EventDetail eventDetail){
        postLogs(setupMetrics.getJson());
        if (eventDetail.getEvent().equals("SetupCompleted")){
            setupMetrics.cleanup();
        }
    }

    public void postLogs(JsonObject payload) {
        LOG.debug("Posting Log # CHIME Setup : {}", payload);
        WorkRequestSubmitter.submit(payload);
    }

    private SingleSource<Chime> recoverFromAddError(Throwable ignored) throws Exception {
        // The prompt is posted to the main thread because the API error may arrive on another
        // thread.
        AndroidSchedulers.mainThread().scheduleDirect(this::showStealPrompt);

        // Waits for the prompt's positive button, shows the spinner, and then retries the same add
        // call once.
        return Rx.clickRxSingle(positiveButton)
                .doOnSuccess(this::showProgress)
                .flatMap(this::addChimeToDoorbellSingle);
    }

    private void showStealPrompt() {
        AugustUtils.animateOut(progressContainer);

        // The neutral button is cleared, so the positive button is the only way forward from this
        // prompt.
        new ViewAssignmentHelper(heroImage, bodyContent, positiveButton, neutralButton)
                .hero(nixHeroImage)
                .content(R.string.chime_setup_steal_body)
                .posButton(R.string.chime_setup_steal_positive)
                .neutralButton(null)
                .assign();
    }

    private void showProgress(Boolean aVoid) throws Exception {
        AugustUtils.animateIn(progressContainer);
    }

    private SingleSource<Chime> addChimeToDoorbellSingle(Boolean ignored) throws Exception {
        return AugustAPIClient.addChimeToDoorbell(chime.getDoorbellId(), chime);
    }
}
