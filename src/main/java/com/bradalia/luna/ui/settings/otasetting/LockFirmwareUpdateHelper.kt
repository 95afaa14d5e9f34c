/*
 * Checks whether a lock's chips need new firmware and then downloads and installs the updates
 * while reporting progress. checkFirmwareUpgrade loads the lock, takes its weak Bluetooth
 * connection and refreshes its lock info. It builds a map from each supported chip name to its
 * firmware version and asks OTARepository for the upgrade type. downloadAndInstallFirmwareUpdate
 * builds one update task per FirmwareUpdateInfo and registers each as a step on a
 * Progress.Calculator. It then downloads and runs them in order, passing calculator events into a
 * callback flow that closes when the calculator reports done. checkFirmwareUpgradeRx wraps the
 * suspend check for Java callers.
 */
package com.bradalia.luna.ui.settings.otasetting

import android.content.Context
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.BleLockCapabilities
import com.bradalia.ble2.BroadcomFirmwareUpdateTask
import com.bradalia.ble2.EuropaFirmwareUpdateTask
import com.bradalia.ble2.IFirmwareUpdateTask
import com.bradalia.ble2.LegacyFirmwareUpdateTask
import com.bradalia.ble2.LockInfo
import com.bradalia.ble2.exceptions.BluetoothConnectionException
import com.bradalia.luna.constants.Prefs
import com.bradalia.luna.model.capability.Chipset
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.firmwareupdate.FirmwareUpdateInfo
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.ui.settings.otasetting.repo.OTARepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.util.Progress
import io.reactivex.Single
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.LoggerFactory
import java.io.File
import javax.inject.Inject

/**
 * Holds no mutable state of its own besides the injected repositories, so each call works only on
 * the lock id and data it is given.
 */
class LockFirmwareUpdateHelper @Inject constructor(
    private val lockRepository: LockRepository,
    private val otaRepository: OTARepository,
) {
    companion object {
        private val logger = LoggerFactory.getLogger(LockFirmwareUpdateHelper::class.java.simpleName)
    }

    // Falls back to the included chip list when no chip name is set for the index.
    @Throws(IllegalArgumentException::class)
    private fun resolveChipset(chipIndex: Int, lockCapabilities: LockCapabilities): Chipset? =
        when {
            // Negative indices throw here instead of reaching the getOrNull fallback, which would
            // quietly give null for them.
            chipIndex < 0 -> throw IllegalArgumentException("Chip type index is less than 0 (found=$chipIndex)")
            // Each name goes through parseChipset, so host-CPU names map to HOSTCPU; a name
            // matching no constant throws IllegalArgumentException instead of falling back.
            chipIndex == 0 -> lockCapabilities.chipPrimary?.let(::parseChipset)
            chipIndex == 1 -> lockCapabilities.chipSecondary?.let(::parseChipset)
            chipIndex == 2 -> lockCapabilities.chipTertiary?.let(::parseChipset)
            else -> null
        } ?: lockCapabilities.includedChips().getOrNull(chipIndex)

    /**
     * Only indices 0 to 2 have version fields. Index 3, for example, yields "unknown", which
     * isChipSupported treats as unsupported.
     */
    private fun getChipFirmwareVersion(lockInfo: LockInfo, chipIndex: Int): String = when (chipIndex) {
        0 -> lockInfo.primaryFirmwareVersion
        1 -> lockInfo.secondaryFirmwareVersion
        2 -> lockInfo.tertiaryFirmwareVersion
        else -> {
            logger.debug("Invalid chip index $chipIndex")
            "unknown"
        }
    }

    /**
     * A chip counts as supported only when both its firmware version and its resolved chipset
     * string differ from "unknown". An IllegalArgumentException from resolveChipset is not caught
     * here and reaches checkFirmwareUpgrade.
     */
    private fun isChipSupported(lockInfo: LockInfo, chipIndex: Int, lockCapabilities: LockCapabilities): Boolean =
        (getChipFirmwareVersion(lockInfo, chipIndex) != "unknown" &&
            Chipset.getChipsetString(
                resolveChipset(
                    chipIndex,
                    lockCapabilities
                )
            ) != "unknown"
        )

    /**
     * The host-CPU check comes first because valueOf needs an exact constant name after
     * uppercasing, so a name like "abc" is looked up as "ABC" and throws if no such constant
     * exists.
     */
    private fun parseChipset(chip: String) =
        if (Chipset.containsHostCPU(chip)) {
            Chipset.HOSTCPU
        } else {
            Chipset.valueOf(chip.uppercase())
        }

    /**
     * Traced example: if index 1 has no OTA chip name and index 2's version is "unknown", only
     * index 0 survives, giving {name0 -> version0}. If two indices share a name, associate keeps
     * the later index's version.
     */
    private fun buildChipVersionMap(
        lockCapabilities: LockCapabilities,
        bleLockCapabilities: BleLockCapabilities,
        lockInfo: LockInfo
    ): Map<String, String> {
        // The indices are fixed at 0, 1 and 2 to match the three version fields that LockInfo
        // exposes.
        val chipIndexToNameMap = listOf(0, 1, 2).associateWith { chipIndex ->
            lockCapabilities.getChipNameForOTA(bleLockCapabilities, chipIndex)
        }
        logger.debug("Got chip index and name map $chipIndexToNameMap")
        // There are two passes: the first drops indices with no chip name, and the second drops
        // chips that isChipSupported rejects.
        val filteredChipIndexToNameMap = chipIndexToNameMap
            .mapNotNull { (chipIndex, chipName) -> chipName?.let { chipIndex to it } }
            .toMap()
            .mapNotNull { (chipIndex, chipName) ->
                if (isChipSupported(lockInfo, chipIndex, lockCapabilities)) {
                    chipIndex to chipName
                } else {
                    null
                }
            }
            .toMap()
        logger.debug("Filtered chip index and name map $filteredChipIndexToNameMap")
        // The result is keyed by chip name, not index, which is the form passed to
        // otaRepository.checkFirmwareUpgrade.
        val chipVersionMap =
            filteredChipIndexToNameMap.entries.associate { (chipIndex, chipName) ->
                chipName to getChipFirmwareVersion(lockInfo, chipIndex)
            }
        logger.debug("Final chip name and version map $chipVersionMap")
        return chipVersionMap
    }

    /**
     * rxSingle runs the suspend check on Dispatchers.Default, because no context is given, and
     * emits the AuResult that unwrapUpgradeResult turns into a value or an error.
     */
    @Deprecated("Only for java usage", ReplaceWith("checkFirmwareUpgrade(lockId: String)"))
    fun checkFirmwareUpgradeRx(lockId: String): Single<FirmwareUpgradeType> {
        return rxSingle { checkFirmwareUpgrade(lockId) }
            .map(::unwrapUpgradeResult)
    }

    /**
     * A Failure is logged and rethrown, so the Single terminates with that error instead of
     * emitting a value.
     */
    private fun unwrapUpgradeResult(result: AuResult<FirmwareUpgradeType>): FirmwareUpgradeType {
        return when (result) {
            is AuResult.Failure -> {
                logger.error("checkFirmwareUpgradeRx failed", result.error)
                throw result.error
            }

            is AuResult.Success -> result.value
        }
    }

    /**
     * The steps run in a fixed order: the preference, the lock record, the connection, the
     * capabilities, the refresh, the chip map and the remote check. Each expected problem returns
     * a Failure instead of throwing, and a disabled-updates preference short-circuits to a Success
     * with NoUpgrade.
     */
    suspend fun checkFirmwareUpgrade(lockId: String): AuResult<FirmwareUpgradeType> {
        if (Prefs.getDisableFirmwareUpdates()) {
            logger.warn("Disable Firmware Updates option is set, so this firmware update will NOT be installed")
            return AuResult.Success(FirmwareUpgradeType.NoUpgrade)
        }

        val lock = lockRepository.lockFromDB(lockId) ?: return AuResult.Failure(
            IllegalStateException("Lock not found")
        )

        // A weak connection is null when no Bluetooth agent exists for the lock, which is reported
        // as a BluetoothConnectionException failure.
        val connection = AugustBluetoothManager.getInstance().getWeakConnection(lockId)
            ?: return AuResult.Failure(BluetoothConnectionException("Bluetooth agent not found"))

        val lockInfo = connection.lockInfo
        val capabilities = lock.capabilities
        val bleLockCapabilities = lock.bleLockCapabilities
        // Both capability objects are needed: one to name and resolve the chips, the other to
        // refresh lock info and to get OTA chip names.
        if (capabilities == null || bleLockCapabilities == null) {
            return AuResult.Failure(IllegalStateException("Can not get lock capabilities"))
        }
        // The refresh comes before buildChipVersionMap so that the version fields it reads reflect
        // the lock's current state. Any Throwable from it becomes a Failure.
        try {
            lockInfo.refreshAndWait(connection, lock.type, bleLockCapabilities)
        } catch (error: Throwable) {
            logger.error("Failed to refresh lock info", error)
            return AuResult.Failure(error)
        }
        // Only IllegalArgumentException from chipset parsing is caught, and other exceptions
        // propagate to the caller.
        val chipVersionMap = try {
            buildChipVersionMap(capabilities, bleLockCapabilities, lockInfo)
        } catch (error: IllegalArgumentException) {
            logger.error("Failed to resolve lock chipsets", error)
            return AuResult.Failure(error)
        }
        // The repository result is returned unchanged, and also only logs it.
        return otaRepository.checkFirmwareUpgrade(lockId, chipVersionMap).also { result ->
            when (result) {
                is AuResult.Success -> logger.debug("Firmware update info: {}", result.value)
                is AuResult.Failure -> logger.error(
                    "Failed to get firmware update info",
                    result.error,
                )
            }
        }
    }

    /**
     * The order of the branches decides the task. isFirstAugustLock wins over any chip name, and
     * host-CPU names are checked before "bcm" and "st". A chip "st" on a non-first lock gets a
     * LegacyFirmwareUpdateTask, and any unmatched name falls through to EuropaFirmwareUpdateTask.
     */
    private fun createUpdateTask(
        lockId: String,
        chip: String,
        file: File,
        version: String,
        bleLockCapabilities: BleLockCapabilities,
        stepWeightMap: MutableMap<EuropaFirmwareUpdateTask.Step, Int>,
    ): IFirmwareUpdateTask = when {
        bleLockCapabilities.isFirstAugustLock -> {
            LegacyFirmwareUpdateTask(lockId, chip, file, bleLockCapabilities)
        }

        Chipset.containsHostCPU(chip) -> {
            EuropaFirmwareUpdateTask(
                lockId, file, version, chip, false,
                bleLockCapabilities, stepWeightMap,
            )
        }

        chip == "bcm" -> {
            BroadcomFirmwareUpdateTask(lockId, file, version, bleLockCapabilities)
        }

        chip == "st" -> {
            LegacyFirmwareUpdateTask(lockId, chip, file, bleLockCapabilities)
        }

        else -> EuropaFirmwareUpdateTask(
            lockId, file, version, chip, false,
            bleLockCapabilities, stepWeightMap,
        )
    }

    /**
     * The flow is cold, so each collection rebuilds the tasks and reruns every download and
     * install. Null capabilities and any exception thrown in the launched coroutine end the flow
     * with that error.
     */
    fun downloadAndInstallFirmwareUpdate(
        lockId: String,
        bleLockCapabilities: BleLockCapabilities?,
        updateInfoList: List<FirmwareUpdateInfo>,
        stepWeightMap: MutableMap<EuropaFirmwareUpdateTask.Step, Int>,
        context: Context,
    ): Flow<Progress.Event> = callbackFlow {
        if (bleLockCapabilities == null) {
            throw IllegalStateException("Can not get lock capabilities")
        }

        // Both lists are filled in the same order as updateInfoList, so each index pairs an info
        // with its file and task.
        val files = ArrayList<File>()
        val updateTasks = ArrayList<IFirmwareUpdateTask>()

        val calculator 		  = Progress.Calculator("DownloadAndInstallFirmwareUpdates")
        // Calculator events are pushed into the flow's channel with trySendBlocking, which can
        // block the emitting thread while the buffer is full. onDone closes the channel so that
        // collection completes normally.
        val calculatorListener = object : Progress.Listener {
            override fun onProgressEvent(progressEvent: Progress.Event) {
                progressEvent.let{ trySendBlocking(it) }
            }

            override fun onDone() {
                logger.debug("DownloadAndInstallFirmwareUpdates onDone")
                close()
            }
        }

        calculator.addListener(calculatorListener)

        updateInfoList.forEach { info ->
            val version = "Firmware-%s-%s".format(info.chip, info.version)
            val file = context.getFileStreamPath(version)
            val updateTask = createUpdateTask(
                lockId, info.chip, file, info.version, bleLockCapabilities, stepWeightMap,
            )
            files.add(file)
            updateTasks.add(updateTask)
            // Registering every task as a calculator step lets the reported progress span all
            // updates together rather than restart for each one.
            calculator.addStep(updateTask)
        }

        // The updates run one after another: each download finishes and its install runs before
        // the next info is handled. A thrown error stops the remaining updates.
        launch {
            updateInfoList.forEachIndexed { index, info ->
                logger.info("Firmware update $index is for chip ${info.chip}, version ${info.version}")
                val file = files[index]
                logger.debug("Downloading firmware to file ${file.name}")
                val downloadResult = otaRepository.downloadFirmwareFile(lockId, file, info, context)
                when (downloadResult) {
                    is AuResult.Failure -> {
                        throw downloadResult.error
                    }

                    is AuResult.Success -> {
                        logger.debug("Downloaded firmware to file ${file.name}")
                        val updateTask = updateTasks[index]
                        // setProgress marks this task as the calculator's current step, so that
                        // its progress events are the ones counted now.
                        calculator.setProgress(updateTask)
                        // The update task blocks, so run it where cancellation can interrupt it
                        runInterruptible {
                            logger.debug("Blocking run update task")
                            updateTask.run()
                        }
                        // The success flag is read after run returns. A false flag throws
                        // RuntimeException, which fails the flow and skips deleting this file.
                        val didUpdateSucceed = updateTask.didUpdateSucceed()
                        logger.info("Firmware update success: $didUpdateSucceed")
                        if (!didUpdateSucceed) {
                            throw RuntimeException("Firmware update failed")
                        }
                        logger.debug("Delete firmware file")
                        file.delete()
                    }
                }
            }
            logger.debug("All firmwares update done")
            // setDone triggers the listener's onDone, which closes the flow once every update has
            // succeeded.
            calculator.setDone()
            updateTasks.clear()
        }

        logger.debug("Started firmware updates")
		
		// awaitClose keeps the producer open until close() or cancellation, and then detaches the
		// listener so that no events are sent into a closed channel.
		awaitClose {
			logger.debug("Close OTA progress flow")
			calculator.removeListener(calculatorListener)
		}
    }

}
