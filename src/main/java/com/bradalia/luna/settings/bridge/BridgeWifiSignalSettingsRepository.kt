/*
 * Fills a read-only screen with three signal readings: Wi-Fi SNR, Wi-Fi RSSI and Bluetooth RSSI.
 * onLoadSettings first stages all three with placeholder text and reports the load as complete. It
 * then fetches the lock through the delegate and queries its remote status through
 * LunaBridgeController. The results are formatted on the main thread, and a failure at either step
 * sets every row to error text. Every subscription goes into one CompositeDisposable that
 * onDestroy disposes, and onCreate must run before onLoadSettings so the delegate and lockId
 * exist.
 */
package com.bradalia.luna.settings.bridge

import androidx.annotation.VisibleForTesting

import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.repository.abs.GenericSettingsRepository
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.disposable.AutoDisposableSingleObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

public class BridgeWifiSignalSettingsRepository : GenericSettingsRepository() {
    private val logger = LoggerFactory.getLogger(BridgeWifiSignalSettingsRepository::class.java)
    /**
     * Holds both the lock lookup and the status query, so one dispose in onDestroy cancels
     * whichever is still running.
     */
    private val disposables = CompositeDisposable()

    private lateinit var delegate: BridgeSettingsRepositoryDelegate
    private lateinit var lockId: String

    @Throws(JSONException::class)
    override fun onCreate(data: JSONObject) {
        // The delegate is created here rather than injected, so it always uses the providers that
        // newInstance picks.
        delegate = BridgeSettingsRepositoryDelegate.newInstance()
        lockId = data.getString(Lock.EXTRAS_KEY)
    }

    override fun onDestroy() {
        super.onDestroy()

        // After dispose, the CompositeDisposable disposes anything added later at once, so a late
        // chained query cannot outlive the screen.
        disposables.dispose()
        disposables.clear()
    }

    override fun onLoadSettings() {
        val fetchingValue = resources.getString(R.string.signal_strength_fetching)

        // The three keys staged here must match the strings used by setSettingValue and
        // notifySettingChangeFailed below.
        stageSettings(mutableListOf<SettingModel>(
                ImmutableStringSetting(
                        "signal_strength_wi_fi_snr",
                        clickable = false,
                        enabled = true,
                        value = (fetchingValue)
                ),
                ImmutableStringSetting(
                        "signal_strength_wi_fi_rssi",
                        clickable = false,
                        enabled = true,
                        value = (fetchingValue)
                ),
                ImmutableStringSetting(
                        "signal_strength_bluetooth_rssi",
                        clickable = false,
                        enabled = true,
                        value = (fetchingValue)
                )
        ))
        // Completion is reported before any data arrives, so the rows show the fetching text until
        // the values replace it.
        notifySettingsLoadComplete()

        // The status query is chained in doOnSuccess, and a lookup failure goes to showFetchError.
        // This chain has no observeOn, so those callbacks run on the delegate's emitting thread.
        val disposable = delegate.getLock(lockId)
                .doOnSuccess { fetchSignalStatus(it) }
                .doOnError { showFetchError(it) }
                .subscribeWith(AutoDisposableSingleObserver<Lock>())
        disposables.add(disposable)
    }

    private fun fetchSignalStatus(lock: Lock) {
        // observeOn moves both result and error handling onto the main thread before any settings
        // are touched.
        val disposable = LunaBridgeController.getInstance().getRemoteLockInfo(lock, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            applySignalStatus(it)
                        },
                        {
                            showFetchError(it)
                        }
                )
        disposables.add(disposable)
    }

    private fun showFetchError(error: Throwable) {
        val fetchingError = resources.getString(R.string.dialog_title_error)
        // All three rows get the same error text and each is then reported failed with the same
        // Throwable, even if only one value was affected.
        setSettingValue("signal_strength_wi_fi_snr", fetchingError, true)
        setSettingValue("signal_strength_wi_fi_rssi", fetchingError, true)
        setSettingValue("signal_strength_bluetooth_rssi", fetchingError, true)
        notifySettingChangeFailed("signal_strength_wi_fi_snr", error, true)
        notifySettingChangeFailed("signal_strength_wi_fi_rssi", error, true)
        notifySettingChangeFailed("signal_strength_bluetooth_rssi", error, true)
    }

    private fun applySignalStatus(response: RemoteLockStatus) {
        val bluetoothRSSIString: String
        val wifiRSSIString: String
        val wifiSNRString: String
        // When the status is incomplete, the chained assignments give all three rows the same
        // unknown string.
        if (response.isComplete) {
            bluetoothRSSIString = AugustUtils.formatRSSI(context, response.bleRSSI)
            wifiRSSIString = AugustUtils.formatRSSI(context, response.wifiRSSI)
            // SNR is formatted with formatRSSI as well, so it uses the same formatting as the two
            // RSSI rows.
            wifiSNRString = AugustUtils.formatRSSI(context, response.wifiSNR)
        } else {
            bluetoothRSSIString = resources.getString(R.string.unknown)
            wifiSNRString = bluetoothRSSIString
            wifiRSSIString = wifiSNRString
        }

        setSettingValue("signal_strength_wi_fi_snr", wifiSNRString, true)
        setSettingValue("signal_strength_wi_fi_rssi", wifiRSSIString, true)
        setSettingValue("signal_strength_bluetooth_rssi", bluetoothRSSIString, true)
    }

    @VisibleForTesting
    public fun notifyFetchSettingsCompletedpub(response: RemoteLockStatus) {
        applySignalStatus(response)
    }
}
