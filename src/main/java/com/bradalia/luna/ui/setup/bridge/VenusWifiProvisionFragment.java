/*
 * Supplies the Venus-specific screens and hooks for the shared Wi-Fi provisioning flow in
 * AbstractWifiProvisionFragment. When configuration begins it inflates and binds the layout in
 * progress mode. It keeps only 2.4 GHz networks from scans, updates the progress text as status
 * arrives, and waits for the bridge to come online after refreshing the lock. On failure it shows
 * an error screen whose continue tap leads to a second error screen, and that second tap becomes
 * the Single the base flow waits on.
 */
package com.bradalia.luna.ui.setup.bridge;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class VenusWifiProvisionFragment extends AbstractWifiProvisionFragment {

    public String configId;

    @BindView(R.id.generic_wifi_setup_hero)
    public ViewSwitcher heroSwitcher;

    @BindView(R.id.generic_wifi_setup_content)
    public TextSwitcher textSwitcher;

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

    public Unbinder unbinder;

    /**
     * Casts the device to Bridge; when called inside a flatMap, a failed cast becomes an error of
     * the resulting Single.
     */
    public static SingleSource<Boolean> awaitBridgeOnline(AugDevice device, Lock lock) throws Exception {
        return new DeviceOnlineHelper(lock).waitForBridgeOnline((Bridge) device);
    }

    private void showConnectingText() {
        progressText.setText(R.string.waiting_for_connect_to_join_network);
    }

    /**
     * Runs from doOnSubscribe, which is not tied to the main thread, so the text change is posted
     * to the UI thread.
     */
    private void onWaitingForConnect(Disposable disposable) throws Exception {
        LOG.debug("VenusWifiSetup - waiting for connect");
        AugustUtils.runOnUiThread(getActivity(), this::showConnectingText);
    }

    public static void logBridgeOnline(Boolean isOnline) throws Exception {
        LOG.debug("bridge has come online: {}", isOnline);
    }

    public static boolean is24GHz(ScanResult t) throws Exception {
        // ScanResult frequencies are in MHz, so anything below 2500 is the 2.4 GHz band; for
        // example, 2437 is kept and 5180 is dropped.
        return t.frequency < 2500;
    }

    private void showSetupError() {
        progressContainer.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                .hero(R.drawable.venus_setup_wifi_setup_error_1)
                .content(R.string.VENUS_SETUP_wifi_setup_content_error_1)
                .posButton(R.string.all_continue)
                .neutralButton(R.string.get_help)
                .assign();
    }

    private void openWifiHelp(View v) {
        startActivity(Injector.get().brandedUrlCreator().getBrandedIntent(Urls.VENUS_WIFI_BLE));
    }

    /**
     * Second error screen: the help button is hidden, and the next positive tap becomes the result
     * of onWifiConfigError's Single.
     */
    private SingleSource awaitRetryClick(Boolean b) throws Exception {
        neutralButton.setVisibility(View.GONE);
        new ViewAssignmentHelper(heroSwitcher, textSwitcher, positiveButton)
                .hero(R.drawable.venus_setup_wifi_setup_error_2)
                .content(R.string.VENUS_SETUP_wifi_setup_content_error_2)
                .posButton(R.string.VENUS_SETUP_mental_map_button)
                .assign();
        return Rx.clickRxSingle(positiveButton);
    }

    @Override
    public Single<Boolean> awaitDeviceOnline(Lock targetLock, AugDevice targetDevice) {
        // Refreshes the lock first so the online check works from current lock data; subscribing
        // switches the progress text to the waiting message.
        return lockRepository.updateLockInfo(targetLock)
                .flatMap(lock1 -> awaitBridgeOnline(targetDevice, lock1))
                .doOnSubscribe(this::onWaitingForConnect)
                .doOnSuccess(VenusWifiProvisionFragment::logBridgeOnline);
    }

    @Override
    public Single<List<ScanResult>> filterScanResults(List<ScanResult> list) {
        // capacity hint must be positive
        return Flowable.fromIterable(list)
                .filter(VenusWifiProvisionFragment::is24GHz)
                .toList(Math.max(1, list.size() / 2));
    }

    @Override
    public void onBeginWifiConfig(LayoutInflater inflater, ViewGroup container, String configID) {
        // Attaches directly to container, then starts in progress mode with the buttons hidden
        // until an error appears.
        View v = inflater.inflate(R.layout.view_generic_wifi_setup, container, true);
        unbinder = ButterKnife.bind(this, v);

        this.configId = configID;

        new ViewAssignmentHelper(heroSwitcher, textSwitcher)
                .hero(R.drawable.venus_setup_wifi_setup_1)
                .content(R.string.VENUS_SETUP_wifi_setup_content_1)
                .assign();

        buttonContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.wifi_provisioning_communicating_with_connect));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.safeUnbind(unbinder);
    }

    @Override
    public void onWifiConfigComplete(String configId) {
        LOG.debug("WifiConfig complete!");
        progressText.setText(R.string.connect_registered_checking_setup);
    }

    @Override
    public Single<Boolean> onWifiConfigError(Throwable err) {
        LOG.error("error while provisioning venus");
        AugustUtils.runOnUiThread(getActivity(), this::showSetupError);
        // The listener is set right away, while showSetupError is posted; the positive tap is
        // observed on the main thread because awaitRetryClick changes views.
        neutralButton.setOnClickListener(VenusWifiProvisionFragment.this::openWifiHelp);
        return Rx.clickRxSingle(positiveButton)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::awaitRetryClick);
    }

    @Override
    public void onWifiConfigStatusUpdate(String configId, int status) {
        // getString throws IllegalStateException once the fragment is detached, so the catch keeps
        // a late status update from crashing; only status 0 resets the text, and other codes are
        // just logged.
        try {
            LOG.debug("status update: {} {}", configId, status);
            if (status == 0) {
                progressText.setText(getString(R.string.wifi_provisioning_communicating_with_connect));
            }
        } catch (IllegalStateException e) {
            LOG.error(e.getMessage());
        }
    }
}
