/*
 * Builds and drives a settings screen for a bridge paired with a lock. After onCreate reads both
 * ids, onLoadSettings stages placeholder rows and starts three background loads (lock, bridge
 * details and the offline-notification flag), each filling or failing its own rows by key. When
 * all three have finished, successfully or not, the repository reports that loading is complete.
 * onUpdateSetting handles user edits: the disconnect row runs a disconnect, house-sync and
 * lock-save chain, and the notification toggle writes the new value remotely and then re-reads it
 * to confirm. Every subscription is kept in one CompositeDisposable.
 */
package com.bradalia.luna.settings.bridge

import android.graphics.drawable.Drawable
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.settings.setting.BooleanSetting
import com.bradalia.luna.model.settings.setting.HeaderSetting
import com.bradalia.luna.model.settings.setting.ImmutableStringSetting
import com.bradalia.luna.model.settings.setting.ImmutableTitleSetting
import com.bradalia.luna.model.settings.setting.SectionSeparator
import com.bradalia.luna.model.settings.setting.StatusSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.model.SettingPropertiesImpl
import com.bradalia.luna.settings.base.organizer.SettingsOrganizer
import com.bradalia.luna.settings.base.repository.abs.GenericSettingsRepository
import com.bradalia.luna.utils.rx.RetryWithDelay
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.LoggerFactory

const val LOAD_RETRIES = 30
const val DISCONNECT_RETRIES = 30

/**
 * Bridge Settings Repository.
 */
@StabilityInferred(parameters = 0)
class BridgeSettingsRepository :
  GenericSettingsRepository() {

  private val logger = LoggerFactory.getLogger(BridgeSettingsRepository::class.java)

  /**
   * Every remote read and write in this class goes through this delegate, so each loader and
   * updater below is a chain built on one of its Singles.
   */
  private val delegate = BridgeSettingsRepositoryDelegate.newInstance()

  /**
   * Collects the load, disconnect and notification-update subscriptions so they share one
   * container.
   */
  private val disposables = CompositeDisposable()

  /**
   * Set only in onCreate; any method that reads it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mBridgeId: String

  private var bridge: Bridge? = null

  private lateinit var mLockId: String

  /**
   * Stays null until the lock load succeeds; disconnectBridge needs it to read the house id and to
   * clear and save the bridge link.
   */
  private var lock: Lock? = null

  override fun onCreateOrganizer(): SettingsOrganizer? {
    return BridgeSettingsOrganizer()
  }

  @Throws(JSONException::class)
  override fun onCreate(data: JSONObject) {
    // getString throws JSONException if either key is missing, so both ids must be in the extras
    // before onLoadSettings runs.
    mLockId = data.getString(Lock.EXTRAS_KEY)
    mBridgeId = data.getString(Bridge.EXTRAS_KEY)
  }

  /**
   * The rows are staged first with loading text so that the later setSettingValue and
   * notifySettingChangeFailed calls have a row to find under each key.
   */
  public override fun onLoadSettings() {
    val resources = resources
    val settings = mutableListOf(
      StatusSetting(
          "lock_connection_state",
          false,
          false,
          R.drawable.ic_wifi_status_grey,
          R.string.loading
      ),
      SectionSeparator("separator_1"),
      BooleanSetting(
          "wifi_setup_notify_when_offline",
          false,
          false
      ),
      ImmutableTitleSetting(
          "wifisetup_troubleshooting_help",
          true,
          true,
          resources.getString(R.string.wifisetup_troubleshooting_help)
      ),
      ImmutableTitleSetting(
          "wifisetup_disconnect_lock",
          true,
          true,
          resources.getString(R.string.wifisetup_disconnect_lock)
      ),
      HeaderSetting("wifisetup_device_information"),
      ImmutableTitleSetting(
          "wifisetup_signal_strength",
          true,
          true,
          resources.getString(R.string.signal_strength_title)
      ),
      ImmutableStringSetting(
          "wifisetup_firmware_version",
          false,
          true,
          resources.getString(R.string.fetching_loading)
      ),
      ImmutableStringSetting(
          "serial_number",
          false,
          true,
          resources.getString(R.string.fetching_loading)
      )
    )

    // Staging has to come before any subscription starts, because a fast load could otherwise
    // update a key that does not exist yet.
    stageSettings(settings)

    // The lock load has no retryWhen, so a single failure goes straight to the error handler
    // below.
    val loadLockSubscription = delegate
        .getLock(mLockId)
        .subscribeOn(Schedulers.io())
        .doOnSuccess { lock: Lock ->
          updateLockInfo(lock)
        }
        .doOnError { error: Throwable ->
          logger.error(
              String.format(
                  Locale.US,
                  "Failed to load Lock (id=%s)",
                  mLockId
              ),
              error
          )
          // Only the connection-state row shows the lock failure; the other rows are left to their
          // own loads.
          notifySettingChangeFailed(
              "lock_connection_state",
              error,
              true
          )
        }

    // The retryWhen wrapper may resubscribe to getBridge after a failure, and doOnError runs only
    // on the error that finally reaches it.
    val loadBridgeSubscription = delegate
        .getBridge(mBridgeId)
        .subscribeOn(Schedulers.io())
        .retryWhen(
            RetryWithDelay.RetryNetworkWithDelay(
                30,
                2,
                TimeUnit.SECONDS
            )
        )
        .doOnSuccess { bridge: Bridge ->
          updateBridgeInfo(bridge)
        }
        .doOnError { error: Throwable ->
          logger.error(
              String.format(
                  Locale.US,
                  "Failed to load Bridge (id=%s)",
                  mBridgeId
              )
          )
          // Both rows fed by the bridge are first marked failed and then given the unknown text,
          // which replaces the fetching placeholder.
          notifySettingChangeFailed(
              "wifisetup_firmware_version",
              error,
              true
          )
          notifySettingChangeFailed(
              "serial_number",
              error,
              true
          )
          setSettingValue(
              "wifisetup_firmware_version",
              resources.getString(R.string.unknown),
              true
          )
          setSettingValue(
              "serial_number",
              resources.getString(R.string.unknown),
              true
          )
        }

    // Reads the current remote value of the offline-notification flag and gives the toggle its
    // value and properties.
    val loadOfflineNotificationsSubscription = delegate
        .syncOfflineNotificationsSetting(mBridgeId)
        .subscribeOn(Schedulers.io())
        .retryWhen(
            RetryWithDelay.RetryNetworkWithDelay(
                30,
                2,
                TimeUnit.SECONDS
            )
        )
        .doOnSuccess { offlineNotificationsEnabled: Boolean ->
          updateOfflineNotificationsSetting(offlineNotificationsEnabled)
        }
        .doOnError { error: Throwable ->
          logger.error(
              String.format(
                  Locale.US,
                  "Failed to load offline notifications setting for Bridge (id=%s)",
                  mBridgeId
              )
          )
          notifySettingChangeFailed(
              "wifi_setup_notify_when_offline",
              error,
              true
          )
        }

    // mergeDelayError holds back any error until all three Singles have terminated, so one failed
    // load does not cancel the other two.
    val subscription = Single
        .mergeDelayError(
            loadLockSubscription,
            loadBridgeSubscription,
            loadOfflineNotificationsSubscription
        )
        .doAfterTerminate {
          logger.info("Load Completed")
          // Runs once after the merged stream ends, whether or not any load failed, so the screen
          // always leaves its loading state.
          notifySettingsLoadComplete()
        }
        .subscribeOn(Schedulers.io())
        .subscribe(
            { },
            { error: Throwable -> logger.debug("Load finished with errors", error) }
        )

    // The empty success handler and the debug-level error handler are enough here, because each
    // source has already dealt with its own result in doOnSuccess or doOnError.
    disposables.add(subscription)
  }

  public override fun onUpdateSetting(setting: SettingModel) {
    // Only these two keys can be edited. Any other key, such as "serial_number", throws with the
    // setting and both ids in the message.
    when (setting.key) {
      "wifisetup_disconnect_lock" -> disconnectBridge()
      "wifi_setup_notify_when_offline" -> updateOfflineNotifications(setting)
      else -> {
        throw IllegalStateException(
            String.format(
                Locale.US,
                "Modifications to setting '%s' is not allowed (bridge=%s, lock=%s).",
                setting,
                mBridgeId,
                mLockId
            )
        )
      }
    }
  }

  /**
   * Disconnects the [Bridge], syncs the house of the [Lock] and saves the [Lock]
   * without its bridge.
   */
  private fun disconnectBridge() {
    // The row's properties are switched to SettingPropertiesImpl(0) before any work starts, and
    // only the error path sets them back to SettingPropertiesImpl(3).
    setSettingProperties(
        "wifisetup_disconnect_lock",
        SettingPropertiesImpl(0), true
    )

    // The field is copied into a local val so the null check below also applies inside the
    // lambdas.
    val lock = lock
    // If the lock has not loaded yet, the method returns here without sending anything.
    if (lock == null) {
      logger.warn("Lock is not available")
      return
    }

    // retryWhen comes before the flatMaps, so only the disconnect request can be resubscribed. A
    // failure in syncHouse or saveLock goes straight to doOnError.
    val subscription = delegate
        .disconnectBridge(mBridgeId)
        .retryWhen(
            RetryWithDelay.RetryNetworkWithDelay(
                30,
                2,
                TimeUnit.SECONDS
            )
        )
        .subscribeOn(Schedulers.io())
        .doOnSubscribe { logger.debug("disconnecting bridge...") }
        .flatMap { delegate.syncHouse(context, lock.houseID) }
        .flatMap {
          // The bridge link is cleared on the cached lock only after the house sync succeeds, and
          // the lock is then saved in that state.
          lock.bridge = null
          delegate.saveLock(lock)
        }
        .doAfterTerminate { logger.debug("disconnecting bridge completed") }
        .doOnSuccess {
          // Success is reported only after the whole chain of disconnect, sync and save has
          // completed.
          notifySettingChangeSuccessful(
              "wifisetup_disconnect_lock",
              false
          )
        }
        .doOnError { error: Throwable ->
          notifySettingChangeFailed(
              "wifisetup_disconnect_lock",
              error,
              false
          )
          // On failure the row's properties go back to SettingPropertiesImpl(3), matching what
          // updateOfflineNotificationsSetting gives the toggle after a load.
          setSettingProperties(
              "wifisetup_disconnect_lock",
              SettingPropertiesImpl(3), true
          )
        }
        .subscribeWith(DisconnectBridgeObserver(mBridgeId))

    disposables.add(subscription)
  }

  /**
   * Observer that logs whether disconnecting the [Bridge] succeeded or failed.
   *
   * @param bridgeId the id of the [Bridge].
   */
  private class DisconnectBridgeObserver constructor(private val bridgeId: String) :
    DisposableSingleObserver<Any?>() {

    private val logger = LoggerFactory.getLogger(DisconnectBridgeObserver::class.java)

    /**
     * Handle disconnected.
     */
    private fun handleDisconnected(disconnected: Boolean) {
      // The observer disposes itself once it gets a result, since a Single emits no more than one.
      this@DisconnectBridgeObserver.dispose()
      logger.info(
          "Successfully disconnected bridge with id={}",
          bridgeId
      )
    }

    /**
     * The emitted item is cast to Boolean, so the chain's last Single must produce a Boolean or
     * this cast throws.
     */
    override fun onSuccess(disconnected: Any) {
      val success = disconnected as Boolean
      handleDisconnected(success)
    }

    override fun onError(error: Throwable) {
      this@DisconnectBridgeObserver.dispose()
      logger.info(
          "Failed disconnect bridge with id={}",
          bridgeId
      )
    }
  }

  /**
   * Update Bridge info.
   */
  private fun updateBridgeInfo(bridge: Bridge) {
    this.bridge = bridge

    val resources = resources

    val firmwareVersion = bridge.firmwareVersion
    // A null or empty firmware version is shown as the unknown text. For example, "" becomes
    // R.string.unknown.
    val firmwareVersionValue = if (firmwareVersion.isNullOrEmpty()) {
      resources.getString(R.string.unknown)
    } else firmwareVersion
    setSettingValue(
        "wifisetup_firmware_version",
        firmwareVersionValue,
        true
    )

    val serialNumber = bridge.serial
    val serialNumberValue = if (serialNumber.isNullOrEmpty()) {
      resources.getString(R.string.unknown)
    } else serialNumber
    setSettingValue(
        "serial_number",
        serialNumberValue,
        true
    )
  }

  /**
   * Update the offline notifications setting.
   */
  private fun updateOfflineNotificationsSetting(value: Boolean) {
    setSettingValue(
        "wifi_setup_notify_when_offline",
        value,
        true
    )
    setSettingProperties(
        "wifi_setup_notify_when_offline",
        SettingPropertiesImpl(3), true
    )
  }

  /**
   * Attempts to update the offline notifications to the new value.
   */
  private fun updateOfflineNotifications(setting: SettingModel) {
    // The toggle's new value is read from the edited model and must be a Boolean.
    val enabled = setting.value as Boolean

    // The write is allowed fewer retries (2) than the read-back that follows (4). The read-back
    // confirms what the server actually stored.
    val updateOfflineNotificationSubscription = delegate
        .setOfflineNotifications(
            mBridgeId,
            enabled
        )
        .subscribeOn(Schedulers.io())
        .retryWhen(
            RetryWithDelay.RetryNetworkWithDelay(
                2,
                2,
                TimeUnit.SECONDS
            )
        )
        .flatMap {
          // The remote flag is fetched again after a successful write.
          // verifyOfflineNotificationsValue then compares it with the value the user asked for.
          delegate.syncOfflineNotificationsSetting(mBridgeId).retryWhen(
              RetryWithDelay.RetryNetworkWithDelay(
                  4,
                  2,
                  TimeUnit.SECONDS
              )
          )
        }
        .doOnSuccess { remote: Boolean ->
          this.verifyOfflineNotificationsValue(enabled, remote)
        }
        // On failure the remote value is assumed to be unchanged
        .doOnError { error: Throwable ->
          this.verifyOfflineNotificationsValue(
              enabled,
              !enabled
          )
        }
        .subscribeWith(UpdateCompletedObserver<Boolean>())

    disposables
        .add(updateOfflineNotificationSubscription)
  }

  /**
   * Verifies that the local offline notifications setting value equals the
   * remote value (as a result of fetching from the remote server).
   *
   * @param enabled the local value.
   * @param remote the remote value.
   */
  private fun verifyOfflineNotificationsValue(
    enabled: Boolean,
    remote: Boolean
  ) {

    // A mismatch puts the toggle back to the remote value and reports a failure. For example,
    // enabled=true with remote=false reverts the toggle to false. When an error passes !enabled as
    // remote, this branch is always taken.
    if (enabled != remote) {
      val format = String.format(
          Locale.US,
          "Failed in check against the remote value for offline " +
              "notifications enabled (bridge=%s, setting=%s, attempted-value=%s)",
          mBridgeId,
          "wifi_setup_notify_when_offline",
          enabled
      )
      setSettingValue(
          "wifi_setup_notify_when_offline",
          remote,
          false
      )
      notifySettingChangeFailed(
          "wifi_setup_notify_when_offline",
          RuntimeException(
              format
          ),
          false
      )
    } else {
      logger.info(
          "Successfully changed the offline notifications enabled to {} (bridge={})",
          remote,
          mBridgeId
      )
      // The value is set again even on a match, so the row holds the confirmed remote state.
      setSettingValue(
          "wifi_setup_notify_when_offline",
          remote,
          false
      )
    }
  }

  /**
   * Shows the connection state of the given [Lock].
   */
  private fun updateLockInfo(lock: Lock) {
    // The lock is cached here so that disconnectBridge can use it later.
    this.lock = lock
    val resources = resources
    val drawable =
      resources.getDrawable(R.drawable.ic_wifi_status_blue, null)
    // The status text is formatted with the lock's name and paired with the blue wifi icon. This
    // replaces the grey icon and loading text from the staged row.
    val status = resources.getString(
        R.string.LOCK_SETTINGS_venus_synced,
        lock.name
    )
    val value: Pair<Drawable, String> = Pair<Drawable, String>(
        drawable,
        status
    )
    setSettingValue(
        "lock_connection_state",
        value,
        true
    )
  }

  /**
   * Observer that only logs the result of an offline notifications update.
   */
  internal class UpdateCompletedObserver<T : Any> : DisposableSingleObserver<T>() {

    private val logger = LoggerFactory.getLogger(UpdateCompletedObserver::class.java)

    /**
     * Disposes itself on either outcome and only logs. The toggle's state is handled by the
     * doOnSuccess and doOnError steps upstream.
     */
    override fun onSuccess(value: T) {
      this@UpdateCompletedObserver.dispose()
      logger.debug(
          "onSuccess(): {}",
          value
      )
    }

    override fun onError(error: Throwable) {
      this@UpdateCompletedObserver.dispose()
      logger.debug("onError()", error)
    }
  }

}
