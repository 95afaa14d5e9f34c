/*
 * Reads a lock's relock setting over Bluetooth, shows it on a switch, and writes a changed value
 * back to the lock. onCreate looks up the lock by the id in the intent, opens a connection through
 * openBLConnection, reads the RELOCK parameter and records it as existingReLockEnabled. Switch
 * changes are compared with that value to decide whether saving is possible, and onSaveClick sends
 * pendingReLockEnabled over a freshly opened connection. After a failed read, or after any save
 * attempt, the activity finishes after FINISH_DELAY. onPause closes the Bluetooth connection and
 * onDestroy releases the held subscriptions.
 */
package com.bradalia.luna.ui.settings.lock

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.proto.UnityParameterIndex
import com.bradalia.ble2.proto.UnitySettings
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.database.dao.DeviceCapabilityDao
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.rx.FlowableToSingle
import com.bradalia.luna.utils.rx.RetryWithDelay
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ReLockSettingsActivity : BaseActivity(),
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private var lock: Lock? = null
    private var unitySettings: UnitySettings? = null
    private var lockCapabilities: LockCapabilities? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Updated only when the switch differs from the value read from the lock, so toggling back to
     * the original value leaves the previous choice here while Save is disabled.
     */
    private var pendingReLockEnabled: Boolean = false
    /**
     * Stays false until the read in onCreate succeeds.
     */
    private var existingReLockEnabled: Boolean = false

    @BindView(R.id.header_action_bar_title)
    lateinit var actionbarTitle: TextView

    @BindView(R.id.re_lock_settings_switch)
    lateinit var reLockSettingSwitch: Switch

    @BindView(R.id.re_lock_settings_save)
    lateinit var reLockSettingSave: TextView

    @BindView(R.id.re_lock_settings_messaging)
    lateinit var reLockSettingMessaging: TextView

    @BindView(R.id.coordinatorLayout_a)
    lateinit var coordinatorLayout: CoordinatorLayout

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var deviceCapabilityDao: DeviceCapabilityDao

    /**
     * The header back button is bound to the normal back behaviour.
     */
    @OnClick(R.id.header_back_button_ripple)
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCancel(dialog: DialogInterface) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().inject(this)
        setContentView(R.layout.activity_relock_settings)
        ButterKnife.bind(this)
        actionbarTitle.setText(R.string.re_lock_title)
        // If this yields null, the lock!! at the capabilities cast throws a NullPointerException.
        lock = lockRepository.lockFromDB(intent.getStringExtra(Lock.EXTRAS_KEY))

        val connectingDialog = MaterialDialog.Builder(this)
                .title(R.string.connecting_title)
                .content(R.string.connecting_messaging)
                .progress(true, 100)
                .show()

        // The cast throws ClassCastException if the lock's capabilities are of another type.
        lockCapabilities = lock!!.capabilities as LockCapabilities
        // Starts empty and only ever carries the relock flag that onSaveClick sets before sending.
        unitySettings = UnitySettings()

        // Opens a connection, asks only for the RELOCK parameter, maps the result to its boolean,
        // and handles the outcome on the main thread because it touches views.
        disposables.add(
            openBLConnection()
                .flatMap { lock ->
                    lock.getUnitySettings(EnumSet.of(UnityParameterIndex.RELOCK))
                        .map { us -> us.isReLockEnabled }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { enabled ->
                        existingReLockEnabled = enabled
                        // existingReLockEnabled is assigned first because changing isChecked can
                        // fire onEnabledChecked. For example, if the lock reports true and the
                        // switch was false, the listener sees true == existing and keeps Save
                        // disabled.
                        reLockSettingSwitch.isChecked = existingReLockEnabled
                        // Also needed when the switch value does not change, since the listener
                        // then never runs and the message would not be set.
                        if (enabled) {
                            reLockSettingMessaging.setText(R.string.re_lock_enable_messaging)
                        } else {
                            reLockSettingMessaging.setText(R.string.re_lock_disable_messaging)
                        }
                        connectingDialog.dismiss()
                    },
                    { error ->
                        logger.error("Error while getting relock info", error)
                        Lunabar.with(coordinatorLayout)
                            .message(R.string.generic_error_message2)
                            .show()
                        // The delay lets the snackbar appear before the activity closes.
                        AndroidSchedulers.mainThread().scheduleDirect({
                            finish()
                        }, FINISH_DELAY, TimeUnit.MILLISECONDS)
                    }
                )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AugustUtils.safeUnsubscribe(disposables)
    }

    override fun onDismiss(dialog: DialogInterface) {
        finish()
    }

    // Save is only enabled while the switch differs from the setting read from the lock
    @OnCheckedChanged(R.id.re_lock_settings_switch)
    @JvmName("onEnabledChecked\$app_gatemanchinaRelease")
    internal fun onEnabledChecked(checked: Boolean) {
        if (checked) {
            reLockSettingMessaging.setText(R.string.re_lock_enable_messaging)
        } else {
            reLockSettingMessaging.setText(R.string.re_lock_disable_messaging)
        }
        // Example: the lock reported false and the user turns the switch on, so Save is enabled
        // and pending becomes true. Turning it off again disables Save.
        if (existingReLockEnabled == checked) {
            reLockSettingSave.isEnabled = false
        } else {
            reLockSettingSave.isEnabled = true
            pendingReLockEnabled = checked
        }
    }

    override fun onPause() {
        super.onPause()
        // The connection is not reopened on resume; each read or save opens its own connection
        // through openBLConnection.
        lock!!.closeBLConnection()
    }

    @OnClick(R.id.re_lock_settings_save)
    @JvmName("onSaveClick\$app_gatemanchinaRelease")
    internal fun onSaveClick() {
        val savingDialog = MaterialDialog.Builder(this)
            .title(R.string.saving_text)
            .content(R.string.saving_changes_one_moment)
            .progressIndeterminateStyle(true)
            .progress(true, 100)
            .show()

        // The pending value is copied into the settings object before the send chain is built.
        unitySettings!!.setReLock(pendingReLockEnabled)
        disposables.add(openBLConnection()
            .flatMap { lock ->
                lock.sendSetUnitySettings(EnumSet.of(UnityParameterIndex.RELOCK), unitySettings)
            }
            .retryWhen(RetryWithDelay(3, 3, TimeUnit.SECONDS))
            .subscribe(
                { info ->
                    savingDialog.dismiss()
                    // Success and failure both close the activity after FINISH_DELAY; a failed
                    // save only shows a message.
                    Lunabar.with(coordinatorLayout)
                            .message(R.string.lock_settings_save_success)
                            .show()
                    AndroidSchedulers.mainThread().scheduleDirect({
                        finish()
                    }, FINISH_DELAY, TimeUnit.MILLISECONDS)
                },
                { e ->
                    Lunabar.with(coordinatorLayout)
                        .message(R.string.autolock_settings_error_try_again)
                        .show()
                    savingDialog.dismiss()
                    AndroidSchedulers.mainThread().scheduleDirect({
                        finish()
                    }, FINISH_DELAY, TimeUnit.MILLISECONDS)
                }
            ))
    }

    /**
     * Any emission that carries a connection error is turned into a BluetoothException so that
     * retryWhen treats it like any other failure. Each subscription attempt is bounded by a
     * 10-second timeout. The stream is then reduced to a Single through FlowableToSingle using
     * hasOpenBLConnection as the predicate.
     */
    internal fun openBLConnection(): Single<Lock> {
        return lock!!.openBLConnection(null)
            .switchMap { lock ->
                val bluetoothError = lock.bluetoothConnectionError
                if (bluetoothError != null) {
                    Flowable.error<Lock>(BluetoothException(bluetoothError.toString()))
                } else {
                    Flowable.just(lock)
                }
            }
            .timeout(10, TimeUnit.SECONDS)
            .retryWhen(RetryWithDelay(10, 1750L, TimeUnit.MILLISECONDS))
            .to(FlowableToSingle({ it.hasOpenBLConnection() }))
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ReLockSettingsActivity::class.java)
        /**
         * Milliseconds to wait before finish() after a result message is shown.
         */
        private const val FINISH_DELAY: Long = 500

        /**
         * The id is stored under Lock.EXTRAS_KEY, which onCreate reads back to load the lock.
         */
        fun createIntent(context: Context, lock: Lock): Intent {
            return Intent(context, ReLockSettingsActivity::class.java)
                .putExtra(Lock.EXTRAS_KEY, lock.id)
        }
    }
}
