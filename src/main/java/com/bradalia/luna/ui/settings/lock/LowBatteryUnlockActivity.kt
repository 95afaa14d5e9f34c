/*
 * Shows and changes one lock's low-battery-unlock flag over Bluetooth. onCreate loads the lock
 * from the id extra. onStart connects, reads that single parameter and sets the switch. Turning
 * the switch on saves at once, while turning it off asks for confirmation first. save writes the
 * flag into a shared UnitySettings, sends it, and closes the screen after the result.
 * ignoreNextCheck is shared by the read path, the cancel path and the listener, so that switch
 * changes made by code are not handled as user choices.
 */
package com.bradalia.luna.ui.settings.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.proto.UnityParameterIndex
import com.bradalia.ble2.proto.UnitySettings
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityLowBatteryUnlockSettingsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.rx.FlowableToSingle
import com.bradalia.luna.utils.rx.RetryWithDelay
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.slf4j.LoggerFactory

class LowBatteryUnlockActivity : BaseActivity() {

    @Inject lateinit var lockRepository: LockRepository

    private lateinit var lock: Lock
    /**
     * Set just before code flips the switch itself, so the next listener call is swallowed instead
     * of starting a save or a dialog. onEnabledChecked clears it when it swallows that call.
     */
    private var ignoreNextCheck: Boolean = false

    private lateinit var coordinatorLayout: CoordinatorLayout

    private lateinit var rippleFrameLayout: RippleFrameLayout
    private lateinit var headerActionBarTitle: TextView

    private lateinit var lowBatterySwitch: Switch
    private lateinit var settingsMessage: TextView

    /**
     * The UnitySettings instance is created on first use in save and kept for the rest of the
     * activity.
     */
    private val unitySettingsLazy = lazy { UnitySettings() }
    val unitySettings by unitySettingsLazy

    /**
     * Holds the read and save subscriptions so onDestroy can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so lockRepository is ready for the rest of
        // onCreate.
        Injector.get().inject(this)
        super.onCreate(savedInstanceState)

        val viewBinding = ActivityLowBatteryUnlockSettingsBinding.inflate(layoutInflater)
        coordinatorLayout = viewBinding.coordinatorLayout
        rippleFrameLayout = viewBinding.lowBatteryUnlockSettingsActionBar.headerBackButtonRipple
        headerActionBarTitle = viewBinding.lowBatteryUnlockSettingsActionBar.headerActionBarTitle
        lowBatterySwitch = viewBinding.lowBatteryUnlockSettingsSwitch
        settingsMessage = viewBinding.lowBatteryUnlockSettingsMessaging


        rippleFrameLayout.setOnClickListener { onBackPressed() }
        // The listener is attached before onStart's read sets the switch, so that read relies on
        // ignoreNextCheck to keep its own change from reaching onEnabledChecked.
        lowBatterySwitch.setOnCheckedChangeListener { _, checked -> onEnabledChecked(checked) }
        setContentView(viewBinding.root)

        headerActionBarTitle.text = getString(R.string.low_battery_unlock_title).uppercase(Locale.getDefault())

        // When there is no id or no stored lock, the screen finishes inside onCreate. Android then
        // skips onStart and onStop, so the uninitialised lock is never read.
        val lockId = intent.getStringExtra(Lock.EXTRAS_KEY)
        if (lockId == null){
            logger.error("Low battery unlock lockID is empty")
            finish()
            return
        }

        if(lockRepository.lockFromDB(lockId) == null){
            logger.error("Low battery unlock can not find lock from database")
            finish()
            return
        }

        // The lock is looked up a second time after the check. The !! assumes the repository
        // returns the lock again.
        lock = lockRepository.lockFromDB(lockId)!!


    }

    override fun onDestroy() {
        AugustUtils.safeUnsubscribe(disposables)
        super.onDestroy()
    }



    /**
     * Turning the switch off opens a dialog that cannot be dismissed. Cancel sets ignoreNextCheck
     * before turning the switch back on, so that revert does not count as a new enable and trigger
     * a save.
     */
    fun onEnabledChecked(checked: Boolean){
        if (ignoreNextCheck) {
            ignoreNextCheck = false
            return
        }
        if (checked) {
            save(checked)
            settingsMessage.setText(R.string.low_battery_unlock_disable_messaging)
        } else {
            MaterialDialog.Builder(this@LowBatteryUnlockActivity)
                .title(R.string.low_battery_unlock_caution_title)
                .content(R.string.low_battery_unlock_caution_message)
                .positiveText(R.string.all_disable_anyway)
                .negativeText(R.string.all_cancel)
                .onNegative { _, _ ->
                    logger.debug("user select cancel, so back to checked")
                    ignoreNextCheck = true
                    lowBatterySwitch.isChecked = true
                }
                .onPositive { _, _ ->
                    save(checked)
                    settingsMessage.setText(R.string.low_battery_unlock_enable_messaging)
                }
                .cancelable(false)
                .show()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = MaterialDialog.Builder(this@LowBatteryUnlockActivity)
            .title(R.string.refreshing_text)
            .content(R.string.wait_a_moment)
            .progress(true, 0)
            .progressIndeterminateStyle(true)
            .show()

        // Connects, asks only for the LOW_BATTERY_UNLOCK index, maps the reply to its boolean, and
        // updates the views on the main thread.
        disposables.add(openBLConnection()
            .flatMap { lock: Lock ->
                lock.getUnitySettings(EnumSet.of(UnityParameterIndex.LOW_BATTERY_UNLOCK))
                .map{ unitySettings ->
                    unitySettings.isLowBatteryUnlockEnabled
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {enabled ->
                    if (enabled) {
                        // Example: the switch is off and the lock reports enabled. The flag
                        // becomes true, and setting isChecked fires the listener once, which uses
                        // up the flag. If the switch is already on, the flag becomes false and
                        // setting it to true changes nothing, so no callback fires.
                        ignoreNextCheck = !lowBatterySwitch.isChecked
                        settingsMessage.setText(R.string.low_battery_unlock_enable_messaging)
                        lowBatterySwitch.isChecked = true
                    } else {
                        settingsMessage.setText(R.string.low_battery_unlock_disable_messaging)
                        lowBatterySwitch.isChecked = false
                    }
                    dialog.dismiss()
                },
                { e ->
                    logger.error("Error while getting low battery unlock info", e)
                    Lunabar.with(coordinatorLayout).message(R.string.generic_error_message2).show()
                    // finish is delayed by 500 ms so the error bar can be shown before the screen
                    // closes.
                    AndroidSchedulers.mainThread().scheduleDirect({ finish() }, 500, TimeUnit.MILLISECONDS)
                }))
    }
    override fun onStop() {
        // Closes the connection opened by onStart or save when the screen leaves view.
        lock.closeBLConnection()
        super.onStop()
    }

    /**
     * Each emitted lock is checked for a bluetoothConnectionError, which becomes a
     * BluetoothException. A 10-second timeout also raises an error, and RetryWithDelay(10, 1750
     * ms) then resubscribes. The stream is turned into a Single by FlowableToSingle, with
     * hasOpenBLConnection as its test.
     */
    internal fun openBLConnection() : Single<Lock>{
        val openConn = lock.openBLConnection(null)
            .switchMap { l ->
                val connectionError = l.bluetoothConnectionError
                if (connectionError == null)
                    Flowable.just(l)
                else
                    Flowable.error(BluetoothException(connectionError.toString()))
            }
            .timeout(10, TimeUnit.SECONDS)
            .retryWhen(RetryWithDelay(10, 1750, TimeUnit.MILLISECONDS))
            .to(FlowableToSingle() { t -> t.hasOpenBLConnection() })
        return openConn
    }

    fun save(checked: Boolean){
        // The value is stored before sending, so the request carries the new state. The setter (not
        // the public field) also marks the index as loaded, so toMap sends it.
        unitySettings.setLowBatteryUnlock(checked)
        val dialog =
            MaterialDialog.Builder(this@LowBatteryUnlockActivity)
                .title(R.string.saving_text)
                .content(R.string.saving_changes_one_moment)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .show()

        // A save counts as successful when the reply contains the LOW_BATTERY_UNLOCK index. The
        // whole connect-and-send chain is retried through RetryWithDelay(3, 3 s), on top of the
        // connection's own retries.
        disposables.add(openBLConnection()
            .flatMap { lock ->
                lock.sendSetUnitySettings(
                        EnumSet.of(UnityParameterIndex.LOW_BATTERY_UNLOCK),
                        unitySettings
                )
                    .map<Boolean> { settings -> settings.containsIndex(UnityParameterIndex.LOW_BATTERY_UNLOCK) }
            }
            .retryWhen(RetryWithDelay(3, 3, TimeUnit.SECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { savingSuccess ->
                    dialog.dismiss()
                    if(savingSuccess)
                        Lunabar.with(coordinatorLayout).message(R.string.lock_settings_save_success).show()
                    else
                        Lunabar.with(coordinatorLayout).message(R.string.autolock_settings_error_try_again).show()
                    // The screen closes 500 ms after either result, whether or not the save took
                    // effect.
                    AndroidSchedulers.mainThread().scheduleDirect({ finish() }, 500, TimeUnit.MILLISECONDS)
                },
                { e ->
                    dialog.dismiss()
                    Lunabar.with(coordinatorLayout).message(R.string.autolock_settings_error_try_again).show()
                    AndroidSchedulers.mainThread().scheduleDirect({ finish() }, 500, TimeUnit.MILLISECONDS)
            }))
    }

    companion object{
        private val logger = LoggerFactory.getLogger(LowBatteryUnlockActivity::class.java)
        /**
         * Only the lock id travels in the intent, and onCreate reloads the lock from the
         * repository.
         */
        fun createIntent(context: Context, lock: Lock): Intent {
            return Intent(context, LowBatteryUnlockActivity::class.java)
                .putExtra(Lock.EXTRAS_KEY, lock.id)
        }
    }
}
