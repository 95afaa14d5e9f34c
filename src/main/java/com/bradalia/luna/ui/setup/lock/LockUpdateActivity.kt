/*
 * Runs a mandatory firmware update for one lock and turns each update state from
 * LockUpdateViewModel into screen changes. onCreate reads the lock id extra written by
 * createIntent, loads the lock and its capabilities from local storage, builds the view model for
 * that lock, starts the update, then observes the header image and firmware state. Each state
 * handler toggles the progress views and action buttons and sets header texts, with wording chosen
 * by whether the capabilities report WiFi. Most exits store in Prefs whether the update stays
 * mandatory and return RESULT_OK, while the module-not-connected path resets and deletes the lock,
 * syncs the house and returns RESULT_NOT_MENU_SEVEN.
 */
package com.bradalia.luna.ui.setup.lock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.AuResult
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Screen state is driven only by LiveData from the view model; the activity keeps the lock, its
 * capabilities and the dialog it last showed.
 */
class LockUpdateActivity : BaseActivity() {

    /**
     * Bound by ButterKnife in onCreate once the layout is inflated, and released by unbinder in
     * onDestroy.
     */
    @BindView(R.id.setup_flow_ota_header_background) lateinit var headerImage: AppCompatImageView
    @BindView(R.id.setup_flow_ota_header_title) lateinit var headerTitle: TextView
    @BindView(R.id.setup_flow_ota_progress) lateinit var otaProgressBar: ContentLoadingProgressBar
    @BindView(R.id.ota_progress) lateinit var otaProgress: ProgressBar
    @BindView(R.id.setup_flow_progress_percent) lateinit var otaProgressPercentage: TextView
    @BindView(R.id.header_toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.setup_flow_ota_body) lateinit var otaBodyText: TextView

    /**
     * Action buttons start hidden through hideActionButtons and are shown only by the success and
     * failure screens.
     */
    @BindView(R.id.update_later) lateinit var updateLater: Button
    @BindView(R.id.tryagain_button) lateinit var tryAgain: Button
    @BindView(R.id.continue_and_finish_success) lateinit var continueSuccessButton: Button

    @Inject lateinit var lockRepository: LockRepository
    @Inject lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    /**
     * The state handlers dereference capabilities with !!, so the lock id must have capabilities
     * stored locally before any updating, success or failure state arrives.
     */
    private var lock: Lock? = null
    private var capabilities: LockCapabilities? = null
    private lateinit var unbinder: Unbinder
    private lateinit var viewModel: LockUpdateViewModel
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Holds the dialog from the last back press so the next press can dismiss it before building a
     * new one.
     */
    private var updateDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so both repositories are set before they are read below.
        Injector.get().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_flow_ota)
        // Created before any subscription so showModuleNotConnected can add its chain to it, and
        // disposed in onDestroy.
        compositeDisposable = CompositeDisposable()
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this)
        // The key must match the one createIntent writes.
        if (intent.hasExtra("com.bradalia.lock_extras_key")) {
            val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
            lock = lockRepository.lockFromDB(lockId)
            capabilities = lockCapabilitiesRepository.local.getDeviceCapabilities(lockId) as LockCapabilities?
            LOG.debug("Mandatory update for lock: {}", lock)
        } else {
            LOG.warn("Cannot perform a mandatory update for a lock without a lock id.")
            finish()
        }

        // The factory passes the lock to the view model, and ViewModelProviders returns the same
        // instance for this activity across configuration changes.
        viewModel = ViewModelProviders
                .of(this, LockUpdateViewModelFactory(this.lock!!))
                .get(LockUpdateViewModel::class.java)

        // Started before the observers attach; LiveData hands the latest value to a new observer,
        // so an early state still reaches handleFirmwareState.
        viewModel.startTheOTAProcess()
        // Setup toolbar
        setSupportActionBar(toolbar)
        // The navigation icon goes through onBackPressed, which shows a dialog instead of closing
        // the screen.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setTitle(R.string.FIRMWARE_UPDATE_HEADER)

        observeHeaderImage()
        observeFirmwareState()

        // The screen stays on while the update runs, and the flag is cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun observeHeaderImage() {
        viewModel.getSerialNumberForHeaderImage().observe(this, Observer {
            when (it) {
                is AuResult.Success -> {
                    // On success the product image URL from the result is drawn into the header.
                    loadHeaderImage(it.value.mainImageUrls.productImage)
                }
                is AuResult.Failure -> {
                    LOG.error("Failed to load header image " +
                            "Using Default image instead $it")//log error and use default image
                    loadHeaderImage("")
                }
            }
        })
    }

    override fun onDestroy() {
        // Disposing first stops a pending reset chain from showModuleNotConnected, so it cannot
        // call setResult or finish on a destroyed activity.
        compositeDisposable.dispose()
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        unbinder.unbind()
    }

    private fun observeFirmwareState() {
        // Every emitted state goes through handleFirmwareState while the activity is at least
        // started.
        viewModel.getCurrentFWUpdateState().observe(this, Observer {
            handleFirmwareState(currentState = it)
        })
    }

    /**
     * Called only from showUpdating, so progress is observed only after an updating state has
     * arrived.
     */
    private fun observeProgress() {
        viewModel.getCurrentProgress().observe(this, Observer {
            showProgress(it!!)
        })
    }

    /**
     * With progress 42, the bar is set to 42 and the text becomes progress_x formatted with 42.
     */
    private fun showProgress(progress: Int) {
        otaProgress.visibility = View.VISIBLE
        otaProgressBar.visibility = View.VISIBLE
        otaProgressPercentage.visibility = View.VISIBLE
        otaProgressBar.progress = progress
        otaProgressPercentage.text = getString(R.string.progress_x, progress)
    }

    /**
     * Both Bluetooth errors and finished-with-error lead to the failed screen, not-required clears
     * the mandatory flag and closes, and any other state leaves the screen unchanged.
     */
    private fun handleFirmwareState(currentState: LockUpdateViewModel.Companion.FirmwareUpdateState) {
        when (currentState) {
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_CHECKING_FOR_UPDATE -> {
                showCheckingForUpdate()
            }
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_UPDATING_FW -> {
                showUpdating()
            }
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_UPDATE_FINISHED_WITH_SUCCESS -> {
                showUpdateSuccess()
            }
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR,
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_UPDATE_FINISHED_WITH_ERROR -> {
                showUpdateFailed()
            }
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_UPDATE_NOT_REQUIRED -> {
                clearMandatoryAndFinish()
            }
            LockUpdateViewModel.Companion.FirmwareUpdateState.STATE_MODULE_CAN_NOT_CONNECT_LOCK -> {
                showModuleNotConnected()
            }
            else -> Unit
        }
    }

    /**
     * Hides everything, then shows only otaProgress, leaving the percentage bar and text hidden.
     */
    private fun showCheckingForUpdate() {
        hideActionButtons()
        hideProgressViews()
        otaProgress.visibility = View.VISIBLE
        val header = getString(R.string.setup_flow_ota_body_check_firmware_header)
        val body = getString(R.string.setup_flow_ota_body_check_firmware)
        setHeaderTexts(titleText = header, bodyText = body)
    }

    /**
     * Observing the header image again makes the current result arrive again, which puts the
     * product image back in place of the exclamation icon set by showUpdateFailed.
     */
    private fun retryUpdate() {
        observeHeaderImage()
        hideActionButtons()
        hideProgressViews()
        viewModel.startAgainAfterItFailed()
        observeHeaderImage()
    }

    private fun setHeaderTexts(titleText: String?, bodyText: String?) {
        otaBodyText.text = bodyText
        headerTitle.text = titleText
    }

    private fun hideActionButtons() {
        continueSuccessButton.visibility = View.GONE
        tryAgain.visibility = View.GONE
        updateLater.visibility = View.GONE
    }

    private fun hideProgressViews() {
        otaProgress.visibility = View.GONE
        otaProgressBar.visibility = View.GONE
        otaProgressPercentage.visibility = View.GONE
    }

    /**
     * Loads a drawable resource id, used for the success and failure icons.
     */
    private fun setHeaderDrawable(headerDrawable: Int?) {
        Glide.with(this).asDrawable().load(headerDrawable).into(headerImage)
    }

    /**
     * Loads the given string through Glide as a bitmap into the header image.
     */
    private fun loadHeaderImage(serialID: String?) {
        Glide.with(this)
                .asBitmap()
                .load(serialID)
                .into(headerImage)
    }

    /**
     * Shows the percentage bar and text, while otaProgress keeps whatever visibility the previous
     * state gave it.
     */
    private fun showUpdating() {
        hideActionButtons()
        otaProgressBar.visibility = View.VISIBLE
        otaProgressPercentage.visibility = View.VISIBLE
        val body = if (capabilities!!.hasWiFi())
            getString(R.string.setup_flow_ota_body_wifi_smart_lock_text)
        else getString(R.string.setup_flow_ota_body_lock_text)
        val header = getString(R.string.FIRMWARE_UPDATING)
        setHeaderTexts(bodyText = body, titleText = header)
        observeProgress()
    }

    /**
     * The returned Disposable is kept in compositeDisposable, so the lint warning about an unused
     * result does not apply.
     */
    @SuppressLint("CheckResult")
    private fun showModuleNotConnected() {
        val toServicesFragment = ModuleNotConnectLockFragment.newInstance()
        toServicesFragment.show(supportFragmentManager, "")
        // Chain: reset the lock remotely, turning any error into true so the chain goes on; delete
        // the lock locally; wait for the fragment's signal, or use true if it completes empty;
        // dismiss the fragment; sync the lock's house; then set the result and finish.
        compositeDisposable.add(
                AugustAPIClient.resetLock(lock)
                        .onErrorReturn { true }
                        .map { result -> lock?.let { lockRepository.deleteLock(it) }; result }
                        .flatMapMaybe { toServicesFragment.signal }
                        .defaultIfEmpty(true)
                        .flatMapCompletable {
                            toServicesFragment.dismissAllowingStateLoss()
                            Completable.complete()
                        }
                        .andThen(
                                Completable.fromAction {
                                    DatabaseSyncService.performHouseSync(this, lock?.houseID)
                                }
                        )
                        .subscribe {
                            setResult(RESULT_NOT_MENU_SEVEN)
                            finish()
                        }
        )
    }

    /**
     * The continue button clears the mandatory flag, so a successful update does not trigger this
     * screen again for the lock.
     */
    private fun showUpdateSuccess() {
        val body = if (capabilities!!.hasWiFi())
            getString(R.string.setup_flow_ota_body_wifi_smart_lock_success_text)
        else getString(R.string.setup_flow_ota_body_smart_lock_success_text)
        val header = getString(R.string.FIRMWARE_UPDATE_SUCCESSFUL)
        setHeaderTexts(bodyText = body, titleText = header)
        setHeaderDrawable(R.drawable.check_mark_icon)
        hideProgressViews()
        tryAgain.visibility = View.GONE
        continueSuccessButton.visibility = View.VISIBLE
        continueSuccessButton.text = getString(R.string.continue_string)
        updateLater.visibility = View.GONE
        continueSuccessButton.setOnClickListener { clearMandatoryAndFinish() }
    }

    /**
     * Both exits return RESULT_OK, and only the stored mandatory flag differs: true here after
     * "update later", false in clearMandatoryAndFinish.
     */
    private fun keepMandatoryAndFinish() {
        Prefs.setFirmwareUpdateMandatory(lock?.id, true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun clearMandatoryAndFinish() {
        Prefs.setFirmwareUpdateMandatory(lock?.id, false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * "Update later" keeps the update mandatory, and "try again" restarts it through the view
     * model.
     */
    private fun showUpdateFailed() {
        val body = if (capabilities!!.hasWiFi())
            getString(R.string.setup_flow_ota_body_wifi_smart_lock_error_text)
        else getString(R.string.setup_flow_ota_body_smart_lock_error_text)
        val header = getString(R.string.firmware_registered_failed_title)
        setHeaderTexts(bodyText = body, titleText = header)
        setHeaderDrawable(R.drawable.ic_exclamation_mark_icon)
        hideProgressViews()
        updateLater.visibility = View.VISIBLE
        tryAgain.visibility = View.VISIBLE
        tryAgain.text = getString(R.string.try_again)
        continueSuccessButton.visibility = View.GONE
        updateLater.setOnClickListener { keepMandatoryAndFinish() }
        tryAgain.setOnClickListener { retryUpdate() }
    }

    /**
     * super is never called, so back never closes the screen; it only shows an explanation dialog,
     * which adds the ota_timing text when the lock cannot pair multiple BLE connections.
     */
    override fun onBackPressed() {
        lock?.type
        val wifiModuleSubText = if (!(lock?.capabilities as LockCapabilities).canPairMultipleBleConnections()) {
            getString(R.string.ota_timing)
        } else {
            ""
        }
        // Closes any dialog from an earlier press so repeated presses do not stack dialogs.
        dismissDialog()
        updateDialog = MaterialDialog.Builder(this)
                .title(R.string.FIRMWARE_UPDATE_announce_title)
                .content(R.string.FIRMWARE_UPDATE_announce_description, wifiModuleSubText)
                .positiveText(R.string.all_ok)
                .onPositive { dialog, _ ->
                    dialog.dismiss() }
                .show()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            // Writes the lock id under the same key that onCreate checks.
            val i = Intent(context, LockUpdateActivity::class.java)
            i.putExtra("com.bradalia.lock_extras_key", lockId)
            return i
        }

        val LOG: Logger = LoggerFactory.getLogger(LockUpdateActivity.javaClass)

        // TODO: Are these unique enough values?
        const val RESULT_UPDATE_LATER = 5002
        const val RESULT_INCOMPATIBLE_PHONE = 5001
        /**
         * Result codes sent to the caller through setResult; RESULT_NOT_MENU_SEVEN is the one set
         * by showModuleNotConnected.
         */
        const val RESULT_NOT_MENU_SEVEN = 5003

    }

    /**
     * Safe-call because no dialog exists until the first back press.
     */
    private fun dismissDialog() {
        updateDialog?.dismiss()
    }
}
