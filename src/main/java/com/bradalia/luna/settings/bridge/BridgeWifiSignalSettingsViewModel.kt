/*
 * A settings view model with no setup of its own: onCreate ignores its data. When a setting update
 * fails, it logs the key and shows a long alert whose Retry action is wired back to this object,
 * and onAction reloads the settings. newIntent builds the launch intent by looking up the factory
 * registered for this class and passing it a JSON extras object that holds the lock id.
 */
package com.bradalia.luna.settings.bridge

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.settings.base.intent.SettingsActivityIntentFactories
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.resources.alertmanager.alert.Alert
import com.bradalia.luna.settings.base.resources.alertmanager.alert.Duration
import com.bradalia.luna.settings.base.viewmodel.GenericSettingsViewModel
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

@StabilityInferred(parameters = 0)
class BridgeWifiSignalSettingsViewModel(application: Application) :
  GenericSettingsViewModel(application),
  Alert.OnActionListener {

  override fun onCreate(data: JSONObject) {
  }

  /**
   * Runs when Retry is tapped on the alert shown by onSettingUpdateFailure.
   */
  override fun onAction() {
    // Reload Bridge Diagnostics
    loadSettings()
  }

  override fun onSettingUpdateFailure(
    setting: SettingModel,
    error: Throwable
  ) {
    super.onSettingUpdateFailure(setting, error)
    logger.error(String.format(Locale.US, "Error when updating setting: %s", setting.key), error)
    // If alertManager is null, the safe-call chain skips the alert and only the log remains.
    // Passing this as the listener routes Retry to onAction.
    alertManager?.newAlert()
      ?.setMessage(R.string.error_obtaining_status_from_device)
      ?.setAction(R.string.dialog_retry, this)
      ?.setDuration(Duration.LONG)
      ?.show()
  }

  companion object {
    private val logger: Logger =
      LoggerFactory.getLogger(BridgeWifiSignalSettingsViewModel::class.java)

    @JvmStatic
    fun newIntent(
      context: Context,
      title: String,
      lockId: String
    ): Intent {
      return try {
        // The factory is looked up by this class, and the extras carry the lock id under a fixed
        // key.
        SettingsActivityIntentFactories.get(
          BridgeWifiSignalSettingsViewModel::class.java
        )
          .createIntent(
            context,
            title,
            JSONObject().put(
              "com.bradalia.lock_extras_key",
              lockId
            )
          )
      } catch (e: JSONException) {
        // The JSONException from put is rethrown unchecked, with the cause kept.
        throw RuntimeException(
          "Failed to create intent for BridgeWifiSettingsViewModel",
          e
        )
      }
    }
  }
}
