/*
 * Runs a Wi-Fi signal strength check on a lock's bridge during setup and switches one screen
 * between an initial, progress, error, poor-signal and good-signal state. onCreate reads a lock ID
 * from the intent extras, loads the lock and leaves early if the extras, the ID or the lock's
 * bridge is missing. Otherwise it creates two view models, binds the views and shows the initial
 * state. Tapping start runs the test, whose LiveData result goes through handleStatusResult to
 * showSignalStrength or showConnectionError. Device images come from fetchDeviceResources, and the
 * buttons, back press and early exits all finish with RESULT_OK.
 */
package com.bradalia.luna.ui.settings.bridge

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivitySetupflowSignalStrengthBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import com.bumptech.glide.Glide

import javax.inject.Inject

class SetupFlowWifiTestActivity : BaseActivity() {

    /**
     * Filled by Injector in onCreate, which must happen before lockFromDB is called.
     */
    @Inject
    lateinit var lockRepository: LockRepository
    /**
     * Both view models are created in onCreate only after the bridge check passes, so nothing may
     * touch them on an early-exit path.
     */
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    private lateinit var signalStrengthViewModel: SignalStrengthViewModel

    /**
     * All view fields are assigned in bindViews; any method that changes visibility or text must
     * run after it.
     */
    private lateinit var progressHolder: LinearLayout
    private lateinit var progressDescription: TextView
    private lateinit var buttonsContainer: LinearLayout
    private lateinit var bodyTextContainer: TextView
    private lateinit var signalStrengthResultHeader: TextView
    private lateinit var signalStrengthFetchResult: TextView
    private lateinit var skipTest: TextView
    private lateinit var startTest: TextView
    private lateinit var continueAnyway: TextView
    private lateinit var finalizeStep: TextView
    private lateinit var lockBackgroundImage: ImageView
    private lateinit var lockImage: ImageView
    private lateinit var actionBarTitle: TextView

    /**
     * Assigned in onCreate from the repository; the test and resource lookups both read it.
     */
    private lateinit var lock: Lock
    /**
     * Only used to decide in onCreate whether the screen can run at all.
     */
    private var bridge: Bridge? = null

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SetupFlowWifiTestActivity::class.java)

        /**
         * Provides an intent to start this activity
         *
         * @param activity Activity that starts this activity
         * @param lockID   lockID to send in as an extra
         * @return Intent to start this activity
         */
        @JvmStatic
        fun createIntent(activity: Activity, lockID: String): Intent {
            val intent = Intent(activity, SetupFlowWifiTestActivity::class.java)
            // This key must match the one read back in onCreate, or the activity finishes at once.
            intent.putExtra("com.bradalia.lock_extras_key", lockID)
            return intent
        }

        /**
         * Lives in the companion and takes the activity as a parameter, so the observer lambda
         * passes it in explicitly.
         */
        private fun handleStatusResult(
            activity: SetupFlowWifiTestActivity,
            signalStrengthResult: AuResult<RemoteLockStatus>?
        ) {
            when (signalStrengthResult) {
                is AuResult.Success -> {
                    val remoteLockStatus = signalStrengthResult.value
                    activity.showSignalStrength(remoteLockStatus)
                    logger.debug("statusR1:-{$remoteLockStatus}")
                }
                is AuResult.Failure -> {
                    logger.error("Error Fetching RemoteLockStatus response due to $signalStrengthResult")
                    // Passing false picks the API-failure text rather than the offline-bridge
                    // text.
                    activity.showConnectionError(false)
                }
                // A null value changes nothing, so the progress views shown by
                // runSignalStrengthTest stay on screen.
                null -> {}
            }
        }

        private fun handleDeviceResourcesResult(
            activity: SetupFlowWifiTestActivity,
            resourceModel: AuResult<DeviceResourcesResponse>?
        ) {
            // On failure only the background gets the default dotted circle; the product image
            // view keeps whatever it had.
            when (resourceModel) {
                is AuResult.Failure -> {
                    logger.error("Error Fetching device Resource Using Defaults")
                    activity.loadBackgroundDrawable(activity.getDrawable(R.drawable.dotted_circle))
                }
                is AuResult.Success -> {
                    activity.loadImages(
                        resourceModel.value.backgroundImage,
                        resourceModel.value.mainImageUrls.productImage
                    )
                }
                null -> {}
            }
        }
    }

    private fun bindViews() {
        val binding: ActivitySetupflowSignalStrengthBinding
        // Inflating the binding is not enough on its own; setContentView with its root below is
        // what puts the views on screen.
        binding = ActivitySetupflowSignalStrengthBinding.inflate(layoutInflater)
        lockBackgroundImage = binding.backgroundImage
        lockImage = binding.deviceImage
        progressHolder = binding.signalStrengthProgressContainer
        progressDescription = binding.signalStrengthProgressText
        buttonsContainer = binding.signalStrengthButtonsContainer
        signalStrengthFetchResult = binding.signalStrengthResult
        signalStrengthResultHeader = binding.signalStrengthHeaderText
        startTest = binding.signalStrengthTestButton
        // Method references work as click listeners because each handler takes the clicked View.
        startTest.setOnClickListener(this::onStartTestClicked)
        skipTest = binding.signalStrengthSkipButton
        skipTest.setOnClickListener(this::onSkipTestClicked)
        continueAnyway = binding.signalStrengthContinueButton
        continueAnyway.setOnClickListener(this::onContinueClicked)
        finalizeStep = binding.signalStrengthFinalizeButton
        finalizeStep.setOnClickListener(this::onFinalizeClicked)
        bodyTextContainer = binding.signalStrengthContent
        setContentView(binding.root)
        val toolbarBinding = binding.headerActionBar
        actionBarTitle = toolbarBinding.headerActionBarTitle
        // The header back button acts as a close button and finishes like every other exit.
        toolbarBinding.headerBackButtonRipple.setOnClickListener(this::onCrossButtonClicked)
    }

    /**
     * Loads the background and product images as bitmaps into their views, each request tied to
     * its target view.
     */
    private fun loadImages(backgroundImage: String?, productImage: String?) {
        Glide.with(lockBackgroundImage)
            .asBitmap()
            .load(backgroundImage)
            .into(lockBackgroundImage)
        Glide.with(lockImage)
            .asBitmap()
            .load(productImage)
            .into(lockImage)
    }

    private fun loadBackgroundDrawable(backgroundImage: Drawable?) {
        Glide.with(lockBackgroundImage)
            .asDrawable()
            .load(backgroundImage)
            .into(lockBackgroundImage)
    }

    /**
     * Hides the lock image and buttons, shows the progress text and sets a placeholder Wi-Fi icon
     * before the request starts.
     */
    private fun runSignalStrengthTest() {
        lockImage.visibility = View.GONE
        buttonsContainer.visibility = View.GONE
        progressHolder.visibility = View.VISIBLE
        progressDescription.visibility = View.VISIBLE
        lockBackgroundImage.visibility = View.VISIBLE
        progressDescription.setText(R.string.signal_strength_progress_text)
        bodyTextContainer.setText(R.string.signal_strength_fetching_body_text)
        lockBackgroundImage.setImageDrawable(getDrawable(R.drawable.titan_wifi_unknown))
        // Each tap registers another observer on the LiveData returned by getSignalStrength, tied
        // to this activity's lifecycle.
        signalStrengthViewModel
            .getSignalStrength(lock, Bridge.BridgeOperation.STATUS,false,true)
            .observe(this) { signalStrength ->
                handleStatusResult(
                    this@SetupFlowWifiTestActivity, signalStrength
                )
            }
    }

    /**
     * Called both on first display and after a connection error, so the images are requested again
     * after a failed test.
     */
    private fun fetchDeviceResources() {
        deviceResourceViewModel
            .getResourceBySerial(lock.serial)
            .observe(this) { resourceModel ->
                handleDeviceResourcesResult(
                    this@SetupFlowWifiTestActivity,
                    resourceModel
                )
            }
    }

    /**
     * Only the start and skip buttons are visible here; continue and finalize stay hidden until a
     * result arrives.
     */
    private fun showInitialState() {
        lockBackgroundImage.visibility = View.VISIBLE
        lockImage.visibility = View.VISIBLE
        buttonsContainer.visibility = View.VISIBLE
        startTest.visibility = View.VISIBLE
        skipTest.visibility = View.VISIBLE
        bodyTextContainer.visibility = View.VISIBLE
        progressHolder.visibility = View.GONE
        signalStrengthResultHeader.visibility = View.GONE
        signalStrengthFetchResult.visibility = View.GONE
        continueAnyway.visibility = View.GONE
        finalizeStep.visibility = View.GONE
    }

    /**
     * Sets the title, resets visibility, starts the image lookup and then sets the initial body
     * text.
     */
    private fun initScreen() {
        actionBarTitle.text = getString(R.string.test_wifi_strength)
        showInitialState()
        fetchDeviceResources()
        bodyTextContainer.text = getString(R.string.signal_strength_initial_body_text)
    }

    private fun finishWithResult() {
        // Every path sets RESULT_OK, including the early exits in onCreate, so the result code
        // alone does not tell the caller whether a test passed.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Hides the progress and result views, restores the images and shows start relabelled Try
     * again; tapping it reruns the test through onStartTestClicked.
     */
    private fun showConnectionError(isOfflineBridge: Boolean) {
        progressHolder.visibility = View.GONE
        skipTest.visibility = View.GONE
        signalStrengthResultHeader.visibility = View.GONE
        signalStrengthFetchResult.visibility = View.GONE
        continueAnyway.visibility = View.GONE
        lockBackgroundImage.visibility = View.VISIBLE
        lockImage.visibility = View.VISIBLE
        buttonsContainer.visibility = View.VISIBLE
        startTest.visibility = View.VISIBLE
        fetchDeviceResources()
        startTest.setText(R.string.try_again)
        // True only when showSignalStrength sees an offline bridge; false comes from a failed
        // status request.
        if (isOfflineBridge) {
            bodyTextContainer.setText(R.string.signal_strength_offline_connection_body_text)
        } else {
            bodyTextContainer.setText(R.string.signal_strength_api_call_failure)
        }
    }

    /**
     * Picks one of three outcomes from the status. For example, RSSI -70 or exactly -65 counts as
     * poor, while -60 counts as good.
     */
    private fun showSignalStrength(remoteLockStatus: RemoteLockStatus) {
        progressHolder.visibility = View.GONE
        // Checked first, so the RSSI is never read for an offline bridge.
        if (remoteLockStatus.isBridgeOffline) {
            showConnectionError(true)
        } else if (remoteLockStatus.getWifiRSSI() <= -65) {
            // Poor signal offers a retest through the start button and a way to proceed through
            // continue, and hides skip and the lock image.
            skipTest.visibility = View.GONE
            lockImage.visibility = View.GONE
            lockBackgroundImage.visibility = View.VISIBLE
            buttonsContainer.visibility = View.VISIBLE
            startTest.visibility = View.VISIBLE
            continueAnyway.visibility = View.VISIBLE
            signalStrengthFetchResult.visibility = View.VISIBLE
            signalStrengthResultHeader.visibility = View.VISIBLE
            startTest.setText(R.string.signal_strength_retest_signal)
            lockBackgroundImage.setImageDrawable(getDrawable(R.drawable.titan_wifi_poor))
            bodyTextContainer.text = getString(R.string.signal_strength_poor_connection_body_text)
            // Shows the raw RSSI number formatted into a string resource, for example -70.
            signalStrengthFetchResult.text = getString(
                R.string.signal_strength_result,
                remoteLockStatus.getWifiRSSI().toString()
            )
        } else {
            // Good signal leaves finalize as the only visible button.
            lockImage.visibility = View.GONE
            continueAnyway.visibility = View.GONE
            skipTest.visibility = View.GONE
            startTest.visibility = View.GONE
            signalStrengthResultHeader.visibility = View.GONE
            signalStrengthFetchResult.visibility = View.GONE
            buttonsContainer.visibility = View.VISIBLE
            lockBackgroundImage.visibility = View.VISIBLE
            finalizeStep.visibility = View.VISIBLE
            lockBackgroundImage.setImageDrawable(getDrawable(R.drawable.titan_wifi_good))
            bodyTextContainer.setText(R.string.signal_strength_good_connection_body_text)
        }
    }

    override fun onBackPressed() {
        // Set before super, because super.onBackPressed finishes the activity.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Lets the user proceed after a poor result.
     */
    fun onContinueClicked(view: View) {
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before lockRepository is used below.
        Injector.get().inject(this)
        val bundle = intent.extras
        // Each missing input below ends the activity with RESULT_OK instead of showing the screen.
        if (bundle == null) {
            //Can't start Activity
            logger.error("Could not start Activity intent bundle is null")
            finishWithResult()
            return
        }
        val targetId = bundle.getString("com.bradalia.lock_extras_key")
        if (targetId == null) {
            //Can't start Activity
            logger.error("Could not start Activity. lockID, udID and serailID is null")
            finishWithResult()
            return
        }
        // Assumes the database has a lock for this ID; a null result makes !! throw a
        // NullPointerException.
        lock = lockRepository.lockFromDB(targetId)!!
        bridge = lock.bridge
        if (bridge == null) {
            logger.debug(
                "Started" + SetupFlowWifiTestActivity::class.java.simpleName +
                        " without bridge"
            )
            finishWithResult()
            return
        }
        // DeviceResourceViewModel needs its factory, while SignalStrengthViewModel uses the
        // default provider.
        deviceResourceViewModel =
            ViewModelProviders.of(this, DeviceResourceViewModelFactory())
                .get(
                    DeviceResourceViewModel::class.java
                )
        signalStrengthViewModel =
            ViewModelProviders.of(this)[SignalStrengthViewModel::class.java]
        // bindViews must come before initScreen, since initScreen writes to the bound views.
        bindViews()
        initScreen()
    }

    /**
     * Closing from the header finishes with the same RESULT_OK as finalize and skip.
     */
    fun onCrossButtonClicked(view: View) {
        finishWithResult()
    }

    fun onFinalizeClicked(view: View) {
        finishWithResult()
    }

    /**
     * Skipping ends the step without running the test.
     */
    fun onSkipTestClicked(view: View) {
        finishWithResult()
    }

    /**
     * Used for the first test, Retest and Try again, as all three are the same button with
     * different labels.
     */
    fun onStartTestClicked(view: View) {
        runSignalStrengthTest()
    }
}
