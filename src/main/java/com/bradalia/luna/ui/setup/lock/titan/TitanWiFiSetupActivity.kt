/*
 * Drives connecting, switching or disconnecting a lock's Wi-Fi bridge, picking the flow from a
 * command extra read at launch. The connect flow shows an intro screen and waits for a button
 * press. It then asks for location permission, creates a bridge through the API when the lock has
 * none, and hosts a TitanWifiProvisionFragment until its signal completes. Finally it shows a
 * success screen, or an error screen chosen by the TitanBridgeSetupError code. The disconnect flow
 * resets the lock's Wi-Fi, disconnects the bridge through the API, syncs the house and clears the
 * lock's bridge in the database. The running Rx chain is held in setupSubscription, and
 * bridgeCreated records whether this activity created a bridge that quitting must tear down;
 * deviceResources, filled asynchronously by a view model, supplies hero and background images to
 * every screen.
 */
package com.bradalia.luna.ui.setup.lock.titan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.intermediary.BridgeData
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError.TitanSetupError
import com.bradalia.luna.ui.setup.lock.titan.WifiSetupMetricsV1.logWifiSetupCompleted
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.rx.Rx
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Expects the extras written by createIntent; a missing or unknown command finishes the activity
 * as soon as it is created.
 */
class TitanWiFiSetupActivity : BaseActivity() {
    /**
     * Filled by Injector.get().inject(this) in onCreate; lockRepository is first read right after
     * that call, so injection must come before the lock lookup.
     */
    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * These lateinit views are bound by ButterKnife.bind in onCreate, after setContentView;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.header_action_bar_title)
    lateinit var actionbarTitle: TextView

    @BindView(R.id.backgroundImage)
    lateinit var backgroundImageView: ImageView

    @BindView(R.id.deviceImage)
    lateinit var deviceImageView: ImageView

    @BindView(R.id.main_layout)
    lateinit var mainLayout: ConstraintLayout

    /**
     * Made visible only by the disconnect command.
     */
    @BindView(R.id.disconnect_wifi_information_container)
    lateinit var disconnect_wifi_information_container: ConstraintLayout

    @BindView(R.id.titan_wifi_setup_hero)
    lateinit var heroImageSwitcher: ViewSwitcher

    @BindView(R.id.titan_wifi_setup_content)
    lateinit var mainContentSwitcher: TextSwitcher

    @BindView(R.id.titan_wifi_setup_button_positive)
    lateinit var positiveButton: TextView

    @BindView(R.id.titan_wifi_setup_button_neutral)
    lateinit var neutralButton: TextView

    @BindView(R.id.titan_setup_frame)
    lateinit var fragmentFrame: FrameLayout

    @BindView(R.id.wifi_setup_infoText)
    lateinit var infoText: TextView

    @BindView(R.id.titan_setup_progress_text)
    lateinit var progressText: TextView

    @BindView(R.id.titan_setup_progress_container)
    lateinit var progressContainer: LinearLayout

    @BindView(R.id.standalone_error_text)
    lateinit var errorText: TextView
    /**
     * The chain of whichever flow is running; each flow disposes the previous one before starting,
     * and onDestroy disposes the last.
     */
    private var setupSubscription: Disposable? = null
    /**
     * Assigned only when the database lookup in onCreate finds the lock; every flow reads it.
     */
    private lateinit var lock: Lock
    /**
     * Either the lock's existing bridge or the one fetched after createBridge2; passed to the
     * provisioning fragment.
     */
    private var bridge: Bridge? = null
    /**
     * Set true once provisioning completes and the success screen is shown.
     */
    private var heroShown = false
    /**
     * True only under SWITCH_NETWORK; back then exits without confirmation, and the success button
     * just finishes.
     */
    private var switchingNetwork = false
    /**
     * Last successful resource response; stays null until the view model delivers, so image
     * lookups fall back to a null hero.
     */
    private var deviceResources: DeviceResourcesResponse? = null
    /**
     * Both ids come from the extras and are passed together to the device resource lookup; either
     * may be null.
     */
    private var universalDeviceId: String? = null
    private var serialId: String? = null
    /**
     * Null when the intent has no extras at all; Bundle.getBoolean gives false when only the key
     * is missing.
     */
    private var fromSetup: Boolean? = null
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    /**
     * The cleanup progress dialog; finishWithResult dismisses it before finishing.
     */
    var dialog: MaterialDialog? = null
    /**
     * Set only after the API returns a non-empty bridge id, and read by showCleanupDialog to
     * decide whether to tear that bridge down.
     */
    private val bridgeCreated = AtomicBoolean(false)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_titan_wifi_setup)
        ButterKnife.bind(this)
        actionbarTitle.text = getString(R.string.connect_to_wifi)
        // The extras hold the lock id, the FROM_SETUP flag, the command and the optional device
        // ids.
        val extras: Bundle? = getIntent().getExtras()
        universalDeviceId = extras?.getString("luna:universalDeviceID")
        serialId = extras?.getString("luna:SerialID")
        fromSetup = extras?.getBoolean("FROM_SETUP")
        Injector.get().inject(this)
        // The lock id from the extras selects the stored lock that every later step works on.
        val currentLock: Lock? = lockRepository.lockFromDB(extras?.getString("com.bradalia.lock_extras_key"))
        if (currentLock != null) {
            lock = currentLock
        }
        // Scoped to this activity, so the view model survives configuration changes.
        deviceResourceViewModel = ViewModelProviders.of(
            this,
            DeviceResourceViewModelFactory()
        ).get(DeviceResourceViewModel::class.java)
        // Keeps the screen on while provisioning, which can take a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The command string matches the SWITCH_NETWORK, CONNECT_COMMAND and DISCONNECT_COMMAND
        // constants in the companion.
        when (extras?.getString("com.bradalia.lock.extras_command_key")) {
            "SWITCH_NETWORK" -> {
                switchNetwork()
                return
            }
            "CONNECT_COMMAND" -> {
                startWifiSetup()
                return
            }
            "DISCONNECT_COMMAND" -> {
                disconnect_wifi_information_container.visibility = View.VISIBLE
                startDisconnectFlow()
                return
            }
            else -> {
                LOG.debug("Error on command", "Command is not accepted")
                finish()
            }
        }
    }
    /**
     * Chain: wait for the intro button press, reset the lock's Wi-Fi, then disconnect the bridge
     * and sync the house. On success the result is RESULT_OK; any error shows a toast and finishes
     * without setting a result.
     */
    private fun startDisconnectFlow() {
        infoText.visibility = View.GONE
        // Disposing first keeps two flows from driving the same views at once.
        setupSubscription?.dispose()
        setupSubscription = showConnectScreen(
            R.string.titan_disconnect_wifi_first_screen_text,
            R.string.disconnect_wifi
        ).observeOn(AndroidSchedulers.mainThread()).flatMap {
            // resetWifi updates views, which is why the observeOn(mainThread) above comes before
            // it.
            resetWifi()
        }.flatMap {
            // The Single carries the house sync result; only a true value clears the lock's bridge
            // and writes the lock back.
            disconnectBridge().doOnSuccess { unRegisterSuccess ->
                if (unRegisterSuccess) {
                    Log.d("Unregister", "subscribe")
                    lock.setBridge(null)
                    lockRepository.writeToDBAsync(lock)
                }
            }.doOnError { e -> Log.d("UnregisterFailure ", e.toString()) }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The chain has finished, so disposing its own subscription here only releases it
            // before the activity closes.
            setupSubscription?.dispose()
            setResult(RESULT_OK)
            finish()
        }, {
            setupSubscription?.dispose()
            Toast.makeText(this, "Unable to disconnect", Toast.LENGTH_LONG).show()
            finish()
        })
    }
    /**
     * Chain: intro screen press, location permission, bridge creation if needed, provisioning
     * fragment, then the success or error screen. Retry buttons call this again, and it restarts
     * from the intro screen.
     */
    private fun startWifiSetup() {
        // The error screens show the neutral button, so a retry hides it again.
        neutralButton.visibility = View.GONE
        var time: Long = 0
        // Start time for the metrics: starting at 1000 ms and finishing at 61000 ms logs 60000 ms
        // as the elapsed time.
        time = System.currentTimeMillis()
        setupSubscription?.dispose()
        setupSubscription =
            showConnectScreen(R.string.titan_begin_wifi_setup_first_screen_text, R.string.begin_wifi_setup)
                .flatMap {
                    // The permission Completable becomes a Single that re-emits the click value.
                    // On denial, finishWithResult closes the activity while the error still
                    // reaches the subscriber below.
                    requestLocationPermission().toSingle { it }.doOnError { finishWithResult() }
                }.flatMap {
                    // Both branches emit 0 only so that the next stage receives a value; the Int
                    // itself is ignored.
                    if (!lock.hasBridge()) {
                        createBridge2().toSingleDefault(0)
                    } else {
                        // An existing bridge is reused, so no API call is made and bridgeCreated
                        // stays false.
                        bridge = lock.getBridge()
                        Completable.complete().toSingleDefault(0)
                    }
                }.toFlowable()
                .observeOn(AndroidSchedulers.mainThread()).map { x: Int ->
                    val frag =
                        AbstractWifiProvisionFragment.getInstance(
                            bridge,
                            null,
                            null,
                            lock,
                            null
                        ) as TitanWifiProvisionFragment
                    // The frame animates in, and the fragment transaction is posted to the UI
                    // thread to replace whatever was in the frame.
                    AugustUtils.animateIn(fragmentFrame)
                    AugustUtils.runOnUiThread(this) {
                        supportFragmentManager.beginTransaction()
                            .replace(fragmentFrame.id, frag).commit()
                    }
                    // The fragment flows on to observeProvisioningSignal, wrapped in
                    // Completable.defer so its signal is subscribed only when that stage runs.
                    frag
                }.flatMapCompletable { frag ->
                    Completable.defer { observeProvisioningSignal(frag) }
                }.observeOn(Schedulers.io())
                .doOnError { e: Throwable ->
                    lock.resetWifi().blockingGet()
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { logWifiSetupCompleted(lock, SETUP_COMPLETED_WITH_SUCESS, System.currentTimeMillis() - time) },
                    { error: Throwable ->
                        LOG.error("Error during wifi setup:- $error")
                        // Every failure is logged with the error status and its elapsed time,
                        // before the error screen is chosen.
                        logWifiSetupCompleted(
                            lock,
                            SETUP_COMPLETED_WITH_ERROR, System.currentTimeMillis() - time
                        )
                        // A CompositeException arrives when the wifi reset in doOnError also
                        // throws. Its first entry is the error raised by the setup chain. Errors
                        // that arrive unwrapped are checked directly.
                        if (error is CompositeException || error is TitanBridgeSetupError) {
                            // Example: CompositeException[TitanBridgeSetupError(WRONG_PASSWORD,
                            // "Home"), IOException] yields the first entry, so the
                            // incorrect-password screen shows "Home".
                            when (val firstThrowable  = if (error is CompositeException) error.exceptions[0] else error) {
                                is TitanBridgeSetupError -> {
                                    // The exception message fills the SSID slot of the
                                    // wrong-password and not-found screens. API_ERROR and
                                    // NO_PERMISSION fall to the generic Wi-Fi error screen.
                                    when (firstThrowable.errorCode) {
                                        TitanSetupError.WRONG_PASSWORD -> {
                                            showIncorrectPassword(
                                                firstThrowable.message
                                            )
                                        }
                                        TitanSetupError.SSID_NOT_FOUND -> {
                                            showSsidNotFound(
                                                firstThrowable.message
                                            )
                                        }
                                        TitanSetupError.UNKNOWN_ERROR -> {
                                            showUnknownError()
                                        }
                                        else -> {
                                            showWifiNotConnectedError()
                                        }
                                    }
                                }
                                else -> {
                                    showWifiNotConnectedError()
                                }
                            }
                        } else {
                            showWifiNotConnectedError()
                        }
                    })
    }
    /**
     * Emits the house sync result after the API disconnects the lock's bridge. It fails with
     * IllegalStateException when the lock has no bridge or the bridge has no id. Both the
     * disconnect flow and the cleanup dialog use it.
     */
    fun disconnectBridge(): Single<Boolean> {
        return if (lock.getBridge() != null && lock.getBridge().getID() != null) {
            // The disconnect response is dropped; only the house sync that follows decides the
            // emitted value.
            AugustAPIClient.disconnectBridge(lock.getBridge().getID()).flatMap { unUsed ->
                DatabaseSyncService.performHouseSync(
                    this,
                    lock.getHouseID()
                )
            }
        } else {
            Single.error(IllegalStateException("Bridge or Lock is null"))
        }
    }

    /**
     * Waits for the provisioning fragment to finish, then shows the success screen.
     *
     * Attaches a callback to move forward at button press.
     */
    private fun observeProvisioningSignal(frag: AbstractWifiProvisionFragment): Completable {
        LOG.debug("displaying WifiSetupFragment")
        // The completion callback touches views, so it is moved to the main thread first.
        return frag.signal().observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            heroShown = true
            fragmentFrame.visibility = View.GONE
            // The lookup is asynchronous, so the hero below uses whatever deviceResources already
            // holds, possibly null.
            refreshDeviceResources()
            ViewAssignmentHelper(
                heroImageSwitcher,
                mainContentSwitcher,
                positiveButton
            ).hero(
                if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                    deviceResources!!.mainImageUrls.productImage
                else
                    null
            ).content(
                R.string.now_you_can_use_remote_ops
            ).posButton(
                R.string.device_setup_try_it_out
            ).assign()
            // Inside setup, the button returns RESULT_OK to the caller. From lock settings it
            // opens the Wi-Fi test screen for this lock, and when switching networks it just
            // closes.
            positiveButton.setOnClickListener {
                if (fromSetup!!) {
                    setResult(RESULT_OK)
                    finish()
                } else if (!switchingNetwork) {
                    LOG.debug("Starting Test Wifi Signal From Lock Settings.")
                    startActivity(
                        SetupFlowWifiTestActivity.createIntent(this, lock.getID())
                    )
                    finish()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Displays error message when an exception occurs.
     */
    fun showWifiNotConnectedError() {
        // Unlike showError, this also hides the background, the device images and the hero, and
        // shows errorText.
        errorText.visibility = View.VISIBLE
        errorText.text = getString(R.string.wifi_not_connected_msg)
        mainContentSwitcher.visibility = View.GONE
        actionbarTitle.text = getString(R.string.wifi_help_header)
        backgroundImageView.visibility = View.GONE
        deviceImageView.visibility = View.GONE
        heroImageSwitcher.visibility = View.GONE
        fragmentFrame.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        neutralButton.visibility = View.VISIBLE
        infoText.visibility = View.GONE
        progressText.visibility = View.GONE
        progressContainer.visibility = View.GONE
        refreshDeviceResources()
        ViewAssignmentHelper(heroImageSwitcher, mainContentSwitcher, positiveButton, neutralButton)
            .hero(
                if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                    deviceResources!!.mainImageUrls.productImage
                else
                    null
            )
            .content(getString(R.string.wifi_not_connected_msg))
            .posButton(getString(R.string.identifierfragment_retry))
            .neutralButton(getString(R.string.myapps_learn_more)).assign()
        // Retry reruns the whole setup from the intro screen.
        positiveButton.setOnClickListener {
            startWifiSetup()
            neutralButton.visibility = View.GONE
        }
        // Learn more opens the branded Wi-Fi error page; the activity stays open underneath.
        neutralButton.setOnClickListener {
            val intent: Intent =
                brandedUrlCreator.getBrandedIntent(Urls.SMART_LOCK_WIFI_ERROR)
            startActivity(intent)
        }
    }

    /**
     * Shows an error message
     */
    fun showError(content: String, heroImageUrl: String?) {
        // Shared by the unknown-error, SSID-not-found and incorrect-password screens, which set
        // the header first. Unlike showWifiNotConnectedError, it leaves the background images and
        // errorText as they are.
        fragmentFrame.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        neutralButton.visibility = View.VISIBLE
        infoText.visibility = View.GONE
        progressText.visibility = View.GONE
        progressContainer.visibility = View.GONE
        ViewAssignmentHelper(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
            neutralButton
        )
            .hero(heroImageUrl)
            .content(content)
            .posButton(getString(R.string.identifierfragment_retry))
            .neutralButton(getString(R.string.myapps_learn_more))
            .assign()
        neutralButton.setOnClickListener {
            val intent: Intent =
                brandedUrlCreator.getBrandedIntent(Urls.SMART_LOCK_WIFI_ERROR)
            startActivity(intent)
        }
        // Retry restarts the full setup flow.
        positiveButton.setOnClickListener { startWifiSetup() }
    }

    /**
     * Used for UNKNOWN_ERROR codes; the hero is the product image when one is cached, otherwise
     * null.
     */
    fun showUnknownError() {
        actionbarTitle.text = getString(R.string.wifi_unknown_error_header)
        refreshDeviceResources()
        val errorMsg = getString(R.string.wifi_setup_failed_unknown_error)
        showError(
            errorMsg,
            if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                deviceResources!!.mainImageUrls.productImage
            else
                null
        )
    }

    /**
     * The parameter is the exception message, formatted into the not-found string.
     */
    private fun showSsidNotFound(ssid: String?) {
        actionbarTitle.text = getString(R.string.wifi_ssid_not_found_header)
        refreshDeviceResources()
        val errorMsg = getString(R.string.wifi_setup_failed_ssid_not_found, ssid)
        showError(
            errorMsg,
            if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                deviceResources!!.mainImageUrls.productImage
            else
                null
        )
    }

    /**
     * The parameter is the exception message, formatted into the incorrect-password string.
     */
    private fun showIncorrectPassword(ssid: String?) {
        actionbarTitle.text = getString(R.string.wifi_incorrect_password_header)
        refreshDeviceResources()
        val errorMsg = getString(R.string.wifi_setup_failed_incorrect_password, ssid)
        showError(
            errorMsg,
            if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                deviceResources!!.mainImageUrls.productImage
            else
                null
        )
    }

    /**
     * Each call registers an observer on the returned LiveData, tied to this activity's lifecycle.
     * Success caches the response and loads images; failure is only logged.
     */
    fun getDeviceResources(universalDeviceID: String?, serialID: String?) {
        // INVISIBLE, not GONE, so the hero keeps its layout space while resources load.
        heroImageSwitcher.visibility = View.INVISIBLE
        deviceResourceViewModel.getResourceByUdIDorSerailID(universalDeviceID, serialID)
            .observe(
                this
            ) { response: AuResult<DeviceResourcesResponse>? ->
                if (response is AuResult.Success<*>) {
                    showDeviceImages((response as AuResult.Success<DeviceResourcesResponse>).value)
                } else if (response is AuResult.Failure) {
                    LOG.error("Error Fetching device Images due to " + (response as AuResult.Failure).error)
                }
            }
    }

    /**
     * Shows a cleanup dialog, tears down the bridge created during this flow if there is one, then finishes.
     */
    fun showCleanupDialog() {
        // An indeterminate, non-cancelable progress dialog, so the user cannot dismiss it during
        // teardown.
        dialog = MaterialDialog.Builder(this)
            .progress(true, 100)
            .content(R.string.all_setup_cleaning_up)
            .cancelable(false)
            .show()
        // Only a bridge created in this session is disconnected; a bridge the lock already had is
        // left alone.
        if (bridgeCreated.get()) {
            setupSubscription = null
            // Success and failure both end in finishWithResult, so quitting always closes the
            // screen.
            setupSubscription = disconnectBridge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finishWithResult()
                }
                ) { finishWithResult() }
        } else {
            finishWithResult()
        }
    }

    /**
     * Always reports RESULT_OK, including after a permission denial or a cleanup. The dialog is
     * dismissed before finish so its window does not outlive the activity.
     */
    fun finishWithResult() {
        setResult(RESULT_OK)
        if (dialog != null) {
            dialog!!.dismiss()
        }
        finish()
    }

    /**
     * Disposing stops chain callbacks from touching views after the activity is destroyed.
     */
    public override fun onDestroy() {
        if (setupSubscription != null) {
            setupSubscription!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * The header back button goes through the same logic as system back.
     */
    @OnClick(R.id.header_action_bar_button)
    @JvmName("backPressed\$app_gatemanchinaRelease")
    internal fun backPressed() {
        onBackPressed()
    }

    public override fun onBackPressed() {
        // Switching networks exits at once; every other flow asks before quitting.
        if (switchingNetwork) {
            finish()
            return
        }
        showExitConfirm()
    }

    /**
     * Confirming quit runs the cleanup dialog, which may disconnect a bridge created in this
     * session.
     */
    private fun showExitConfirm() {
        LOG.debug("User clicked BACK")
        MaterialDialog.Builder(this)
            .title(R.string.connect_setup_exit_confirm_title)
            .content(R.string.titan_wifi_setup_quit_message)
            .positiveText(R.string.all_dialog_quit)
            .negativeText(R.string.all_cancel)
            .onPositive { dialog, which -> showCleanupDialog() }
            .show()
    }

    /**
     * Resets any error state and shows the intro hero, text and button. The returned Single from
     * Rx.clickRxSingle gates the caller's next step on the positive button.
     */
    private fun showConnectScreen(resId: Int, buttonText: Int): Single<Boolean> {
        actionbarTitle.text = getString(R.string.connect_to_wifi)
        backgroundImageView.visibility = View.VISIBLE
        deviceImageView.visibility = View.VISIBLE
        mainContentSwitcher.visibility = View.VISIBLE
        errorText.visibility = View.GONE
        refreshDeviceResources()
        ViewAssignmentHelper(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton
        ).hero(R.drawable.dotted_circle)
            .content(resId)
            .posButton(buttonText)
            .assign()
        return Rx.clickRxSingle(positiveButton).observeOn(AndroidSchedulers.mainThread())
    }

    /*
    Runs wifi setup again for a lock that already has a bridge.
     */
    private fun switchNetwork() {
        // Sets the flag before setup, so back and success behave as described at the field. The
        // lock's bridge is reused, so startWifiSetup skips creation.
        switchingNetwork = true
        if (lock.getBridge() != null) {
            bridge = lock.getBridge()
        } else {
            LOG.debug("Error:- Switching network for unregistered bridge")
            finish()
        }
        startWifiSetup()
    }

    /**
     * Uses the ids captured from the extras in onCreate.
     */
    fun refreshDeviceResources() {
        getDeviceResources(universalDeviceId, serialId)
    }

    /**
     * A null response is ignored; otherwise it is cached for later hero lookups, and Glide loads
     * the background and product images.
     */
    private fun showDeviceImages(resourcesResponse: DeviceResourcesResponse?) {
        if (resourcesResponse != null) {
            deviceResources = resourcesResponse
            Glide.with(backgroundImageView)
                .asBitmap()
                .load(resourcesResponse.backgroundImage)
                .into(backgroundImageView)
            Glide.with(deviceImageView)
                .asBitmap()
                .load(resourcesResponse.mainImageUrls.productImage)
                .into(deviceImageView)
        }
    }

    /**
     * Shows the disconnect progress and hides the button while the lock resets its Wi-Fi. The
     * lock's reset Single is returned for the caller to chain.
     */
    fun resetWifi(): Single<Boolean> {
        refreshDeviceResources()
        ViewAssignmentHelper(
            heroImageSwitcher,
            mainContentSwitcher
        ).hero(
            if (deviceResources != null && deviceResources!!.mainImageUrls != null)
                deviceResources!!.mainImageUrls.productImage
            else
                null
        )
            .content(getString(R.string.disconnect_wifi_chip_from_network))
            .assign()
        progressContainer.visibility = View.VISIBLE
        progressText.text = getString(R.string.titan_disconnecting_info)
        positiveButton.visibility = View.GONE
        return lock.resetWifi()
    }

    /**
     * Shows a permission dialog fragment and completes when it signals true. false, or a signal
     * that ends empty through defaultIfEmpty, fails with NO_PERMISSION.
     */
    private fun requestLocationPermission(): Completable {
        LOG.debug("checking permissions...")
        val permissionRequest = LocationPermissionPromptDialogFragment.newInstance(
            false,
            getString(R.string.titan_bridge_setup_title),
            getString(
                R.string.location_ble_wifi_permission_request_first,
                getString(R.string.all_setup_set_up),
                getString(R.string.titan_bridge),
                getString(R.string.titan_bridge)
            ),
            getString(
                R.string.location_ble_wifi_permission_request_second,
                getString(R.string.all_setup_set_up),
                getString(R.string.titan_bridge)
            ),
            R.drawable.ic_setup_connect
        )
        permissionRequest.show(supportFragmentManager, "permission")
        return permissionRequest.getSignal().defaultIfEmpty(false).flatMapCompletable { success ->
            if (success) {
                LOG.debug("Permission Granted! (or this phone isn't Marshmallow+)")
                // The dialog is dismissed only on grant, allowing state loss in case the activity
                // has already saved its state.
                permissionRequest.dismissAllowingStateLoss()
                Completable.complete()
            } else {
                LOG.debug("Permission request rejected")
                val errorMsg = getString(R.string.user_denied_location_permisison)
                Completable.error(
                    TitanBridgeSetupError(
                        errorMsg,
                        TitanSetupError.NO_PERMISSION
                    )
                )
            }
        }
    }

    /**
     * @return Creates a new bridge through the API, fetches its info and stores it on the lock
     */
    private fun createBridge2(): Completable {
        // Stages: create the bridge through the API on io, then check the id on main. After that
        // it fetches the bridge info on io, stores it on the activity and the lock, saves
        // BridgeData and writes the lock. Any failure shows the generic Wi-Fi error screen on the
        // main thread.
        val bridgeSerial: String = lock.getSerial()
        return AugustAPIClient.createBridge(bridgeSerial, lock.getID(), "august-lock")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .flatMap { createResponse: CreateBridgeResponse ->
                // by now, the bridge has been provisioned.
                LOG.debug("Created bridge {}", createResponse)
                // An empty or null bridge id fails the chain with API_ERROR, before bridgeCreated
                // is set.
                if (!TextUtils.isEmpty(createResponse.bridgeID)) {
                    // Set before the info fetch, so a quit after a later failure still tears down
                    // the new bridge.
                    bridgeCreated.set(true)
                    return@flatMap Single.just(createResponse.bridgeID)
                } else {
                    return@flatMap Single.error<String>(
                        TitanBridgeSetupError(
                            "Bridge Id not found",
                            TitanSetupError.API_ERROR
                        )
                    )
                }
            }.observeOn(Schedulers.io())
            .flatMap { bridgeId: String? -> AugustAPIClient.getBridgeInfo(bridgeId) }
            .flatMapCompletable { b1: Bridge? ->
                Completable.fromAction {
                    bridge = b1
                    lock.setBridge(b1)
                    BridgeData(b1).save()
                    lockRepository.writeToDBAsync(lock)
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnError { e: Throwable? ->
                showWifiNotConnectedError()
            }
    }

    /**
     * The message is the text shown to the user or the SSID; errorCode holds one of the
     * TitanSetupError constants, which the setup subscriber maps to a screen.
     */
    class TitanBridgeSetupError(message: String, val errorCode: Int) :
        Exception(message) {
        @Retention(AnnotationRetention.RUNTIME)
        annotation class TitanSetupError {
            companion object {
                const val WRONG_PASSWORD = 1
                const val SSID_NOT_FOUND = 2
                const val UNKNOWN_ERROR = 3
                const val API_ERROR = 4
                const val NO_PERMISSION = 5
            }
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(TitanWiFiSetupActivity::class.java)
        /**
         * Status names passed to logWifiSetupCompleted, together with the elapsed milliseconds.
         */
        const val SETUP_COMPLETED_WITH_SUCESS: String = "WifiSetupCompletedWithSuccess"
        const val SETUP_COMPLETED_WITH_ERROR: String = "WifiSetupCompletedWithError"
        /**
         * The values matched against the command extra in onCreate.
         */
        const val CONNECT_COMMAND: String = "CONNECT_COMMAND"
        const val DISCONNECT_COMMAND: String = "DISCONNECT_COMMAND"
        const val SWITCH_NETWORK: String = "SWITCH_NETWORK"
        const val RESULT_DISMISSED: Int = 3003
        const val FIRST_INDEX: Int = 0

        /**
         * Without device ids, the resource lookup receives nulls for both.
         */
        @JvmStatic
        fun createIntent(
            activity: Activity,
            lockId: String,
            fromSetup: Boolean,
            command: String
        ): Intent {
            val intent = Intent(activity, TitanWiFiSetupActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            intent.putExtra("FROM_SETUP", fromSetup)
            intent.putExtra("com.bradalia.lock.extras_command_key", command)
            return intent
        }

        /**
         * The universal device id and the serial id feed the resource lookup that supplies device
         * images.
         */
        @JvmStatic
        fun createIntent(
            activity: Activity,
            lockId: String,
            fromSetup: Boolean,
            universalDeviceId: String?,
            command: String,
            serialID: String?
        ): Intent {
            val intent = Intent(activity, TitanWiFiSetupActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            intent.putExtra("FROM_SETUP", fromSetup)
            intent.putExtra("luna:universalDeviceID", universalDeviceId)
            intent.putExtra("com.bradalia.lock.extras_command_key", command)
            intent.putExtra("luna:SerialID", serialID)
            return intent
        }
    }
}
