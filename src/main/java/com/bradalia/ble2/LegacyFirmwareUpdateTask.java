/*
 * Installs firmware on a lock's chip over Bluetooth as a background task and reports how far it
 * has got through a six-step Progress.Calculator. The constructor checks its inputs and sizes the
 * step estimates by chip and file size. run takes the existing connection and compares the
 * whole-file CRC with the peripheral's asset CRC, rebuilding the asset if they differ. It then
 * streams the file cluster by cluster, resending missing slivers and resetting a cluster when it
 * stalls or a slice CRC differs. After that, one of three chip routines triggers programming,
 * waits, reconnects and reads the new version. Step estimates live on the shared Step constants,
 * so configuring one task changes them for every task in the process.
 */
package com.bradalia.ble2;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.OtaCluster;
import com.bradalia.ble2.proto.OtaStatusResponse;
import com.bradalia.util.Progress;
import com.bradalia.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the firmware update as a background task. <p>
 *
 * Progress information is tracked as accurately as possible so that client code can show a
 * progress bar in a UI.
 *
 * This class uses the Progress library to make things easier in all of this. <p>
 *
 */
public class LegacyFirmwareUpdateTask extends AbstractFirmwareUpdateTask {

    public static final Logger logger =
            LoggerFactory.getLogger(LegacyFirmwareUpdateTask.class);

    /**
     * Rebuilt by each configureProgressSteps call; the listener methods and getExpectedDuration
     * forward to it, and run and the chip routines advance it.
     */
    public Progress.Calculator progressCalculator;

    /**
     * Stays false until run finishes a chip routine without throwing; any exception in run sets it
     * back to false, and didUpdateSucceed reports it.
     */
    public boolean updateSucceded = false;

    // Required invocation params
    public String lockId;
    public String chip;
    public File firmwareFile;

    // Current connection, plus the lockType and bleLockCapabilities passed in
    public AugustBluetoothAgent bluetoothAgent;
    /**
     * Only one of lockType and bleLockCapabilities is set, depending on the constructor used; the
     * other stays null. Both are passed through as they are when the chip routines reconnect and
     * refresh LockInfo.
     */
    public LockInfo.LockType lockType;
    public BleLockCapabilities bleLockCapabilities;

    /**
     * The delegated constructor validates the arguments and configures progress before lockType is
     * assigned; that order is harmless because configureProgressSteps reads only chip and
     * firmwareFile.
     */
    public LegacyFirmwareUpdateTask(String lockId, LockInfo.LockType lockType, String chip, File firmwareFile) {
        this(lockId, chip, firmwareFile);
        this.lockType = lockType;
    }

    public LegacyFirmwareUpdateTask(String lockId, String chip, File firmwareFile, BleLockCapabilities bleLockCapabilities) {
        this(lockId, chip, firmwareFile);
        this.bleLockCapabilities = bleLockCapabilities;
    }

    /**
     * The progress phases, in the order they are added to the calculator. expectedDuration is a
     * public mutable field on the enum constants, so its values are shared process-wide and the
     * last writer wins.
     */
    public enum Step implements Progress.Step {
        GettingBluetoothConnection(1000),
        CheckingFirmwareState(1000),
        TransmittingUpdate(90000),
        ValidatingTransfer(2000),
        ProgrammingFirmware(10000),
        RefreshingFirmwareVersion(3000);

        public long expectedDuration;


        Step(long expectedDuration) {
            this.expectedDuration = expectedDuration;
        }


        @Override
        public long getExpectedDuration() {
            return expectedDuration;
        }
    }


    /**
     * Each failed check throws IllegalArgumentException before any state is stored. An
     * unrecognised chip string is rejected later, inside configureProgressSteps.
     */
    public LegacyFirmwareUpdateTask(String lockId, String chip, File firmwareFile) {
        if (lockId == null || lockId.isEmpty()) {
            throw new IllegalArgumentException("LockId parameter is null or empty inside FirmwareUpdateTask constructor");
        }
        if (chip == null || chip.isEmpty()) {
            throw new IllegalArgumentException("Chip parameter is null or empty inside FirmwareUpdateTask constructor");
        }
        if (firmwareFile == null) {
            throw new IllegalArgumentException("FirmwareFile is null inside FirmwareUpdateTask constructor");
        }

        this.lockId = lockId;
        this.chip = chip;
        this.firmwareFile = firmwareFile;
        // Must run after chip and firmwareFile are assigned, because it switches on chip and reads
        // the file length.
        configureProgressSteps();
    }


    /**
     * Sets per-chip defaults for the programming and refresh phases and estimates the transfer
     * phase. It then builds a fresh calculator holding the six steps in order. Chip matching uses
     * String equality, so it is case-sensitive and only "arm", "st" and "ti" are accepted.
     */
    public final void configureProgressSteps() {
        long expectedDuration;
        switch (chip) {
            case "arm":
                Step.ProgrammingFirmware.expectedDuration = 10000;
                Step.RefreshingFirmwareVersion.expectedDuration = 3000;
                expectedDuration = 50000;
                break;
            case "st":
                Step.ProgrammingFirmware.expectedDuration = 10000;
                Step.RefreshingFirmwareVersion.expectedDuration = 3000;
                expectedDuration = 50000;
                break;
            case "ti":
                Step.ProgrammingFirmware.expectedDuration = 45000;
                Step.RefreshingFirmwareVersion.expectedDuration = 5000;
                expectedDuration = 70000;
                break;
            default:
                throw new IllegalArgumentException(
                        String.format("Unrecognized chip %s inside LegacyFirmwareUpdateTask constructor", chip));
        }

        // Estimate the transfer time from the file size when the file is readable,
        // otherwise from the per-chip default
        if (firmwareFile.exists() && firmwareFile.canRead()) {
            // A readable file's byte length replaces the per-chip default as the base for the
            // transfer estimate.
            expectedDuration = firmwareFile.length();
        }
        // The multiplication happens first in long arithmetic, so the estimate is five units per
        // byte. A 200000-byte file gives 60 * 200000 / 12 = 1000000. An unreadable file on "ti"
        // gives 60 * 70000 / 12 = 350000.
        Step.TransmittingUpdate.expectedDuration = 60 * expectedDuration / 12;

        // The chip name goes into the calculator's label. Steps are added in the order they are
        // reached in run.
        progressCalculator = new Progress.Calculator(String.format("LegacyFirmwareUpdateTask-%s", chip));
        progressCalculator.addStep(Step.GettingBluetoothConnection);
        progressCalculator.addStep(Step.CheckingFirmwareState);
        progressCalculator.addStep(Step.TransmittingUpdate);
        progressCalculator.addStep(Step.ValidatingTransfer);
        progressCalculator.addStep(Step.ProgrammingFirmware);
        progressCalculator.addStep(Step.RefreshingFirmwareVersion);
    }


    /**
     * These three methods are synchronized on the task and delegate straight to the current
     * calculator.
     */
    @Override
    public synchronized void addListener(Progress.Listener listener) {
        progressCalculator.addListener(listener);
    }


    @Override
    public synchronized void removeListener(Progress.Listener listener) {
        progressCalculator.removeListener(listener);
    }


    @Override
    public synchronized long getExpectedDuration() {
        return progressCalculator.getExpectedDuration();
    }


    /**
     * These checks throw before the guard is set and before the try block, so a rejected call
     * leaves the guard and progress untouched.
     */
    @Override
    public void run() {
        if (lockId == null) {
            throw new IllegalStateException("Can't run the LegacyFirmwareUpdateTask on a lockId that is null");
        }
        if (chip == null || chip.isEmpty()) {
            throw new IllegalStateException("Chip parameter is null or empty in call to LegacyFirmwareUpdateTask.run");
        }
        if (firmwareFile == null || !firmwareFile.exists() || !firmwareFile.canRead()) {
            throw new IllegalStateException("FirmwareFile parameter is invalid in call to LegacyFirmwareUpdateTask.run");
        }

        // Resets the programming-phase estimate just before work starts. For "st" it becomes
        // 60000, the same length updateStFirmware later waits; for "ti" it is 45000 and for "arm"
        // 10000, also matching their waits.
        switch(chip) {
            case "ti":
                Step.ProgrammingFirmware.expectedDuration = 45000;
                break;
            case "st":
                Step.ProgrammingFirmware.expectedDuration = 60000;
                break;
            case "arm":
                Step.ProgrammingFirmware.expectedDuration = 10000;
                break;
            default:
                throw new IllegalStateException(String.format("Chip %s is not recognized when calculating expectedDuration inside LegacyFirmwareUpdateTask.run", chip));
        }

        // Set before the try so the finally block below always clears it once it has been set,
        // whether the update succeeds or fails.
        setFirmwareUpdateGuard(firmwareFile);
        logger.info("Starting to install {} firmware update from file {}", chip, firmwareFile);
        try {
            progressCalculator.setProgress(Step.GettingBluetoothConnection);
            // Reuses the connection the lock already has rather than opening one. A null result
            // becomes a BluetoothConnectionException, which the catch below turns into a failed
            // update.
            bluetoothAgent = AugustBluetoothManager.getInstance().getWeakConnection(lockId);
            if (bluetoothAgent == null) {
                throw new BluetoothConnectionException("Can't install firmware for lockId %s because we're no longer connected to this lock", lockId);
            }

            progressCalculator.setProgress(Step.CheckingFirmwareState);
            // A matching whole-file CRC means the peripheral already holds an asset for this file,
            // so the transfer resumes from the cluster it reports. A mismatch resets the asset and
            // recreates it with this file's length and CRC, then queries the status again to
            // confirm.
            long crcFromFile = calculateCRC(firmwareFile);
            OtaStatusResponse otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
            long crcFromPeripheral = otaStatusResponse.getAssetCrc();

            if (crcFromFile != crcFromPeripheral) {
                logger.warn("The CRC from the file 0x{} does not match the CRC reported by the peripheral 0x{}. " +
                        "This means that the asset has changed.  We'll need to reset and create a new asset",
                        Long.toHexString(crcFromFile), Long.toHexString(crcFromPeripheral));
                bluetoothAgent.sendOtaResetAssetAndWait();
                bluetoothAgent.sendOtaCreateAssetAndWait(firmwareFile.length(), crcFromFile);
                otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
                long crcAfterReset = otaStatusResponse.getAssetCrc();
                if (crcFromFile != crcAfterReset) {
                    logger.error(
                            "After reset, the CRC from the file {} still doesn't match the CRC from the peripheral {}. " +
                                    "This means that something is wrong with our reset process.  We can't update the firmware",
                            Long.toHexString(crcFromFile), Long.toHexString(crcAfterReset));
                    throw new BluetoothMessagingException("Assets CRCs don't match after reset");
                }
            }

            // Taken from the latest status, so an interrupted transfer of the same asset resumes
            // here instead of starting from cluster zero.
            int currentCluster = otaStatusResponse.getCurrentCluster();
            logger.info("The peripheral is ready to receive OTA cluster {}", currentCluster);
            OtaCluster.FileReader fileReader = new OtaCluster.FileReader(firmwareFile);
            fileReader.skipToCluster(currentCluster);

            // This isn't 100% accurate, but it should be close.  It's the number of slivers
            // present in the file (768 bytes and 64 slivers per cluster)
            int numClustersInFile = (int)Math.ceil((double)firmwareFile.length()/ OtaCluster.CLUSTER_SIZE);
            int totalSlivers = numClustersInFile * OtaCluster.SLIVERS_PER_CLUSTER;
            int sliversLeftToTransfer = (numClustersInFile - currentCluster) * 64;

            logger.info("The file has {} slivers, of which {} still need to be transferred", totalSlivers, sliversLeftToTransfer);
            // update the time we expect to take based on the number of slivers in the file
            Step.TransmittingUpdate.expectedDuration = totalSlivers * 60L;
            progressCalculator.setProgress(Step.TransmittingUpdate);

            // The outer loop walks the clusters from the reader. The inner loop repeats one
            // cluster until it has no missing slivers and every slice CRC matches the peripheral.
            // The inner loop has no attempt limit; it ends only on success or when a call throws.
            OtaCluster curCluster = fileReader.readNextCluster();
            while (curCluster != null) {
                boolean clusterDone = false;
                // Holds the missing count from the previous pass on this cluster. Because it
                // starts at 0 and the stall check only runs when something is missing, the first
                // pass is never taken for a stall.
                int numMissingSlivers = 0;
                while (!clusterDone) {
                    ArrayList<Integer> missingSlivers = new ArrayList<>();
                    // Slice indexes are inclusive at both ends. Only slices whose CRC differs from
                    // the peripheral's are examined for missing slivers, and those slivers are
                    // filtered down to the ones this cluster holds.
                    for (int curSliceIndex = curCluster.getFirstSliceIndex(); curSliceIndex <= curCluster.getLastSliceIndex(); curSliceIndex++) {
                        if (curCluster.getCrcForSlice(curSliceIndex) != otaStatusResponse.getCrcForSlice(curSliceIndex)) {
                            // Get just the ones in this cluster
                            ArrayList<Integer> missingSlivesInCurrentSlice = otaStatusResponse.getMissingSlivers(curSliceIndex);
                            missingSlivesInCurrentSlice = curCluster.removeUnneededSlivers(missingSlivesInCurrentSlice);
                            logger.info("There are {} missing slivers in slice {}", missingSlivesInCurrentSlice.size(), curSliceIndex);
                            missingSlivers.addAll(missingSlivesInCurrentSlice);
                        }
                    }

                    // Slivers not reported missing count as already completed, so progress starts
                    // from what the peripheral already has.
                    int numCompletedSlivers = curCluster.getNumSlivers() - missingSlivers.size();
                    logger.info("Cluster starting at sliceIndex {} has {} total slivers ({} completed, {} missing)", curCluster.getFirstSliceIndex(), curCluster.getNumSlivers(), numCompletedSlivers, missingSlivers.size());
                    if (missingSlivers.size() == 1) {
                        logger.debug("The missing sliver is sliverIndex {}", missingSlivers.get(0));
                    }

                    // start writing out the slivers that are missing
                    if (missingSlivers.size() > 0) {
                        // if we're not making any headway, reset this cluster and try again
                        if (missingSlivers.size() == numMissingSlivers) {
                            // Example: 10 missing slivers, all 10 written, and 10 still missing
                            // afterwards means a stall, so the cluster is reset on the peripheral
                            // and re-checked. Going from 10 to 4 instead just sends the 4 again on
                            // the next pass.
                            logger.warn("We still have {} missing slivers in cluster {}.  We're clearly not making progress.  Reseting this cluster", missingSlivers.size(), curCluster.getFirstSliceIndex());
                            bluetoothAgent.sendOtaResetClusterAndWait(curCluster.getFirstSliceIndex());
                            otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
                            numMissingSlivers = 0;
                            continue;
                        }

                        // Remembered before writing so the next pass can detect whether this one
                        // made headway.
                        numMissingSlivers = missingSlivers.size();
                        for (int curSliverIndex : missingSlivers) {
                            byte[] sliver = curCluster.getSliver(curSliverIndex);
                            // A null sliver stops this pass early; the status query after the loop
                            // still runs and decides what to send next.
                            if (sliver == null) {
                                break;
                            }

                            bluetoothAgent.sendOtaWriteSliver(curSliverIndex, sliver);
                            numCompletedSlivers++;
                            // Reports every eighth sliver. Example: first slice index 2 and 16
                            // completed gives 2 * 64 + 16 = 144; with 192 total slivers that is
                            // 0.75 of the transfer step.
                            if ((numCompletedSlivers % 8) == 0) {
                                int numCompletedSliversThisRun = (curCluster.getFirstSliceIndex() * 64) + numCompletedSlivers;
                                float progress = (float) numCompletedSliversThisRun / (float) totalSlivers;
                                logger.debug(
                                        "{} out of {} slivers have been transmitted.  Transmission is {}% complete", numCompletedSliversThisRun, totalSlivers, 100 * progress);
                                progressCalculator.setProgress(Step.TransmittingUpdate, progress);
                            }

                            // Short pause between sliver writes
                            Thread.sleep(60);
                        }

                        logger.info("Finished writing {} slivers for cluster starting at slice index {}.  Checking to see which ones were received correctly", missingSlivers.size(), curCluster.getFirstSliceIndex());
                        // Re-queries after each batch so the next pass compares against what the
                        // peripheral actually received.
                        otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
                    } else {
                        // No slivers are missing, so validate the CRC of every slice in this cluster
                        clusterDone = true;
                        // The cluster starts out assumed complete, and any slice CRC mismatch
                        // clears that. Every slice is checked and logged rather than stopping at
                        // the first mismatch.
                        for (int curSliceIndex = curCluster.getFirstSliceIndex(); curSliceIndex <= curCluster.getLastSliceIndex(); curSliceIndex++) {
                            long crcFromPeripheralForSlice = otaStatusResponse.getCrcForSlice(curSliceIndex);
                            long crcFromFileForSlice = curCluster.getCrcForSlice(curSliceIndex);
                            logger.info("Validating CRC for slice {}", curSliceIndex);
                            if (crcFromPeripheralForSlice != crcFromFileForSlice) {
                                logger.warn("All slivers have been transmitted, but the CRCs for slice {} don't match. CRC from file = {}, CRC from peripheral = {}.", curSliceIndex, crcFromFileForSlice, crcFromPeripheralForSlice);
                                clusterDone = false;
                            }
                        }

                        if (!clusterDone) {
                            logger.info("Resetting cluster {} and trying again", curCluster.getFirstSliceIndex());
                            // A CRC mismatch with nothing missing cannot be fixed by resending, so
                            // the whole cluster is reset and its stall counter cleared before the
                            // next pass.
                            bluetoothAgent.sendOtaResetClusterAndWait(curCluster.getFirstSliceIndex());
                            otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
                            numMissingSlivers = 0;
                            continue;
                        }

                        // If we made it all this way through, then we're all done with this cluster
                        logger.info("Done with cluster starting at sliceIndex {}", curCluster.getFirstSliceIndex());
                    }
                }
                curCluster = fileReader.readNextCluster();
                if (curCluster != null) {
                    // The next cluster is selected on the peripheral before the status is
                    // re-queried, so the first pass on it compares against that cluster's state.
                    // Nothing is selected after the last cluster.
                    bluetoothAgent.sendOtaSelectClusterAndWait(curCluster.getFirstSliceIndex());
                    otaStatusResponse = bluetoothAgent.sendOtaGetStatusAndWait();
                }
            }


            logger.info("Programming chip {} with firmware from file {}", chip, firmwareFile);
            // Each chip routine triggers programming, waits, reconnects and reads the firmware
            // version. The "st" and "ti" routines throw if the version did not change.
            switch (chip) {
                case "st":
                    updateStFirmware();
                    break;
                case "ti":
                    updateTiFirmware();
                    break;
                case "arm":
                    updateArmFirmware();
                    break;
                default:
                    throw new IllegalStateException(String.format("Unrecognized chip '%s' when programming firmware", chip));
            }
            // Reached only when the transfer and the chip routine both return normally.
            updateSucceded = true;
        } catch (Exception e) {
            // Every exception, including InterruptedException from the sleeps and the
            // IllegalStateException from an unchanged version, is logged here and not rethrown;
            // callers learn the outcome through didUpdateSucceed.
            logger.error("Firmware update failed", e);
            updateSucceded = false;
        } finally {
            // Runs on success and on failure alike, so listeners always see completion and the
            // guard is released.
            progressCalculator.setDone();
            clearFirmwareUpdateGuard();
        }
    }


    /**
     * The version is read before programming so it can be compared after reconnecting. The command
     * is sent without waiting for a reply. Then new connections are prohibited while the chip
     * programs, the prohibition is lifted, and the lock is reconnected to confirm the version
     * changed.
     */
    public final void updateStFirmware() throws BluetoothException, InterruptedException {
        progressCalculator.setProgress(Step.ProgrammingFirmware);
        String oldVersion = bluetoothAgent.getLockInfo().getArmFirmwareVersion();
        bluetoothAgent.sendOtaProgramNoResponse();
        Object prohibitionHandle = null;
        try {
            logger.info("Waiting {} ms for ST programming to finish. During this time, you cannot use Bluetooth",
                    45000L);
            // A null handle is tolerated with a warning; the finally block only ends a prohibition
            // that was actually granted.
            prohibitionHandle = AugustBluetoothManager.getInstance().prohibitConnections();
            // The old connection is dropped once programming starts; a new one is obtained after
            // the wait.
            bluetoothAgent = null;
            if (prohibitionHandle == null) {
                logger.warn("Failed to get a prohibit connections handle during ST firmware update. " +
                        "There's a chance that some other client could disrupt the firmware update by " +
                        "connecting to the lock");
            }

            logger.info("Waiting {} ms for ST programming to complete", 60000L);
            // 60000 ms is 120 sleeps of 500 ms, each advancing the programming step by 1/120.
            waitWithProgress(60000);
        } finally {
            if (prohibitionHandle != null) {
                AugustBluetoothManager.getInstance().endProhibition(prohibitionHandle);
            }
        }

        progressCalculator.setProgress(Step.RefreshingFirmwareVersion);
        // Moves the refresh step forward on a background thread while the blocking reconnect runs;
        // it is cancelled in the finally block whatever the outcome.
        Progress.AutoUpdater autoUpdater = new Progress.AutoUpdater(
                progressCalculator, Step.RefreshingFirmwareVersion);
        ThreadUtil.runNowInBackground(autoUpdater);
        AugustBluetoothManager.BlockingGetConnectionCallback getConnectionCallback =
                new AugustBluetoothManager.BlockingGetConnectionCallback();
        bluetoothAgent = null;
        try {
            // Blocks until a connection is granted or an exception is thrown; the matching
            // releaseConnection in the finally block uses the same callback.
            bluetoothAgent = (AugustBluetoothAgent) getConnectionCallback.getConnectionBlocking(lockId,
                    new AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, lockType, bleLockCapabilities));
            LockInfo lockInfo = bluetoothAgent.getLockInfo();
            lockInfo.refreshAndWait(bluetoothAgent, lockType, bleLockCapabilities);
            String newVersion = lockInfo.getArmFirmwareVersion();
            // The comparison ignores case; an unchanged version throws, which run records as a
            // failed update.
            if (oldVersion.equalsIgnoreCase(newVersion)) {
                logger.error("Firmware programmming did not complete. The firmware version did not change {} to version {}", oldVersion, newVersion);
                throw new IllegalStateException("old version equals new version, update didn't actually succeed");
            }
            logger.info("Firmware update complete. The Bluetooth firmware has been upgraded from version {} to version {}", oldVersion, newVersion);
        } finally {
            ThreadUtil.cancel(autoUpdater);
            AugustBluetoothManager.getInstance().releaseConnection(lockId, getConnectionCallback);
        }
    }


    /**
     * Programming is triggered by setting the OTA_TI_UPDATE_COUNTER parameter to 1, not by an OTA
     * program command. The version checked is the Bluetooth firmware version. The routine waits
     * 45000 ms under a connection prohibition and then reconnects.
     */
    public final void updateTiFirmware() throws BluetoothException, InterruptedException {
        progressCalculator.setProgress(Step.ProgrammingFirmware);
        String oldVersion = bluetoothAgent.getLockInfo().getBluetoothFirmwareVersion();
        logger.info("Setting flag to program the TI firmware.  This will trigger a disconnect");
        bluetoothAgent.sendSetParameterAndWait("OTA_TI_UPDATE_COUNTER", 1);
        Object prohibitionHandle = null;
        try {
            logger.info("Waiting {} ms for TI programming to finish. During this time, you cannot use Bluetooth",
                    45000L);
            prohibitionHandle = AugustBluetoothManager.getInstance().prohibitConnections();
            bluetoothAgent = null;
            if (prohibitionHandle == null) {
                logger.warn("Failed to get a prohibit connections handle during TI firmware update. " +
                        "There's a chance that some other client could disrupt the firmware update by " +
                        "connecting to the lock");
            }
            waitWithProgress(45000L);
        } finally {
            if (prohibitionHandle != null) {
                AugustBluetoothManager.getInstance().endProhibition(prohibitionHandle);
            }
        }

        progressCalculator.setProgress(Step.RefreshingFirmwareVersion);
        Progress.AutoUpdater autoUpdater = new Progress.AutoUpdater(
                progressCalculator, Step.RefreshingFirmwareVersion);
        ThreadUtil.runNowInBackground(autoUpdater);
        try {
            logger.info("Reconnecting in order to check the Bluetooth firmware version after the firmware update");
            AugustBluetoothManager.BlockingGetConnectionCallback getConnectionCallback =
                    new AugustBluetoothManager.BlockingGetConnectionCallback();
            bluetoothAgent = null;
            // Allows two attempts. Only BluetoothConnectionException is retried; any other
            // exception leaves at once through the finally blocks.
            int numTries = 2;
            try {
                do {
                    try {
                        bluetoothAgent = (AugustBluetoothAgent) getConnectionCallback.getConnectionBlocking(lockId,
                                new AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, lockType, bleLockCapabilities));
                    } catch (BluetoothConnectionException e) {
                        numTries--;
                        logger.warn("Connection attempt failed after firmware update. This is particularly common after Bluetooth firmware updates. Num attempts remaining = {}", numTries);
                        if (numTries > 0) {
                            // A new callback is made only when another attempt follows, so the
                            // release in the inner finally uses whichever callback was created
                            // last.
                            getConnectionCallback = new AugustBluetoothManager.BlockingGetConnectionCallback();
                        }
                    }
                } while (numTries > 0 && bluetoothAgent == null);
                LockInfo lockInfo = bluetoothAgent.getLockInfo();
                lockInfo.refreshAndWait(bluetoothAgent, lockType, bleLockCapabilities);
                String newVersion = lockInfo.getBluetoothFirmwareVersion();
                if (oldVersion.equalsIgnoreCase(newVersion)) {
                    logger.error("Firmware programmming did not complete. The firmware version did not change {} to version {}", oldVersion, newVersion);
                    throw new IllegalStateException("old version equals new version, update didn't actually succeed");
                }
                logger.info("Firmware update complete. The Bluetooth firmware has been upgraded from version {} to version {}", oldVersion, newVersion);
            } finally {
                // The inner finally releases the connection before the outer finally cancels the
                // auto-updater.
                AugustBluetoothManager.getInstance().releaseConnection(lockId, getConnectionCallback);
            }
        } finally {
            ThreadUtil.cancel(autoUpdater);
        }
    }


    /**
     * Uses a command that waits for a reply and has no connection prohibition. It waits 10000 ms
     * (20 sleeps of 500 ms) and then reconnects. It only logs the old and new versions and does
     * not throw if they are equal.
     */
    public final void updateArmFirmware() throws BluetoothException, InterruptedException {
        progressCalculator.setProgress(Step.ProgrammingFirmware);
        String oldVersion = bluetoothAgent.getLockInfo().getArmFirmwareVersion();
        bluetoothAgent.sendOtaProgram();
        logger.info("Waiting {} ms for ARM programming to complete", 10000L);

        waitWithProgress(10000L);

        progressCalculator.setProgress(Step.RefreshingFirmwareVersion);
        Progress.AutoUpdater autoUpdater = new Progress.AutoUpdater(
                progressCalculator, Step.RefreshingFirmwareVersion);
        ThreadUtil.runNowInBackground(autoUpdater);
        AugustBluetoothManager.BlockingGetConnectionCallback getConnectionCallback =
                new AugustBluetoothManager.BlockingGetConnectionCallback();
        bluetoothAgent = null;
        try {
            bluetoothAgent = (AugustBluetoothAgent) getConnectionCallback.getConnectionBlocking(lockId,
                    new AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, lockType, bleLockCapabilities));
            LockInfo lockInfo = bluetoothAgent.getLockInfo();
            lockInfo.refreshAndWait(bluetoothAgent, lockType, bleLockCapabilities);
            String newVersion = lockInfo.getArmFirmwareVersion();
            logger.info("Firmware update complete. The ARM firmware has been upgraded from version {} to version {}", oldVersion, newVersion);
        } finally {
            ThreadUtil.cancel(autoUpdater);
            AugustBluetoothManager.getInstance().releaseConnection(lockId, getConnectionCallback);
        }
    }


    /**
     * Sleeps in 500 ms slices and reports the elapsed fraction on whichever step is current; every
     * caller has set ProgrammingFirmware by then. A delay of 0 returns at once. A delay that is
     * not a multiple of 500 ends on the first slice past it, so 700 sleeps 1000 ms.
     */
    public void waitWithProgress(long delayMs) throws InterruptedException {
        long waitInterval = 500;
        long waited = 0;
        while (waited < delayMs) {
            Thread.sleep(waitInterval);
            waited += waitInterval;
            progressCalculator.setProgress(progressCalculator.getCurStep(), (float) waited / (float) delayMs);
        }
    }



    /**
     * Streams the file through CRC32 in 3072-byte chunks. The loop ends when read returns -1 at
     * end of file. The stream is closed by try-with-resources, and read errors surface as
     * IOException.
     */
    public static long calculateCRC(File file) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(file)) {

            CRC32 crc32 = new CRC32();
            byte[] buf = new byte[3072];
            int curBytesRead = inputStream.read(buf);

            while (curBytesRead > 0) {
                crc32.update(buf, 0, curBytesRead);
                curBytesRead = inputStream.read(buf);
            }

            long crc = crc32.getValue();
            logger.info("CRC from file is 0x{}.  File size is {} bytes", Long.toHexString(crc), file.length());

            return crc;
        }
    }


    /**
     * Is false before run has been called and after any failed run.
     */
    @Override
    public boolean didUpdateSucceed() {
        return updateSucceded;
    }


    @Override
    public String toString() {
        // The label uses only the file name, not its path.
        return String.format("Install-%s", firmwareFile.getName());
    }
}
