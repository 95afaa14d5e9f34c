/*
 * Runs a guided post-calibration test of one lock. The lock is loaded from the fragment arguments,
 * and its state updates are observed on the main thread. The user is then walked through a queue
 * of target lock statuses, optionally followed by door open and closed steps, until observers of
 * completion receive true. Updates flow into onLockUpdated. Before the test starts, that method
 * drives the lock into its starting status through handleLockStatus and sendLockAction; after that
 * it refreshes the views and the prompt. Taps send BLE actions on IO coroutines, and successful
 * results return to the main thread to advance the queue. onCreate must set lock before
 * onCreateView binds the views and builds the queue.
 */
package com.bradalia.luna.ui.settings.calibration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bradalia.ble2.LockAction
import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.ble2.PersistentLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.animation.LottieLockView
import com.bradalia.luna.ui.animation.animationFinders.EURO2LockAndDoorStateAnimationFinder
import com.bradalia.luna.ui.animation.animationFinders.FINL1LockAndDoorStateAnimationFinder
import com.bradalia.luna.ui.animation.animationFinders.FINL2LockAndDoorStateAnimationFinder
import com.bradalia.luna.ui.animation.animationFinders.StandardLockAndDoorStateAnimationFinder
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.rx.Rx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TestLockCalibrationFragment : BaseFragment() {

    companion object {

        /**
         * Argument key for the flag that appends DoorState.OPEN and DoorState.CLOSED to the target
         * queue in initDesiredStates.
         */
        const val BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG = "BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG"
        /**
         * Cap on successful sends: once numOperations reaches 4, the next matched target completes
         * the test even if more targets remain.
         */
        const val MAX_NUM_OPERATIONS = 4
        /**
         * The lock is passed by id under the extras key that onCreate reads back to look it up in
         * the repository.
         */
        fun newInstance(lock: Lock, shouldTestDoorStateAsWell: Boolean): TestLockCalibrationFragment =
            TestLockCalibrationFragment().apply {
                arguments = Bundle().apply {
                    putString("com.bradalia.lock_extras_key", lock.id)
                    putBoolean(BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG, shouldTestDoorStateAsWell)
                }
            }
        val logger: Logger = LoggerFactory.getLogger(TestLockCalibrationFragment::class.java)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Last door state seen, so that onLockUpdated runs checkDesiredStateReached only when the door
     * state actually changes.
     */
    var doorState: DoorState = DoorState.UNKNOWN
    /**
     * Incremented once per successful send in sendLockAction and checked against
     * MAX_NUM_OPERATIONS.
     */
    var numOperations: Int = 0
    lateinit var lockObserver: Disposable
    lateinit var persistentLockConnection: PersistentLockConnection
    lateinit var lock: Lock

    @BindView(R.id.calibration_lock_test_unlatch_button)
    lateinit var unlatchButton: TextView

    @BindView(R.id.calibration_lock_test_lockimage)
    lateinit var lockImageView: LottieLockView

    @BindView(R.id.calibration_lock_test_state)
    lateinit var lockStateText: TextSwitcher

    @BindView(R.id.calibration_lock_test_message)
    lateinit var prompt: TextSwitcher

    /**
     * Remaining targets, mixing Lock.LockStatus and DoorState values, hence Any;
     * desiredLockAndDoorState is always its head until removed.
     */
    lateinit var desiredLockAndDoorStates: MutableList<Any>
    lateinit var desiredLockAndDoorState: Any

    private var doorSenseCalibration: Boolean = false

    /**
     * Set to true by complete(): when the queue empties, when the operation cap is hit, or when
     * the header button is tapped.
     */
    val completion = MutableLiveData<Boolean>()

    /**
     * Stays false until handleLockStatus sees the lock in its starting status; until then
     * updatePrompt does nothing and each update keeps pushing the lock toward that status.
     */
    var startTest = false

    /**
     * Before the test starts, each update goes through handleLockStatus, and a status request
     * follows so that another update arrives. Lock-status targets are also checked after each
     * successful send in sendLockAction.
     */
    private fun onLockUpdated(l: Lock) {
        lock = l
        if (!startTest && !handleLockStatus(lock.lockStatus)) {
            requestLockStatus()
        }

        if (lock.doorState != doorState) {
            doorState = lock.doorState
            checkDesiredStateReached()
        }
        updateLockViews()
        updatePrompt()
    }

    @Suppress("LongMethod")
    @UiThread
    fun initDesiredStates() {
        // Hardware ID a41cc303 gives UNLATCHED, LOCKED, UNLATCHED; ID 54a96063 gives LOCKED,
        // UNLATCHED; any other gives LOCKED, UNLOCKED. With the door flag, the first case becomes
        // five entries.
        desiredLockAndDoorStates = when (lock.hostHardwareID) {
            "a41cc303-6185-42f5-ad1b-82f502d79a3b" ->
                mutableListOf(Lock.LockStatus.UNLATCHED, Lock.LockStatus.LOCKED, Lock.LockStatus.UNLATCHED)
            "54a96063-107c-4aa8-b493-1a6d4559fd6b" ->
                mutableListOf(Lock.LockStatus.LOCKED, Lock.LockStatus.UNLATCHED)
            else ->
                mutableListOf(Lock.LockStatus.LOCKED, Lock.LockStatus.UNLOCKED)
        }
        // Door steps are appended, so they are always tested after all lock-status steps.
        if (doorSenseCalibration) desiredLockAndDoorStates = (desiredLockAndDoorStates + listOf(DoorState.OPEN, DoorState.CLOSED)).toMutableList()

        // first() is safe here because every branch above yields at least two entries.
        desiredLockAndDoorState = desiredLockAndDoorStates.first()
        updatePrompt()
    }

    private fun onLockError(e: Throwable) {
        logger.error(e.localizedMessage)
    }

    private fun onHeaderButtonClick(v: View) {
        complete()
    }

    /**
     * The subscription is disposed automatically at ON_STOP, which is why onStart and
     * requestLockStatus resubscribe when they find it disposed.
     */
    fun subscribeLockState(): Disposable =
        lock.lockStateUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
            .subscribe(::onLockUpdated, ::onLockError)

    @Suppress("TooGenericExceptionCaught")
    fun sendLockAction(action: LockAction) {
        // Each call launches its own IO coroutine that waits on the BLE result. A failure is only
        // logged and not retried; a success bumps the counter and re-checks the target on the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val res = persistentLockConnection.ensureBLEConnection(lock.sendLockActionRx(action))
            when (res) {
                is AuResult.Failure -> logger.error(res.error.localizedMessage)
                is AuResult.Success -> {
                    logger.debug("Successfully sent $action")
                    numOperations++
                    withContext(Dispatchers.Main) {
                        updateLockViews()
                        checkDesiredStateReached()
                    }
                }
            }
        }
    }

    /**
     * Moves the lock toward the starting status. For ID 54a96063 the start is LOCKED, and
     * UNLATCHED triggers LOCK; for other IDs the start is UNLOCKED, and LOCKED triggers UNLOCK.
     * Other statuses do nothing. For example, a standard lock reporting LOCKED gets UNLOCK sent,
     * and false is returned. startTest is never reset here, so once true, later calls return true.
     */
    fun handleLockStatus(lockStatus: Lock.LockStatus): Boolean {
        if (lock.hostHardwareID == "54a96063-107c-4aa8-b493-1a6d4559fd6b") {
            when (lockStatus) {
                Lock.LockStatus.LOCKED -> startTest = true
                Lock.LockStatus.UNLATCHED -> sendLockAction(LockAction.LOCK)
                else -> {
                }
            }
        } else {
            when (lockStatus) {
                Lock.LockStatus.UNLOCKED -> startTest = true
                Lock.LockStatus.LOCKED -> sendLockAction(LockAction.UNLOCK)
                else -> {
                }
            }
        }
        return startTest
    }

    @Suppress("TooGenericExceptionCaught")
    fun requestLockStatus() {
        // On success, resubscribes if the observer was disposed, for example after ON_STOP, so
        // that the refreshed status is delivered to onLockUpdated.
        CoroutineScope(Dispatchers.IO).launch {
            val res = persistentLockConnection.ensureBLEConnection(lock.sendGetLockStatusRx())
            when (res) {
                is AuResult.Failure -> logger.error("Unable to get lock status")
                is AuResult.Success -> {
                    logger.debug("Successfully retrieved status: {}", res.value)
                    if (lockObserver.isDisposed) {
                        logger.debug("Lock observer disposed. Subscribing to lock events.")
                        lockObserver = subscribeLockState()
                    }
                }
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    @UiThread
    fun updatePrompt() {
        // Until the test starts, the initializing text set in onCreateView stays on screen.
        if (startTest) {
            // Door targets take precedence over the hardware-specific lock prompts; a status with
            // no matching branch leaves the prompt unchanged.
            when (desiredLockAndDoorState) {
                DoorState.OPEN -> prompt.setText(resources.getText(R.string.open_door))
                DoorState.CLOSED -> prompt.setText(resources.getText(R.string.close_door))
                else -> when (lock.hostHardwareID) {
                    "a441a635-342a-4a10-8c44-76deee035fb1" -> {
                        when (lock.lockStatus) {
                            Lock.LockStatus.LOCKED -> prompt.setText(resources.getText(R.string.test_lock_red_donut_unlock))
                            Lock.LockStatus.UNLOCKED -> prompt.setText(resources.getText(R.string.test_lock_green_circle))
                            else -> {
                            }
                        }
                    }
                    "a41cc303-6185-42f5-ad1b-82f502d79a3b" -> {
                        when (lock.lockStatus) {
                            Lock.LockStatus.LOCKED -> prompt.setText(resources.getText(R.string.test_lock_red_circle_unlatch))
                            // For this hardware, UNLOCKED is reached on the way to two different
                            // targets, so the text depends on which target is next.
                            Lock.LockStatus.UNLOCKED -> {
                                when {
                                    desiredLockAndDoorState == Lock.LockStatus.UNLATCHED -> prompt.setText(resources.getText(R.string.test_lock_open_button))
                                    desiredLockAndDoorState == Lock.LockStatus.LOCKED -> prompt.setText(resources.getText(R.string.test_lock_red_donut_lock))
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    "54a96063-107c-4aa8-b493-1a6d4559fd6b" -> {
                        when (lock.lockStatus) {
                            Lock.LockStatus.UNLATCHED -> prompt.setText(resources.getText(R.string.test_lock_green_dashed_circle))
                            Lock.LockStatus.LOCKED -> prompt.setText(resources.getText(R.string.test_lock_red_circle_unlatch))
                            else -> {
                            }
                        }
                    }
                    else -> when (lock.lockStatus) {
                        Lock.LockStatus.LOCKED -> prompt.setText(resources.getText(R.string.test_lock_red_circle_unlock))
                        Lock.LockStatus.UNLOCKED -> prompt.setText(resources.getText(R.string.test_lock_lets_test_green_circle))
                        else -> {
                        }
                    }
                }
            }
        }
    }

    @UiThread
    fun updateLockViews() {
        // The state text comes from the animation finder chosen in onCreateView; it is skipped
        // when the fragment has no context.
        lockImageView.doorState = lock.doorState
        lockImageView.setLockStatus(lock.lockStatus)

        context?.let {
            lockStateText.setText(
                lockImageView.lockAndDoorStateAnimationFinder.getStateString(
                    lock.lockStatus,
                    lock.doorState,
                    it
                )
            )
        }
        if (lock.hostHardwareID != null) {
            // The unlatch button appears only for ID a41cc303 while UNLOCKED; with a null hardware
            // ID its visibility is left as the layout sets it.
            if (lock.hostHardwareID == "a41cc303-6185-42f5-ad1b-82f502d79a3b" && lock.lockStatus == Lock.LockStatus.UNLOCKED) unlatchButton.visibility = View.VISIBLE else unlatchButton.visibility = View.GONE
        }
    }

    @UiThread
    fun complete() {
        completion.value = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().inject(this)
        // lock and persistentLockConnection are assigned only when the repository returns a lock,
        // and every later method reads them.
        lockRepository.lockFromDB(arguments?.getString("com.bradalia.lock_extras_key"))?.let {
            lock = it
            persistentLockConnection = PersistentLockConnection(lock)
        }
        arguments?.let { bundle ->
            doorSenseCalibration = bundle.getBoolean(BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG)
        }
    }

    @Suppress("LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_calibration_lock_test, container, false)
        view.apply {
            // Binding must happen before lockImageView, prompt and the other bound views are
            // touched below.
            ButterKnife.bind(this@TestLockCalibrationFragment, this)
        }

        // The finder is chosen before any update reaches updateLockViews, which reads it for the
        // state text.
        if (lock.hostHardwareID != null) {
            when (lock.hostHardwareID) {
                "54a96063-107c-4aa8-b493-1a6d4559fd6b" -> lockImageView.lockAndDoorStateAnimationFinder = FINL1LockAndDoorStateAnimationFinder()
                "a441a635-342a-4a10-8c44-76deee035fb1" -> lockImageView.lockAndDoorStateAnimationFinder = FINL2LockAndDoorStateAnimationFinder()
                "a41cc303-6185-42f5-ad1b-82f502d79a3b" -> lockImageView.lockAndDoorStateAnimationFinder = EURO2LockAndDoorStateAnimationFinder()
                else -> lockImageView.lockAndDoorStateAnimationFinder = StandardLockAndDoorStateAnimationFinder()
            }
        }
        lockObserver = subscribeLockState() // subscribe lock state

        // startTest is still false here, so updatePrompt inside initDesiredStates writes nothing,
        // and the initializing text below is what shows.
        initDesiredStates()
        prompt.setText(resources.getText(R.string.test_lock_initializing))

        // The header button belongs to the hosting activity and ends the test early through
        // complete().
        activity?.findViewById<ImageButton>(R.id.header_action_bar_button)?.apply {
            setOnClickListener(::onHeaderButtonClick)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Restores the subscription that autoDispose ended at ON_STOP; the isInitialized guard
        // skips this when no subscription has been made yet.
        if (::lockObserver.isInitialized && lockObserver.isDisposed) {
            lockObserver = subscribeLockState()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onDestroy() {
        // Closes the BLE connection opened in onCreate.
        persistentLockConnection?.shutdown()
        super.onDestroy()
    }

    @OnClick(R.id.calibration_lock_test_lockimage)
    fun operateLock() {
        // A tap toggles the lock. LOCKED goes to UNLATCH for IDs 54a96063 and a41cc303 and to
        // UNLOCK otherwise; UNLATCHED and UNLOCKED both go to LOCK. Any other status asks the lock
        // for a fresh status.
        when (lock.lockStatus) {
            Lock.LockStatus.LOCKED -> sendLockAction(when (lock.hostHardwareID) {
                "54a96063-107c-4aa8-b493-1a6d4559fd6b",
                "a41cc303-6185-42f5-ad1b-82f502d79a3b" ->
                    LockAction.UNLATCH
                else -> LockAction.UNLOCK
            })
            Lock.LockStatus.UNLATCHED -> sendLockAction(LockAction.LOCK)
            Lock.LockStatus.UNLOCKED -> sendLockAction(LockAction.LOCK)
            else -> {
                logger.debug("Inoperable lock state: ${lock.lockStatus}")
                requestLockStatus()
            }
        }
    }

    @OnClick(R.id.calibration_lock_test_unlatch_button)
    fun unlatch() {
        // UNLATCH is sent only from UNLOCKED; any other status is just logged.
        if (lock.lockStatus == Lock.LockStatus.UNLOCKED) {
            sendLockAction(LockAction.UNLATCH)
        } else {
            logger.debug("Unlatch button only used for UNLOCKED to UNLATCHED")
        }
    }

    @UiThread
    fun checkDesiredStateReached() {
        // The target is compared with both fields because it may be a status or a door state. For
        // example, a standard lock starts at UNLOCKED with queue LOCKED, UNLOCKED. A tap sends
        // LOCK, numOperations becomes 1, and once the status reads LOCKED the head is removed. The
        // next target is UNLOCKED; after UNLOCK succeeds the queue empties and complete() runs.
        if (lock.lockStatus == desiredLockAndDoorState || lock.doorState == desiredLockAndDoorState) {
            desiredLockAndDoorStates.remove(desiredLockAndDoorState)
            if (desiredLockAndDoorStates.size == 0 || numOperations >= MAX_NUM_OPERATIONS) {
                complete()
            } else {
                desiredLockAndDoorState = desiredLockAndDoorStates.first()
                updatePrompt()
            }
        }
    }
}
