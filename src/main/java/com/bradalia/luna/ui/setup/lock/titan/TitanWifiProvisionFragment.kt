/*
 * A Wi-Fi setup screen for a lock that, after the user picks a network, keeps only 2.4 GHz scan
 * results, shows connection progress, and loads product images looked up by the lock's serial.
 * Once credentials are sent, awaitDeviceOnline polls the lock's reported Wi-Fi status, turns known
 * failure statuses into numbered setup errors, then refreshes the lock record and waits for its
 * bridge to come online. onBeginWifiConfig binds every view and sets activeSSID, so later
 * callbacks that touch views or activeSSID need it to have run first.
 */
package com.bradalia.luna.ui.setup.lock.titan

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.rx.RetryWithDelay
import com.bumptech.glide.Glide
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Fills in the provisioning hooks of AbstractWifiProvisionFragment with the status polling and
 * screen updates for this lock type.
 */
class TitanWifiProvisionFragment : AbstractWifiProvisionFragment() {

    /**
     * ButterKnife binds all of these lateinit views in onBeginWifiConfig, so reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.generic_wifi_setup_hero)
    lateinit var heroSwitcher: ViewSwitcher
    @BindView(R.id.deviceImage)
    lateinit var deviceImageView: ImageView
    @BindView(R.id.backgroundImage)
    lateinit var backgroundImageView: ImageView
    @BindView(R.id.generic_wifi_setup_progress_text)
    lateinit var progressText: TextView
    @BindView(R.id.generic_wifi_setup_button_container)
    lateinit var buttonContainer: LinearLayout
    @BindView(R.id.generic_wifi_setup_button_neutral)
    lateinit var neutralButton: TextView
    @BindView(R.id.generic_wifi_setup_button_positive)
    lateinit var positiveButton: TextView
    @BindView(R.id.generic_wifi_setup_progress_container)
    lateinit var progressContainer: LinearLayout
    @BindView(R.id.generic_wifi_setup_content)
    lateinit var textSwitcher: TextSwitcher
    private var unbinder: Unbinder? = null
    private var resourcesResponse: DeviceResourcesResponse? = null
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    /**
     * Set from the chosen SSID in onBeginWifiConfig and later used in the wrong-key and not-found
     * errors.
     */
    private lateinit var activeSSID: String

    @Suppress("unused")
    private val busyStatus = "BUSY"

    // Keep only networks in the 2.4 GHz band
    override fun filterScanResults(results: List<ScanResult>?): Single<List<ScanResult>>? =
        results?.let { scanResults ->
            Flowable.fromIterable(scanResults)
                .filter { result -> result.frequency in 2401..2499 }
                .toList()
        }

    // Initial screen on starting WiFi setup
    override fun onBeginWifiConfig(inflater: LayoutInflater, container: ViewGroup?, ssid: String?) {
        // The layout is attached straight into the container, so the bind below runs against the
        // fragment's root view, which must already exist for requireView.
        inflater.inflate(R.layout.view_generic_wifi_setup, container, true)
        unbinder = ButterKnife.bind(this, this.requireView())
        // A null SSID fails here with a NullPointerException, before any view setup.
        activeSSID = ssid!!
        Injector.get().inject(this)

        // init UI
        heroSwitcher.visibility = View.INVISIBLE

        // The ViewModel is scoped to this fragment, so calling this again returns the same
        // instance.
        deviceResourceViewModel = ViewModelProviders.of(
            this,
            DeviceResourceViewModelFactory()
        )[DeviceResourceViewModel::class.java]
        val lockSerialID = lock.serial
        observeResourceBySerial(lockSerialID)


        // Only the progress area shows while connecting, and action buttons stay hidden.
        buttonContainer.visibility = View.GONE
        progressContainer.visibility = View.VISIBLE
        AbstractWifiProvisionFragment.setFormattedText(
            progressText,
            getString(R.string.wifi_provisioning_connecting, activeSSID)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view bindings made in onBeginWifiConfig.
        AugustUtils.safeUnbind(unbinder)
    }


    override fun onWifiConfigComplete(ssid: String?) {
        LOG.debug("WifiConfig complete!")
        progressText.setText(R.string.connect_registered_checking_setup)
    }

    override fun onWifiConfigStatusUpdate(ssid: String?, status: Int) {
        try {
            LOG.debug("status update: {} {}", ssid, status)
            // Only status 0 updates the text, and other codes are only logged; getString throws
            // IllegalStateException if the fragment is detached, which the catch absorbs.
            if (status == 0) {
                AbstractWifiProvisionFragment.setFormattedText(
                    progressText,
                    getString(R.string.wifi_provisioning_connecting, ssid)
                )
            }
        } catch (e: IllegalStateException) {
            LOG.error(e.message)
        }
    }

    /**
     * A non-null error is rethrown from this method itself rather than returned as a failed
     * Single, and a null error yields true.
     */
    override fun onWifiConfigError(error: Throwable?): Single<Boolean> {
        if (error != null) {
            LOG.error(error.message)
            throw error
        }
        return Single.just(true)
    }

    /**
     * Each failed status read is retried after a delay, while the whole chain is capped at 150
     * seconds. WRONG_KEY, NOT_FOUND and UNKNOWN throw inside map and fail the Single; for example
     * WRONG_KEY becomes TitanBridgeSetupError(activeSSID, 1). Any other status passes, and its
     * mapped value is dropped by the flatMap that follows.
     */
    override fun awaitDeviceOnline(lock: Lock?, device: AugDevice?): Single<Boolean> =
        lock!!.wifiStatusInLock
            .retryWhen(
                RetryWithDelay(
                    75,
                    2,
                    TimeUnit.SECONDS
                )
            )
            .timeout(150, TimeUnit.SECONDS)
            .map { bridgeStatus ->
                when (bridgeStatus) {
                    "WRONG_KEY" -> throwWrongKeyError(activeSSID)
                    "UNKNOWN" -> throwUnknownError()
                    "NOT_FOUND" -> throwNotFoundError(activeSSID)
                    else -> {
                        Single.just(true)
                    }
                }
            }
            .flatMap { updateLockAndWaitOnline() }
            .doOnSuccess { bool -> LOG.debug(" lock has come online: {}", bool) }


    /**
     * Fetches fresh lock info and waits on the bridge of the lock held by this fragment, with the
     * helper built from the updated lock. The UI text changes are posted to the UI thread because
     * doOnSubscribe runs on whichever thread subscribes.
     */
    private fun updateLockAndWaitOnline(): Single<Boolean> =
        lockRepository.updateLockInfo(lock!!)
            .flatMap { updatedLock ->
                DeviceOnlineHelper(updatedLock)
                    .waitForBridgeOnline(lock.bridge)
            }
            .doOnSubscribe {
                LOG.debug("TitanWifiSetup - Waiting for lock to come online")
                AugustUtils.runOnUiThread(activity) {
                    progressText.setText(R.string.waiting_for_wifi_smart_lock_to_join_network_progress)
                    textSwitcher.setText(getString(R.string.waiting_for_wifi_smart_lock_to_come_online_body))
                }
            }
            .doOnSuccess { bool ->
                LOG.debug("bridge has come online: {}", bool)
            }


    /**
     * The numeric codes 1, 2 and 3 set the three failure kinds apart in TitanBridgeSetupError.
     */
    private fun throwWrongKeyError(ssid: String): Nothing =
        throw TitanWiFiSetupActivity.TitanBridgeSetupError(
            ssid,
            1
        )

    private fun throwNotFoundError(ssid: String): Nothing =
        throw TitanWiFiSetupActivity.TitanBridgeSetupError(
            ssid,
            2
        )

    /**
     * No SSID is known for this case, so a fixed message takes its place.
     */
    private fun throwUnknownError(): Nothing =
        throw TitanWiFiSetupActivity.TitanBridgeSetupError(
            "UNKNOWN ERROR",
            3
        )

    /**
     * Observes with the fragment as lifecycle owner; on failure only a log is written and both
     * image views stay unfilled.
     */
    private fun observeResourceBySerial(serialID: String) {
        deviceResourceViewModel.getResourceBySerial(serialID)
            .observe(this) { result ->
                if (result is AuResult.Success) {
                    resourcesResponse = result.value
                    loadDeviceImages(result.value)

                } else if (result is AuResult.Failure) {
                    LOG.error("Error Fetching Image due to ${result.error}")
                }
            }
    }

    /**
     * Each Glide load is tied to its target view, which also receives the decoded bitmap.
     */
    private fun loadDeviceImages(resourcesResponse: DeviceResourcesResponse) {
        Glide.with(backgroundImageView).asBitmap()
            .load(resourcesResponse.backgroundImage)
            .into(backgroundImageView)

        Glide.with(deviceImageView).asBitmap()
            .load(resourcesResponse.mainImageUrls.productImage)
            .into(deviceImageView)
    }

    companion object

}
