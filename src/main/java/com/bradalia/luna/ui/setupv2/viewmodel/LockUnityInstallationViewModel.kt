/*
 * Runs a lock setup flow over Bluetooth and the server: it adds a lock to a house, factory-resets
 * the lock's module, reads the Unity host lock info from the lock and uploads it, and resets the
 * lock on the server. Each public entry point refuses to start while another operation is
 * Processing, publishes its own Processing event and launches a coroutine on the injected
 * dispatcher. Every outcome lands in the single viewState flow as a Success or tagged Failure
 * event, and handleErrorAndRetry maps those tags back to the step to rerun. The ids must be set
 * through transformValue or setLockId before any step runs. mLock and lockConnection are created
 * in connectLock and reused by later steps, and lockCapabilities is cached across steps.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.proto.LockState
import com.bradalia.ble2.proto.UnityHostLockInfo
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.LockConnection
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.model.setupv2.AddLockHouseRequest
import com.bradalia.luna.model.setupv2.HostLockInfoDetail
import com.bradalia.luna.model.setupv2.HostLockInfoRequest
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.KTLOG
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.tallevo.util.orDefault
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Every coroutine started by this view model runs on dispatcher inside viewModelScope, so
 * cancelling the scope cancels all running steps.
 */
class LockUnityInstallationViewModel(
    private val mApplication: Application,
    private val lockRepository: LockRepository,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val lockSetupV2Repository: LockSetupV2Repository,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(mApplication) {

    init {
        // Background sync stays off for this view model's whole life; onCleared turns it back on.
        BackgroundSyncTask.setEnabled(false)
    }

    /**
     * Created only in connectLock, so the host-info upload path (reconnectLock) needs an earlier
     * moduleFactoryReset run that opened a connection.
     */
    private lateinit var lockConnection: LockConnection
    /**
     * houseId, lockId and lockName are lateinit, so any step that reads them before transformValue
     * or setLockId throws UninitializedPropertyAccessException.
     */
    private lateinit var houseId: String
    private lateinit var lockId: String
    private lateinit var lockName: String
    /**
     * May stay null; it is passed unchanged as hostHardwareID in AddLockHouseRequest.
     */
    private var hostHardwareId: String? = null

    /**
     * Set only in connectLock; factoryReset, fetchUnityHostLockInfo and
     * updateCapabilitiesAndFinish all read it, so they rely on a connection step having run first.
     */
    private lateinit var mLock: Lock
    /**
     * Cached capabilities, filled by checkCapabilitiesThenFetch or syncHouseAndCapabilities. Once
     * non-null, checkCapabilitiesThenFetch does not fetch them again. isStandalone decides whether
     * the state check is skipped before a factory reset and whether the host-info upload is
     * skipped.
     */
    private var lockCapabilities: LockCapabilities? = null

    /**
     * The success outcomes, each published wrapped in ViewModelResult.Success.forEvent.
     */
    sealed class ViewState {
        object ResetLockDoneAndQuit : ViewState()
        object FactoryResetSuccessfully : ViewState()
        object AddLockToHouseDone : ViewState()
        object GetAndUploadHostLockInfoSuccessfully : ViewState()
    }

    /**
     * Starts as Processing for INITIALIZATION. The busy guards in the entry points treat that kind
     * of Processing as idle, so the first call is allowed to run.
     */
    private val mutableViewState:
            MutableStateFlow<ViewModelResult<ViewState>> = MutableStateFlow(
        ViewModelResult.Processing.forInitialization()
    )
    val viewState: StateFlow<ViewModelResult<ViewState>> = mutableViewState.asStateFlow()

    /**
     * On success the awaited value is stored in lockCapabilities and also returned as Success. An
     * error from the Single makes await throw, and the catch records Failure(e). The initial
     * Failure only covers the case where neither callback runs.
     */
    private suspend fun fetchLockCapabilities(): AuResult<LockCapabilities> {
        var capabilitiesResult: AuResult<LockCapabilities> =
            AuResult.Failure(IllegalStateException("error get lock Capabilities"))
        try {
            val input = CapabilitiesInput(type = AugDeviceType.LOCK.toQueryString(),
                id = lockId)
            lockCapabilities = lockCapabilitiesRepository
                .getDeviceCapabilities(input)
                .doOnError { capabilitiesResult  = AuResult.Failure(it) }
                .doOnSuccess { capabilitiesResult = AuResult.Success(it) }
                .await()
        } catch (e: Exception) {
            logger.error("get lock capability error $e")
            capabilitiesResult = AuResult.Failure(e)
        }
        return capabilitiesResult
    }

    /**
     * Returns the info only through the result; unlike fetchLockCapabilities, it stores nothing in
     * a field. Errors are caught, so callers always get a Failure instead of an exception.
     */
    private suspend fun fetchUnityHostLockInfoFromLock(lock: Lock): AuResult<UnityHostLockInfo> {
        var hostInfoResult: AuResult<UnityHostLockInfo> =
            AuResult.Failure(IllegalStateException("Unknown UnityHostLockInfo"))
        try {
            lock.sendGetUnityHostLockInfo()
                .doOnError { hostInfoResult = AuResult.Failure(it) }
                .doOnSuccess { hostInfoResult = AuResult.Success(it) }
                .await()
        } catch (e: Exception) {
            logger.error("error getting unity host lock info", e)
            hostInfoResult = AuResult.Failure(e)
        }
        return hostInfoResult
    }

    /**
     * Turns the lock's state into a Boolean, where true means the lock is not in Init. For
     * example, LockState.Init gives Success(false) and any other state gives Success(true). Errors
     * become Failure and are never thrown.
     */
    private suspend fun fetchLockState(lock: Lock): AuResult<Boolean> {
        var id: AuResult<Boolean> = AuResult.Failure(
            IllegalStateException("Unknown Lock State")
        )
        try {
            lock.sendGetLockStatusRx()
                .doOnError { id = AuResult.Failure(it) }
                .doOnSuccess { id = AuResult.Success(it != LockState.Init) }
                .await()
        } catch (e: Exception) {
            logger.error("error getting lock state", e)
            id = AuResult.Failure(e)
        }
        return id
    }

    private fun handleAddLockError(error: Throwable) {
        // Only the cause is inspected, not the error itself. An error wrapping an
        // UnknownHostException gives "addLockToHouseErrorNoNetwork"; any other gives
        // "addLockToHouseError". handleErrorAndRetry maps both tags back to transformValue.
        val eventType = if (error.cause is UnknownHostException)
            "addLockToHouseErrorNoNetwork" else "addLockToHouseError"
        mutableViewState.update {
            // Unlike the other handlers, errorMessage carries the error's own message here instead
            // of the tag.
            ViewModelResult.Failure.forEvent(
                errorMessage = error.message,
                tag = eventType
            )
        }
    }

    private fun handleResetLockError(response: AuResult.Failure) {
        // Only the cause is checked for UnknownHostException. Both resulting tags are retried by
        // resetLock in handleErrorAndRetry.
        val eventType = if (response.error.cause is UnknownHostException)
            "ResetLockNetworkError" else "ResetLockServerError"
        mutableViewState
            .update {
                ViewModelResult.Failure.forEvent(
                    errorMessage = eventType,
                    tag = eventType
                )
            }
    }

    private fun handleUploadError(error: Throwable) {
        val eventType = when {
            // An HTTP 400 or 409 cause gives the NotPublic tag, which handleErrorAndRetry answers
            // with resetLock rather than another upload. For example, a 409 leads to resetLock,
            // while a 500 or a non-HTTP cause gives "uploadUnityLockInfoError", which
            // handleErrorAndRetry ignores.
            error.cause is HttpException && (
                    (error.cause as HttpException).code() == 400
                            || (error.cause as HttpException).code() == 409
                    ) -> "uploadUnityLockInfoErrorNotPublic"

            else -> "uploadUnityLockInfoError"
        }
        mutableViewState.update {
            ViewModelResult.Failure.forEvent(
                errorMessage = eventType,
                tag = eventType
            )
        }
    }

    /**
     * Reads the lock's clock epoch, sends that same epoch back through sendSetClock to get an
     * offset, then stores both on the server for lockId. Failures are only logged, so the caller's
     * finishing steps continue.
     */
    private suspend fun updateClock(lock: Lock) {
        try {
            val epoch = lock.sendClock().await().toLong()
            val offset = lock.sendSetClock(epoch).await()
            lockSetupV2Repository.updateLockClock(lockId, epoch, offset)
        } catch (e: Exception) {
            logger.error("updateClock exception$e")
        }
    }

    private suspend fun disableHomeKitAdvertising(lock: Lock) {
        // Locks without HomeKit support return at once. Otherwise the command is sent after a 3000
        // ms wait, and any error is logged and swallowed.
        if (!lock.capabilities.isHomekitSupported) return
        delay(3000L)
        try {
            lock.disableHomeKitAdvertising().await()
        } catch (e: Exception) {
            logger.error("disableHomeKitAdvertising Exception$e")
        }
    }

    private suspend fun fetchUnityHostLockInfo() {
        val capabilities = lockCapabilities
        // Standalone locks skip reading and uploading host info and go straight to the finishing
        // steps. If capabilities are null, the lock is treated as not standalone.
        if (capabilities != null && capabilities.isStandalone) {
            updateCapabilitiesAndFinish()
            return
        }
        logger.debug("get unity host lock info")
        // A Success continues to the upload. A Failure publishes "getUnityLockInfoError", which
        // handleErrorAndRetry reruns through getAndUploadHostLockInfo.
        val result = fetchUnityHostLockInfoFromLock(mLock)
        if (result is AuResult.Success) {
            uploadHostLockInfo(result.value)
        } else if (result is AuResult.Failure) {
            // 获取失败，进入error界面
            mutableViewState
                .update {
                    ViewModelResult.Failure.forEvent(
                        errorMessage = "getUnityLockInfoError",
                        tag = "getUnityLockInfoError"
                    )
                }
        }
    }

    /**
     * Runs the last steps in order: refresh capabilities on the server (errors ignored), disable
     * HomeKit advertising, then update the clock. The Bluetooth steps need the open connection, so
     * shutdown comes only after them, and success is published last. The capabilities request uses
     * mLock.id, not lockId.
     */
    private suspend fun updateCapabilitiesAndFinish() {
        try {
            lockCapabilitiesRepository.updateDeviceCapabilities(
                CapabilitiesInput(
                    type = AugDeviceType.LOCK.toQueryString(),
                    id = mLock.id
                )
            ).await()
        } catch (e: Exception) {
            logger.error("update lock capability is error cause $e")
        }
        logger.debug("disableHomeKitAdvertising")
        disableHomeKitAdvertising(mLock)
        logger.debug("updateClock")
        updateClock(mLock)
        lockConnection.shutdown()
        mutableViewState
            .update {
                ViewModelResult.Success.forEvent(
                    ViewState.GetAndUploadHostLockInfoSuccessfully
                )
            }
    }

    /**
     * Stores the ids without starting any step, unlike transformValue. Here hostHardwareId cannot
     * be null.
     */
    @VisibleForTesting
    fun setLockId(
        houseId: String,
        lockId: String,
        lockName: String,
        hostHardwareId: String
    ) {
        this.houseId = houseId
        this.lockId = lockId
        this.lockName = lockName
        this.hostHardwareId = hostHardwareId
    }

    /**
     * Maps a failure tag back to the step that produced it. Tags not listed, such as
     * "moduleFactoryResetFailStateInitLock" or "UploadProductInfoErrorLockStatus", do nothing. The
     * current state is a Failure at this point, so the busy guard in each target method lets the
     * retry through.
     */
    fun handleErrorAndRetry(errorTag: String) {
        when (errorTag) {
            "addLockToHouseError",
            "addLockToHouseErrorNoNetwork" -> {
                // Reuses the stored ids. false selects addLockToHouse, not the factory reset.
                transformValue(houseId, lockId, lockName, hostHardwareId, false)
            }

            "uploadUnityLockInfoErrorNotPublic",
            "ResetLockNetworkError",
            "ResetLockServerError" -> {
                resetLock()
            }

            "UploadProductInfoFailConnectionLock",
            "getUnityLockInfoError" -> {
                getAndUploadHostLockInfo()
            }

            "moduleFactoryResetLockError",
            "moduleFactoryResetFailConnectionLock",
            "moduleFactoryResetLockCapabilitiesError",
            "moduleFactoryResetFailBluetoothFactoryReset" -> {
                moduleFactoryReset()
            }
        }
    }

    /**
     * Stores the ids only when houseId, lockId and lockName are all non-null; hostHardwareId may
     * be null. isRetryFromNextStep set to true starts the module factory reset, and false adds the
     * lock to the house. If any required id is null, nothing is stored, nothing starts and
     * viewState is left unchanged.
     */
    fun transformValue(
        houseId: String?, lockId: String?, lockName: String?,
        hostHardwareId: String?, isRetryFromNextStep: Boolean
    ) {
        if (houseId != null && lockId != null && lockName != null) {
            this.houseId = houseId
            this.lockId = lockId
            this.lockName = lockName
            this.hostHardwareId = hostHardwareId
            if (isRetryFromNextStep) {
                moduleFactoryReset()
            } else {
                addLockToHouse()
            }
        } else {
            logger.error("error houseId or lockId or lockName")
        }
    }

    /**
     * Used when the lock is not in the local database. It builds a Lock from the server's data and
     * connects to it. A Failure publishes "moduleFactoryResetLockError", which handleErrorAndRetry
     * answers by rerunning moduleFactoryReset.
     */
    private suspend fun fetchLockInfoFromServer(lockId: String) {
        val result = lockSetupV2Repository.getLockInfo(lockId)
        if (result is AuResult.Success) {
            connectLock(Lock(result.value))
        } else if (result is AuResult.Failure) {
            mutableViewState
                .update {
                    ViewModelResult.Failure.forEvent(
                        errorMessage = "moduleFactoryResetLockError",
                        tag = "moduleFactoryResetLockError"
                    )
                }
        }
    }

    /**
     * Tries openBLConnection(true) at most twice, 2000 ms apart. A returned non-Success and a
     * thrown exception each count as one attempt. For example, if the first attempt throws and the
     * second returns Failure, the result is Failure: the connection is shut down and
     * "moduleFactoryResetFailConnectionLock" is published. On Success the flow continues in
     * checkCapabilitiesThenFetch.
     */
    private suspend fun openLockConnection() {
        logger.debug("connect the lock")
        val maxAttempts = 2
        val retryDelay = 2000L
        var connectAttemptResult: AuResult<*>? = null
        var lastError: Throwable? = null
        var attempt = 0
        // Retry until the connection succeeds, logging exceptions and waiting between attempts
        while (attempt < maxAttempts) {
            try {
                connectAttemptResult = lockConnection.openBLConnection(true)
                if (connectAttemptResult is AuResult.Success) break
                attempt++
                if (attempt < maxAttempts) delay(retryDelay)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope stops the loop instead of
                // being counted as a failed attempt; kotlin's CancellationException is this same
                // Java type.
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                lastError = e
                KTLOG.warn("Execution Failed", e)
                attempt++
                if (attempt < maxAttempts) delay(retryDelay)
            }
        }
        // connectAttemptResult stays null only when every attempt threw. In that case the last
        // exception becomes the Failure.
        val lockConnect = connectAttemptResult
            ?: AuResult.Failure(lastError.orDefault("Execution failed after $maxAttempts attempts"))
        when (lockConnect) {
            is AuResult.Success -> {
                checkCapabilitiesThenFetch()
            }
            is AuResult.Failure -> {
                lockConnection.shutdownNow()
                // 连接失败，进入error界面
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage =
                            "moduleFactoryResetFailConnectionLock",
                            tag =
                            "moduleFactoryResetFailConnectionLock"
                        )
                    }
            }
            else -> {
            }
        }
    }

    /**
     * Entry point for the module factory reset. The chain is connectLock, then openLockConnection,
     * then checkCapabilitiesThenFetch, then retryLockStateCheck, ending in factoryReset. Any
     * Processing state other than INITIALIZATION means another step is running, and the call is
     * dropped.
     */
    fun moduleFactoryReset() {
        val state = viewState.value
        if (state is ViewModelResult.Processing &&
            state.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableViewState
                .update {
                    ViewModelResult.Processing.forEvent("moduleFactoryResetProcessing")
                }
            // The local database lock is preferred; the server is asked only when the database
            // returns null.
            val lock = lockRepository.lockFromDB(lockId)
            if (lock == null) {
                logger.debug("lock from DB is null and get lockInfo from server")
                fetchLockInfoFromServer(lockId)
            } else {
                logger.debug("lock from DB is not null and connect lock")
                connectLock(lock)
            }
        }
    }

    /**
     * On the first call it creates mLock and its connection. Later calls keep the existing
     * connection when mLock.id still equals lockId, and in that case the lock passed in is not
     * used. When the ids differ, the old connection is shut down and replaced. Either way the
     * connection is then opened.
     */
    private suspend fun connectLock(lock: Lock) {
        if (!::mLock.isInitialized) {
            // Lock 没有初始化执行
            logger.debug("mLock isn't init and init now")
            mLock = lock
            lockConnection = LockConnection(mLock)
        } else if (mLock.id != lockId) {
            logger.debug("mLock is init and mLock's id isn't equal lockId," +
                    " so lockConnection shutdown and connect again")
            mLock = lock
            lockConnection.shutdownNow()
            lockConnection = LockConnection(mLock)
        }
        openLockConnection()
    }

    /**
     * Cached capabilities skip the network. A fetch failure publishes
     * "moduleFactoryResetLockCapabilitiesError", which handleErrorAndRetry answers by rerunning
     * moduleFactoryReset.
     */
    private suspend fun checkCapabilitiesThenFetch() {
        if (lockCapabilities != null) {
            logger.debug("lockCapabilities is not null and go to check lock state")
            retryLockStateCheck()
        } else {
            logger.debug("lockCapabilities is null and get lock capability")
            val capabilities = fetchLockCapabilities()
            if (capabilities is AuResult.Success) {
                lockCapabilities = capabilities.value
                retryLockStateCheck()
            } else if (capabilities is AuResult.Failure) {
                // 获取能力失败，进入error界面
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage =
                            "moduleFactoryResetLockCapabilitiesError",
                            tag =
                            "moduleFactoryResetLockCapabilitiesError"
                        )
                    }
            }
        }
    }

    private suspend fun retryLockStateCheck() {
        logger.debug("has lockCapabilities " +
                "and judge lockCapabilities.isStandalone = ${lockCapabilities?.isStandalone}")

        // Standalone locks go straight to the factory reset without a state check.
        if (lockCapabilities?.isStandalone == true) {
            factoryReset()
        } else {
            logger.debug("connected the lock " +
                    "and get lock state to judge the state whether it equal LockState.Init")
            // At most two reads, 3000 ms apart. A Failure result or a thrown exception each count
            // as one attempt.
            val maxAttempts = 2
            val retryDelay = 3000L
            var stateAttemptResult: AuResult<Boolean>? = null
            var lastError: Throwable? = null
            var attempt = 0
            // Retry until the lock state is read, logging exceptions and waiting between attempts
            while (attempt < maxAttempts) {
                try {
                    stateAttemptResult = fetchLockState(mLock)
                    if (stateAttemptResult is AuResult.Success) break
                    attempt++
                    if (attempt < maxAttempts) delay(retryDelay)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: InterruptedException) {
                    throw e
                } catch (e: Exception) {
                    lastError = e
                    KTLOG.warn("Execution Failed", e)
                    attempt++
                    if (attempt < maxAttempts) delay(retryDelay)
                }
            }
            val lockStateResult = stateAttemptResult
                ?: throw lastError.orDefault("Execution failed after $maxAttempts attempts")
            if (lockStateResult is AuResult.Success) {
                // true means the lock is not in Init, so it is factory reset. A lock already in
                // Init gets "moduleFactoryResetFailStateInitLock", which handleErrorAndRetry does
                // not retry.
                if (lockStateResult.value) {
                    // 判断不是初始化锁，执行factory reset
                    factoryReset()
                } else {
                    // 模块状态是initLock，不需要factory reset
                    mutableViewState
                        .update {
                            ViewModelResult.Failure.forEvent(
                                errorMessage =
                                "moduleFactoryResetFailStateInitLock",
                                tag =
                                "moduleFactoryResetFailStateInitLock"
                            )
                        }
                }
            } else if (lockStateResult is AuResult.Failure) {
                // 获取结果失败，进入error界面
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage =
                            "moduleFactoryResetFailGetLockState",
                            tag =
                            "moduleFactoryResetFailGetLockState"
                        )
                    }
            }
        }
    }

    /**
     * Resets the lock on the server through lockRepository with no Bluetooth step. It needs only
     * lockId to be set. Success publishes ResetLockDoneAndQuit.
     */
    fun resetLock() {
        val state = viewState.value
        if (state is ViewModelResult.Processing
            && state.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableViewState
                .update {
                    ViewModelResult.Processing.forEvent("ResetLockProcessing")
                }
            val result = lockRepository.resetLock(lockId)
            if (result is AuResult.Success) {
                mutableViewState.update {
                    ViewModelResult.Success.forEvent(ViewState.ResetLockDoneAndQuit)
                }
            } else if (result is AuResult.Failure) {
                handleResetLockError(result)
            }
        }
    }

    /**
     * Sends houseId, lockId, lockName and hostHardwareId to the server. Success continues with the
     * house sync. A Failure goes to handleAddLockError, whose tags are retried through
     * transformValue.
     */
    fun addLockToHouse() {
        val state = viewState.value
        if (state is ViewModelResult.Processing
            && state.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableViewState.update {
                ViewModelResult.Processing.forEvent("addLockToHouseProcessing")
            }
            logger.debug("add lock to house")
            val addResult = lockSetupV2Repository.addLockToHouseByDevice(
                houseId,
                AddLockHouseRequest(
                    LockID = lockId, LockName = lockName,
                    hostHardwareID = hostHardwareId
                )
            )
            if (addResult is AuResult.Success) {
                syncHouseAndCapabilities()
            } else if (addResult is AuResult.Failure) {
                handleAddLockError(addResult.error)
            }
        }
    }

    /**
     * The running sync is interrupted before the house sync for houseId starts. Errors from either
     * the sync or the capability update are only logged, so AddLockToHouseDone is published even
     * when both fail.
     */
    private suspend fun syncHouseAndCapabilities() {
        logger.debug("database sync")
        try {
            DatabaseSyncService.interruptSync(mApplication)
            DatabaseSyncService.performHouseSync(mApplication, houseId).await()
        } catch (e: Exception) {
            logger.error("error sync house: $e")
        }
        logger.debug("update lock Capability")
        try {
            // The updated capabilities are cached, so a later moduleFactoryReset in the same view
            // model skips fetching them.
            lockCapabilities = lockCapabilitiesRepository.updateDeviceCapabilities(
                CapabilitiesInput(
                    type = AugDeviceType.LOCK.toQueryString(),
                    id = lockId
                )
            ).await()
        } catch (e: Exception) {
            logger.error("error update device capabilities: $e")
        }

        Prefs.setLockInstallDate(System.currentTimeMillis())
        mutableViewState.update {
            ViewModelResult.Success.forEvent(ViewState.AddLockToHouseDone)
        }
    }

    /**
     * onErrorReturn turns a failed command into false, so an error and a refusal from the lock
     * give the same tag. The catch covers exceptions thrown outside that Single, such as reading
     * mLock before it is set.
     */
    suspend fun factoryReset() {
        try {
            logger.debug("connected the lock and send factory reset command to lock")
            // 执行蓝牙厂商恢复命令
            val result: Boolean = mLock.sendCompleteFactoryResetToLockStepOne()
                .onErrorReturn { false }
                .await()
            if (result) {
                logger.debug("finish factory reset and wait 15 seconds")
                // The connection is closed first. The state then stays Processing for the 15000 ms
                // wait before FactoryResetSuccessfully is published.
                lockConnection.shutdown()
                delay(15000L)
                mutableViewState
                    .update {
                        ViewModelResult.Success.forEvent(ViewState.FactoryResetSuccessfully)
                    }
            } else {
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage = "moduleFactoryResetFailBluetoothFactoryReset",
                            tag = "moduleFactoryResetFailBluetoothFactoryReset"
                        )
                    }
            }
        } catch (e: Exception) {
            mutableViewState
                .update {
                    ViewModelResult.Failure.forEvent(
                        errorMessage = "moduleFactoryResetFailBluetoothFactoryReset",
                        tag = "moduleFactoryResetFailBluetoothFactoryReset"
                    )
                }
        }
    }

    /**
     * Uploads only productID and productTypeID from the lock's info. Success runs the finishing
     * steps; a Failure is tagged by handleUploadError.
     */
    private suspend fun uploadHostLockInfo(unityHostLockInfo: UnityHostLockInfo) {
        logger.debug("upload unity host lock info")
        val uploadResult = lockSetupV2Repository.updateHostLockInfo(
            lockId = lockId, hostLockInfoRequest = HostLockInfoRequest(
                hostLockInfo = HostLockInfoDetail(
                    productId =
                    unityHostLockInfo.productID,
                    productTypeId = unityHostLockInfo.productTypeID
                )
            )
        )
        if (uploadResult is AuResult.Success) {
            updateCapabilitiesAndFinish()
        } else if (uploadResult is AuResult.Failure) {
            handleUploadError(uploadResult.error)
        }
    }

    /**
     * Reads the state once, without the retry loop used by retryLockStateCheck. A lock not in Init
     * goes on to read its host info. A lock in Init gets "UploadProductInfoErrorStateInitLock",
     * and a failed read gets "UploadProductInfoErrorLockStatus"; handleErrorAndRetry retries
     * neither.
     */
    private suspend fun checkLockStateAndUpload() {
        logger.debug("connected the lock and get lock state")
        // 检查锁当前状态
        val lockStatus = fetchLockState(mLock)
        if (lockStatus is AuResult.Success) {
            if (lockStatus.value) {
                // 模块当前状态不是initLock，获取锁信息
                fetchUnityHostLockInfo()
            } else {
                // 模块状态是initLock，不需要执行获取锁信息和上传锁信息流程
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage =
                            "UploadProductInfoErrorStateInitLock",
                            tag =
                            "UploadProductInfoErrorStateInitLock"
                        )
                    }
            }
        } else if (lockStatus is AuResult.Failure) {
            // 检查锁状态失败，进入error界面
            mutableViewState
                .update {
                    ViewModelResult.Failure.forEvent(
                        errorMessage = "UploadProductInfoErrorLockStatus",
                        tag = "UploadProductInfoErrorLockStatus"
                    )
                }
        }
    }

    /**
     * Same two-attempt, 2000 ms loop as openLockConnection, but it calls openBLConnection()
     * without an argument on the lockConnection from an earlier connectLock. Success goes on to
     * checkLockStateAndUpload. Failure shuts the connection down and publishes
     * "UploadProductInfoFailConnectionLock", which handleErrorAndRetry reruns through
     * getAndUploadHostLockInfo.
     */
    suspend fun reconnectLock() {
        logger.debug("connect the lock again")
        val maxAttempts = 2
        val retryDelay = 2000L
        var reconnectAttemptResult: AuResult<*>? = null
        var lastError: Throwable? = null
        var attempt = 0
        // Retry until the connection succeeds, logging exceptions and waiting between attempts
        while (attempt < maxAttempts) {
            try {
                // 重新连接锁
                reconnectAttemptResult = lockConnection.openBLConnection()
                if (reconnectAttemptResult is AuResult.Success) break
                attempt++
                if (attempt < maxAttempts) delay(retryDelay)
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                lastError = e
                KTLOG.warn("Execution Failed", e)
                attempt++
                if (attempt < maxAttempts) delay(retryDelay)
            }
        }
        // reconnectAttemptResult stays null only when both attempts threw. In that case the last
        // exception becomes the Failure.
        val reconnectLock = reconnectAttemptResult
            ?: AuResult.Failure(lastError.orDefault("Execution failed after $maxAttempts attempts"))
        when (reconnectLock) {
            is AuResult.Success -> {
                checkLockStateAndUpload()
            }
            is AuResult.Failure -> {
                lockConnection.shutdownNow()
                mutableViewState
                    .update {
                        ViewModelResult.Failure.forEvent(
                            errorMessage =
                            "UploadProductInfoFailConnectionLock",
                            tag =
                            "UploadProductInfoFailConnectionLock"
                        )
                    }
            }
            else -> {
            }
        }
    }

    /**
     * Entry point for the host-info upload. The chain is reconnectLock, then
     * checkLockStateAndUpload, then fetchUnityHostLockInfo, then uploadHostLockInfo, ending in
     * updateCapabilitiesAndFinish. It is dropped while another non-initialization step is
     * Processing.
     */
    fun getAndUploadHostLockInfo() {
        val state = viewState.value
        if (state is ViewModelResult.Processing &&
            state.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }

        viewModelScope.launch(dispatcher) {
            mutableViewState
                .update {
                    ViewModelResult.Processing.forEvent("UploadProductInfoProcessing")
                }
            reconnectLock()
        }
    }

    override fun onCleared() {
        // Turns background sync back on, matching the init block.
        BackgroundSyncTask.setEnabled(true)
        // The isInitialized check is needed because a view model that never reached connectLock
        // has no connection, and reading the lateinit field would throw.
        if (::lockConnection.isInitialized) lockConnection.shutdownNow()
        super.onCleared()
    }

    companion object {
        /**
         * The logger is named after the class's simple name, not its full name.
         */
        private val logger = LoggerFactory.getLogger(
            LockUnityInstallationViewModel::class.java.simpleName
        )
    }
}
