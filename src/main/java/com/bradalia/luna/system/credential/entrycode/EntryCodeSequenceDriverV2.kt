/*
 * Drives entry-code changes for a lock in a fixed order: it reads the server's state map, prepares
 * the pin and its user where needed, reports an intermediate state to the server, pushes the code
 * to the lock over a bridge or BLE, then reports the final state and checks that the pin sits in
 * the expected state. Only the nested Builder constructs drivers, one per operation, and each
 * driver consumes its operation's command deque from the front, so the server-update and lock-push
 * steps depend on that order. currentCredential and stateMap are mutable state set by every public
 * operation and read by the private push, update and verify steps. The Builder turns server data
 * or single changes into operations, drains lock logs once for the first driver, and closes BLE
 * connections when it moves to another lock and after the last operation.
 */
package com.bradalia.luna.system.credential.entrycode

import androidx.annotation.VisibleForTesting
import biweekly.util.ListMultimap
import com.bradalia.luna.Injector
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.credential.CredentialCommandPair
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.system.credential.StateCommand
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException.EntryCodeSyncError
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.rx.RetryWithDelay
import io.reactivex.Completable
import io.reactivex.Single
import java.util.ArrayList
import java.util.Deque
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.LoggerFactory
import retrofit2.HttpException

/**
 * a tool help to initial and manage the CommandDriver
 *
 * 1, Contains some common actions that both can call(like update remote states and construct new lock state)
 * 2, Contains several common lock operation(create, delete, enable/disable site)
 *      this operations contains 2 or more StateCommand and manage some condition what the customer what
 * 3, Provide a Builder to help user execute serials of operation(each operation may have lots of transaction)
 *
 * ways to try to access foobar:
 * - sync empty set -> loads pin->commit ble/fuib->sync load. if success, then we have a PIN in lock.
 * - update pin -> ensure pin in lock in load. if no, add load state. then queue up an update pin->update->sync.
 * - delete pin on site -> delete pin state on site.
 * - disable pin on site -> disable pin state on site.
 * - enable pin on site -> enable pin state on site.
 */
class EntryCodeSequenceDriverV2 private constructor(
    private val lock: Lock,
    private var user: EntryCodeUser,
    private val commands: Deque<CredentialCommandPair>,
    private val lockSyncRequired: Boolean,
    private var transportMode: TransportMode,
) {
    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var dataStream: RxDataStreamMediator

    @Inject
    lateinit var credentialRepository: CredentialRepository

    /**
     * The credential the current operation works on. Each public operation assigns it before any
     * server or lock step, and pushEntryCode, updateServerState and verifyPinInState read it
     * instead of taking a parameter, so they act on whatever was assigned last.
     */
    private var currentCredential: Credential? = null

    /**
     * Last known server map of credentials grouped by state. getCurrentEntryCodes replaces it
     * through cacheStates, and every updateServerState call that reaches the server replaces it
     * with the response; it stays null until one of them succeeds, and syncRemaining then does
     * nothing.
     */
    private var stateMap: ListMultimap<EntryCodeState, Credential>? = null

    init {
        Injector.get().inject(this)
    }

    /**
     * Set to true once resolveTransportMode picks a fresh Normal.Ble mode and never reset; Builder
     * reads it to decide whether to wait BLE_DEFAULT_SHUT_DOWN after closing the connection.
     */
    var usedBleTransportMode = false

    /**
     * Stores the map and sets hasPendingStates to true when any state other than LOADED or
     * DISABLED holds at least one credential. Example: {LOADED:[a], DELETING:[b]} gives true;
     * {LOADED:[a], DISABLED:[c]} gives false; an empty map gives false.
     */
    private fun cacheStates(newStates: ListMultimap<EntryCodeState, Credential>){
        this.stateMap = newStates
        var somethingNeedsDoing = false
        if(!newStates.isEmpty){
            newStates.keySet().forEach { state ->
                if(state != EntryCodeState.LOADED && state != EntryCodeState.DISABLED){
                    val currentListByState = newStates.get(state)
                    currentListByState.let{
                        if(it.isNotEmpty()){
                            somethingNeedsDoing = true
                            // return@let leaves only the let block, so forEach goes on over later
                            // keys; the flag only moves from false to true, so that does not
                            // change the outcome.
                            return@let
                        }
                    }
                }
            }
        }
        hasPendingStates = somethingNeedsDoing
    }

    private var hasPendingStates = false

    /**
     * this confirm and establish the BLE connection if is needed
     * @return true if the connection can work or make successful, otherwise return false
     */
    @VisibleForTesting
    suspend fun confirmBleConnection(bleMode: TransportMode.Normal.Ble): Boolean{
        // An open is tried only when the lock has no authorized connection; an already-authorized
        // link counts as success and bleMode is not touched.
        if(!lock.hasAuthorizedConnection()){
            val bleResult = bleMode.managedLockConnection.open(lock)
            if (bleResult is AuResult.Failure) {
                return false
            }
        }
        return true
    }

    /**
     * resolve the TransportMode from the current environment
     */
    suspend fun resolveTransportMode(requestTransport: TransportMode): TransportMode?{
        // A null mode tells coreSyncOperation to skip the lock push and count it as success, and
        // tells drainLogsFromLock not to drain.
        if(!lockSyncRequired){
            return null
        }
        // ExecutorManager picks the mode from the lock, the bridge repository and the requested
        // mode; a null pick also returns null. Only a Normal.Ble result sets usedBleTransportMode,
        // so a bridge or weak-reference BLE agent leaves it unchanged.
        return (ExecutorManager.chooseTransportModeForLock(lock, bridgeRepository, requestTransport)
            ?: return null).also{ mode ->
                if(mode is TransportMode.Normal.Ble){
                    usedBleTransportMode = true
                }
            }
    }

    /**
     * Pushes the target, an entry code the server already holds, to the lock.
     */
    suspend fun loadExisting(mode: TransportMode, target: Credential): AuResult<Unit>{
        logger.debug("loading existing code: ${target.slot}")
        // pushEntryCode reads the target from currentCredential, so it must be set first. No
        // server state update happens here: with BLE the LOAD command removes and re-adds the code
        // on the lock, and with a bridge the server is asked to run a remote sync.
        currentCredential = target
        return pushEntryCode(mode, StateCommand.LOAD)
    }

    /**
     * this help to push the created Entry Code to the lock
     */
    suspend fun create(requestedCode: Credential): AuResult<Unit> {
        logger.debug("starting CREATE code script, ${requestedCode.type.name}")

        // Fetching first fills stateMap, which later verification and reset rely on; a failure
        // returns before any pin is generated or any user is created.
        getCurrentEntryCodes(requestedCode.type).let {
            if(it is AuResult.Failure){
                logger.error("create -> getCurrentEntryCodes() with error ${it.error.message}")
                return AuResult.Failure(it.error)
            }
        }
        try{
            // An unverified credential with slot -1, or any credential whose unverified flag is
            // false or null, gets its pin and slot from the server; an unverified credential with
            // a real slot is used as it is. Example: unverified with slot 5 is used directly,
            // unverified with slot -1 is generated.
            if(requestedCode.unverified == true) {
                if(requestedCode.slot == -1){
                    generatePin(requestedCode)
                }else{
                    currentCredential = requestedCode
                }
            } else {
                generatePin(requestedCode)
            }
        }catch (e: Exception) {
            return AuResult.Failure(e)
        }
        try{
            // Runs after the pin step so it can take the user attached to currentCredential;
            // server errors are turned into a Failure instead of being thrown.
            ensureEntryCodeUser()
        }catch (e: Exception){
            return AuResult.Failure(e)
        }
        // Runs the command deque expecting the pin to end in LOADED; the per-user schedule step
        // below runs even when this fails.
        val updateState = coreSyncOperation(
            EntryCodeState.LOADED,
            requestedCode.type,
            false
        )
        // TODO Combine syncResult with coreSyncOperation() to avoid reduaced check result

        val syncResult = schedulePerUser(currentCredential)

        // Success needs both steps to succeed; when both fail, the core sync error is the one
        // returned.
        return if (updateState is AuResult.Success
            && syncResult is AuResult.Success) {
            AuResult.Success(Unit)
        } else if (updateState is AuResult.Failure){
            AuResult.Failure(updateState.error)
        } else if (syncResult is AuResult.Failure){
            AuResult.Failure(syncResult.error)
        } else{
            AuResult.Failure(java.lang.IllegalStateException("the create execute with wrong state"))
        }
    }

    suspend fun update(targetCode: Credential): AuResult<Unit> {
        // Unlike create, no pin is generated and no user or schedule work is done; the target is
        // used as given and must end in LOADED.
        logger.debug("starting UPDATE code script")
        val type: CredentialType = targetCode.type
        getCurrentEntryCodes(type).let {
            if(it is AuResult.Failure){
                logger.error("update -> getCurrentEntryCodes() with error ${it.error.message}")
                return AuResult.Failure(it.error)
            }
        }
        currentCredential = targetCode
        val updateResult = coreSyncOperation(
            EntryCodeState.LOADED,
            type,
            false
        )
        return when(updateResult) {
            is AuResult.Success -> {
                AuResult.Success(Unit)
            }
            is AuResult.Failure -> {
                AuResult.Failure(updateResult.error)
            }
        }
    }

    suspend fun delete(targetCode: Credential, hideActivityLog: Boolean = false): AuResult<Unit> {
        // A null expected state makes verifyPinInState require that the pin be absent from every
        // state; hideActivityLog is passed to each server update.
        logger.debug("starting DELETE code script")
        val type: CredentialType = targetCode.type
        getCurrentEntryCodes(type).let {
            if(it is AuResult.Failure){
                logger.error("delete -> getCurrentEntryCodes() with error ${it.error.message}")
                return AuResult.Failure(it.error)
            }
        }
        currentCredential = targetCode
        val syncResult = coreSyncOperation(
            null,
            type,
            hideActivityLog
        )
        return toUnitResult(syncResult)
    }

    suspend fun enable(targetCode: Credential): AuResult<Unit> {
        // Enabling expects the pin to end in LOADED, the same check as create and update.
        logger.debug("starting ENABLE code script")
        val type: CredentialType = targetCode.type
        getCurrentEntryCodes(type).let {
            if(it is AuResult.Failure){
                logger.error("enable -> getCurrentEntryCodes() with error ${it.error.message}")
                return AuResult.Failure(it.error)
            }
        }
        currentCredential = targetCode
        val syncResult = coreSyncOperation(
            EntryCodeState.LOADED,
            type,
            false
        )
        return toUnitResult(syncResult)
    }

    suspend fun disable(targetCode: Credential): AuResult<Unit> {
        // The only operation that expects DISABLED at the end.
        logger.debug("starting DISABLE code script")
        val type: CredentialType = targetCode.type
        getCurrentEntryCodes(type).let {
            if(it is AuResult.Failure){
                logger.error("disable -> getCurrentEntryCodes() with error ${it.error.message}")
                return AuResult.Failure(it.error)
            }
        }
        currentCredential = targetCode
        val syncResult = coreSyncOperation(
            EntryCodeState.DISABLED,
            type,
            false
        )
        return toUnitResult(syncResult)
    }

    /**
     * this contains the commands update server and push code to lock
     * @param expectedResult the expected result code
     * @param hideActivityLog whether this action should be tracked in the service provider's log or not
     */

    private suspend fun coreSyncOperation(
        expectedResult: EntryCodeState?,
        credentialType: CredentialType,
        hideActivityLog: Boolean = false
    ): AuResult<Boolean> {
        // Steps: if the deque holds more than one command, the head is sent to the server without
        // removing it; the head is then popped and pushed to the lock; with a bridge the server
        // list is re-read and verified, otherwise the next command (or the same one if none is
        // left) is sent to the server and its response verified. Example: deque [A, B] sends A to
        // the server, pushes A to the lock, then sends B; deque [A] pushes A, then sends A.
        logger.debug("beginning core operation; expecting result $expectedResult at the end")

        // 1. sync sites to Unity.
        // SKIP CONDITIONAL: 1 a. If we only have 1 command, that IS the command
        // to launch and we bypass this step.
        var currentCmd: CredentialCommandPair
        // With an empty deque peekFirst is null and this step is skipped, but the following pop
        // throws NoSuchElementException; Builder.execute only calls in after peek found a command.
        if(commands.size == 1){
            logger.debug("only command is ${commands.peekFirst()}; skipping the first updateServer call")
        }else{

            commands.peekFirst()?.let {

                // peek leaves the command in place, so the same command is popped and pushed to
                // the lock next; manageState false means the server is always called and
                // currentCredential's state is updated.
                val stateResult = updateServerState(it, false, hideActivityLog)

                if(stateResult is AuResult.Failure){
                    logger.error("coreSyncOperation -> updateEntryCodeServerState() with error ${stateResult.error.message}")
                    return AuResult.Failure(stateResult.error)
                }
            }

        }

        // 2. use the appropriate transport layer to send the command to the lock.
        // Deal with the pin manipulation first, because it needs to be set up at lock before
        // pushing to the site.
        // if we need it, we get the first command from the overall set.
        currentCmd = commands.pop()

        logger.debug("continuing with command $currentCmd")

        var result: AuResult<Unit>
        // A non-null result replaces transportMode so that schedulePerUser, drainLogsFromLock and
        // Builder's connection closing see the mode actually used.
        val resolvedTransportMode = resolveTransportMode(transportMode)

        logger.debug("transport mode is: $resolvedTransportMode; pushing to lock")

        when(resolvedTransportMode){
            null -> {
                logger.debug("No lock sync required")
                result = AuResult.Success(Unit)
            }
            else -> {
                transportMode = resolvedTransportMode
                result = pushEntryCode(resolvedTransportMode, currentCmd.command)
            }
        }

        if(result is AuResult.Failure){
            val error = result.error
            // On a timeout the list is fetched again only to refresh stateMap through cacheStates;
            // the fetch result is ignored and the timeout is returned.
            if(error is TimeoutException){
                getCurrentEntryCodes(credentialType)
                return AuResult.Failure(error)
            } else if(error is EntryCodeSyncException){
                if(error.error == 3){
                    logger.debug("The pin code is same as master code, we directly delete it")
                    // The result of this server update is discarded; the original lock error is
                    // returned in every case.
                    val deleteCommand = CredentialCommandPair.DELETE[1]
                    updateServerState(
                        deleteCommand,
                        false,
                        hideActivityLog
                    )
                }
            }
            return AuResult.Failure(error)
        }

        // Deal with the UI states.
        // 3. push the remaining commands back to the server.
        // We pulled the update server immediately, we need to get the next command that isn't the
        // one we already popped off the top.
        when(resolvedTransportMode){
            is TransportMode.Normal.Bridge -> {
                // With a bridge, the lock was reached through the remote sync, so no further
                // command is sent; the fresh server list is checked instead.
                logger.debug("Transport mode is $resolvedTransportMode: sending command ${currentCmd.command} to server")
                val entryCodesResult = getCurrentEntryCodes(credentialType)
                return finishWithList(entryCodesResult, expectedResult)
            }else -> {
            // Reached for BLE modes and when no lock sync was needed; an empty deque means the
            // command already pushed is sent to the server again as the final state.
            currentCmd = if(commands.isNotEmpty()){
                commands.pop()
            }else{
                currentCmd
            }
            val updateResult = updateServerState(
                currentCmd,
                false,
                hideActivityLog
            )
            return when(updateResult){
                is AuResult.Success -> {
                    // The response is cached first, so stateMap holds the latest server view when
                    // verification may fall back to resetEntryCodes.
                    cacheStates(updateResult.value)
                    verifyPinInState(updateResult.value, expectedResult)
                }
                is AuResult.Failure -> {
                    // Refreshes stateMap from the server before reporting the update error.
                    getCurrentEntryCodes(credentialType)
                    AuResult.Failure(updateResult.error)
                }
            }
        }
        }

    }

        /**
         * Hands a fetched list to verifyPinInState, or forwards the fetch error unchanged.
         */
        private suspend fun finishWithList(listResult: AuResult<ListMultimap<EntryCodeState, Credential>>, expectedState: EntryCodeState?): AuResult<Boolean>{
        return when(listResult) {
            is AuResult.Success -> {
                return verifyPinInState(listResult.value, expectedState)
            }
            is AuResult.Failure -> {
                AuResult.Failure(listResult.error)
            }
        }
    }

    /**
     * Awaits the repository's Rx call and caches the result through cacheStates before wrapping
     * it; any exception becomes a Failure and stateMap keeps its previous value.
     */
    suspend fun getCurrentEntryCodes(type: CredentialType): AuResult<ListMultimap<EntryCodeState, Credential>>{

        return try{
            credentialRepository.getAllEntryCodesToSyncRx(lock, type).await().also{
                cacheStates(it)
            }.let{
                AuResult.Success(it)
            }
        }catch (e: Exception){
            AuResult.Failure(e)
        }
    }

    /**
     * Asks the server for a pin and slot for this lock, user and type. A pin the caller supplied
     * is kept, while a non-null slot from the server always replaces the requested one. Example:
     * requested pin 1234 with slot -1 and a response of (x, 3) leaves pin 1234 and sets slot 3.
     * Exceptions from await reach create's try block.
     */
    private suspend fun generatePin(requestedCode: Credential): Credential? {


        val response = AugustAPIClient.generatePinForLock(
            lock,
            User(user),
            requestedCode.type
        ).await()

        // if requested pin is null, copy in what the server gave us back.
        if (requestedCode.pin == null) {
            requestedCode.pin = response.first
        }

        // the slot comes from the server and may be null
        response.second?.let{
            requestedCode.slot = it
        }

        currentCredential = requestedCode
        return requestedCode

    }

    /**
     * makes sure the entry code user exists on the server, creating an unverified user if needed
     */
    private suspend fun ensureEntryCodeUser() {
        // Prefers the user attached to the current credential; a non-null userId means the user
        // already exists and no server call is made.
        currentCredential?.user?.let {
            user = it
        }
        if (user.userId != null) {
            return
        }
        // Otherwise the server creates an unverified user; the result, with names and the new id,
        // replaces both the driver's user and the credential's user so later server updates and
        // the schedule step use the new id.
        val response = AugustAPIClient.createUnverifiedEntryCodeUser(
            UnverifiedEntryCodeUser.from(user),
            lock
        ).await()
        val createdUser = EntryCodeUser(response.firstName, response.lastName, response.userId, null)
        currentCredential?.user = createdUser
        user = createdUser
    }

    /**
     * Routing: a bridge mode triggers a remote sync and ignores the command; a weak-reference BLE
     * agent reuses an already-open connection without opening one; Normal.Ble opens a connection
     * if needed; any other mode fails with IllegalArgumentException.
     */
    private suspend fun pushEntryCode(
        mode: TransportMode,
        command: StateCommand
    ): AuResult<Unit> {
        logger.debug("pushing entry code |${currentCredential?.slot} to lock")
        when(mode){
            is TransportMode.Normal.Bridge -> {
                logger.debug("Conclusion: use bridge")
                return triggerRemoteSync()
            }
            is TransportMode.WeakReferenceBleAgent -> {
                logger.debug("Conclusion: use previously-opened BLE connection")
                return sendEntryCodeOverBle(currentCredential, command)
            }
            is TransportMode.Normal.Ble -> {
                logger.debug("Conclusion: use new BLE connection")
                val confirmResult = confirmBleConnection(mode)
                if(!confirmResult){
                    logger.debug("Established new BLE connection failed")
                    return AuResult.Failure(Error("Established new BLE connection failed"))
                }
                logger.debug("Established BLE connection!")
                return sendEntryCodeOverBle(currentCredential, command)
            }else -> {
            logger.debug("Conclusion: wrong TransportMode")
            return AuResult.Failure(IllegalArgumentException("The TransportMode can not send command to lock"))
        }
        }
    }

    /**
     * Locks without per-user schedule support get Success(true) without any call. Otherwise an
     * executor is built from the credential's user id, slot and schedule plus the driver's current
     * transportMode, which coreSyncOperation may already have replaced with the resolved mode; a
     * null credential fails.
     */
    private suspend fun schedulePerUser(entryCode: Credential?): AuResult<Boolean>{

        if(lock.supportsSchedulePerUser()) {

            entryCode?.let {
                val userId = it.user.userId
                val slot = it.slot

                val type: EntryCodeSchedule = it.schedule

                val newType = ExecutorType.LoadIntentCommit.Schedule<ScheduleCredential>(
                    lock, transportMode, userId, slot, type
                )

                val executor = ScheduleCoreExecutor(newType)

                return ExecutorManager(lock).execute(executor)

            }?: return AuResult.Failure(IllegalArgumentException("the entryCode is null"))

        }
        return AuResult.Success(true)
    }

    /**
     * The code is always removed first; LOAD, ENABLE and UPDATE then set it again, so they act as
     * a replace, while any other command only removes. concat runs the two steps in order, the set
     * step retries through RetryWithDelay(2, 1, SECONDS), and retry(1) re-subscribes the whole
     * chain once, so a failed set also repeats the remove.
     */
    private suspend fun sendEntryCodeOverBle(targetCode: Credential?, command: StateCommand?): AuResult<Unit> {
        logger.info("start sendEntryCodeOverBLE: $targetCode, $command")
        val commands = ArrayList<Completable>(2)

        commands.add(
            lock.removeEntryCode(targetCode).doOnComplete { logger.debug("removed |${targetCode?.slot} from lock") }
        )
        // if requested, add the new code.
        if(command == StateCommand.LOAD ||
            command == StateCommand.ENABLE ||
            command == StateCommand.UPDATE){
            commands.add(
                lock.sendSetNewEntryCode(
                    targetCode
                )
                .retryWhen(RetryWithDelay(2, 1, TimeUnit.SECONDS))
                .doOnComplete { logger.debug("added |${targetCode?.slot} from lock") }
            )

        }else{
            logger.info("sendEntryCodeOverBLE command: $command")
        }

        return try{
            Completable
                .concat(commands)
                .retry(1)
                .await()
            AuResult.Success(Unit)
        }catch(e: Throwable){
            logger.error("sendEntryCodeOverBLE failed: ${e.message}")
            // The lock's error message picks the code: COMMIT_EXIST_ERROR for an existing key,
            // COMMIT_ERROR for any other BLE failure.
            if(e.message != null && e.message!!.contains("KEYCODE_EXISTING_KEY")){
                AuResult.Failure(EntryCodeSyncException("error committing existing code" , EntryCodeSyncError.COMMIT_EXIST_ERROR))
            } else{
                AuResult.Failure(EntryCodeSyncException("error committing code", EntryCodeSyncError.COMMIT_ERROR))
            }
        }
    }

    /**
     * Standalone locks return at once. Logs are drained only when the resolved mode is Normal.Ble;
     * a null mode, which also covers lockSyncRequired false, and bridge modes skip draining but
     * still return Success.
     */
    suspend fun drainLogsFromLock(): AuResult<Unit> {

        if(lock.capabilities.isStandalone){
            return AuResult.Success(Unit)
        }

        val firstTryTransportMode = resolveTransportMode(transportMode)
        logger.debug("Should we drain logs? Mode is $firstTryTransportMode")

        when(firstTryTransportMode){
            is TransportMode.Normal.Ble -> {
                val result = confirmBleConnection(firstTryTransportMode)
                if(!result){
                    logger.debug("Established new BLE connection failed")
                    return AuResult.Failure(Error("Established new BLE connection failed"))
                }
                // Keeping the BLE mode lets Builder.execute close this connection when it moves to
                // another lock or finishes.
                transportMode = firstTryTransportMode
                logger.debug("beginning to drain logs from lock")
                // This count call is outside any try, so its exception propagates out of
                // drainLogsFromLock and Builder.execute; failures while reading or posting a
                // single log are only logged and the loop goes on.
                val numUnreadEvents: Int = lock.sendGetNumUnreadLockEvents().await()
                for(i in 0 .. numUnreadEvents) {
                    logger.debug("draining event $i")
                    try {
                    val eventData = lock.sendGetLockLog().await()
                        AugustAPIClient.postLockEventData(
                            lock.id,
                            eventData
                        ).await()
                    }catch (e: Exception){
                        logger.error(e.message)
                    }
                }
                logger.debug("finished draining logs")
            }else -> {
                    logger.debug("transport not BLE, no need draining logs")
            }
        }
        return AuResult.Success(Unit)
    }

    /**
     * this only sync & delete remaining operation but do not make the code to LOADED!
     */
    suspend fun syncRemaining(): AuResult<Unit>{
        logger.info("syncRemaining")
        // Works from the stateMap left by the last fetch or server update; with none, there is
        // nothing to sync.
        val stateMapForRemaining = this.stateMap ?: return AuResult.Success(Unit)

        val deleting = stateMapForRemaining.get(EntryCodeState.DELETING)
        //1. find all operation still in DELETING state, LOADED and SUCCESS should be ignore
        //  features: The ENTRY_CODE should be not store success status(stored or deleted) on server until synced on lock
        //  1.1 we need to find those states and those ENTRY_CODE is consistent with lockState
        val disabling = stateMapForRemaining.get(EntryCodeState.DISABLING)
        val enabling = stateMapForRemaining.get(EntryCodeState.ENABLING)
        val updating = stateMapForRemaining.get(EntryCodeState.UPDATING)
        val creating = stateMapForRemaining.get(EntryCodeState.CREATED)


        // LOADED and DISABLED credentials are left out, so only codes still mid-change are pushed
        // again.
        val filterListResult = arrayListOf<Credential>().apply {
            addAll(deleting)
            addAll(disabling)
            addAll(enabling)
            addAll(updating)
            addAll(creating)
        }

        logger.debug("we have ${filterListResult.size} codes to sync")

        filterListResult.forEach {
            // asCompletedState maps a mid-change state to its final state, and a null mapping
            // skips the credential. Each remaining one is copied with that state and run through a
            // new Builder using this driver's transportMode; that inner execute uses the default
            // syncEntryCodes false, so it does not call back into syncRemaining, and its result is
            // ignored.
            val completedState = EntryCodeState.asCompletedState(it.state) ?: return@forEach

            val entryCode = Credential.copyCredential(it, completedState)

            val executeResult = Builder()
                .push(
                    entryCode,
                    lock,
                    it.user,
                    transportMode
                )
                .execute()

            // ignore result
        }

        return AuResult.Success(Unit)
    }

    /**
     * Asks the server to sync pins through the bridge, retrying network errors with the given
     * delay policy; an exception after the retries becomes a Failure, and otherwise
     * checkSyncResult with dataStream decides the outcome.
     */
    private suspend fun triggerRemoteSync(): AuResult<Unit>{
        val executeResult = try{
            AugustAPIClient.triggerRemotePinSync(lock).retryWhen(
                RetryWithDelay.RetryNetworkWithDelay(
                    3,
                    2, TimeUnit.SECONDS)
            ).await()
        }catch (e: Exception){
            return AuResult.Failure(e)
        }
        return CredentialSyncDataChannel.checkSyncResult(dataStream, executeResult)
    }

    private suspend fun updateServerState(updateServer: CredentialCommandPair, manageState: Boolean, hideActivityLog: Boolean = false): AuResult<ListMultimap<EntryCodeState, Credential>>{
        logger.debug("updating ${currentCredential?.slot} to $updateServer")
        // if we have manageState turned on, we will check the current entry code against the current
        // map of entry codes.
        var foundTarget = false
        // Only resetEntryCodes passes true. In that case a match found in stateMap sets
        // foundTarget, the server call is skipped and the cached map is returned unchanged.
        if(manageState){
            stateMap?.let{map ->
                // get the target state we want to match
                val targetState = EntryCodeState.fromStateCommand(updateServer.command, updateServer.intention)

                // filter the states for the ones in target state list.
                foundTarget = map.filter {
                    targetState == it.key
                }.firstOrNull {
                    it.equals(currentCredential)
                } != null

            }
        }

        if(foundTarget){
            // Falls back to an empty map when stateMap is still null.
            val updatedMap = stateMap ?: ListMultimap<EntryCodeState, Credential>()
            return AuResult.Success(updatedMap)
        }else{

            val resultMap = try{
                AugustAPIClient.updateEntryCodeState(
                    lock,
                    currentCredential,
                    updateServer.command,
                    updateServer.intention,
                    hideActivityLog
                ).await()
            }catch (e: Exception){
                // A 409 conflict becomes EntryCodeSyncException with CODE_TAKEN. Other errors pass
                // through as they are.
                if(e is HttpException && e.code() == 409){
                    return AuResult.Failure(
                        EntryCodeSyncException(e.message, EntryCodeSyncError.CODE_TAKEN)
                    )
                } else{
                    return AuResult.Failure(e)
                }
            }

            // The reset path leaves currentCredential's own state alone; the normal path records
            // the state derived from the command and intention.
            if(!manageState){
                currentCredential?.updateState(EntryCodeState.fromStateCommand(updateServer.command, updateServer.intention))
            }
            stateMap = resultMap
            val updatedMap = stateMap ?: ListMultimap<EntryCodeState, Credential>()
            return AuResult.Success(updatedMap)
        }
    }

    /**
     * The match is by pin value, not slot. If the expected state does not hold the pin, the server
     * states are reset and the check runs once more on the reset result.
     */
    private suspend fun verifyPinInState(globalState: ListMultimap<EntryCodeState, Credential>, expected: EntryCodeState?, resetOnMiss: Boolean = true): AuResult<Boolean>{
        logger.debug("looking for PIN in state: $expected")
        // The pin is compared with ==, so a null pin matches only credentials whose pin is also
        // null.
        val myPin = currentCredential?.pin

        var foundPin: Boolean

        // For a null expected state the check passes only when no state lists the pin. Example:
        // myPin 1111 with {LOADED:[1111], DELETING:[]} fails and leads to a reset, while
        // {LOADED:[2222]} passes.
        if(expected == null){
            foundPin = true
            for (entry in globalState) {
                try {
                    globalState.get(entry.key).first { credential ->
                        credential.pin == myPin
                    }
                    logger.debug("response contains PIN in $expected; this is bad")
                    foundPin = false
                } catch (e: NoSuchElementException) {
                    logger.debug("continue looking for pin")
                    continue
                }
                // One match is enough to fail, so the loop stops at the first state that holds the
                // pin.
                break
            }

            if(foundPin){
                logger.debug("response not contains PIN in $expected; this is expected")
            }
        }else {
            foundPin = false
            try {
                globalState.get(expected).first { credential ->
                    credential.pin == myPin
                }
                logger.debug("response contains PIN in $expected; this is expected")
                foundPin = true
            } catch (e: NoSuchElementException) {
                logger.debug("response not contains PIN in $expected ")
            }
        }

        return if(foundPin){
            AuResult.Success(true)
        }else{
            // the state we got didn't contain our pin.
            if(!resetOnMiss){
                // Reached on the second pass after a reset, which bounds the recursion to one
                // reset.
                return AuResult.Failure(IllegalStateException("the pin is not in the expected state"))
            }

            // let's reset the entry codes here.
            val newEntryMap = when(val resetResult = resetEntryCodes(expected)){
                is AuResult.Success -> {
                    resetResult.value
                }
                is AuResult.Failure -> {
                    return AuResult.Failure(resetResult.error)
                }
            }

            // evaluate the list again, to see if we have this time around
            return verifyPinInState(newEntryMap, expected, false)
        }
    }

    /**
     * On failure the cached stateMap is added instead, so the list can still end with a usable
     * map; when stateMap is null nothing is added.
     */
    private fun collectPairResult(
        results: MutableList<ListMultimap<EntryCodeState, Credential>>,
        result: AuResult<ListMultimap<EntryCodeState, Credential>>,
    ){
        when(result) {
            is AuResult.Success -> {
                results.add(result.value)
            }
            is AuResult.Failure -> {
                logger.error("got error while create pair for reset ${result.error.message}")
                stateMap?.let {
                    results.add(it)
                }
            }
        }
    }

    /**
     * Sends every DELETE pair, then every LOAD pair for NONE, CREATED, LOADED, UPDATING and
     * ENABLING, or every LOAD pair followed by createCommandPairs(null, target) for DISABLING and
     * DISABLED; a null or other target only deletes. All calls use manageState true, and the
     * result is the last map collected. Example: target DISABLED returns the map after the last
     * disable pair.
     */
    private suspend fun resetEntryCodes(target: EntryCodeState?): AuResult<ListMultimap<EntryCodeState, Credential>>{

        val stateList = ArrayList<ListMultimap<EntryCodeState, Credential>>(4)

        CredentialCommandPair.DELETE.forEach { currentPair ->
            collectPairResult(
                stateList,
                updateServerState(currentPair, true, false)
            )
        }
        if(target != null){
            when(target){
                EntryCodeState.NONE,
                EntryCodeState.CREATED,
                EntryCodeState.LOADED,
                EntryCodeState.UPDATING,
                EntryCodeState.ENABLING
                ->{
                    CredentialCommandPair.LOAD.forEach { currentPair ->
                        collectPairResult(
                            stateList,
                            updateServerState(currentPair, true, false)
                        )
                    }
                }
                EntryCodeState.DISABLING,
                EntryCodeState.DISABLED -> {
                    CredentialCommandPair.LOAD.forEach { currentPair ->
                        collectPairResult(
                            stateList,
                            updateServerState(currentPair, true, false)
                        )
                    }
                    // createCommandPairs may throw IllegalArgumentException; the cached stateMap
                    // is then used as the last entry.
                    try{
                        EntryCodeOperation.createCommandPairs(
                            null, target
                        ).forEach { currentPair ->
                            collectPairResult(
                                stateList,
                                updateServerState(currentPair, true, false)
                            )
                        }

                    }catch (e: IllegalArgumentException){
                        logger.error("got error while create pair for reset ${e.message}")
                        stateMap?.let{
                            stateList.add(it)
                        }
                    }
                }
                else ->{
                    logger.info("target state no need deal ")
                }
            }
        }

        // last() throws on an empty list, which happens only when every update failed while
        // stateMap was null.
        return try{
            stateList.last().let{
                return@let AuResult.Success(it)
            }
        }catch (e: NoSuchElementException){
            AuResult.Failure(NoSuchElementException("can not find the element"))
        }
    }

    /**
     * Keeps the error and drops the Boolean a successful check carries.
     */
    private fun toUnitResult(result: AuResult<Boolean>): AuResult<Unit> {
        return when(result){
            is AuResult.Success -> {
                AuResult.Success(Unit)
            }
            is AuResult.Failure -> {
                AuResult.Failure(result.error)
            }
        }
    }

    private companion object {
        /**
         * Milliseconds, as passed to coroutine delay after a BLE connection is closed.
         */
        const val BLE_DEFAULT_SHUT_DOWN: Long = 1000
        val logger = LoggerFactory.getLogger(EntryCodeSequenceDriverV2::class.java.simpleName)
    }

    /**
     * Holds a list of operations; push appends to it, while loadUnityCodesAndExecute and
     * syncCodesAndExecute replace it and run it through execute.
     */
    class Builder() {

        private var operations: MutableList<EntryCodeOperation> = arrayListOf()

        fun hasElements(): Boolean {
            return this.operations.isNotEmpty()
        }

        /**
         * [ModifyWarning!!!]: All the "performance" need to call suspend execute, this is the main function entrance.
         * Any points need to us this method directly or indirectly to start the executing procedure
         * @param syncEntryCodes Whether we should sync the remaining codes
         * @return AuResult.Success if everything went well, otherwise the first AuResult.Failure
         */
        suspend fun execute(syncEntryCodes: Boolean = false, hideActivityLog: Boolean = false): AuResult<Unit> {
            // An empty list returns at once, without draining logs or touching any connection.
            if (operations.isEmpty()) {
                return AuResult.Success(Unit)
            }

            var lastDriver: EntryCodeSequenceDriverV2? = null
            var isFirst = true
            for (operation in operations) {
                //check the current connection
                lastDriver?.apply {
                    // When the previous driver ended on a Normal.Ble mode, a different lock (by
                    // Lock equality) closes that connection, and the wait follows only if BLE was
                    // actually chosen; the same lock keeps the connection open for reuse.
                    val lastTransport = this.transportMode
                    if (lastTransport is TransportMode.Normal.Ble) {
                        val sameLock = this.lock == operation.lock
                        if (sameLock) {
                            logger.debug("same lock, use before connection")
                        } else {
                            lastTransport.managedLockConnection.close()
                            if(this.usedBleTransportMode){
                                delay(BLE_DEFAULT_SHUT_DOWN)
                            }
                        }
                    }
                }

                //start a new driver
                val driver = EntryCodeSequenceDriverV2(
                    operation.lock,
                    operation.target.user,
                    operation.commands,
                    operation.lockSyncRequired,
                    operation.mode
                )
                // Keeps this driver for the connection check on the next operation, and for
                // syncRemaining and the final close after the loop.
                lastDriver = driver

                // Only the first driver drains logs, before its operation runs; the result is
                // ignored, but an exception from reading the event count propagates.
                if (isFirst) {
                    isFirst = false
                    lastDriver.drainLogsFromLock()
                }

                // peek leaves the head in place so coreSyncOperation sees the whole deque; the
                // head command picks the driver method, and NO_OP or an empty deque yields null,
                // which counts as success.
                val nextCommand = operation.commands.peek()
                val result: AuResult<Unit>? = nextCommand?.let { commandPair ->
                    when(commandPair.command){
                        StateCommand.NO_OP -> {
                            logger.debug("no need do job for NO_OP")
                            null
                        }
                        StateCommand.LOAD -> {
                            driver.create(operation.target)
                        }
                        StateCommand.ENABLE -> {
                            driver.enable(operation.target)
                        }
                        StateCommand.DISABLE -> {
                            driver.disable(operation.target)
                        }
                        StateCommand.UPDATE -> {
                            driver.update(operation.target)
                        }
                        StateCommand.DELETE ->{
                            driver.delete(operation.target, hideActivityLog)
                        }
                        StateCommand.LOAD_EXISTING ->{
                            driver.loadExisting(operation.mode, operation.target)
                        }
                    }
                }
                if (nextCommand == null) {
                    logger.debug("command is null")
                }

                // The first failure is returned at once, and later operations are not run.
                if (result is AuResult.Failure) {
                    logger.error("execute got error ${result.error.message}")
                    return result
                }
            }

            if (syncEntryCodes) {
                logger.info("syncRemaining")
                // Runs on the last driver only, using its stateMap; the result is ignored.
                lastDriver?.syncRemaining()
            }

            //cancel last connection
            lastDriver?.let { finalDriver ->
                val mode = finalDriver.transportMode
                // Closes the connection left by the last driver, with the same wait rule as
                // between locks.
                if (mode is TransportMode.Normal.Ble) {
                    mode.managedLockConnection.close()
                    if(finalDriver.usedBleTransportMode){
                        delay(BLE_DEFAULT_SHUT_DOWN)
                    }
                }
            }

            return AuResult.Success(Unit)
        }

        @Deprecated(message = "this only for exist java file Rx flow")
        fun executeRx(): Single<AuResult<Boolean>> {
            // Wraps execute with its defaults for Rx callers, turning success into Success(true).
            return rxSingle {
                when (val result = execute()) {
                    is AuResult.Success -> {
                        AuResult.Success(true)
                    }
                    is AuResult.Failure -> {
                        logger.error("executeRx got error ${result.error.message}")
                        AuResult.Failure(result.error)
                    }
                }
            }
        }

        /**
         * this help to turn the data from server to operation list then operate them(
         * Those not included in Load state can only use previous Bluetooth to operate
         *
         * @see loadUnityCodesAndExecute(codes: ListMultimap<EntryCodeState, Credential>, lock: Lock, managedLockConnection: ManagedLockConnection)
         */
        suspend fun loadUnityCodesAndExecute(
            codes: ListMultimap<EntryCodeState, Credential>,
            lock: Lock,
            managedLockConnection: ManagedLockConnection
        ): AuResult<Unit> {
            //1. get the load success operations
            val loadedList = codes.get(EntryCodeState.LOADED)
            // Only LOADED credentials are used. Each is turned by createUnityOperation into zero
            // or more operations over a new Normal.Ble mode wrapping the given connection; a
            // failure is logged and that credential is skipped. The list replaces any earlier
            // operations.
            logger.debug("Syncing ${loadedList.size} codes from server->Unity")

            // TODO: handle long-running code-flipping conditions?
            // TODO: add command to Stack for saving later
            // TODO: only send existing code command for unitylock
            // TODO remove list transitions and all null
            this.operations = ArrayList<EntryCodeOperation>(loadedList.size).apply {
                loadedList.forEach { credential ->
                    when (val operationResult = EntryCodeOperation.createUnityOperation(credential, lock, TransportMode.Normal.Ble(managedLockConnection))) {
                        is AuResult.Success -> {
                            addAll(operationResult.value);
                        }
                        is AuResult.Failure -> {
                            logger.warn(operationResult.error.message);
                        }
                    }
                }
            }

            // Runs with the defaults: no syncRemaining and activity log not hidden.
            return execute()
        }

        @Deprecated(message = "this only for exist java file Rx flow")
        fun loadUnityCodesAndExecuteRx(
            codes: ListMultimap<EntryCodeState, Credential>,
            lock: Lock,
            managedLockConnection: ManagedLockConnection
        ): Single<AuResult<Boolean>> {
            return rxSingle {
                when (val result = loadUnityCodesAndExecute(codes, lock, managedLockConnection)) {
                    is AuResult.Success -> {
                        AuResult.Success(true)
                    }
                    is AuResult.Failure -> {
                        logger.error("loadUnityCodesAndExecuteRx got error ${result.error.message}")
                        return@rxSingle AuResult.Failure(result.error)
                    }
                }
            }
        }

        /**
         * this help to change the data from server to operation list then operate them
         *
         * @see syncCodesAndExecute(preExistingCodes: List<Credential>, lock: Lock, user: EntryCodeUser?, mode: TransportMode)
         */
        suspend fun syncCodesAndExecute(
            preExistingCodes: List<Credential>,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): AuResult<Unit> {
            logger.debug("Syncing ${operations.size} entry codes from server->lock")

            // TODO remove list transitions and all null
            this.operations = arrayListOf<EntryCodeOperation>().apply {
                // Only DELETING, DISABLING, ENABLING, UPDATING and CREATED credentials become
                // operations, one each through createSyncOperation; failures are logged and
                // skipped, and the new list replaces any earlier operations.
                preExistingCodes.forEach { credential ->

                    when(credential.state) {
                        EntryCodeState.DELETING,
                        EntryCodeState.DISABLING,
                        EntryCodeState.ENABLING,
                        EntryCodeState.UPDATING,
                        EntryCodeState.CREATED -> {
                            when(val operationResult = EntryCodeOperation.createSyncOperation(credential, lock, user, mode)) {
                                is AuResult.Success -> {
                                    add(operationResult.value);
                                }
                                is AuResult.Failure -> {
                                    logger.warn("can not create a operation for this entry code")
                                }
                            }
                        }
                        // don't deal with this entry code
                        else -> {
                            logger.debug("the credential state no need sync")
                        }
                    }

                }
            }

            return execute()
        }

        @Deprecated(message = "this only for exist java file Rx flow")
        fun syncCodesAndExecuteRx(
            preExistingCodes: List<Credential>,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): Single<AuResult<Unit>> {
            // Failure is passed through unchanged, and success is rebuilt as Success(Unit).
            return rxSingle {
                return@rxSingle when (val result =
                    syncCodesAndExecute(preExistingCodes, lock, user, mode)) {
                    is AuResult.Success -> {
                        AuResult.Success(Unit)
                    }
                    is AuResult.Failure -> {
                        result
                    }
                }
            }
        }

        /**
         * this will build a operation by the creating pattern and add it to the Builder.
         * then will add some operation by the target operation.
         *
         * @see push(update: Credential, lock: Lock, user: EntryCodeUser, transportMode: TransportMode, type: CredentialType = CredentialType.PIN)
         */
        fun push(
            update: Credential,
            lock: Lock,
            user: EntryCodeUser,
            transportMode: TransportMode,
            type: CredentialType = CredentialType.PIN): Builder{
            // Builds operations from the lock's current entry code for this user and type (PIN by
            // default) together with the update, and appends them all; a failure is only logged
            // and the builder is returned unchanged, so chained calls go on.
            when(
                val result =
                    EntryCodeOperation.createStandardOperation(
                        lock.getEntryCode(
                            User(user),
                            type
                        ),
                        update,
                        lock,
                        user,
                        transportMode
                    )
            ){
                is AuResult.Success ->{
                    operations.addAll(result.value)
                }
                is AuResult.Failure ->{
                    logger.error("fail to add new value to this builder, got error ${result.error.message}")
                }
            }
            return this
        }
    }
}
