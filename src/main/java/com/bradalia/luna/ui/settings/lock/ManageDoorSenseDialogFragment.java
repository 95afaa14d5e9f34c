/*
 * Shows a full-screen dialog for managing door-state sensing on one lock, chosen by reading
 * whether the lock reports its door as OPEN or CLOSED. If the state is unknown, the positive
 * button starts calibration for a result and the neutral button opens an installation page. If the
 * state is known, the negative button asks for confirmation and then sends a magnetometer
 * calibration reset over Bluetooth, opening a connection first when none is open. The lock is
 * loaded by ID in onCreate, and every later method reads that field, so instances must come from
 * getInstance and injection must run before the view is built. Cancel and dismiss events are
 * passed on to the host activity when it implements the matching listener.
 */
package com.bradalia.luna.ui.settings.lock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageDoorSenseDialogFragment extends BaseDialogFragment {

    public static final Logger logger = LoggerFactory.getLogger(ManageDoorSenseDialogFragment.class);

    @Inject public LockRepository lockRepository;
    /**
     * Set only in onCreate from the ID stored by getInstance, so it is null until then; it is
     * re-read from the database each time the fragment is created, including after recreation.
     */
    public Lock lock;

    @BindView(R.id.coordinatorLayout_f)         public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.doorstate_manage_button_body)    public TextView          bodyText;
    @BindView(R.id.doorstate_manage_button_pos)     public FrameLayout       posButton;
    @BindView(R.id.doorstate_manage_button_neutral) public FrameLayout       neutralButton;
    @BindView(R.id.doorstate_manage_button_negative)public FrameLayout       negativeButton;
    @BindView(R.id.header_action_bar_title)         public AppCompatTextView header;

    public Unbinder    unbinder;
    /**
     * Holds the door-state subscription from refreshDoorSenseState and is disposed in
     * onDestroyView; the confirmation chain in onNegativeButtonClicked is tied to the lifecycle
     * through autoDispose instead.
     */
    public Disposable disposable;

    /**
     * Only the lock ID goes into the arguments, under the same key onCreate reads back, so the
     * Lock object itself never has to fit in a Bundle.
     */
    public static ManageDoorSenseDialogFragment getInstance(Lock lock) {
        final ManageDoorSenseDialogFragment fragment = new ManageDoorSenseDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString("com.bradalia.lock_extras_key", lock.getID());
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before lockFromDB, because lockRepository stays null until injection fills it.
        Injector.get().inject(this);

        final Bundle arguments = getArguments();
        this.lock = lockRepository.lockFromDB(arguments.getString("com.bradalia.lock_extras_key"));
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_doorsense_manage, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Has to follow ButterKnife.bind, since the refresh writes to header, bodyText and the
        // three button views.
        refreshDoorSenseState();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AugustUtils.safeUnbind(unbinder);
        AugustUtils.safeUnsubscribe(disposable);
    }

    /**
     * Only OPEN and CLOSED count as known; a null state or any other value returns false, which
     * updateSetupState shows as door sensing not set up.
     */
    public static Boolean isDoorStateKnown(Lock lock) throws Exception {
        if (lock.getDoorState() != null) {
            switch (lock.getDoorState()) {
            case OPEN:
            case CLOSED:
                return true;

            default:
                break;
            }
        }

        return false;
    }

    /**
     * true shows the "set up" text with only the negative button; false shows the "not set up"
     * text with the positive and neutral buttons. Either way exactly one group of buttons is
     * visible.
     */
    private void updateSetupState(Boolean isDoorSenseSetup) throws Exception {
        if (isDoorSenseSetup) {
            bodyText.setText(R.string.doorstate_manage_setup);

            AugustUtils.animateOut(posButton);
            AugustUtils.animateOut(neutralButton);
            AugustUtils.animateIn(negativeButton);
        } else {
            bodyText.setText(R.string.doorstate_manage_not_setup);

            AugustUtils.animateIn(posButton);
            AugustUtils.animateIn(neutralButton);
            AugustUtils.animateOut(negativeButton);
        }
    }

    /**
     * A lock that comes back with a connection error is turned into a BluetoothException, and
     * retryWhen waits 2 s and subscribes again. A 10 s silence raises a timeout error, which is
     * not a BluetoothException, so it ends the chain without a retry. Retries have no count limit.
     * hasOpenBLConnection is passed as the condition for the Single's value.
     */
    public Single<Lock> openBluetoothConnection() {
        return lock.openBLConnection(null)
                .switchMap(ManageDoorSenseDialogFragment::errorIfBluetoothError)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(ManageDoorSenseDialogFragment::retryOnBluetoothError)
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection));
    }

    /**
     * When a connection is already open, the given Single runs at once; otherwise it is subscribed
     * only after openBluetoothConnection succeeds, so a failed connection means the command is
     * never sent.
     */
    public <T> Single<T> withBluetoothConnection(Single<T> single) {
        if (lock.hasOpenBLConnection()) {
            return single;
        }

        return openBluetoothConnection().flatMap(lock -> resumeWith(single, lock));
    }

    /**
     * Returns the given Single unchanged and ignores the Lock; it exists only to run that Single
     * after the connection step.
     */
    public static SingleSource resumeWith(Single single, Lock lock) throws Exception {
        return single;
    }

    /**
     * The error is not shown; every failure gets the same generic message and a retry action that
     * reruns refreshDoorSenseState.
     */
    private void showErrorMessage(Throwable error) throws Exception {
        Lunabar.with(coordinatorLayout).message(R.string.generic_error_message2)
                .action(getString(R.string.all_retry), (View v) -> onRetryClicked(v))
                .show();
    }

    private void onRetryClicked(View v) {
        refreshDoorSenseState();
    }

    /**
     * startWith(lock) makes the stored lock the first value, so the buttons update at once from
     * the database state. Each Lock emitted by the connection then re-checks the door state.
     * isDoorStateKnown runs before observeOn, so only the view updates and the error bar are
     * forced onto the main thread.
     */
    public final void refreshDoorSenseState() {
        header.setText(R.string.header_doorsense);

        disposable = lock.openBLConnection(null)
                .startWith(lock)
                .map(ManageDoorSenseDialogFragment::isDoorStateKnown)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSetupState, this::showErrorMessage);
    }

    @OnClick(R.id.header_back_button_ripple)
    public void onClose() {
        dismiss();
    }

    @OnClick(R.id.doorstate_manage_button_pos)
    public void onPosButtonClicked() {
        final Context context = getActivity();
        // Request code 1 is the one onActivityResult checks, so the calibration result comes back
        // through handleCalibrationResult.
        startActivityForResult(LockCalibrationActivity.createIntent(context, lock.getID(), null,null, lock.getSerial()), 1);
    }

    @OnClick(R.id.doorstate_manage_button_neutral)
    public void onNeutralButtonClicked() {
        final Context context = getActivity();
        final LockCapabilities capabilities = lock.getCapabilities();

        // Started without a result, so this dialog stays as it is when that page closes.
        startActivity(DeviceInstallationWebviewActivity.createIntent(context, null, lock.getSerial(),null, capabilities.isStandalone(), 230, true));
    }

    @OnClick(R.id.doorstate_manage_button_negative)
    public void onNegativeButtonClicked() {
        // isPositiveAction is given as the button filter, so only the Disable button
        // (DialogAction.POSITIVE) reaches resetMagnetometerCalibration. A successful send
        // dismisses the dialog on the main thread. Failures go to the shared default error
        // handler, and autoDispose ends the chain with the fragment's lifecycle.
        new RxMaterialDialogBuilder(getActivity())
                .title(R.string.disable_doorsense)
                .content(R.string.autlock_wont_work_disabling_doorsense)
                .negativeText(R.string.all_cancel)
                .positiveText(R.string.disable)
                .observeButtonAction(ManageDoorSenseDialogFragment::isPositiveAction)
                .flatMapSingle(this::resetMagnetometerCalibration)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::dismissOnResult, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    public static boolean isPositiveAction(DialogAction dialogAction) throws Exception {
        return dialogAction == DialogAction.POSITIVE;
    }

    /**
     * The Pair from the dialog is not used; only the reset command, wrapped so that a connection
     * is opened first if needed.
     */
    private SingleSource<Boolean> resetMagnetometerCalibration(Pair pair) throws Exception{
        return withBluetoothConnection(lock.sendMagnetometerCalibrationReset());
    }

    /**
     * Dismisses whatever Boolean the reset returns, false included.
     */
    private void dismissOnResult(Boolean sent) throws Exception {
        dismiss();
    }

    @SuppressWarnings("unchecked")
    public static Publisher retryOnBluetoothError(Flowable flowable) throws Exception {
        return flowable.flatMap((Function<Throwable, Publisher>) ManageDoorSenseDialogFragment::retryOnConnectionError);
    }

    /**
     * The connection can report a failure as an error value on an emitted Lock rather than by
     * failing the stream; this turns such a value into a stream error so retryWhen can act on it.
     * Example: a lock whose connection error is set becomes a BluetoothException whose message is
     * that enum's toString.
     */
    public static Publisher<Lock> errorIfBluetoothError(Lock lock) throws Exception {
        final Enum error = lock.getBluetoothConnectionError();
        if (error == null) {
            return Flowable.just(lock);
        }

        return Flowable.error(new BluetoothException(error.toString()));
    }

    // Bluetooth errors are retried after two seconds, anything else is passed on
    public static Publisher retryOnConnectionError(Throwable error) throws Exception {
        // Logs every error, including those that are passed on rather than retried.
        logger.warn("There was an error connecting to the lock", error);

        if (error instanceof BluetoothException) {
            return Flowable.timer(2, TimeUnit.SECONDS);
        } else {
            return Flowable.error(error);
        }
    }

    public final void handleCalibrationResult(int resultCode, @Nullable Intent data) {
        // RESULT_RESTART relaunches calibration and RESULT_MAG_FAIL keeps this dialog open.
        // RESULT_OK and any other code dismiss it.
        switch (resultCode) {
            case LockCalibrationActivity.RESULT_RESTART:
                logger.debug("Restarting calibration");
                // Uses request code 1 again, so the next result also comes back here; a run of
                // RESULT_RESTART results keeps relaunching calibration.
                onPosButtonClicked();
                break;
            case LockCalibrationActivity.RESULT_MAG_FAIL:
                logger.debug("Calibration Failed.  Keeping doorsense fragment visible.");
                break;
            case Activity.RESULT_OK:
                logger.debug("Calibration completed successfully");
                dismiss();
                break;
            default:
                logger.error("Unhandled calibration activity result {}", resultCode);
                dismiss();
                break;

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1, which onPosButtonClicked uses, is handled; any other result is
        // ignored.
        if (requestCode == 1) {
            handleCalibrationResult(resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // getActivity() can be null after detach; instanceof is then false and nothing is passed
        // on.
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) activity).onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Same null-safe forwarding as onCancel, for the dismiss callback.
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
