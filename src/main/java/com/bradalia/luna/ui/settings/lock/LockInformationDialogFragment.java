/*
 * Shows a dialog listing a lock's serial number, firmware version and, where supported, its Z-Wave
 * DSK; tapping any row copies its value to the clipboard. Locks that are not standalone, or that
 * report GNP support, also get a host lock section. Its values come from the refreshed lock info
 * or, failing that, from a Bluetooth request to the lock, and the Bluetooth result is also passed
 * to lock.updateHostLockInfo. ensureBleConnection opens the Bluetooth link with a timeout and
 * retries, and the static helpers supply its error check and retry delay. Subscriptions end when
 * the view is destroyed or the fragment stops.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.uber.autodispose.MaybeSubscribeProxy;
import com.uber.autodispose.SingleSubscribeProxy;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockInformationDialogFragment extends BaseDialogFragment {

    @BindView(R.id.lock_device_info_toolbar) public Toolbar toolbar;
    @BindView(R.id.lock_device_info_container) public LinearLayout container;
    @BindView(R.id.coordinatorLayout_f) public CoordinatorLayout coordinator;
    @Inject public DeviceCapabilityDao deviceCapabilityDao;
    @Inject public LockRepository lockRepository;

    public static final Logger LOGGER = LoggerFactory.getLogger(LockInformationDialogFragment.class);
    /**
     * Created fresh in onCreateView and disposed in onDestroyView, so it only holds the GNP
     * firmware request of the current view.
     */
    public CompositeDisposable disposables;
    public Unbinder unbinder;

    /**
     * Replaced through setLock by the lock emitted once Bluetooth connects, so later reads such as
     * copyValueToClipboard use that instance.
     */
    public Lock lock;

    /**
     * Only the lock ID goes into the arguments, which survive fragment recreation; onCreate
     * reloads the lock from the database. setStyle removes the dialog title and applies a light
     * theme.
     */
    public static LockInformationDialogFragment getInstance(Lock lock) {
        LockInformationDialogFragment fragment = new LockInformationDialogFragment();
        Bundle arguments = new Bundle(1);
        arguments.putString("com.bradalia.lock_extras_key", lock.getID());
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        // Injection has to come first because lockRepository is used here.
        lock = lockRepository.lockFromDB(getArguments().getString("com.bradalia.lock_extras_key"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_lock_device_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // Standalone locks are headed with the product name. Other locks use the R.string.module
        // format with an empty argument, the same format that later prefixes the row titles.
        LockCapabilities capabilities = lock.getCapabilities();
        String moduleHeader;
        if (capabilities.isStandalone()) {
           moduleHeader = getString(R.string.product_smart_lock);
        } else {
           moduleHeader = getString(R.string.module, "");
        }
        // Rows start with a loading placeholder and a clipboard listener, and are filled in below.
        TitledViewGroup wifiModuleSection = addSection(moduleHeader);
        RippleTitleValueView serialNumber = createRow(getString(R.string.serial_number));
        RippleTitleValueView firmware = createRow(getString(R.string.firmware_version));
        addRow(wifiModuleSection, serialNumber);
        addRow(wifiModuleSection, firmware);

        //Set on load
        serialNumber.setValue(lock.getSerial());
        // GNP locks take the primary firmware version from lock info, while their host row below
        // shows the secondary one.
        if(capabilities.isSupportsGNP()) {
            firmware.setValue(lock.getLockInfo().getPrimaryFirmwareVersion());
        } else {
            firmware.setValue(lock.getFirmwareVersion());
        }

        if (capabilities.zwave()) {
            RippleTitleValueView zWave = createRow(getString(R.string.z_wave_device_specific_key));
            addRow(wifiModuleSection, zWave);
            // The DSK is shown upper-cased. When it starts with a digit, its first five characters
            // are underlined, which are the same five characters a tap copies.
            final SpannableString zWaveDSKOnScreenFromLock = new SpannableString(lock.getZwaveDSK().toUpperCase());
            if (Character.isDigit(zWaveDSKOnScreenFromLock.charAt(0))) {
                zWaveDSKOnScreenFromLock.setSpan(new UnderlineSpan(), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            zWave.setValue(zWaveDSKOnScreenFromLock);
        }

        //Host lock information for modules and GNP locks
        if (!capabilities.isStandalone() || capabilities.isSupportsGNP()) {
            serialNumber.setTitle(getString(R.string.module, serialNumber.getTitle()));
            firmware.setTitle(getString(R.string.module, firmware.getTitle()));
            TitledViewGroup hostLockSection = addSection(getString(R.string.host_lock_information_title));
            RippleTitleValueView hostLockSerial = createRow(getString(R.string.host_lock_serial_number));
            RippleTitleValueView hostLockFirmware = createRow(getString(R.string.host_lock_firmware_version));
            addRow(hostLockSection, hostLockSerial);
            addRow(hostLockSection, hostLockFirmware);
            // setLock stores the connected lock before the host info request is sent. This Single
            // is subscribed by both chains below, and failures are retried through RetryWithDelay.
            Single<UnityHostLockInfo> bluetoothConnection = ensureBleConnection().doOnSuccess(this::setLock)
                    .flatMap(Lock::sendGetUnityHostLockInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(3, 3, TimeUnit.SECONDS));

            //GNP lock is asking for Unity Host firmware version which is why we need to make a BLE connection
            if (capabilities.isSupportsGNP()) {
                // The secondary version from lock info is shown at once and then replaced by the
                // version read over Bluetooth. A failed read is only logged, and the first value
                // stays.
                hostLockFirmware.setValue(lock.getLockInfo().getSecondaryFirmwareVersion());
                disposables.add(
                        ensureBleConnection()
                                .flatMap(Lock::sendGetUnityHostLockFWVeriosn)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((String value) -> setViewValue(hostLockFirmware, value),
                                        throwable -> LOGGER.warn("Could not read the host lock firmware version", throwable)));
            }

            ((MaybeSubscribeProxy) lockRepository.updateLockInfo(lock)
                    .map(Lock::getUnityHostInfo)
                    .filter(Opt::isPresent)
                    .map(Opt::get)
                    .onErrorResumeNext(bluetoothConnection.toMaybe())
                    .flatMap(unityHostLockInfo -> selectHostLockInfo(bluetoothConnection, unityHostLockInfo))
                    .onErrorResumeNext(Maybe.just(new UnityHostLockInfo(0, 0, "unknown", null)))
                    .observeOn(AndroidSchedulers.mainThread()).as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP)))
                    .subscribe((Consumer<UnityHostLockInfo>) unityHostLockInfo -> populateHostLockInfo(capabilities, hostLockSerial, hostLockFirmware, unityHostLockInfo),
                            AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

            ((SingleSubscribeProxy) bluetoothConnection.flatMap(this::sendHostLockInfo)
                    .retry(5)
                    .as(Rx.autoDispose(this))).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        }
        return view;
    }

    /**
     * Turns an emission from the opened connection into an error when the lock reports a Bluetooth
     * connection error, so that retryWhen in ensureBleConnection can react to it.
     */
    public static Publisher<Lock> checkBluetoothConnection(Lock lock) throws Exception {
        Enum bluetoothConnectionError = lock.getBluetoothConnectionError();
        if (bluetoothConnectionError == null) {
            return Flowable.just(lock);
        }
        return Flowable.error(new BluetoothException(bluetoothConnectionError.toString()));
    }

    /**
     * Every error is logged. Only a BluetoothException leads to another attempt, two seconds
     * later; a timeout or any other error is passed on and ends the connection attempt.
     */
    public static Publisher retryOnBluetoothError(Throwable throwable) throws Exception {
        LOGGER.warn("There was an error connecting to the lock", throwable);
        if (throwable instanceof BluetoothException) {
            return Flowable.timer(2, TimeUnit.SECONDS);
        }
        return Flowable.error(throwable);
    }

    /**
     * Maps each error that retryWhen reports: a timer emission resubscribes, and an error stops
     * the retries. No limit on attempts is applied here.
     */
    public static Publisher retryConnection(Flowable flowable) throws Exception {
            return flowable.flatMap((Function<Throwable, Publisher>) LockInformationDialogFragment::retryOnBluetoothError);
    }

    private SingleSource sendHostLockInfo(UnityHostLockInfo hostInfo) throws Exception {
        return lock.updateHostLockInfo(hostInfo);
    }

    private void setLock(Lock lock) throws Exception {
        this.lock = lock;
    }

    /**
     * Sections are appended to container in call order, so the module section always comes before
     * the host section.
     */
    public final TitledViewGroup addSection(String sectionTitle) {
        TitledViewGroup section = new TitledViewGroup(getActivity());
        section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        section.setTitle(sectionTitle);
        container.addView(section);
        return section;
    }

    /**
     * Each row starts with the loading string and a 16dp start padding; values set later replace
     * the string.
     */
    public final RippleTitleValueView createRow(String title) {
        RippleTitleValueView valueView = new RippleTitleValueView(getActivity());
        valueView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        valueView.setTitle(title);
        valueView.setValue(R.string.loading);
        valueView.setPaddingRelative(AugustUtils.dpToPx(16, getResources().getDisplayMetrics()), 0, 0, 0);
        return valueView;
    }

    /**
     * The shared clickListener is what makes every row copyable.
     */
    public final void addRow(ViewGroup section, RippleTitleValueView view) {
        section.addView(view);
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void onNavigationClicked(View view) {
        dismiss();
    }

    public View.OnClickListener clickListener = view -> copyValueToClipboard(view);

    /**
     * The row's title decides what is copied. A title containing "DSK" copies the first five
     * characters of the lock's DSK, the underlined part; any other row copies its shown value,
     * even the loading text. The clip is labelled with the row title.
     */
    private void copyValueToClipboard(View view) {
        RippleTitleValueView infoRow = (RippleTitleValueView) view;
        String title = infoRow.getTitle();
        String value;
        if (title.contains("DSK")) { //Only the first five characters of the DSK are copied
            value = lock.getZwaveDSK().substring(0, 5);
        } else {
            value = infoRow.getValue();
        }
        Lunabar.with(coordinator).message(getString(R.string.copied_to, value)).show();
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(title, value));
    }

    //
    // Unbinding the Views
    //
    @Override
    public void onDestroyView() {
        // disposables is null if onCreateView never ran.
        if (disposables != null) {
            disposables.dispose();
        }
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    public DialogDismiss dismissListener;

    public void setDialogDismiss(DialogDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Lets a caller learn when the dialog closes, registered through setDialogDismiss and called
     * from onDismiss.
     */
    public interface DialogDismiss {
        void onDismiss();
    }

    public static void setViewValue(RippleTitleValueView view, String value) throws Exception {
        view.setValue(value);
    }

    /**
     * With a manufacturer in capabilities, the serial row shows the manufacturer and the serial
     * number joined by a space; without one, it shows the host model ID. Host firmware is written
     * only for non-GNP locks, because GNP locks fill that row from lock info and the Bluetooth
     * version request.
     */
    public static void populateHostLockInfo(LockCapabilities capabilities, RippleTitleValueView hostLockSerial,
                                            RippleTitleValueView hostLockFirmware,
                                            UnityHostLockInfo hostInfo) throws Exception {
        if(!TextUtils.isEmpty(capabilities.getManufacturer())) {
            hostLockSerial.setValue(capabilities.getManufacturer() + " " + capabilities.getSerialNumberr());
        } else {
            // Unity model ID is used if no manufacturer is available in device capabilities
            hostLockSerial.setValue(hostInfo.modelID);
        }
        if(!capabilities.isSupportsGNP()) {
            hostLockFirmware.setValue(hostInfo.hostFirmware);
        }
    }

    /**
     * Example: info whose model ID is empty is dropped in favour of whatever the Bluetooth request
     * returns, while a non-empty model ID is used as it is.
     */
    public static @NonNull MaybeSource selectHostLockInfo(Single bluetoothConnection, UnityHostLockInfo unityHostLockInfo) throws Exception {
        //Fall back to the BLE request when the model ID is empty
        if (TextUtils.isEmpty(unityHostLockInfo.modelID)) {
            return bluetoothConnection.toMaybe();
        }
        return Maybe.just(unityHostLockInfo);
    }

    /**
     * An already open connection is returned directly. Otherwise the connection is opened,
     * reported connection errors become failures, each attempt gets 10 seconds, and Bluetooth
     * errors are retried after two seconds. The result becomes a Single through FlowableToSingle,
     * with hasOpenBLConnection as its test.
     */
    public Single<Lock> ensureBleConnection() {
        if (lock.hasOpenBLConnection()) {
            return Single.just(lock);
        }

        return lock.openBLConnection(null)
                .switchMap(LockInformationDialogFragment::checkBluetoothConnection)
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(LockInformationDialogFragment::retryConnection)
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection));
    }
}
