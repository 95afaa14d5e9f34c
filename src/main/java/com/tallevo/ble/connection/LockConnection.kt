/*
 * Runs one lock's Bluetooth session and turns the BLE library's callback and blocking calls into
 * suspend functions that return AuResult. open checks the context, permissions and adapter,
 * fetches the lock's capabilities from the server, waits for the Bluetooth manager to hand back a
 * connection, stores it as the agent, and reads the lock position from a state query. send and
 * sendArray first check isConnected, which reads that stored agent, then pass each Command to
 * executeCommand, which calls the agent and resumes a continuation with the outcome. open must
 * succeed before commands can run, and close releases the registration that open made.
 */
package com.tallevo.ble.connection

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.bradalia.ble2.AugustBluetoothAgent
import com.bradalia.ble2.AugustBluetoothConnection
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustEncryption
import com.bradalia.ble2.BleLockCapabilities
import com.bradalia.ble2.LockAction
import com.bradalia.ble2.LockActionResult
import com.bradalia.ble2.LockInfo
import com.bradalia.ble2.PeripheralInfoCache
import com.bradalia.ble2.exceptions.BackendServerException
import com.bradalia.ble2.exceptions.BluetoothException
import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.configurators.OptionalBooleanParameter
import com.tallevo.ble.configurators.OptionalIntParameter
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.connection.OnlineHandshakeCallbacks
import com.bradalia.util.Data
import com.tallevo.model.Lock
import com.tallevo.model.supporting.entryCode.schedule.EntryCodeSchedule
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.network.AuResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds per-session state: the callback registered with the Bluetooth manager, a connection field,
 * and the agent that every command goes through. The dispatcher is also the scope's context, so
 * each withContext(coroutineContext) in this class moves work onto it. The test constructor lets a
 * test pass its own dispatcher.
 */
internal open class LockConnection @VisibleForTesting internal constructor(
    override val lock: Lock,
    private val dispatcher: CoroutineDispatcher
) : Connection, CoroutineScope {

    /**
     * The production constructor runs the BLE work on Dispatchers.IO.
     */
    constructor(lock: Lock) : this(lock, Dispatchers.IO)

    /**
     * Assigned in getAgent and passed again to releaseConnection, so close releases the same
     * registration that open made. It is null until open has reached getAgent.
     */
    private var connectionCallback: AugustBluetoothManager.GetConnectionCallback? = null
    /**
     * Read only in getAgent, where a non-null value with an encryption object gets a security
     * handshake for the lock id.
     */
    private var connection: AugustBluetoothConnection? = null
    /**
     * Written by the connection callback and again by open, and read by executeCommand and
     * isConnected. A null agent means not connected.
     */
    var agent: AugustBluetoothAgent? = null

    /**
     * The context is only the dispatcher and carries no Job. withContext(coroutineContext)
     * therefore changes thread but keeps the caller's Job and cancellation.
     */
    override val coroutineContext: CoroutineContext = dispatcher

    /**
     * Maps the library's (result, error) callback pair. Any error wins and becomes a Failure that
     * keeps only its localized message. Otherwise the JSONObject is parsed again through its
     * string form into a Gson JsonObject. Gson returns null for a null string, so a null result
     * with no error gives a Success that holds null.
     */
    private fun JSONObject?.toAuResult(bluetoothException: BluetoothException?): AuResult<JsonObject> {
        return if (bluetoothException == null) {
            AuResult.Success(Gson().fromJson(this?.toString(), JsonObject::class.java))
        } else {
            AuResult.Failure(Throwable(bluetoothException.localizedMessage))
        }
    }

    /**
     * Both permission checks share checkPermission. checkPrerequisites runs the location check
     * first and the Bluetooth check second.
     */
    private fun checkBluetoothPermission(context: Context): AuResult<Boolean> =
        checkPermission(context, PERMISSION_BLUETOOTH)

    private fun checkLocationPermission(context: Context): AuResult<Boolean> =
        checkPermission(context, PERMISSION_FINE_LOCATION)

    /**
     * Only PERMISSION_GRANTED gives Success(true). A denied permission becomes a Failure whose
     * message names the permission string, and checkPrerequisites passes that Failure back to open
     * unchanged.
     */
    private fun checkPermission(context: Context, permission: String): AuResult<Boolean> {
        return when (ContextCompat.checkSelfPermission(context, permission)) {
            PackageManager.PERMISSION_GRANTED -> AuResult.Success(true)

            else -> AuResult.Failure(IllegalStateException("runtime $permission permission wasn't granted"))
        }
    }

    /**
     * Close only delegates to releaseConnection and leaves the agent field as it is. Afterwards
     * isConnected reflects the agent's own isDisabled flag.
     */
    override suspend fun close() {
        releaseConnection()
    }

    /**
     * The lock id and connectionCallback tell the manager which registration to drop. If open
     * never reached getAgent, the callback is still null and is passed that way.
     */
    private suspend fun releaseConnection() = withContext(coroutineContext) {
        August.getAugustBluetoothManager().releaseConnection(lock.id, connectionCallback)
    }

    /**
     * The steps run in order. First the prerequisites are checked. Then, on the dispatcher,
     * getAgent fetches capabilities and waits for a connection. Last, a door-and-lock state query
     * is made and its payload.lockState is turned into a LockPosition.
     */
    override suspend fun open(): AuResult<LockPosition> {
        Log.d(TAG, "Opening connection for $lock. First we'll check if the lock is already connected.")

        // A prerequisite failure returns before any server request or BLE work starts.
        when (val prerequisitesResult = checkPrerequisites(August.getApplicationContext())) {
            is AuResult.Failure -> {
                Log.e(TAG, "Failed to determine if lock is connected")
                return prerequisitesResult
            }
            else -> {
            }
        }

        return withContext(coroutineContext) {
            // Despite its name, this local holds the state-query result wrapped in AuResult, not
            // the agent. The agent itself goes into the field.
            val agent = when (val agentResult = getAgent()) {
                is AuResult.Success -> {
                    // The connection callback has already stored the same agent before resuming.
                    // queryDoorAndLockState needs the field set, because it checks isConnected
                    // first.
                    agent = agentResult.value
                    // queryDoorAndLockState throws instead of returning Failure when the lock is
                    // not connected or the agent reports an error, so those exceptions leave open
                    // uncaught.
                    AuResult.Success(queryDoorAndLockState(agentResult.value))
                }
                is AuResult.Failure -> AuResult.Failure(agentResult.error)
            }

            when (agent) {
                is AuResult.Success -> {
                    val lockState =
                        agent.value.getJSONObject("payload").getString("lockState")
                    // valueOf needs the string to match a LockPosition constant name exactly. Any
                    // other value throws IllegalArgumentException.
                    AuResult.Success(LockPosition.valueOf(lockState))
                }

                is AuResult.Failure -> AuResult.Failure(agent.error)
            }
        }
    }

    /**
     * A single command goes through as a one-element array, so it gets the same connection check
     * and result map as sendArray.
     */
    override suspend fun send(command: Command): AuResult<*> {
        return sendCommand(command)
    }

    private suspend fun sendCommand(command: Command): AuResult<*> {
        // A Success from sendArray holds a map keyed by command, and this command's entry is
        // returned whether it is Success or Failure. A Failure from sendArray, such as not
        // connected, is passed through.
        return when (val results = sendArray(arrayOf(command))) {
            is AuResult.Success -> {
                results.value[command] ?: AuResult.Failure(IllegalStateException("no result for the command"))
            }
            else -> results
        }
    }

    /**
     * The connection check runs once, before the first command. Commands run one after another in
     * array order, and each waits for its result before the next starts. For example, with [Lock,
     * GetStatus, Unlock] where GetStatus fails, the map holds Lock and GetStatus and Unlock is
     * never sent. The outer result is Success even when an entry failed. Commands that compare
     * equal share one key, so the later result replaces the earlier one.
     */
    override suspend fun sendArray(commands: Array<Command>): AuResult<Map<Command, AuResult<*>>> {

        val results: MutableMap<Command, AuResult<*>> = mutableMapOf()

        if (!isConnected()) return AuResult.Failure(IllegalStateException("it is not connected"))

        // stop at the first failing command
        for (command in commands) {
            val result = executeCommand(command)
            results[command] = result
            if (result is AuResult.Failure) break
        }

        return AuResult.Success(results)
    }

    /**
     * suspendCancellableCoroutine parks the caller until a branch calls cont.resume. Some branches
     * call an agent method that returns directly and resume right after it. Others resume from the
     * library's callback. In branches with try/catch, a BluetoothException thrown during the call
     * becomes a Failure. Each branch must resume exactly once, because a second resume throws
     * IllegalStateException.
     */
    suspend fun executeCommand(command: Command): AuResult<*> {
        Log.i(TAG, "Executing command: $command")
        return withContext(coroutineContext) {
            suspendCancellableCoroutine<AuResult<*>> { cont ->
                // without an agent the command is left pending
                val managedAgent = agent ?: return@suspendCancellableCoroutine
                when (command) {
                    is Command.AdjustTimeZone -> {
                        try {
                            // Sends the initial offset plus two transitions with their times. The
                            // call returns synchronously, so Success(Unit) is resumed right after
                            // it returns without throwing.
                            managedAgent.sendSetTimeZoneOffsetAndWait(
                                command.timeZoneOffsets.timeZoneOffsetInitial,
                                command.timeZoneOffsets.timeZoneOffsetTransition1,
                                command.timeZoneOffsets.timeZoneOffsetTransition2,
                                command.timeZoneOffsets.transitionTime1,
                                command.timeZoneOffsets.transitionTime2
                            )
                            cont.resume(AuResult.Success(Unit))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.CalibrateMagnetometer -> managedAgent.sendMagnetometerCalibrationUpdate(
                        command.doorPosition.doorState,
                        command.lockPosition.lockState,
                        command.manual
                    ) { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.CommitEntryCode -> {
                        // A null slot fails before any agent call is made. The !! below is reached
                        // only after this check.
                        if (command.entryCode.slot == null) {
                            cont.resume(AuResult.Failure(Error("Slot required to commit keycode")))
                        } else {
                            try {
                                managedAgent.sendSetCommitKeycode(command.entryCode.code, command.entryCode.slot!!) { result, error ->
                                    cont.resume(result.toAuResult(error))
                                }
                            } catch (e: BluetoothException) {
                                cont.resume(AuResult.Failure(e))
                            }
                        }
                    }
                    is Command.CommitMagnetometerCalibration -> managedAgent.sendMagnetometerCalibrationComplete { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.DeleteAllEntryCodes -> {
                        try {
                            managedAgent.sendClearAllKeyCodes { result, error ->
                                cont.resume(result.toAuResult(error))
                            }
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.DeleteEntryCode -> {
                        // Has the same slot precondition as CommitEntryCode. The code and the slot
                        // together select what is cleared.
                        if (command.entryCode.slot == null) {
                            cont.resume(AuResult.Failure(Error("Slot required to commit keycode")))
                        } else {
                            try {
                                managedAgent.sendClearKeyCode(command.entryCode.code, command.entryCode.slot!!) { result, error ->
                                    cont.resume(result.toAuResult(error))
                                }
                            } catch (e: BluetoothException) {
                                cont.resume(AuResult.Failure(e))
                            }
                        }
                    }
                    is Command.DeleteHandshakeKey -> {
                        try {
                            // Success holds the literal string "Success" here, not Unit as in
                            // AdjustTimeZone and SetRTC.
                            managedAgent.sendDeleteHandshakeKeyAndWait(command.slot)
                            cont.resume(AuResult.Success("Success"))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }

                    }
                    is Command.FactoryResetDefault -> managedAgent.sendFactoryReset(command.factoryResetParam) { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.GetDoorState -> managedAgent.sendGetDoorState { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.GetLockEvent -> {
                        try {
                            // A null log becomes a Failure. A non-null JSONObject is passed
                            // through as is and is not converted to a Gson JsonObject like the
                            // callback results.
                            managedAgent.sendGetLogAndWait()?.let { jsonObject ->
                                cont.resume(AuResult.Success(jsonObject))
                            } ?: cont.resume(AuResult.Failure(Error("Failed to retrieve lock event")))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.GetNumLockEvents -> {
                        try {
                            // Only an Int result counts as success. Null or any other type becomes
                            // a Failure.
                            val result = managedAgent.sendGetStatusAndWait("LOCK_EVENTS_UNREAD")
                            if (result is Int) {
                                cont.resume(AuResult.Success(result))
                            } else {
                                cont.resume(AuResult.Failure(Error("Failed to retrieve lock events")))
                            }
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }

                    }
                    is Command.GetSetting -> managedAgent.sendGetParameter(command.parameter.name) { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.GetStatus -> managedAgent.sendGetDoorAndLockState { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.GetTelemetry -> managedAgent.sendGetStatus(command.value) { result, error ->
                        cont.resume(result.toAuResult(error))
                    }
                    is Command.Lock ->
                        managedAgent.sendLockAction(LockAction.LOCK) { action, result ->
                            cont.resume(action.lockActionToAuResult(result))
                        }
                    is Command.NoOp -> {
                        try {
                            managedAgent.sendNoOp()
                            cont.resume(AuResult.Success(true))
                        } catch (e: BluetoothException) {
                            // Unlike the other catches, this one drops the BluetoothException and
                            // resumes with a fixed message.
                            cont.resume(AuResult.Failure(Error("Failed to send NoOp to ble agent")))
                        }
                    }
                    is Command.ResetMagnetometer -> managedAgent
                        .sendMagnetometerCalibrationReset { result, error ->
                            cont.resume(result.toAuResult(error))
                        }
                    is Command.SendWifiCredentials -> {
                        try {
                            // The response is read at payload.error. The exact string COMM_SUCCESS
                            // gives Success holding the SSID. Any other string becomes the Failure
                            // message, and a null response fails with its own message. A missing
                            // payload or error key raises JSONException, which leaves the
                            // continuation block.
                            val result: JSONObject? = managedAgent.createWifiSetupCommandPackets(command.ssid, command.password)
                            result?.let {
                                val responseString = it.getJSONObject("payload").getString("error")
                                when (responseString) {
                                    "COMM_SUCCESS" -> cont.resume(AuResult.Success(command.ssid))
                                    else -> cont.resume(AuResult.Failure(Error(responseString)))
                                }
                            } ?: cont.resume(AuResult.Failure(Error("Pushing credentials failed to receive a response")))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.SetEntryCode -> {
                        try {
                            // Only the code is sent. Unlike commit and delete, no slot is passed.
                            managedAgent.sendSetKeycode(command.entryCode.code) { result, error ->
                                cont.resume(result.toAuResult(error))
                            }
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.SetEntryCodeSchedule -> {
                        // With a schedule, the helper computes start and end times and an access
                        // type, and these are sent with the callback resuming. The Pair components
                        // are forced with !!, so a null component throws NullPointerException.
                        // Without a schedule the command fails at once.
                        val schedule = command.entryCode.schedule?.let {
                            val times: Pair<Int, Int> = EntryCodeSchedule.computeEntryCodeTimes(it)
                            val accessType = EntryCodeSchedule.computeEntryCodeAccessType(it)
                            managedAgent.sendSetKeycodeSchedule(
                                accessType,
                                times.first!!.toInt(),
                                times.second!!.toInt()
                            ) { result, error ->
                                cont.resume(result.toAuResult(error))
                            }
                        } ?: run {
                            cont.resume(AuResult.Failure(Error("Schedule required to set the schedule for a keycode")))
                        }
                        schedule
                    }
                    is Command.SetRTC -> {
                        try {
                            // Success(Unit) is resumed only after the set-clock call returns
                            // without throwing.
                            managedAgent.sendSetClockAndWait(command.time)
                            cont.resume(AuResult.Success(Unit))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                    is Command.SetSetting -> {
                        // The agent takes every parameter value as an Int. A boolean parameter
                        // maps true to 1 and false to 0, so a boolean holding false is sent as 0.
                        // Any other parameter must carry an Int as its marshalled value, or the
                        // cast throws ClassCastException.
                        val commands: Int = when (command.parameter) {
                            is OptionalBooleanParameter -> if (command.parameter.value as Boolean) 1 else 0
                            is OptionalIntParameter -> command.parameter.marshalledValue as Int
                            else -> command.parameter.marshalledValue as Int
                        }
                        managedAgent.sendSetParameter(command.parameter.name, commands) { result, error ->
                            cont.resume(result.toAuResult(error))
                        }
                    }
                    is Command.UnityHostFactoryReset ->
                        managedAgent.sendUnityHostFactoryReset { result, error ->
                            cont.resume(result.toAuResult(error))
                        }
                    is Command.Unlatch ->
                        managedAgent.sendLockAction(LockAction.UNLATCH) { action, result ->
                            cont.resume(action.lockActionToAuResult(result))
                        }
                    is Command.Unlock ->
                        managedAgent.sendLockAction(LockAction.UNLOCK) { action, result ->
                            cont.resume(action.lockActionToAuResult(result))
                        }
                    is Command.WriteHandshakeKey -> {
                        try {
                            // Writes the key bytes into the given slot. Like DeleteHandshakeKey,
                            // it resolves to the string "Success".
                            managedAgent.sendWriteHandshakeKeyAndWait(command.bytes, command.slot)
                            cont.resume(AuResult.Success("Success"))
                        } catch (e: BluetoothException) {
                            cont.resume(AuResult.Failure(e))
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches capabilities from the server, builds BleLockCapabilities from them, and waits for a
     * connection. A lock without an id throws NullPointerException at lock.id!! before any
     * request. A server Failure is returned unchanged.
     */
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    private suspend fun getAgent(): AuResult<AugustBluetoothAgent> {
        // The BLE stack takes the lock's capabilities with the connection options; the server
        // reports them.
        val capabilities = when (val result = August.remoteRepo.getDeviceCapabilities(lock.id!!)) {
            is AuResult.Success -> result.value.lock
            is AuResult.Failure -> return result
        }
        // gnp is true only when the protocol list exists and contains the exact string GNP. A null
        // list counts as false.
        val gnp = capabilities.supportedProtocols?.contains("GNP") == true
        // The first flag is true when standalone is false or null, or when gnp holds. For example,
        // standalone=true without GNP gives false, and standalone=null gives true. gnp also fills
        // the sixth and last positions, and the other arguments are fixed.
        return getAgent(BleLockCapabilities(capabilities.standalone != true || gnp, false, false, false, 1,
            gnp, null, null, null, gnp))
    }

    /**
     * Prepares the library's shared state for this lock, then requests a connection and suspends
     * until the callback answers. The cache, handshake selector and HTTP interface are all set
     * through static calls, so their settings are not limited to this lock.
     */
    private suspend fun getAgent(
        bleCapabilities: BleLockCapabilities
    ): AuResult<AugustBluetoothAgent> = suspendCancellableCoroutine { cont ->

        Log.d(TAG, "Getting ble agent for $lock")
        // createInstance runs on every open, before getInstance is used. The lock's LockInfo is
        // put into the cache and read back, and the address and handshake key are then set on the
        // entry that was read back.
        PeripheralInfoCache.createInstance(August.getApplicationContext())
        PeripheralInfoCache.getInstance().putPeripheralInfo(LockInfo(lock.id))
        val lockInfo = PeripheralInfoCache.getInstance().getLockInfo(lock.id)
        // The cached entry's Bluetooth address comes from lock.macAddress.
        lockInfo.bluetoothAddress = lock.macAddress
        lock.offlineKeys?.loaded?.let {
            Log.d(TAG, "$lock has offline keys loaded")
            // An empty loaded list leaves the handshake key unset, just as a null one does.
            val key = if (it.isNotEmpty()) {
                it[0]
            } else {
                null
            }

            // the first loaded offline key is used for the handshake
            if (key != null) {
                Log.d(TAG, "Setting handshake key with key: ${key.key} and slot: ${key.slot}")
                // The key is stored as hex text and converted to bytes. Its slot is passed along
                // with it.
                lockInfo.setHandshakeKey(Data.hexToBytes(key.key), key.slot)
            }
        }

        Log.d(TAG, "Setting handshake selector")
        AugustEncryption.setHandshakeSelector(object : AugustEncryption.HandshakeSelector {
            // Returns PreferOffline whatever lock id is asked.
            override fun getHandshakeStrategy(lockId: String): AugustEncryption.HandshakeType =
                AugustEncryption.HandshakeType.PreferOffline
        })

        Log.d(TAG, "Setting HTTP interface")
        AugustEncryption.setHttpInterface(OnlineHandshakeCallbacks.getInstance())

        // Runs only when lock.id and the connection field are both non-null and the connection has
        // an encryption object.
        lock.id?.let {
            connection?.apply {
                encryption?.securityHandshake(this, it)
            }
        }

        Log.d(TAG, "Getting ble connection")
        // Stored in the field so close can release this same registration. The connection id is
        // this instance's toString.
        connectionCallback = object : AugustBluetoothManager.GetConnectionCallback {
            override fun onGetConnectionId(): String = this@LockConnection.toString()

            override fun onGetConnectionFinished(augustBluetoothConnection: AugustBluetoothManager.GenericBluetoothConnection?,
                                                 exc: AugustBluetoothManager.GetConnectionError?) =
            exc?.let {
                Log.e(TAG, "Failed to get ble connection")
                Log.e(TAG, it.name)
                cont.resume(AuResult.Failure(java.lang.Exception(it.name)))
            } ?: run {
                Log.d(TAG, "Successfully got ble connection")
                agent = augustBluetoothConnection as AugustBluetoothAgent
                cont.resume(AuResult.Success(augustBluetoothConnection))
            }
        }

        // Starts the request. The continuation resumes only from the callback, so if the manager
        // never calls back, getAgent stays suspended until it is cancelled.
        August.getAugustBluetoothManager().getConnection(
            lock.id,
            AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, LockInfo.LockType.Europa, bleCapabilities),
            connectionCallback
        )
    }

    /**
     * Use this internally to check the connection and get [AugustBluetoothAgent]
     */
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    internal suspend fun getAgentForTest() = getAgent()

    // region Door and lock state
    suspend fun getDoorState(augustBluetoothAgent: AugustBluetoothAgent) =
        withContext(coroutineContext) {
            // Makes the same query as queryDoorAndLockState, but on the dispatcher. Both throw
            // IllegalStateException when the lock is not connected, and both throw when the agent
            // reports an error, instead of returning AuResult.
            if (!isConnected()) {
                Log.d(TAG, "ble is $agent")
                throw IllegalStateException("it is not connected")
            }
            suspendCancellableCoroutine<JSONObject> { cont ->
                augustBluetoothAgent.sendGetDoorAndLockState { result, error ->
                    error?.let {
                        // The agent's error is wrapped as IllegalStateException(it). A result with
                        // no error is resumed as it is.
                        cont.resumeWithException(IllegalStateException(it))
                    } ?: run {
                        cont.resume(result)
                    }
                }
            }
        }

    /**
     * Runs in the caller's context without switching, and open calls it from inside its own
     * withContext. It suspends until the agent's door-and-lock callback answers.
     */
    @Throws(BluetoothException::class)
    suspend fun queryDoorAndLockState(augustBluetoothAgent: AugustBluetoothAgent): JSONObject {
        if (!isConnected()) {
            Log.d("", "ble is $agent")
            throw IllegalStateException("it is not connected")
        }
        return suspendCancellableCoroutine<JSONObject> { cont ->
            augustBluetoothAgent.sendGetDoorAndLockState { result, error ->
                error?.let {
                    cont.resumeWithException(IllegalStateException(it))
                } ?: run {
                    cont.resume(result)
                }
            }
        }
    }
    // endregion

    /**
     * Ensure we have a reason to believe that we should be able to perform connections and that we
     * can reasonably expect the BLE stack to be working as expected
     */
    private fun checkPrerequisites(context: Context?): AuResult<Boolean> {
        // The checks run in a fixed order and the first failure wins: missing context, then
        // location permission, then Bluetooth permission, then adapter off. For example, with
        // location granted but Bluetooth denied, the Failure names android.permission.BLUETOOTH.
        if (null == context) return AuResult.Failure(IllegalStateException("The library is not initialized"))

        when (val result = checkLocationPermission(context = context)) {
            is AuResult.Failure -> return result
            is AuResult.Success -> {
            }
            else -> return AuResult.Failure(IllegalAccessException("permission error"))
        }

        when (val result = checkBluetoothPermission(context = context)) {
            is AuResult.Failure -> return result
            is AuResult.Success -> {
            }
            else -> return AuResult.Failure(IllegalAccessException("permission error"))
        }

        // A null adapter counts as off, and so does a disabled one.
        if (August.getAugustBluetoothManager().bluetoothAdapter?.isEnabled != true) return AuResult.Failure(IllegalStateException("BLE is off"))

        return AuResult.Success(true)
    }

    /**
     * True only when there is an agent and its isDisabled is false. No agent gives false.
     */
    override fun isConnected(): Boolean = agent?.isDisabled == false

    /**
     * Any result other than the exact string FAILED is a success. The value is the app's own
     * LockAction constant with the library action's name, so the two enums must share names or
     * valueOf throws.
     */
    private fun LockAction.lockActionToAuResult(lockActionResult: LockActionResult): AuResult<*> =
        when (lockActionResult.result) {
            "FAILED" -> AuResult.Failure(Throwable(lockActionResult.errorString))
            else -> AuResult.Success(com.tallevo.ble2.LockAction.valueOf(name))
        }

    /**
     * The permission strings are the platform's manifest names and are checked at runtime by
     * checkPermission.
     */
    companion object {
        private const val TAG = "LockConnection"
        private const val PERMISSION_BLUETOOTH = "android.permission.BLUETOOTH"
        private const val PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    }
}
