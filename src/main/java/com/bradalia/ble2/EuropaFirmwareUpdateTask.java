/*
 * Runs an over-the-air firmware update of a lock over Bluetooth, either for the Bluetooth chip
 * itself or, when the chip is "sd", for the ZWave radio. run takes a class-wide guard and
 * connects. It then checks the lock's existing OTA session against the firmware file and loops:
 * each pass asks the lock for its state and calls the matching step (prepare, download, patch
 * data, signature, verify, finish) until the image is verified and installed. The file is read as
 * an 11-byte metadata header, the patch, and a 64-byte signature, and CRC32 over the patch lets an
 * interrupted transfer resume at the lock's reported byte count. Progress goes through a
 * Progress.Calculator built from weighted Step values, with packet counters driving the
 * transmitting step's fraction. Failures inside run are logged rather than thrown, and the guard
 * is cleared in finally.
 */
package com.bradalia.ble2;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.OtaConstants;
import com.bradalia.ble2.proto.ZWaveCommandResponse;
import com.bradalia.proto.EuropaOtaProtocol.Status;
import com.bradalia.proto.JovianOtaProtocol;
import com.bradalia.proto.JovianOtaProtocol.Commands;
import com.bradalia.proto.JovianOtaProtocol.States;
import com.bradalia.util.Progress;
import com.bradalia.util.Progress.AutoUpdater;
import com.bradalia.util.ThreadUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which runs the firmware update process for Europa-based locks.
 */
public class EuropaFirmwareUpdateTask extends AbstractFirmwareUpdateTask {

    // std fields
    public static final Logger logger = LoggerFactory.getLogger(EuropaFirmwareUpdateTask.class.getSimpleName());

    /**
     * Static, so one value is shared by every instance: the constructor resets it to 253 and
     * setMTUAndWait replaces it with the negotiated result or 200. Chunk sizes and packet counts
     * use whatever value was stored last.
     */
    public static int packetSize = 253; // 253 for Europa

    /**
     * When true, initProgressSteps adds the ZWave refresh step, and awaitZWaveUpdate polls the
     * radio's version after finishing.
     */
    public final boolean waitAfterUpdate; // wait for the ZWave firmware version after the update
    public AugustBluetoothAgent bluetoothAgent;

    /**
     * Counts the metadata packet, every patch chunk and the signature packets. validateStartState
     * sets it, and reportUploadProgress uses it as the denominator.
     */
    public long packetsToSend = 0; // also serves as num packets total
    public int packetsSent = 0;
    /**
     * packetsSent as of the last progress report; zero means no report has been made yet.
     */
    public int packetsReported = 0;

    public final String lockId;
    public final String chip;
    /**
     * Read as an 11-byte metadata header, then the patch, then a 64-byte signature at the very
     * end.
     */
    public final File firmwareFile; // full image includes signature
    public final String version;
    public LockInfo.LockType lockType;

    public boolean updateSucceeded = false;
    /**
     * Set in the constructor from the chip string. It makes run send ZWave command 1 after
     * connecting, and it picks awaitZWaveUpdate over programBluetoothFirmware once the image is
     * verified.
     */
    public final boolean zwaveOta; // true if zwave, false for bluetooth
    public BleLockCapabilities capabilities;

    /**
     * Progress steps with expected durations in milliseconds. expectedDuration is a mutable field
     * on enum constants, so a value written by initProgressSteps, validateStartState or run is
     * seen by every task in the process.
     */
    public enum Step implements Progress.Step {
        GettingBluetoothConnection(1000), // 1s
        CheckingFirmwareState(1000), // 1 s
        TransmittingUpdate(TimeUnit.MINUTES.toMillis(3)), // 3m, "no" way to know without initial packets
        ValidatingTransfer(2000), // 2s
        ProgrammingFirmware(10000), // 10s
        RefreshingFirmwareVersion(5000), // 5s
        RefreshingZWaveFirmwareVersion(TimeUnit.SECONDS.toMillis(65)); // 65s

        public long expectedDuration;

        Step(long expectedDuration) { this.expectedDuration = expectedDuration; }

        @Override
        public long getExpectedDuration() {
            return expectedDuration;
        }
    }

    /**
     * Tracks the progress of the update steps
     */
    public Progress.Calculator progress;

    /**
     * Weights of the steps in the overall progress
     */
    public Map<Step, Integer> stepWeights = new HashMap<Step, Integer>() {{
        // Steps missing from this map get weight zero through getOrDefault in addProgressStep.
        put(Step.TransmittingUpdate, 80);
        put(Step.ProgrammingFirmware, 20);
    }};

    /**
     * Needs progress to exist already, which is why it is only called from initProgressSteps after
     * the calculator is created.
     */
    public final void addProgressStep(EuropaFirmwareUpdateTask.Step step) {
        progress.addStep(step, stepWeights.getOrDefault(step, 0));
    }

    public final void initProgressSteps() {
        // Estimates about 60 ms per packet: a 1000-byte file at packetSize 253 gives 1000 * 60 /
        // 253 = 237 ms after integer division. validateStartState later replaces this with 60 ms
        // times the exact packet count.
        Step.TransmittingUpdate.expectedDuration = firmwareFile.length() * 60 / packetSize; // factor transfer rate into value
        // Steps are then added in the order run moves through them.
        this.progress = new Progress.Calculator(EuropaFirmwareUpdateTask.class.getSimpleName());
        addProgressStep(Step.GettingBluetoothConnection);
        addProgressStep(Step.CheckingFirmwareState);
        addProgressStep(Step.TransmittingUpdate);
        addProgressStep(Step.ValidatingTransfer);
        addProgressStep(Step.ProgrammingFirmware);
        addProgressStep(Step.RefreshingFirmwareVersion);
        // The ZWave version refresh step is tracked only when the task will wait for it.
        if (waitAfterUpdate) { addProgressStep(Step.RefreshingZWaveFirmwareVersion); }
    }

    /**
     * lockType is set after delegating but before initProgressSteps. It is later passed when
     * reconnecting and when refreshing lock info.
     */
    public EuropaFirmwareUpdateTask(String lockId,
                                    LockInfo.LockType lockType,
                                    File firmwareFile,
                                    String version,
                                    String currentChip,
                                    boolean waitAfterUpdate) {
        this(lockId, firmwareFile, version, currentChip, waitAfterUpdate);
        this.lockType = lockType;
        initProgressSteps();
    }

    /**
     * Constructor
     * @param lockId The August lockId of the lock to update
     * @param firmwareFile File to update from (prewritten to the file system)
     * @param version version number, like 2.0.0 or 3.2.1
     * @param waitAfterUpdate Whether to wait for the update to be done before ending the task
     * @param capabilities LockCapabilities of the lock model
     */
    public EuropaFirmwareUpdateTask(String lockId,
                                    File firmwareFile,
                                    String version,
                                    String currentChip,
                                    boolean waitAfterUpdate,
                                    BleLockCapabilities capabilities) {
        // capabilities is read by requiresExtendedTimeout at the start of run, and is passed when
        // reconnecting and when refreshing lock info.
        this(lockId, firmwareFile, version, currentChip, waitAfterUpdate);
        this.capabilities = capabilities;
        initProgressSteps();
    }

    /**
     * Constructor
     * @param lockId The August lockId of the lock to update
     * @param firmwareFile File to update from (prewritten to the file system)
     * @param version version number, like 2.0.0
     * @param waitAfterUpdate Whether to wait for the update to be done before ending the task
     * @param capabilities LockCapabilities of the lock model
     * @param stepWeights The weights to use for different steps
     */
    public EuropaFirmwareUpdateTask(String lockId,
                                    File firmwareFile,
                                    String version,
                                    String currentChip,
                                    boolean waitAfterUpdate,
                                    BleLockCapabilities capabilities,
                                    Map<Step, Integer> stepWeights) {
        this(lockId, firmwareFile, version, currentChip, waitAfterUpdate);
        this.capabilities = capabilities;
        // The weights are replaced before initProgressSteps because addProgressStep reads
        // stepWeights; weights assigned afterwards would not reach the registered steps.
        this.stepWeights = stepWeights;
        initProgressSteps();
    }

    /**
     * Constructor
     * @param lockId The August lockId of the lock to update
     * @param firmwareFile File to update from (prewritten to the file system)
     * @param version version number, like 2.0.0
     * @param waitAfterUpdate Whether to wait for the update to be done before ending the task
     */
    public EuropaFirmwareUpdateTask(String lockId,
                                    File firmwareFile,
                                    String version,
                                    String currentChip,
                                    boolean waitAfterUpdate)
    {
        // This constructor validates and stores the shared fields but does not build progress. One
        // of the other constructors, or a call to initProgressSteps, must follow before run or the
        // listener methods are used.
        this.waitAfterUpdate = waitAfterUpdate;

        if (lockId == null || lockId.isEmpty()) {
            throw new IllegalArgumentException("LockId parameter is null or empty inside EuropaFirmwareUpdateTask constructor");
        }
        if (firmwareFile == null) {
            throw new IllegalArgumentException("FirmwareFile is null inside EuropaFirmwareUpdateTask constructor");
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Version is null or empty inside EuropaFirmwareUpdateTask constructor");
        }

        this.lockId = lockId;
        this.firmwareFile = firmwareFile;
        // A version like "fw_2.0.0" becomes "2.0.0". A string with no underscore, or with two or
        // more, is kept whole. The result is compared with the lock's major.minor.patch and with
        // the ZWave version.
        String[] explodedVersionString = version.split("_");
        version = (explodedVersionString.length == 2) ? explodedVersionString[1] : version;
        // Resets the shared static packet size each time a task is constructed, replacing any
        // value left by an earlier MTU negotiation.
        EuropaFirmwareUpdateTask.packetSize = 253; // 253 for Europa
        this.version = version;
        this.chip = currentChip;
        // currentChip must be non-null here because equals is called on it; only the exact string
        // "sd" selects a ZWave update.
        this.zwaveOta = this.chip.equals("sd");
    }

    /**
     * Snapshot of one GET_PROGRESS reply. run builds a new one on each loop pass, and the step
     * methods update its fields as they advance.
     */
    public class OtaStatus {
        public JovianOtaProtocol.States state;
        public int major;
        public int minor;
        public int patch;
        public long sentBytes;
        public long partCrc;

        /**
         * Formats the lock's version for comparison with version; for example 2, 0, 1 gives
         * "2.0.1". Fields absent from the reply read as 0.
         */
        public String getVersionString() {
            return major + "." + minor + "." + patch;
        }
    }

    /**
     * Runs the update. Failures after the initial checks are logged rather than thrown.
     */
    @Override
    public void run() {

        // fast guards
        if (lockId == null) {
            throw new IllegalStateException("Can't run the EuropaFirmwareUpdateTask on a lockId that is null");
        }
        // The file must exist and be readable before the guard is taken, so these failures throw
        // instead of being logged.
        if (firmwareFile == null || !firmwareFile.exists() || !firmwareFile.canRead()) {
            throw new IllegalStateException("FirmwareFile parameter is invalid in call to EuropaFirmwareUpdateTask.run");
        }

        // host CPU and Yale images need a longer programming time on locks that support GNP
        Step.ProgrammingFirmware.expectedDuration = requiresExtendedTimeout() ? TimeUnit.MINUTES.toMillis(5) : 10000;

        // The class monitor makes the guard test and set one step, so two tasks starting together
        // cannot both pass. The update itself runs outside the monitor.
        synchronized (EuropaFirmwareUpdateTask.class) {
            // now verify that there are none of these running all over the place - one at a time is good enough for this
            if (isFirmwareUpdateGuardSet()) {
                throw new IllegalStateException("Can't run EuropaFirmwareUpdateTask, another one is already in progress");
            }
            setFirmwareUpdateGuard(firmwareFile);
        }
        // Everything after the guard is set runs inside try, so finally marks progress done and
        // clears the guard whether the update succeeds, fails or is interrupted.
        try {

            progress.setProgress(Step.GettingBluetoothConnection);
            // The connection may come back null; that is checked after MTU negotiation.
            bluetoothAgent = AugustBluetoothManager.getInstance().getWeakConnection(lockId);

            // packetSize becomes the negotiated result, or 200 when that result is not positive.
            setMTUAndWait(253);

            if (bluetoothAgent == null) {
                throw new BluetoothConnectionException("Can't install firmware for lockId %s because we're no longer connected to this lock", lockId);
            }

            bluetoothAgent.disableHomeKitAdvertisingAndWait();
            if (zwaveOta) { bluetoothAgent.sendZWaveCommandAndWait(1); }

            // The inactivity timeout is raised to 90 s for the transfer and set to 30 s in the
            // VERIFIED branch once installation finishes.
            bluetoothAgent.sendSetParameterAndWait("BLE_INACTIVITY_TIMEOUT", (int) TimeUnit.SECONDS.toMillis(90)); // 90s
            progress.setProgress(Step.CheckingFirmwareState);
            // Reads the whole patch once and logs its CRC before any OTA command is sent. A short
            // or unreadable file ends the run here through the catch block.
            EuropaFirmwareUpdateTask.calculateEuropaCrcFull(firmwareFile);

            // Checks the lock's existing session against this file before the loop. A mismatch
            // aborts that session, and the packet counters used for progress are set here.
            validateStartState(getOtaProgress());
            // Each pass asks the lock for a fresh state and calls the handler for it. The loop
            // ends only when updateSucceeded is set in the VERIFIED branch, or when an exception
            // is thrown.
            while(!updateSucceeded) {
                OtaStatus otaStatus = getOtaProgress();

                switch (otaStatus.state) {
                    case IDLE:
                    case ABORTED:
                        // IDLE and ABORTED both start a new session with PREPARE_DOWNLOAD.
                        prepareDownload(otaStatus);
                        break;
                    case READY_FOR_DOWNLOAD:
                        beginDownload(otaStatus);
                        break;
                    case DATA_TRANSFER:
                        sendPatchData(otaStatus);
                        break;
                    case SIGNATURE_TRANSFER:
                        sendSignature(otaStatus);
                        break;
                    // PAUSED and PAUSED_VERIFIED both send RESUME_OTA; the next pass reads
                    // whatever state the lock resumes into.
                    case PAUSED:
                        resumeDownload(otaStatus);
                        break;
                    case TRANSFER_COMPLETE:
                        verifyImage(otaStatus);
                        break;
                    case VERIFIED:
                        // After verification, a ZWave image is finished and polled, while a
                        // Bluetooth image is programmed and the task reconnects.
                        if (zwaveOta) {
                            awaitZWaveUpdate();
                        } else {
                            programBluetoothFirmware();
                        }
                        bluetoothAgent.sendSetParameterAndWait("BLE_INACTIVITY_TIMEOUT", (int) TimeUnit.SECONDS.toMillis(30)); // 30s
                        updateSucceeded = true;
                        break;
                    case PAUSED_VERIFIED:
                        resumeDownload(otaStatus);
                        break;
                    default:
                        throw new IllegalStateException("Unknown OTA sta " + otaStatus.state.toString());
                }
            }
        }
        catch(Exception ex) {
            logger.error("Firmware update failed", ex);
        }
        finally {
            progress.setDone();
            clearFirmwareUpdateGuard();
        }
    }

    public void setMTUAndWait(int mtuSize) throws InterruptedException {
        // Uses the negotiated value when it is positive, otherwise falls back to 200 bytes per
        // packet.
        packetSize = AugustBluetoothManager.getInstance().setMTUAndWait(mtuSize) > 0 ? AugustBluetoothManager.getInstance().setMTUAndWait(mtuSize) : 200;
    }

    /**
     * True only when either OtaConstants check matches the chip and capabilities reports GNP
     * support; a null chip or null capabilities gives false. run then allows 5 minutes instead of
     * 10 s for programming.
     */
    public final boolean requiresExtendedTimeout() {
        return this.chip != null
                && (OtaConstants.containsHostCPU(this.chip) || OtaConstants.containsYale(this.chip))
                && this.capabilities != null
                && this.capabilities.isSupportsGNP();
    }

    /**
     * Wait up to the timeout value or return as soon as bluetooth connectivity is restored
     */
    public void waitWithProgress(long waitTimeMS) throws InterruptedException, BluetoothException {
        // Waits without progress indication: sleeps until the time runs out and keeps the current
        // agent.
        waitWithProgress(waitTimeMS, false);
    }

    /**
     * Without indicateProgress, it sleeps in 500 ms steps for the full time and writes the elapsed
     * fraction of the current step; for example, 2500 ms into 5000 gives 0.5. With it, a
     * background AutoUpdater moves the step forward. The loop blocks connections on the first
     * pass. On the next pass it lifts the block, waits for the lock to reconnect, stores the new
     * agent and returns early.
     */
    public void waitWithProgress(long waitTimeMS, boolean indicateProgress) throws InterruptedException, BluetoothException {
        long startTime = SystemClock.elapsedRealtime();
        long endTime = startTime + waitTimeMS;
        AugustBluetoothManager.BlockingGetConnectionCallback callback = new AugustBluetoothManager.BlockingGetConnectionCallback();
        // Created in both modes but started only when indicateProgress is true; cancelling it in
        // finally covers both cases.
        AutoUpdater progressUpdater = new AutoUpdater(this.progress, progress.getCurStep());
        Object mutex = null; // only indicates that we've prohibited connections NOT that bt agent is connected
        if (indicateProgress) {
            progressUpdater.setUpdateRateMs(500); // update progress half every second
            ThreadUtil.runNowInBackground(progressUpdater);
        }
        try {
            while(SystemClock.elapsedRealtime() < endTime) {
                long timeElapsed = SystemClock.elapsedRealtime() - startTime;
                logger.debug("Waiting with progress. Time elapsed: {} ms, remaining {} ms, percentage {}",
                        timeElapsed, waitTimeMS - timeElapsed, (float)timeElapsed / waitTimeMS);
                // without progress indication, just sleep and update the progress every half second
                if (!indicateProgress) {
                    Thread.sleep(500);
                    // set single percentage every half second
                    this.progress.setProgress(this.progress.getCurStep(), (float)timeElapsed / waitTimeMS);
                }
                else { // with progress indication, prohibit connections once, then reconnect to the lock on the next pass
                    try {
                        // A held prohibition means the previous pass blocked connections, so this
                        // pass lifts the block and reconnects.
                        if (mutex != null) {
                            AugustBluetoothManager.getInstance().endProhibition(mutex);
                            mutex = null;
                            // Reconnects using the lock type and capabilities from the
                            // constructor; either may be null, depending on which constructor was
                            // used.
                            bluetoothAgent = (AugustBluetoothAgent) callback.getConnectionBlocking(lockId, new AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, lockType, capabilities));
                            return;
                        }
                        else {
                            mutex = AugustBluetoothManager.getInstance().prohibitConnections();
                        }
                    }
                    catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                        // After any error a new prohibition is taken, so the next pass retries the
                        // release and reconnect.
                        mutex = AugustBluetoothManager.getInstance().prohibitConnections();
                    }
                }
            }
        }
        finally {
            // Stops the updater and lifts any prohibition still held, so connections are not left
            // blocked after a timeout or an exception.
            ThreadUtil.cancel(progressUpdater);
            if (mutex != null) {
                AugustBluetoothManager.getInstance().endProhibition(mutex);
            }
        }

        // Reached only when the time ran out without an early return; the agent is non-null then
        // only if it was already set before the wait.
        if (this.bluetoothAgent == null) {
            throw new BluetoothException("Could not set bluetoothAgent despite waiting for maximum timeout or canceled");
        }
    }

    /**
     * Prepare the lock for the download
     */
    public final void prepareDownload(OtaStatus otaStatus) throws InterruptedException, BluetoothException {
        // Only INVALID_COMMAND counts as failure here; any other status lets the loop go on to the
        // lock's next state.
        Commands currentCommand = Commands.PREPARE_DOWNLOAD;
        int responseCode = bluetoothAgent.sendJupiterOtaCommandAndWait(currentCommand).optInt("status", 0);
        if (Status.INVALID_COMMAND.isEqualTo(responseCode)) {
            // attempt to stop OTA process but don't care about response, since we're definitely going to fail
            bluetoothAgent.sendJupiterOtaCommandAndWait(Commands.ABORT);
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + currentCommand.name());
        }
        otaStatus.state = States.READY_FOR_DOWNLOAD;
    }

    public final void resumeDownload(OtaStatus otaStatus) throws InterruptedException, BluetoothException {
        // Unlike prepareDownload, any status other than OK aborts the session and throws.
        Commands currentCommand = Commands.RESUME_OTA;
        int responseCode = bluetoothAgent.sendJupiterOtaCommandAndWait(currentCommand).optInt("status", 0);
        if (!Status.OK.isEqualTo(responseCode)) {
            // attempt to stop OTA process but don't care about response, since we're definitely going to fail
            bluetoothAgent.sendJupiterOtaCommandAndWait(Commands.ABORT);
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + currentCommand.name());
        }
    }

    public final void beginDownload(OtaStatus otaStatus) throws IOException, BluetoothException, InterruptedException {
        byte[] metaData;
        // Only the first 11 bytes are read, and the stream is closed before any command is sent.
        try (FileInputStream patchStream = new FileInputStream(firmwareFile)) {
            // read metadata from start of file
            metaData = new byte[11];
            // A file shorter than the header, or a single read that returns fewer than 11 bytes,
            // throws before the DOWNLOAD command.
            int bytesRead = patchStream.read(metaData);
            if (bytesRead < 11) {
                throw new IllegalStateException("unable to read metadata from file");
            }
        }

        // The payload is 1 command byte, then the 4-byte little-endian total file length (header
        // and signature included), then 11 metadata bytes. That is 16 bytes, filling the buffer
        // exactly.
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        Commands currentCommand = JovianOtaProtocol.Commands.DOWNLOAD;
        buffer.put(currentCommand.getByteValue());
        buffer.putInt((int) firmwareFile.length());
        buffer.put(metaData);
        int responseCode = bluetoothAgent.sendJupiterOtaCommandAndWait(currentCommand, buffer).optInt("status", 0);
        if (!Status.OK.isEqualTo(responseCode)) {
            throw new IllegalStateException("Lock responded \"Invalid Command\" in response to " + currentCommand.name());
        }
        otaStatus.state = States.DATA_TRANSFER;
        // The metadata counts as the first packet of packetsToSend, matching the +1 in
        // validateStartState.
        this.packetsSent++; // +1 for metadata
        reportUploadProgress();
    }
    /**
     * Compare the OTA progress reported by the lock (version, sent bytes, CRC) with the firmware file to decide
     * whether the transfer can continue. Otherwise the lock's current OTA is aborted.
     */
    public final boolean validateStartState(OtaStatus otaStatus) throws InterruptedException, IOException, BluetoothException {
        logger.info("OTA beginning start state validation");

        boolean validateSuccess = true;
        // For a 1000-byte file the patch is 1000 - 11 - 64 = 925 bytes.
        long patchLength = firmwareFile.length() - 11 - 64; // subtract file header and signature

        // based on current state of the lock, determine whether to accept this file as OK for the lock to flash (do we want to continue transfer)
        switch (otaStatus.state) {
            // In these states only the lock's version is compared with version.
            case IDLE: // can't tell anything
            case ABORTED: // no conclusions can be drawn about the state of the file
            case READY_FOR_DOWNLOAD: // can't tell anything
            case DATA_TRANSFER: // only the version is checked here
                    validateSuccess = otaStatus.getVersionString().equals(version);
                    if (!validateSuccess) {
                        logger.warn("OTA failed to validate start state: to version mismatch");
                        logger.warn("OTA version attempting to install: " + version);
                        logger.warn("OTA version in progress: " + otaStatus.getVersionString());
                    }
                break;
            case PAUSED: // check for same version and data consistent
                    validateSuccess = otaStatus.getVersionString().equals(version);
                    if (!validateSuccess) {
                        logger.warn("OTA failed to validate start state: version mismatch");
                        logger.warn("OTA version attempting to install: " + version);
                        logger.warn("OTA version in progress: " + otaStatus.state.toString());
                    }
                // sentBytes must lie in 0..patchLength. Within that range, the CRC of that many
                // patch bytes must equal the lock's part_crc for the transfer to resume from that
                // offset.
                if (otaStatus.sentBytes < 0 || otaStatus.sentBytes > patchLength) { // only complain about too many bytes here - its in dataCRC
                    validateSuccess = false;
                    logger.warn("OTA failed to validate start state: too many bytes already sent");
                    logger.warn("OTA sent_bytes: " + otaStatus.sentBytes);
                    logger.warn("OTA patch_length: " + patchLength);
                } else {
                    // The int cast is exact here because sentBytes was just bounded by
                    // patchLength.
                    long existingCrc = EuropaFirmwareUpdateTask.calculateEuropaCRC(firmwareFile, (int) otaStatus.sentBytes);
                    if (otaStatus.partCrc != existingCrc) {
                        logger.warn("OTA failed to validate start state: crc mismatch");
                        logger.warn("OTA crc calculated from firmware file: " + existingCrc);
                        logger.warn("OTA crc reported by lock: " + otaStatus.partCrc);
                    }
                    validateSuccess &= (otaStatus.partCrc == existingCrc);
                }
                break;
            // Past the data phase the whole patch must have arrived: sentBytes must equal
            // patchLength, and the CRC of all of it must match.
            case SIGNATURE_TRANSFER: // check for same version and data consistent
            case TRANSFER_COMPLETE:
            case VERIFIED:
            case PAUSED_VERIFIED:
                    validateSuccess = otaStatus.getVersionString().equals(version);
                    if (!validateSuccess) {
                        logger.warn("OTA failed to validate start state: to version mismatch");
                        logger.warn("OTA version attempting to install: " + version);
                        logger.warn("OTA version in progress: " + otaStatus.state.toString());
                    }
                if (otaStatus.sentBytes != patchLength) {
                    validateSuccess = false;
                    logger.warn("OTA failed to validate start: too many bytes already sent");
                    logger.warn("OTA sent_bytes: " + otaStatus.sentBytes);
                    logger.warn("OTA patch_length: " + patchLength);
                } else {
                    long crcFromBytes = EuropaFirmwareUpdateTask.calculateEuropaCRC(firmwareFile, (int) otaStatus.sentBytes);
                    if (otaStatus.partCrc != crcFromBytes) {
                        validateSuccess = false;
                        logger.warn("OTA failed to validate start state: crc mismatch");
                        logger.warn("OTA crc calculated from firmware file: " + crcFromBytes);
                        logger.warn("OTA crc reported by lock: " + otaStatus.partCrc);
                    }
                }
                break;
            default:
                validateSuccess = false;
                logger.info("OTA failed to validate start state: unknown state " + otaStatus.state.toString());
        }

        // A failed check on any state other than IDLE aborts the lock's session, and the local
        // status is reset to ABORTED with zero bytes so the counts below start from nothing. An
        // IDLE lock has no session to abort.
        if (!validateSuccess && otaStatus.state != States.IDLE) {
            JSONObject jsonResponse = this.bluetoothAgent.sendJupiterOtaCommandAndWait(Commands.ABORT);
            if (!Status.OK.isEqualTo(jsonResponse.optInt("status", 0))) {
                logger.info("OTA failed to abort current state");
                throw new IllegalStateException("OTA failed to abort current state");
            }
            otaStatus.state = States.ABORTED;
            otaStatus.sentBytes = 0;
            otaStatus.partCrc = 0;
        }

        this.packetsToSend = 1; // +1 for metaData
        // Already-sent bytes count as whole packets, rounded up: 300 bytes at 253 per packet give
        // 1 + 1 = 2.
        this.packetsSent = (int) (otaStatus.sentBytes / packetSize);
        this.packetsSent += (otaStatus.sentBytes % packetSize > 0) ? 1 : 0;
        this.packetsToSend += this.packetsSent;

        // The remaining patch bytes and the 64-byte signature are each rounded up to whole
        // packets. With 925 patch bytes, nothing sent and packetSize 253, the total is 1 + 0 + 3 +
        // 1 + 0 + 1 = 6 packets. Resuming at 300 bytes gives 1 + 2 + 2 + 1 + 0 + 1 = 7.
        this.packetsToSend += ((patchLength - otaStatus.sentBytes) / packetSize);
        this.packetsToSend += ((patchLength - otaStatus.sentBytes) % packetSize > 0) ? 1 : 0;
        this.packetsToSend += (64 / packetSize);
        this.packetsToSend += (64 % packetSize > 0) ? 1 : 0;
        // recalculate duration based on state
        EuropaFirmwareUpdateTask.Step.TransmittingUpdate.expectedDuration = (60 * this.packetsToSend);
        // Makes transmitting the current step once its duration has been recomputed, for example
        // 60 * 6 = 360 ms for six packets.
        progress.setProgress(EuropaFirmwareUpdateTask.Step.TransmittingUpdate);

        logger.info("OTA successfully validate start state: " + otaStatus.state.toString());
        // Reports whether the existing session was accepted; when false, that session was aborted
        // above unless the lock was IDLE.
        return validateSuccess;
    }

    /**
     * Calculate the CRC of the first partialLength bytes after the 11 byte file header, using the
     * standard Java CRC32.
     */
    public static long calculateEuropaCRC(File file, int partialLength) throws IOException {
        // partialLength must lie in 0..file length - 11. A partialLength of 0 reads nothing and
        // yields the CRC32 of no data, which is 0. The file is opened and read again on each call.
        byte[] firmwareBytes;
        try (FileInputStream patchStream = new FileInputStream(file)) {
            long skippedBytes = patchStream.skip(11);
            // Fewer than 11 skipped bytes means the file is shorter than its header.
            if (skippedBytes != 11) {
                throw new IOException(String.format("Could not skip the meta data header.  There are only %d bytes in the file.", skippedBytes));
            }

            if (partialLength < 0 || partialLength > file.length() - 11) {
                throw new IOException(String.format("Could not calculate CRC for %d bytes.  There are only %d bytes in the file.", partialLength, file.length()));
            }

            firmwareBytes = new byte[partialLength];

            int bytesRead = patchStream.read(firmwareBytes);
            // A single read must return exactly partialLength bytes; a short read throws rather
            // than hashing a partly filled buffer. partialLength 0 is exempt because reading into
            // an empty array returns 0.
            if ((bytesRead == 0 || bytesRead != partialLength) && partialLength != 0) {
                throw new IOException(String.format("Could not calculate CRC  There are only %d bytes in the file.", bytesRead));
            }
        }

        CRC32 crcCalculator = new CRC32();
        crcCalculator.update(firmwareBytes);

        long crc =  crcCalculator.getValue();

        logger.info("Part CRC from file {} is 0x{}.  File size is {} bytes",
                file.getName(),
                Long.toHexString(crc),
                file.length());

        return crc;
    }

    /**
     * Hashes only the patch: the bytes after the 11-byte header, up to but not including the final
     * 64-byte signature. For a 1000-byte file that is 925 bytes. readFully throws EOFException if
     * the file ends early, and verifyImage sends this value to the lock.
     */
    public static long calculateEuropaCrcFull(File file) throws IOException {
        byte[] firmwareBytes;
        try (DataInputStream patchStream = new DataInputStream(new FileInputStream(file))) {
            long skippedBytes = patchStream.skip(11);
            if (skippedBytes != 11) {
                throw new IOException(String.format("Could not skip the meta data header.  There are only %d bytes in the file.", skippedBytes));
            }

            // skip the signature at the end of the firmware file
            firmwareBytes = new byte[(int) (file.length() - 11 - 64)];

            patchStream.readFully(firmwareBytes);
        }
        CRC32 crcCalculator = new CRC32();
        crcCalculator.update(firmwareBytes);
        long crc =  crcCalculator.getValue();
        logger.info("Full CRC from file {} is 0x{}.  File size is {} bytes",
                file.getName(),
                Long.toHexString(crc),
                file.length());

        return crc;
    }

    /**
     * Streams the patch from the offset the lock already holds, in packetSize chunks, updating
     * sentBytes and the packet counters after each chunk. For example, 925 bytes from offset 0 at
     * 253 go out as 253, 253, 253 and 166. Leaves the state at SIGNATURE_TRANSFER.
     */
    public final void sendPatchData(OtaStatus currentStatus) throws IOException, InterruptedException, BluetoothException {
        try (FileInputStream patchStream = new FileInputStream(firmwareFile)) {
            long patchLength = firmwareFile.length() - 11 - 64;
            final long numMetadataBytes = 11;

            // skip metaData and already sent bytes (if resumed)
            long skippedBytes = patchStream.skip(numMetadataBytes + currentStatus.sentBytes);
            // Skipping the header plus sentBytes resumes a paused transfer; a short skip means the
            // file is smaller than the lock's offset.
            if (skippedBytes != numMetadataBytes + currentStatus.sentBytes) {
                throw new IOException(String.format("Could not skip the meta data and sent bytes. There are only %d bytes in the file.", skippedBytes));
            }
            // One buffer is reused for full chunks and replaced by a smaller one for the final
            // remainder, so the last packet carries no padding.
            byte[] data = new byte[packetSize];
            while(currentStatus.sentBytes != patchLength) {
                long bytesLeftInPatch = patchLength - currentStatus.sentBytes;
                if (bytesLeftInPatch < packetSize) {
                    data = new byte[(int) bytesLeftInPatch];
                }
                // A read that does not fill the buffer throws, since each packet must be exactly
                // data.length bytes.
                long bytesRead = patchStream.read(data);
                if (bytesRead == data.length) {
                    ByteBuffer dataBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    JSONObject jsonResponse = bluetoothAgent.sendJupiterOtaDataAndWait(dataBuffer);
                    int responseCode = jsonResponse.optInt("status", 0);
                    logger.debug("Lock responded {} in data transfer", responseCode);
                    // Statuses other than MORE_DATA are only logged; the transfer continues and
                    // the offset still advances.
                    if (responseCode != Status.MORE_DATA.ordinal()) {
                        logger.error("Received unexpected Europa Status response {} after sending data", responseCode);
                    }

                    currentStatus.sentBytes = currentStatus.sentBytes + data.length;

                    packetsSent++;
                    reportUploadProgress();
                } else {
                    throw new IOException(String.format("Could not read patch, ran out of bytes. There are only %d bytes in the file.", bytesRead));
                }
            }
        }

        logger.debug("Switching to signature transfer");
        currentStatus.state = States.SIGNATURE_TRANSFER;
    }

    public final void sendSignature(OtaStatus currentStatus) throws InterruptedException, IOException, BluetoothException {
        logger.debug("Signature transfer step");
        // The signature is the last 64 bytes of the file, sent as one data packet after the patch;
        // the lock must answer OK.
        byte[] signature = new byte[64];
        try (FileInputStream patchStream = new FileInputStream(firmwareFile)) {
            patchStream.skip(firmwareFile.length() - 64);
            int bytesRead = patchStream.read(signature);
            if (bytesRead == 64) {
                ByteBuffer dataBuffer = ByteBuffer.wrap(signature).order(ByteOrder.LITTLE_ENDIAN);
                JSONObject jsonResponse = bluetoothAgent.sendJupiterOtaDataAndWait(dataBuffer);
                int responseCode = jsonResponse.optInt("status", 0);
                logger.debug("Signature transfer response code {}", responseCode);
                if (!Status.OK.isEqualTo(responseCode)) {
                    throw new IllegalStateException("Lock responded during signature transfer with " + responseCode);
                } else {
                    logger.debug("Lock received signature information - proceeding normally.");
                    // The signature is the final packet, so packetsSent reaches packetsToSend when
                    // the counts from validateStartState agree, and the last report shows the full
                    // fraction.
                    packetsSent++;
                    reportUploadProgress();
                }
            } else {
                throw new IOException(String.format("Could not read patch, ran out of bytes.  There are only %d bytes in the file.", bytesRead));
            }
        }
        currentStatus.state = States.TRANSFER_COMPLETE;
        logger.debug("Signature transfer complete");
    }

    /**
     * Reports when at least 100 bytes' worth of packets have arrived since the last report, on the
     * first report, or on the last packet. At packetSize 253 or 200 one packet already exceeds 100
     * bytes, so each call after a new packet reports. For example, 3 of 6 packets sets the
     * transmitting step to 0.5.
     */
    public final void reportUploadProgress() {
        final int interval = 100;
        boolean hasIntervalPassed = ((packetsSent - packetsReported) * packetSize) >= interval;
        boolean isFirst = packetsReported == 0;
        boolean isLast = packetsToSend == packetsSent;
        if (hasIntervalPassed || isFirst || isLast) {
            float percent = ((float)packetsSent / (float)packetsToSend);
            logger.debug("Uploading firmware {} complete, {}/{}", percent, packetsSent, packetsToSend);
            progress.setProgress(Step.TransmittingUpdate, percent);
            packetsReported = packetsSent;
        }
    }

    /**
     * Sends the full-patch CRC so the lock can check the image it assembled.
     */
    public final void verifyImage(OtaStatus currentStatus) throws InterruptedException, BluetoothException {
        logger.debug("Starting verify step");
        // If the CRC cannot be computed, 0 is sent and the lock's answer decides the outcome.
        long fullFileCrc = 0;
        try {
            fullFileCrc = calculateEuropaCrcFull(firmwareFile);
        } catch (IOException e) {
            logger.error("Error computing CRC for file", e);
        }
        // One command byte plus the CRC as 4 little-endian bytes. CRC32 values fit in 32 bits, so
        // the int cast keeps every bit.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 4).order(ByteOrder.LITTLE_ENDIAN);
        Commands currentCommand = Commands.VERIFY;
        buffer.put(currentCommand.getByteValue());
        buffer.putInt((int) fullFileCrc);

        int responseCode = bluetoothAgent.sendJupiterOtaCommandAndWait(currentCommand, buffer).optInt("status", 0);
        logger.debug("Verify response is: {}", responseCode);
        // Only INVALID_COMMAND and VERIFICATION_FAILED abort; any other status lets the loop read
        // the lock's next state.
        if (Status.INVALID_COMMAND.isEqualTo(responseCode) || Status.VERIFICATION_FAILED.isEqualTo(responseCode)) {
            bluetoothAgent.sendJupiterOtaCommandAndWait(Commands.ABORT);
            throw new IllegalStateException("Lock responded " + responseCode + " in response to " + currentCommand.name());
        }
        logger.debug("Verify complete");
        currentStatus.state = States.VERIFIED;
    }

    /**
     * The finish command makes the lock reprogram, which ends the connection. The agent is
     * cleared, and waitWithProgress with indicateProgress reconnects within the programming step's
     * expected duration: 10 s, or 5 min when requiresExtendedTimeout is true. After reconnecting,
     * lock info is refreshed and the old and new versions are logged.
     */
    public final void programBluetoothFirmware() throws InterruptedException, BluetoothException {
        // The old version is read before finishing, because the agent is dropped afterwards.
        String oldBtVersion = bluetoothAgent.getLockInfo().getBluetoothFirmwareVersion();
        logger.info("Setting flag to program the Dialog firmware. This will trigger a disconnect");
        bluetoothAgent.sendJupiterOtaFinish();

        logger.info("Waiting {} ms for the refresh of the chip. During this time, you cannot use Bluetooth", 5000L);
        // Fixed 5 s pause, matching the log line above, before reconnect attempts begin.
        Thread.sleep(5000);
        // Cleared so that the null check at the end of waitWithProgress fails if reconnection
        // never happens.
        bluetoothAgent = null;
        long start = SystemClock.elapsedRealtime();
        progress.setProgress(Step.ProgrammingFirmware);
        waitWithProgress(progress.getCurStep().getExpectedDuration(), true);
        logger.debug("Finished waiting with progress. Time taken: {} seconds", (SystemClock.elapsedRealtime() - start) / 1000);

        progress.setProgress(Step.RefreshingFirmwareVersion);
        // The AutoUpdater moves the refresh step forward in the background during the blocking
        // refresh; finally cancels it even if the refresh throws.
        AutoUpdater updater = new AutoUpdater(progress, Step.RefreshingFirmwareVersion);
        ThreadUtil.runNowInBackground(updater);
        try {
            bluetoothAgent.getLockInfo().refreshAndWait(bluetoothAgent, lockType, capabilities);
            logger.info("Firmware update complete. The Bluetooth firmware has been upgraded from version {} to version {}", oldBtVersion, bluetoothAgent.getLockInfo().getBluetoothFirmwareVersion());
        } finally {
            ThreadUtil.cancel(updater);
        }
    }

    /**
     * After finishing, waits 5 s. When waitAfterUpdate is true, it then waits 40 s and polls ZWave
     * command 9 up to 11 times, 5 s apart. It returns when the radio is no longer flashing and
     * reports the expected version, and throws on any other version. Failed replies are logged and
     * polled again, and running out of polls returns normally.
     */
    public final void awaitZWaveUpdate() throws Exception {
        // finish up the firmware update - no more escaping this process if you've
        // selected Finish, you must do a wait here (one way or another)
        bluetoothAgent.sendJupiterOtaFinish();

        // A plain wait keeps the current agent; it throws if the agent is null.
        waitWithProgress(5000);

        progress.setProgress(Step.RefreshingFirmwareVersion);
        AutoUpdater updater = new AutoUpdater(progress, Step.RefreshingFirmwareVersion);
        ThreadUtil.runNowInBackground(updater);
        long pollDelay = TimeUnit.SECONDS.toMillis(5);
        try {
            if (waitAfterUpdate) {
                // Made current first so the plain waits below write their fraction to the ZWave
                // refresh step.
                progress.setProgress(Step.RefreshingZWaveFirmwareVersion);
                waitWithProgress(TimeUnit.SECONDS.toMillis(40));
                // this give it a total of about 95 seconds of waiting
                for (int pollAttemptCount = 0; pollAttemptCount < 11; pollAttemptCount++) {
                    // query the ZWave firmware version
                    JSONObject json = bluetoothAgent.sendZWaveCommandAndWait(9);
                    ZWaveCommandResponse response = new ZWaveCommandResponse(json);

                    if (response.isSuccessful()) {
                        if (!response.isOTAInProgress()) {
                            // got the version and its been updated
                            String updatedVersion = response.getFirmwareVersion();
                            // Compared with version after the constructor stripped any prefix
                            // before "_".
                            if (version.equals(updatedVersion)) {
                                logger.debug("ZWave fw version updated to {} - success!", updatedVersion);
                                return;
                            } else {
                                logger.error("Error - expected version {}, got version {} from lock -- something didn't go right...", version, updatedVersion);
                                throw new Exception("Firmware version did not update");
                            }
                        } else {
                            logger.debug("SD flashing still in progress - waiting...");
                        }
                    } else {
                        logger.error("JSON response from ZWave Command {} was {}", 9, json);
                        logger.error("ZWave Command returned non-zero!");
                    }
                    waitWithProgress(pollDelay);
                }
            }
        }
        finally {
            // Lock info is refreshed whether polling succeeded, failed or timed out. An exception
            // thrown here replaces any exception from the try block.
            bluetoothAgent.getLockInfo().refreshAndWait(bluetoothAgent, lockType, capabilities);
            ThreadUtil.cancel(updater);
        }
    }


    /**
     * Get the OTA progress from the lock.
     *
     * @return OtaStatus {@link OtaStatus} information
     * @throws InterruptedException If the Thread is externally interrupted
     * @throws BluetoothException If the bluetooth command fails
     */
    public final OtaStatus getOtaProgress() throws InterruptedException, BluetoothException {
        // Fields missing from the reply default to 0, and the status code maps to a state through
        // responseCodeToStartState.
        JSONObject statusResponse = bluetoothAgent.sendJupiterOtaCommandAndWait(Commands.GET_PROGRESS);
        OtaStatus otaStatus = new OtaStatus();
        otaStatus.state = JovianOtaProtocol.responseCodeToStartState(statusResponse.optInt("status", 0));
        otaStatus.major = statusResponse.optInt("major", 0);
        otaStatus.minor = statusResponse.optInt("minor", 0);
        otaStatus.patch = statusResponse.optInt("patch", 0);
        otaStatus.sentBytes = statusResponse.optLong("sent_bytes", 0);
        otaStatus.partCrc = statusResponse.optLong("part_crc", 0);
        logger.debug("GET PROGRESS RESPONSE {} {}", statusResponse, otaStatus.state);
        return otaStatus;
    }


    /**
     * Returns true if the update completed successfully.
     */
    @Override
    public boolean didUpdateSucceed() {
        return updateSucceeded;
    }

    @Override
    @NonNull
    public String toString() {
        return "EuropaFirmwareUpdateTask{" +
                "waitAfterUpdate=" + waitAfterUpdate +
                ", numPacketsToSend=" + packetsToSend +
                ", numPacketsSent=" + packetsSent +
                ", numPacketsReported=" + packetsReported +
                ", lockId='" + lockId + '\'' +
                ", chip='" + chip + '\'' +
                ", firmwareFile=" + firmwareFile +
                ", version='" + version + '\'' +
                ", updateSucceeded=" + updateSucceeded +
                ", zwaveOTA=" + zwaveOta +
                '}';
    }

    /**
     * The listener methods are synchronized on this task and delegate to progress, so
     * initProgressSteps must have created it first.
     */
    @Override
    public synchronized void addListener(Progress.Listener listener) {
        progress.addListener(listener);
    }

    @Override
    public synchronized void removeListener(Progress.Listener listener) {
        progress.removeListener(listener);
    }

    @Override
    public synchronized long getExpectedDuration() {
        return progress.getExpectedDuration();
    }
}
