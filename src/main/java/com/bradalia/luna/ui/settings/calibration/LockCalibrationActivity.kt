/*
 * Runs lock calibration for one lock whose ID arrives in the launching intent. onCreate loads the
 * lock and its capabilities from the repository, then builds a calibrator and a step prompter,
 * then observes the view model's calibration resources. A successful load launches a main-thread
 * coroutine that hands the calibrator's steps one by one to a step performer. The error and test
 * screens are suspend functions that park their caller until the user answers, and retry answers
 * refill the step list so the loop starts over. Exit and quit paths cancel the shared job; a run
 * that empties the list returns RESULT_OK with the lock ID.
 */
package com.bradalia.luna.ui.settings.calibration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepFactory
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepPerformer
import com.bradalia.luna.model.calibration.calibrationstep.MultiTurnCalibrationStepPerformer
import com.bradalia.luna.model.calibration.calibrators.Calibrator
import com.bradalia.luna.model.calibration.calibrators.CalibratorFactory
import com.bradalia.luna.model.calibration.calibrators.MultiTurnCalibrator
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.utils.AuResult
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.LoggerFactory

class LockCalibrationActivity : BaseActivity() {

    companion object {

        /**
         * Extra keys written only by the five-argument createIntent overload.
         */
        const val UD_ID = "UD_ID"
        const val HH_ID = "HH_ID"
        const val SERIAL_ID = "SERIAL_ID"
        const val RESULT_RESTART = 3001
        /**
         * Result code set when the user picks the guide button of the mag error dialog.
         */
        const val RESULT_MAG_FAIL = 3002

        private val LOGGER = LoggerFactory.getLogger(LockCalibrationActivity::class.java)

        /**
         * Creates intent pointing to this activity with required extras.
         *
         * @param context The originating context.
         * @param lockId  The ID of the lock to calibrate.
         */
        @JvmStatic
        fun createIntent(context: Context, lockId: String, @OnboardingType onBoardingType: Int): Intent {
            // The "onboardingType" key must match the literal that onCreate reads; the other
            // overloads leave it out, so those launches get onCreate's default.
            return Intent(context, LockCalibrationActivity::class.java).putExtra(Lock.EXTRAS_KEY, lockId).putExtra("onboardingType", onBoardingType)
        }

        @JvmStatic
        fun createIntent(context: Context, lockId: String, universalDeviceId: String?, hostHardwareId: String?, serialID: String?): Intent {
            return Intent(context, LockCalibrationActivity::class.java)
                    .putExtra(Lock.EXTRAS_KEY, lockId)
                    .putExtra(UD_ID, universalDeviceId)
                    .putExtra(HH_ID, hostHardwareId)
                    .putExtra(SERIAL_ID, serialID);
        }

        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            return Intent(context, LockCalibrationActivity::class.java)
                    .putExtra(Lock.EXTRAS_KEY, lockId);
        }

        /**
         * Runs when the user picks Exit in the back dialog. If a calibrator exists it first calls
         * setOrientationRx(0); a Failure only logs, cancels the dialog and shows a toast, and the
         * navigation below still runs either way.
         */
        private fun onCalibrationExitConfirmed(activity: LockCalibrationActivity, dialog: MaterialDialog, action: DialogAction) {
            activity.calibrator?.let { calibrator ->
                val setOrientationResult = calibrator.setOrientationRx(0)
                if (setOrientationResult is AuResult.Failure) {
                    LOGGER.error("Failed to clear orientation")
                    dialog.cancel()
                    Toast.makeText(activity, R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show()
                } else {
                    LOGGER.info("Successfully cleared orientation")
                }
            }
            activity.lock.let { lock ->
                HouseActivity.createIntent(activity, lock.houseID, lock.id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)?.let {

                    // Starts KeychainActivity and then HouseActivity as one stack, so back from
                    // House lands on Keychain; NEW_TASK or CLEAR_TASK is passed into
                    // KeychainActivity.createIntent.
                    TaskStackBuilder.create(activity)
                            .addNextIntent(KeychainActivity.createIntent(activity, (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)))
                            .addNextIntent(it)
                            .startActivities()
                    // Cancelling the job stops any coroutine in scope, including a running step
                    // loop, so it cannot later set RESULT_OK and finish.
                    activity.job.cancel()
                }
            }
        }

        private fun onFinishingDialogNegative(activity: LockCalibrationActivity, dialog: MaterialDialog, action: DialogAction) {
            // Reuses the back handler, so this negative action shows the exit confirmation instead
            // of leaving directly.
            activity.onBackPressed()
        }

        private fun onLockCalibrationResourcesResult(activity: LockCalibrationActivity, result: AuResult<CalibrationTypeResourcesModel>) {
            when (result) {
                is AuResult.Success -> {
                    result.value.let {
                        // The loop runs on Dispatchers.Main inside scope; setResult and finish run
                        // only if runCalibrationSteps returns normally, so a cancelled job skips
                        // them.
                        activity.scope.launch {
                            activity.runCalibrationSteps(it)
                            val intent = Intent()
                            activity.setResult(Activity.RESULT_OK, intent.putExtra(Lock.EXTRAS_KEY, activity.lock.id))
                            activity.finish()
                        }
                    }
                }

                is AuResult.Failure -> {
                    // On failure nothing is launched; the activity stays open with no steps
                    // running.
                    LOGGER.error("Error Fetching Lock Calibration Resource  ${result.error.localizedMessage}")
                }
            }
        }
    }

    /**
     * Created in onCreate; it must exist before initializeCalibration observes resources.
     */
    lateinit var lockCalibrationViewModel: LockCalibrationViewModel

    @BindView(R.id.coordinatorLayout_a)
    lateinit var coordinatorLayout: CoordinatorLayout

    @BindView(R.id.calibrate_hero)
    lateinit var heroImageView: ImageView

    @BindView(R.id.calibrate_body)
    lateinit var contentTextView: TextView

    @BindView(R.id.calibrate_button_positive)
    lateinit var positiveButton: TextView

    @BindView(R.id.calibrate_button_neutral)
    lateinit var neutralButton: TextView

    @BindView(R.id.header_action_bar_title)
    lateinit var actionbarTitle: TextView

    @BindView(R.id.header_action_bar_button)
    lateinit var backButton: ImageButton

    @BindView(R.id.calibrate_fragment_frame)
    lateinit var fragmentFrame: FrameLayout

    @Inject
    lateinit var lockRepository: LockRepository
    /**
     * Assigned in onCreate only after the lookup succeeds; each path that would leave it unset
     * calls finish and returns first.
     */
    private lateinit var lock: Lock
    private lateinit var lockCapabilities: LockCapabilities
    @OnboardingType
    internal var onboardingType: Int = 0
    /**
     * Assigned only in runCalibrationSteps; showTestCalibrationFragment reads withDoorSense from
     * it, so that call must come after the loop has started.
     */
    lateinit var calibrationStepPerformer: CalibrationStepPerformer

    /**
     * Null until initializeCalibration runs, so the lifecycle callbacks, the exit handler and the
     * dialogs all null-check it.
     */
    private var calibrator: Calibrator? = null
    private var calibrationStepPrompter: CalibrationStepPrompter? = null
    var finishingCalibrationDialog: MaterialDialog? = null
    /**
     * Single job behind scope. Cancelling it is how the exit and quit paths end the step loop, and
     * any later launch in scope is cancelled at once.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private fun initializeCalibration() {
        intent.getStringExtra(HH_ID)

        intent.getStringExtra(SERIAL_ID)

        intent.getStringExtra(UD_ID)

        heroImageView.visibility = View.VISIBLE
        // onCreate already finishes when capabilities are null, so this assertion holds when
        // reached from there.
        calibrator = CalibratorFactory.getCalibrationForLockCapability(lock, lock.capabilities!!)
        calibrationStepPrompter = CalibrationStepPrompter(
                heroImageView,
                contentTextView,
                positiveButton,
                neutralButton)
        observeCalibrationResources(lock.id)
    }

    private fun observeCalibrationResources(lockId: String) {
        // The observer is tied to this activity's lifecycle, so results are delivered only while
        // it is started; each emission goes to the companion handler.
        lockCalibrationViewModel.getLockCalibrationResources(lockId).observe(this, Observer { result -> onLockCalibrationResourcesResult(this@LockCalibrationActivity, result) })

    }

    private suspend fun runCalibrationSteps(calibrationTypeResourcesModel: CalibrationTypeResourcesModel) {
        calibrator?.let { mCalibrator ->
            calibrationStepPerformer = if (mCalibrator is MultiTurnCalibrator) {
                MultiTurnCalibrationStepPerformer(mCalibrator, this@LockCalibrationActivity, calibrationTypeResourcesModel)
            } else {
                CalibrationStepPerformer(mCalibrator, this@LockCalibrationActivity, calibrationTypeResourcesModel)
            }

            // Steps are consumed from the front, so the list shrinks to empty and the loop ends.
            // The error dialogs' retry buttons refill mCalibrator.steps, which restarts calibration
            // from the first step within this same loop.
            while (mCalibrator.steps.isNotEmpty()) { // Do While the Steps.isNotEmpty
                // Removing before performing means a retry dialog that replaces steps during this
                // step leaves the new list whole, so the next pass starts at its first element.
                val s = mCalibrator.steps.removeAt(0)
                calibrationStepPerformer.performCalibrationStep(s)
            }
        }
    }

    @OnClick(R.id.header_action_bar_button)
    override fun onBackPressed() {
        // Also bound to the header back button. Continue has no handler and only dismisses, so
        // calibration carries on; super.onBackPressed is never called, so back alone never closes
        // the activity.
        MaterialDialog.Builder(this@LockCalibrationActivity)
                .title(R.string.exit_calibration)
                .content(R.string.exit_calibration_message)
                .positiveText(R.string.all_continue)
                .negativeText(R.string.exit)
                .onNegative { dialog, action -> onCalibrationExitConfirmed(this, dialog, action) }
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake for the whole calibration.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_calibration)
        // Views must be bound before actionbarTitle is used, and injection must come before
        // lockRepository is read below.
        ButterKnife.bind(this)
        Injector.get().inject(this)
        actionbarTitle.setText(R.string.lock_calibaration_calibrate_lock)
        val intent = intent

        if (intent.hasExtra(Lock.EXTRAS_KEY)) {
            val lock = lockRepository.lockFromDB(intent.getStringExtra(Lock.EXTRAS_KEY))
            // Both the lock and its capabilities are required, since the calibrator factory and
            // the step factory are given the capabilities.
            if (lock == null || lock.capabilities == null) {
                LOGGER.error("We don't know about lock: {} or its capabilities {}! Finishing!", intent.getStringExtra(Lock.EXTRAS_KEY), lock?.capabilities)
                finish()
                return
            }

            this.lock = lock
            lockCapabilities = lock.capabilities!!
            LOGGER.debug("Calibrating lock: {}", lock)

            lockCalibrationViewModel = ViewModelProviders.of(this, LockCalibrationViewModelFactory()).get(LockCalibrationViewModel::class.java)
            // Intents from the overloads without an onboarding type fall back to 212 here.
            onboardingType = intent.getIntExtra("onboardingType", 212)
            initializeCalibration()
        } else {
            // No lock ID?
            LOGGER.warn("Cannot calibrate a lock without a lock id.")
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        calibrator?.let {
            // The calibrator is created in onCreate, which runs before the first onStart, so the
            // ping job starts on the first show; onStop shuts the connection down and the next
            // onStart starts the ping job again.
            it.persistentLockConnection?.startNopPingJob()
        }
    }

    override fun onStop() {
        super.onStop()
        calibrator?.let { calibrator ->
            calibrator.persistentLockConnection?.shutdown()
        }
    }

    /**
     * Suspends the step loop until the user picks an option. Try again reloads the steps from the
     * capabilities so the loop starts over. Quit sets RESULT_CANCELED, ends the run and finishes.
     */
    suspend fun showCalibrationDefaultErrorDialog(message: Int) {
        // cancelable(false) means only the two buttons can close the dialog, so the continuation
        // is always resumed by one of them.
        return suspendCancellableCoroutine { continuation ->
            MaterialDialog.Builder(this@LockCalibrationActivity)
                    .title(R.string.calibration_error_title)
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.calibration_error_quit)
                    .onPositive { _, _ ->
                        calibrator?.let { mCal ->
                            mCal.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities).toMutableList()
                        }
                        // The steps are refilled before resuming, so the loop's next isNotEmpty
                        // check sees the new list.
                        continuation.resume(Unit)
                    }
                    .onNegative { _, _ ->
                        setResult(Activity.RESULT_CANCELED)
                        // Cancelling before resume makes the resumed coroutine throw
                        // CancellationException instead of continuing, so RESULT_OK never replaces
                        // RESULT_CANCELED.
                        job.cancel()
                        finish() // Bye bye, finish activity.
                        continuation.resume(Unit)
                    }
                    .show()
        }
    }

    /**
     * The restart button refills the steps and resumes the loop. The guide button sets
     * RESULT_MAG_FAIL, then resumes and finishes without cancelling job, so the caller carries on
     * from its suspension point with whatever steps remain.
     */
    suspend fun showCalibrationMagErrorDialog() {
        return suspendCancellableCoroutine { continuation ->
            MaterialDialog.Builder(this@LockCalibrationActivity)
                    .title(R.string.calibration_error_title)
                    .content(R.string.calibration_mag_error)
                    .cancelable(false)
                    .positiveText(R.string.calibration_restart)
                    .negativeText(R.string.calibration_guide)
                    .onPositive { _, _ ->
                        calibrator?.let { mCal ->
                            mCal.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities).toMutableList()
                        }
                        continuation.resume(Unit)
                    }
                    .onNegative { materialDialog, dialogAction ->
                        setResult(RESULT_MAG_FAIL)
                        continuation.resume(Unit)
                        finish()
                    }
                    .show()
        }
    }

    /**
     * Same flow as the default error dialog, with the extents message. Here job is also cancelled
     * before resume, so the loop ends without reaching RESULT_OK.
     */
    suspend fun showExtentsCalibrationErrorDialog() {
        return suspendCancellableCoroutine { continuation ->
            MaterialDialog.Builder(this@LockCalibrationActivity)
                    .title(R.string.calibration_error_title)
                    .content(R.string.calibration_extents_error)
                    .cancelable(false)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.calibration_error_quit)
                    .onPositive { _, _ ->
                        calibrator?.let { mCal ->
                            mCal.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities).toMutableList()
                        }
                        continuation.resume(Unit)
                    }
                    .onNegative { _, _ ->
                        setResult(Activity.RESULT_CANCELED)
                        job.cancel()
                        continuation.resume(Unit)
                        finish() // Bye bye, finish activity.
                    }
                    .show()
        }
    }

    fun showFinishingCalibration() {
        // An indeterminate progress dialog (true as the first progress argument), stored in the
        // public finishingCalibrationDialog field; unlike the error dialogs it does not call
        // cancelable(false).
        finishingCalibrationDialog = MaterialDialog.Builder(this@LockCalibrationActivity)
                .title(resources.getString(R.string.finishing_calibration))
                .progress(true, 100)
                .onNegative { dialog, action -> onFinishingDialogNegative(this, dialog, action) }
                .show()
    }

    /**
     * Puts the test fragment into fragmentFrame and suspends until its completion LiveData emits
     * true, at which point CalibrationResultObserver resumes and hides the frame. positiveButton
     * is hidden here and is not shown again by this method.
     */
    suspend fun showTestCalibrationFragment() {
        fragmentFrame.visibility = View.VISIBLE
        positiveButton.visibility = View.INVISIBLE
        suspendCancellableCoroutine<Unit> { continuation ->

            val testFragment = TestLockCalibrationFragment.newInstance(lock, calibrationStepPerformer.withDoorSense)
            supportFragmentManager.beginTransaction()
                    .replace(fragmentFrame.id, testFragment)
                    .commit()
            // The observation is scoped to this activity, so a completion emitted while it is
            // stopped is delivered only after it starts again.
            testFragment.completion.observe(this, CalibrationResultObserver(continuation, this))
        }
    }

    /**
     * Unlatch-angle version of the default error dialog, with the same retry and quit behavior,
     * including cancelling job before resume on quit.
     */
    suspend fun showUnlatchCalibrationErrorDialog() {
        return suspendCancellableCoroutine { continuation ->
            MaterialDialog.Builder(this@LockCalibrationActivity)
                    .title(R.string.calibration_error_title)
                    .content(R.string.calibration_unlatch_angle_error)
                    .cancelable(false)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.calibration_error_quit)
                    .onPositive { _, _ ->
                        calibrator?.let { mCal ->
                            mCal.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities).toMutableList()
                        }
                        continuation.resume(Unit)
                    }
                    .onNegative { _, _ ->
                        setResult(Activity.RESULT_CANCELED)
                        job.cancel()
                        finish() // Bye bye, finish activity.
                        continuation.resume(Unit)
                    }
                    .show()


        }
    }
}
