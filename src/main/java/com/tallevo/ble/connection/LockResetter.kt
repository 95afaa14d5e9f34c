/*
 * Resets a connected lock over its connection and then reports the reset to the server. resetLock
 * first runs sendResetCommands, which needs an active connection. That step fetches the lock's
 * capabilities into mutable fields, maps them to a ResetLockType, and sends each command from the
 * soft or hard list in order. Only if every device command succeeds is the server told through
 * factoryResetLock, which reads the lockId stored during the device step. resetLockAsync runs the
 * same flow as a CompletableFuture for callers that are not coroutines.
 */
package com.tallevo.ble.connection

import androidx.annotation.VisibleForTesting
import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.ble.connection.synchronizers.FactoryResetFlag
import com.tallevo.ble.connection.synchronizers.LockResetType
import com.tallevo.data.RemoteDataRepo
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse
import com.tallevo.network.AuResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

class LockResetter(private val lockConnection: Connection) {

    private val remoteRepo: RemoteDataRepo

    /**
     * Assigned only by retrieveCapabilities from the lock's id. When that id is null it stays
     * unassigned, but sendResetCommands then fails, so sendResetCommandToServer never reads it.
     */
    private lateinit var lockId: String
    /**
     * These three flags keep their defaults, or values from an earlier call on this instance,
     * whenever the capability fetch fails. All false maps to DefaultLock.
     */
    private var isStandalone: Boolean = false
    private var supportsGNP: Boolean = false
    private var hostLockRequiresAuthorization: Boolean = false

    init {
        remoteRepo = August.remoteRepo
    }

    /**
     * Set only when the capability request succeeds.
     */
    private lateinit var capabilities: LockCapabilitiesResponse

    companion object {

        /**
         * Chooses which lists getHardResetCommands and getSoftResetCommands build.
         */
        sealed class ResetLockType {
            object AugustLock : ResetLockType()
            object UnityLock : ResetLockType()
            object LUnityLock : ResetLockType()
            object GNPCombinedLock : ResetLockType()
            object DefaultLock : ResetLockType()
        }

        class LockResetterError(message: String) : Error("LockResetterError: $message")

        data class ResetCapabilities(
            val isStandalone: Boolean,
            val supportsGNP: Boolean,
            val hostLockRequiresAuthorization: Boolean
        ) {
            // Maps the (standalone, GNP support, host authorization) flags to a lock type.
            fun toResetLockType(): AuResult<ResetLockType> {
                // Only these four exact flag combinations get a specific type, and every branch
                // returns Success. For example, standalone true, GNP true and host authorization
                // false gives GNPCombinedLock. All false, as after a failed fetch, falls to
                // DefaultLock.
                return when (Triple(isStandalone, supportsGNP, hostLockRequiresAuthorization)) {
                    Triple(true, false, false) -> AuResult.Success(ResetLockType.AugustLock)
                    Triple(false, true, true) -> AuResult.Success(ResetLockType.UnityLock)
                    Triple(false, true, false) -> AuResult.Success(ResetLockType.LUnityLock)
                    Triple(true, true, false) -> AuResult.Success(ResetLockType.GNPCombinedLock)
                    else -> AuResult.Success(ResetLockType.DefaultLock)
                }
            }
        }
    }


    private suspend fun retrieveCapabilities() {
        print("Retrieving capabilities from server")
        // The return inside run exits retrieveCapabilities itself. lockId is left unassigned and
        // the flags are left unchanged.
        lockId = lockConnection.lock.id ?: run {
            Log.e(
                "LockResetter", "device id is null"
            )

            return
        }
        when (val result = remoteRepo.getDeviceCapabilities(
            lockId
        )) {
            is AuResult.Success -> {
                capabilities = result.value.lock
                print("Successfully retrieved capabilities: $capabilities")
                isStandalone = capabilities.standalone ?: false
                // True only when the protocol list contains the exact string "GNP". A missing list
                // counts as false.
                supportsGNP = capabilities.supportedProtocols?.contains("GNP") ?: false
                hostLockRequiresAuthorization = capabilities.hostLockRequiresAuthorization ?: false
            }
            else -> {
                Log.e(
                    "LockResetter", "Unable to retrieve lock capabilities"
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun sendResetCommands(lockResetType: LockResetType): AuResult<Unit> {
        // Checked before any network or device traffic, so a disconnected lock fails without
        // contacting the server.
        if (!lockConnection.isConnected()) {
            return AuResult.Failure(
                LockResetterError("Lock connection must be active to reset lock.")
            )
        }

        // retrieveCapabilities only logs a null id or a failed request and does not report it. The
        // null check below is what turns a missing id into a Failure. A failed request still
        // continues with the flag values the fields hold.
        retrieveCapabilities()
        if (lockConnection.lock.id == null) {
            return AuResult.Failure(LockResetterError("Lock id is required to reset lock."))
        }

        val resetLockType = when (val result = ResetCapabilities(
            isStandalone,
            supportsGNP,
            hostLockRequiresAuthorization
        ).toResetLockType()) {
            is AuResult.Success -> result.value
            is AuResult.Failure -> return result as AuResult<Unit>
        }

        when (lockResetType) {
            LockResetType.SoftReset -> {
                // Commands are sent one at a time, each awaited, in list order. The first failure
                // returns at once. Commands already applied on the lock stay applied, and the
                // server is not notified.
                for (command in getSoftResetCommands(resetLockType)) {
                    Log.i(
                        "LockResetter", "Sending reset command: $command"
                    )
                    when (lockConnection.send(command)) {
                        is AuResult.Success -> Log.i(
                            "LockResetter", "Successfully sent reset command: $command"
                        )
                        else -> {
                            Log.e(
                                "LockResser", "Error sending reset command: $command"
                            )
                            return AuResult.Failure(
                                LockResetterError("Failed to send reset commmand: $command")
                            )
                        }
                    }
                }
            }
            LockResetType.HardReset -> {
                // Same send loop as the soft branch, using the hard-reset list for the resolved
                // lock type.
                for (command in getHardResetCommands(resetLockType)) {
                    Log.i(
                        "LockResetter", "Sending reset command: $command"
                    )
                    when (lockConnection.send(command)) {
                        is AuResult.Success -> Log.i(
                            "LockResetter", "Successfully sent reset command: $command"
                        )
                        else -> {
                            Log.e(
                                "LockResser", "Error sending reset command: $command"
                            )
                            return AuResult.Failure(
                                LockResetterError("Failed to send reset commmand: $command")
                            )
                        }
                    }
                }
            }
        }

        return AuResult.Success(Unit)
    }

    private suspend fun sendResetCommandToServer(lockResetType: LockResetType): AuResult<Unit> {
        Log.i(
            "LockResetter", "Sending reset command to server with soft: $lockResetType"
        )
        val result = remoteRepo.factoryResetLock(lockId, lockResetType)
        // Needs both a Success result and a true value. A Success carrying false is reported as a
        // failure.
        return if (result is AuResult.Success && result.value) {
            Log.i(
                "LockResetter", "Successfully sent reset command to server with soft: $lockResetType"
            )
            AuResult.Success(Unit)
        } else {
            Log.e(
                "LockResetter", "Error sending reset command to server with soft: $lockResetType"
            )
            AuResult.Failure(LockResetterError("Failed to send reset command to server"))
        }
    }

    @VisibleForTesting
    fun getHardResetCommands(resetLockType: ResetLockType): List<Command> {
        val commands = when (resetLockType) {
            ResetLockType.AugustLock -> listOf(
                Command.FactoryResetDefault(FactoryResetFlag.ResetParamsDefaults.params)
            )
            ResetLockType.UnityLock, ResetLockType.LUnityLock, ResetLockType.DefaultLock -> listOf(
                Command.UnityHostFactoryReset,
                Command.FactoryResetDefault(FactoryResetFlag.ResetUnityStorage.params),
                Command.FactoryResetDefault(FactoryResetFlag.ResetParamsDefaults.params)
            )
            ResetLockType.GNPCombinedLock -> listOf(
                Command.UnityHostFactoryReset,
                Command.FactoryResetDefault(FactoryResetFlag.ResetParamsDefaults.params)
            )
        }
        return commands
    }

    @VisibleForTesting
    fun getSoftResetCommands(resetLockType: ResetLockType): List<Command> {
        val commands =
            when (resetLockType) {
                ResetLockType.AugustLock -> mutableListOf<Command>()
                ResetLockType.UnityLock -> mutableListOf(
                    Command.FactoryResetDefault(FactoryResetFlag.ResetUnityStorage.params)
                )
                ResetLockType.LUnityLock, ResetLockType.GNPCombinedLock, ResetLockType.DefaultLock -> mutableListOf(
                    Command.UnityHostFactoryReset
                )
            } + listOf(
                Command.FactoryResetDefault(
                    FactoryResetFlag.ResetOfflineKeys.params or
                        FactoryResetFlag.ResetParamsDefaults.params or
                        FactoryResetFlag.ResetHomekitKeys.params or
                        FactoryResetFlag.ResetWifi.params or
                        FactoryResetFlag.ResetRegist.params
                )
            )
        return commands
    }

    /**
     * The server is notified only after every device command succeeds. Otherwise the device-step
     * failure is returned unchanged.
     */
    suspend fun resetLock(lockResetType: LockResetType): AuResult<Unit> {
        val result = sendResetCommands(lockResetType)
        return when (result) {
            is AuResult.Success -> {
                sendResetCommandToServer(lockResetType)
            }
            else -> result
        }
    }

    fun resetLockAsync(lockResetType: LockResetType): CompletableFuture<AuResult<Unit>> {
        // Runs in GlobalScope, so the work is not tied to any caller's lifecycle. The returned
        // future completes with the same AuResult that resetLock produces.
        return GlobalScope.future { resetLock(lockResetType) }
    }
}
