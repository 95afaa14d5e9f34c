/*
 * Shows the Wi‑Fi telemetry of a lock's bridge on one screen. onCreate loads the lock by the id in
 * its intent, shows placeholder text, then observes the SignalStrengthViewModel result. Each
 * emitted AuResult goes through handleSignalResult to either showSignalStatus or showFetchError,
 * and both of those fill the same icon, status texts and four value fields through bindStatus. The
 * intent extra key written by createIntent must match the one read in onCreate.
 */
package com.bradalia.luna.ui.settings.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.utils.AuResult
import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WifiSignalStrengthActivity : BaseActivity() {

    private val logger: Logger = LoggerFactory.getLogger(WifiSignalStrengthActivity::class.java)
    private val job: CompletableJob = Job()
    /**
     * Coroutines launched in this scope run on the main thread and are children of job, so
     * cancelling job cancels them.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Set in onCreate before anything is observed. handleSignalResult reads it, so it must stay
     * initialised for as long as results can arrive.
     */
    private lateinit var lock: Lock
    private var bridge: Bridge? = null

    @BindView(R.id.header_action_bar)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.header_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.doorbell_info_status_icon)
    lateinit var statusIcon: ImageView

    @BindView(R.id.doorbell_info_first_header)
    lateinit var firstHeader: TextView

    @BindView(R.id.doorbell_info_second_header)
    lateinit var secondHeader: TextView

    @BindView(R.id.doorbell_info_third_header)
    lateinit var thirdHeader: TextView

    @BindView(R.id.doorbell_info_fourth_header)
    lateinit var fourthHeader: TextView

    @BindView(R.id.doorbell_info_status_header)
    lateinit var statusHeader: TextView

    @BindView(R.id.doorbell_info_status_description)
    lateinit var statusDescr: TextView

    @BindView(R.id.doorbell_info_first_value)
    lateinit var firstValue: TextView

    @BindView(R.id.doorbell_info_second_value)
    lateinit var secondValue: TextView

    @BindView(R.id.doorbell_info_third_value)
    lateinit var thirdValue: TextView

    @BindView(R.id.doorbell_info_fourth_value)
    lateinit var fourthValue: TextView

    @BindView(R.id.doorbell_info_rssi_explanation)
    lateinit var recommendedSignalStrength: TextView

    @BindView(R.id.doorbell_info_troubleshoot)
    lateinit var troubleshoot: TextView

    /**
     * The injected fields are only filled by the Injector call in onCreate, which runs before
     * lockRepository is first used.
     */
    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    @Inject
    lateinit var lockRepository: LockRepository

    fun onNavigationClick(v: View?) {
        finish()
    }

    /**
     * Only Success and Failure are handled. Any other AuResult subtype leaves the current text
     * unchanged.
     */
    fun handleSignalResult(result: AuResult<RemoteLockStatus?>) {
        if (result is AuResult.Success) {
            val response = result.value
            showSignalStatus(lock, response!!)
        } else if (result is AuResult.Failure) {
            logger.error("Error Fetching RemoteLockStatus response due to $result")
            showFetchError()
        }
    }

    /**
     * Only this method sets the four field headers. bindStatus later changes just the values,
     * status texts and icon, so these labels stay for the life of the screen.
     */
    fun showLoadingState() {
        statusHeader.text = getString(R.string.fetching_loading)
        statusDescr.text = getString(R.string.fetching_loading)
        firstHeader.text = getString(R.string.telemetry_router_mac_address)
        firstValue.text = getString(R.string.fetching_loading)
        secondHeader.text = getString(R.string.telemetry_network)
        secondValue.text = getString(R.string.fetching_loading)
        thirdHeader.text = getString(R.string.telemetry_wifi_signal)
        thirdValue.text = getString(R.string.fetching_loading)
        fourthHeader.text = getString(R.string.telemetry_network_band)
        fourthValue.text = getString(R.string.fetching_loading)
        recommendedSignalStrength.text =
            getString(R.string.mars_device_info_explanation, getString(R.string.remote))
    }

    /**
     * The icon, tint and status texts are resource ids, while the four values are already
     * formatted strings. The order of the value parameters differs from the order of the fields
     * they fill.
     */
    fun bindStatus(
        @DrawableRes icon: Int,
        @ColorRes iconTintColor: Int,
        @StringRes headerText: Int,
        @StringRes headerDesc: Int,
        wifiStatus: String,
        macAddress: String,
        ssid: String,
        networkBand: String,
    ) {
        statusIcon.setImageResource(icon)
        // The colour resource is resolved against the activity theme before it is applied as a
        // tint to the icon.
        statusIcon.setColorFilter(resources.getColor(iconTintColor, theme))
        statusHeader.setText(headerText)
        statusDescr.setText(headerDesc)
        firstValue.text = macAddress
        secondValue.text = ssid
        thirdValue.text = wifiStatus
        fourthValue.text = networkBand
    }

    /**
     * The offline check comes first, so an offline bridge shows the grey offline state whatever
     * its RSSI. Otherwise the threshold is inclusive: an RSSI of -65 or -72 gives the red poor
     * state, and -64 gives the blue good state.
     */
    fun showSignalStatus(lock: Lock, response: RemoteLockStatus) {
        if (response.isBridgeOffline) {
            // The same unavailable text goes into all four value fields.
            val offline = getString(R.string.telemetry_bridge_not_available)
            bindStatus(
                R.drawable.ic_wifi_status_grey,
                R.color.aug_lightish_gray,
                R.string.telemetry_bridge_offline_header,
                R.string.telemetry_bridge_offline_desc,
                offline,
                offline,
                offline,
                offline
            )
        } else if (response.wifiRSSI <= -65) {
            // An RSSI of -65 or weaker is shown as a poor signal
            val wifiRSSI = getString(R.string.telemetry_bridge_signal_poor, response.wifiRSSI.toString())
            val macAddress = response.accessPointMacAddress
            val networkSSID = response.networkSSID
            val networkBand = response.wifiBand
            bindStatus(
                R.drawable.ic_wifi_status_grey,
                R.color.aug_red,
                R.string.telemetry_bridge_signal_poor_header,
                R.string.telemetry_bridge_signal_poor_desc,
                wifiRSSI,
                macAddress,
                networkSSID,
                networkBand
            )
        } else {
            // The raw RSSI number is inserted as text into the good-signal string. The poor branch
            // does the same with its own string.
            val wifiRSSI = getString(R.string.telemetry_bridge_signal_good, response.wifiRSSI.toString())
            val macAddress = response.accessPointMacAddress
            val networkSSID = response.networkSSID
            val networkBand = response.wifiBand
            bindStatus(
                R.drawable.ic_wifi_status_blue,
                R.color.augTeal,
                R.string.telemetry_bridge_signal_good_header,
                R.string.telemetry_bridge_signal_good_desc,
                wifiRSSI,
                macAddress,
                networkSSID,
                networkBand
            )
        }
    }

    /**
     * Looks the same as the offline state (grey icon and unavailable values), but uses the
     * unable-to-fetch header and description.
     */
    fun showFetchError() {
        val offline = getString(R.string.telemetry_bridge_not_available)
        bindStatus(
            R.drawable.ic_wifi_status_grey,
            R.color.aug_lightish_gray,
            R.string.telemetry_unable_to_fetch,
            R.string.telemetry_unable_to_fetch_description,
            offline,
            offline,
            offline,
            offline
        )
    }

    /**
     * Order matters here. Views must be bound before showLoadingState writes to them, and
     * injection must happen before lockRepository is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_doorbell_info)
        ButterKnife.bind(this)
        appBarLayout.visibility = View.VISIBLE
        toolbar.title = "Signal Strength"
        toolbar.setNavigationOnClickListener { v -> onNavigationClick(v) }
        val extras = intent.extras
        Injector.get().inject(this)
        // The key must match the one used in createIntent. A missing lock in the database makes
        // the !! throw.
        lock = lockRepository.lockFromDB(extras?.getString("com.bradalia.lock_extras_key"))!!
        bridge = lock.bridge
        if (bridge == null) {
            logger.debug("Started" + WifiSignalStrengthActivity::class.java.simpleName + " without bridge")
            finish()
        }
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so a configuration
        // change gets back the same instance.
        val vm = ViewModelProviders.of(this).get(SignalStrengthViewModel::class.java)
        showLoadingState()
        // Observing with this activity as the lifecycle owner delivers results only while it is at
        // least started, and removes the observer when it is destroyed.
        vm.getSignalStrength(lock, Bridge.BridgeOperation.TELEMETRY, true, false)
            .observe(this, Observer { response -> handleSignalResult(response) })
    }

    @OnClick(R.id.doorbell_info_troubleshoot)
    @JvmName("troubleshoot\$app_gatemanchinaRelease")
    internal fun troubleshoot() {
        val url = Urls.SMART_LOCK_WIFI_TROUBLESHOOT
        // brandedUrlCreator turns the fixed troubleshooting URL constant into the intent that is
        // started.
        startActivity(this.brandedUrlCreator.getBrandedIntent(url))
    }

    companion object {
        @JvmStatic
        fun createIntent(activity: Activity, lockId: String): Intent {
            val intent = Intent(activity, WifiSignalStrengthActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            return intent
        }
    }
}
