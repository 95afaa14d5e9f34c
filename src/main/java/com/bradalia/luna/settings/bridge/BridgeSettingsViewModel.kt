/*
 * Runs the bridge settings screen, turning user taps into repository changes or navigation and
 * turning change results into alerts. newIntent puts the lock and bridge ids into JSON extras, and
 * onCreate reads them back under the same keys. onCreate must run before anything else, because it
 * performs injection and fills the lateinit ids. Taps on ordinary settings push their change
 * straight away, while disconnect asks first through a dialog. Results come back through
 * onSettingChangeSuccess and onSettingChangeFailure, which choose an alert by setting key.
 */
package com.bradalia.luna.settings.bridge

import android.app.Application
import android.content.Context
import android.content.Intent

import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.settings.base.intent.SettingsActivityIntentFactories
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.resources.alertmanager.alert.Duration
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel

import java.util.Locale

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

public class BridgeSettingsViewModel(application: Application) : GenericSettingsViewModel(application) {

    /**
     * Filled by Injector in onCreate; using it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    public lateinit var mUrlCreator: BrandedUrlCreator
    /**
     * Set only in onCreate, from extras written by newIntent; only the signal-strength screen uses
     * it.
     */
    private lateinit var lockId: String
    private lateinit var bridgeId: String

    @Throws(JSONException::class)
    override fun onCreate(data: JSONObject) {
        Injector.get().inject(this)
        // getString throws JSONException when a key is absent, and the @Throws annotation passes
        // that on to the caller.
        lockId = data.getString(Lock.EXTRAS_KEY)
        bridgeId = data.getString(Bridge.EXTRAS_KEY)
    }

    override fun onUserInteraction(setting: SettingModel, userInteraction: Int) {
        // An interaction value of 2 forwards the change to the repository unchanged, 1 dispatches
        // on the setting key, and any other value is ignored.
        when (userInteraction) {
            2 -> repository.pushSettingChange(setting)
            1 -> when (setting.key) {
                "wifisetup_signal_strength" -> openSignalStrength()
                "wifisetup_troubleshooting_help" -> openTroubleshootingHelp()
                "wifisetup_disconnect_lock" -> showDisconnectDialog(setting)
                else -> logger.error("Action for item {} not implemented", setting.key)
            }
            else -> {}
        }
    }

    /**
     * The parent handler always runs first, and only then is a key-specific alert chosen.
     */
    override fun onSettingChangeSuccess(setting: SettingModel) {
        super.onSettingChangeSuccess(setting)
        when (setting.key) {
            "wifi_setup_notify_when_offline" -> {
                // setting.value is cast to Boolean and selects the enabled or disabled message; a
                // null or non-Boolean value throws ClassCastException.
                alertManager?.let {
                    it.newAlert()
                            .setMessage(
                                    if (setting.value as Boolean)
                                        R.string.offline_notifications_enabled
                                    else
                                        R.string.offline_notifications_disabled
                            )
                            .setDuration(Duration.SHORT)
                            .show()
                }
            }
            "wifisetup_disconnect_lock" -> {
                logger.info("Completed bridge disconnection")
                alertManager?.let {
                    it.newAlert()
                            .setMessage(R.string.bridge_disconnect_success_message)
                            .setDuration(Duration.LONG)
                            .show()
                    // exit sits inside the let block, so the screen closes only when alertManager
                    // is non-null.
                    exit()
                }
            }
            else -> {
            }
        }
    }

    /**
     * As on success, the parent handler runs before the key-specific handling.
     */
    override fun onSettingChangeFailure(setting: SettingModel, error: Throwable) {
        super.onSettingChangeFailure(setting, error)
        when (setting.key) {
            "wifi_setup_notify_when_offline" -> {
                alertManager?.let {
                    it.newAlert()
                            .setMessage(R.string.offline_notifications_setting_change_failed)
                            .setDuration(Duration.LONG)
                            .show()
                }
            }
            "wifisetup_disconnect_lock" -> {
                logger.info("Completed bridge disconnection")
                alertManager?.let {
                    it.newAlert()
                            .setMessage(R.string.bridge_disconnect_failure_message)
                            .setDuration(Duration.LONG)
                            .show()
                }
            }
            else -> {
                // Locale.US keeps the text the same on every device, and passing error as the last
                // argument makes slf4j log its stack trace.
                logger.warn(String.format(Locale.US,
                                          "Did not process setting change failure for setting with key=%s",
                                          setting.key), error
                )
            }
        }
    }

    private fun openSignalStrength() {
        // The signal screen receives lockId rather than bridgeId, together with the localized
        // title.
        startActivity(
                BridgeWifiSignalSettingsViewModel.newIntent(getApplication(),
                                                            resources.getString(R.string.wifisetup_signal_strength),
                                                            lockId)
        )
    }

    private fun openTroubleshootingHelp() {
        startActivity(mUrlCreator.getBrandedIntent(Urls.CONNECT_TROUBLESHOOTING))
    }

    private fun showDisconnectDialog(setting: SettingModel) {
        alertManager?.let {
            // The dialog can be cancelled. Only the positive button pushes the setting, and its
            // result comes back under the disconnect key in the two result handlers. The negative
            // button has a null listener and does nothing beyond closing.
            it.newDialog()
                    .setCancelable(true)
                    .setTitle(R.string.disconnect_august_connect)
                    .setContent(R.string.disconnect_august_connect_content)
                    .setPositiveButton(R.string.yes_disconnect) { _, _ ->
                        repository.pushSettingChange(setting)
                    }
                    .setNegativeButton(R.string.never_mind, null)
                    .show()
        }
    }

    public companion object {
        @JvmStatic
        public fun newIntent(context: Context, title: String, lockId: String, bridgeId: String): Intent {
            val extras: JSONObject
            try {
                extras = JSONObject().put(Lock.EXTRAS_KEY, lockId).put(Bridge.EXTRAS_KEY, bridgeId)
                val factory = SettingsActivityIntentFactories.get(BridgeSettingsViewModel::class.java)
                return factory.createIntent(context, title, extras)
            } catch (e: JSONException) {
                throw RuntimeException("Failed to create intent for BridgeSettingsViewModel", e)
            }
        }

        /**
         * A single logger held in the companion and shared by all instances.
         */
        private val logger = LoggerFactory.getLogger(BridgeSettingsViewModel::class.java)
    }
}
