/*
 * Checks a connected lock's chips for firmware updates, downloads each image into app-private
 * storage and installs it over Bluetooth, repeating for up to four passes. A static instance
 * claimed and released under the class monitor keeps a second run from starting while one is
 * active, and background sync is switched off once that claim succeeds and back on in the finally
 * block. Each pass asks the server about the primary chip first, then the secondary only if the
 * primary has nothing, then the tertiary only if the secondary has nothing. It pairs a download
 * step with an update task for each installable entry and registers both with a fresh progress
 * calculator. The calculator's listener posts firmware update events on the bus, and setResult
 * closes the calculator so the final event carries the outcome.
 */
package com.bradalia.luna.ble2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.AugustBluetoothAgent;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.BleLockCapabilities;
import com.bradalia.ble2.BroadcomFirmwareUpdateTask;
import com.bradalia.ble2.EuropaFirmwareUpdateTask;
import com.bradalia.ble2.IFirmwareUpdateTask;
import com.bradalia.ble2.LegacyFirmwareUpdateTask;
import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.Chipset;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.busEvents.FirmwareUpdateEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.util.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CheckAndInstallFirmwareUpdates implements Runnable {

    public static final Logger logger = LoggerFactory.getLogger(CheckAndInstallFirmwareUpdates.class);

    // Static single-instance to prevent multiple executions
    public static CheckAndInstallFirmwareUpdates instance = null;
    /**
     * Reads the static instance on the same class monitor that run() uses to claim and release it.
     */
    public static synchronized boolean isRunning()
    {
        return instance != null;
    }

    @Inject public DeviceCapabilityDao deviceCapabilityDao;
    /**
     * Filled by the background injector in the constructor; run() and getChipName both load the
     * lock record through it.
     */
    @Inject public LockRepository lockRepository;

    /**
     * Rebuilt at the start of every pass, so progress and its done state belong to the current
     * pass; it stays null until the first pass starts, which the catch block relies on.
     */
    public Progress.Calculator progressCalculator;
    /**
     * Changed through setResult; the listener reports this value when progress finishes.
     */
    public Result result = Result.NotFinished;
    public String lockId;
    public FirmwareUpdateListener listener = new FirmwareUpdateListener();

    /**
     * Sentinel compared against firmware versions and chipset strings in isChipUpdatable; a chip
     * reporting this value is not offered updates.
     */
    public final String placeholder = "unknown";

    public enum Result {
        NotFinished,
        NoUpdateNeeded,
        Success,
        Failed
    }

    /**
     * Injection has to happen here because run() dereferences lockRepository straight away.
     */
    public CheckAndInstallFirmwareUpdates(String lockId)
    {
        this.lockId = lockId;

        Injector.getBackground().inject(this);
    }

    @Override
    public void run() {
        // Checking and claiming under one monitor stops two threads from both seeing no instance;
        // a run that returns here leaves its result at NotFinished and does not touch background
        // sync.
        synchronized (CheckAndInstallFirmwareUpdates.class) {
            if (isRunning()) {
                return; // Another CheckAndInstallFirmwareUpdates task is already running so just leave
            }

            instance = this;
        }

        // Declared outside the try so the finally block can delete downloaded files even after an
        // exception.
        ArrayList<DownloadStep> steps = new ArrayList<>();

        // Stop background sync while we're doing this
        BackgroundSyncTask.setEnabled(false);

        try {
            // A missing connection throws before any calculator exists, so the catch block records
            // NoUpdateNeeded rather than Failed.
            AugustBluetoothAgent agent = AugustBluetoothManager.getInstance().getWeakConnection(lockId);
            if (agent == null) {
                throw new BluetoothConnectionException("Can't install firmware for lockId %s because we're no longer connected to this lock", lockId);
            }

            LockInfo lockInfo = agent.getLockInfo();
            Lock lock = lockRepository.lockFromDB(lockId);
            LockCapabilities lockCapabilities = lock.getCapabilities();

            lockCapabilities.includedChips();
            BleLockCapabilities bleLockCapabilities = lock.getBleLockCapabilities();
            String primaryFirmwareVersion;

            // Refreshes the lock's reported versions before they are read below.
            lockInfo.refreshAndWait(agent, lock.getType(), lock.getBleLockCapabilities(), false);

            boolean isZWaveUpdateable = false;
            // Z-Wave ("sd") updates are installed only when the lock has the capability, reports
            // Z-Wave enabled, and its Z-Wave firmware version is not "0.0.0"; otherwise sd entries
            // are skipped in both loops.
            if (lockCapabilities.zwave()) {
                boolean isZWaveEnabled = agent.sendGetZWaveEnabledAndWait();
                if (isZWaveEnabled && !Objects.equals(lockInfo.getZwaveFirmwareVersion(), "0.0.0")) {
                    isZWaveUpdateable = true;
                }
            }

            // Cleared once a pass has installed its updates; finding nothing left after that counts as success
            boolean isFirstPass = true;

            // Check for and install updates, at most four passes
            for (int retries = 0; retries < 4; retries++)
            {
                if (result == Result.NoUpdateNeeded)
                    break;

                progressCalculator = new Progress.Calculator("CheckAndInstallFirmwareUpdates");
                progressCalculator.addListener(listener);

                // Kept only for the log message when nothing is found.
                primaryFirmwareVersion = lockInfo.getPrimaryFirmwareVersion();

                // Build a list of all the updates that are needed
                List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> allUpdateInfo = new ArrayList<>();

                // Build a list of chips and versions we need updates for
                String chipNameOTA = lockCapabilities.getChipNameForOTA(bleLockCapabilities, 0);
                // Cascade: a pass collects updates for one chip tier at most. For example, if the
                // primary has two updates, the list holds those two and the secondary is not
                // queried until a later pass finds the primary up to date.
                if (chipNameOTA != null) {
                    List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> updates = getPrimaryFirmwareUpdates(lockInfo, chipNameOTA);
                    if (updates == null || updates.isEmpty()) {
                        logger.info("Primary updated");
                        // Re-fetches the connection after the primary check; if it has dropped,
                        // the secondary and tertiary are not queried and the empty list is handled
                        // as no updates.
                        agent = AugustBluetoothManager.getInstance().getWeakConnection(lockId);
                        if (agent != null) {
                            // Refreshed again so the secondary and tertiary versions are current
                            // before they are queried.
                            lockInfo.refreshAndWait(agent, lock.getType(), lock.getBleLockCapabilities());
                            chipNameOTA = lockCapabilities.getChipNameForOTA(bleLockCapabilities, 1);
                            updates = getSecondaryFirmwareUpdates(lockInfo, chipNameOTA);
                            if (updates == null || updates.isEmpty()) {
                                logger.info("Secondary updated");
                                chipNameOTA = lockCapabilities.getChipNameForOTA(bleLockCapabilities, 2);
                                updates = getTertiaryFirmwareUpdates(lockInfo, chipNameOTA);
                                if (updates == null || updates.isEmpty()) {
                                    logger.info("Tertiary updated");
                                } else {
                                    allUpdateInfo.addAll(updates);
                                }
                            } else {
                                allUpdateInfo.addAll(updates);
                            }
                        }
                    } else {
                        allUpdateInfo.addAll(updates);
                    }


                } else {
                    // Returning here skips setResult, so the result stays NotFinished, though the
                    // finally block still runs.
                    logger.error("Error parsing primary chip name"); // This should be a fatal error
                    return;
                }


                if (!allUpdateInfo.isEmpty()) {
                    logger.info("There are {} firmware updates to install on this lock", allUpdateInfo.size());
                    // The count includes sd and yale entries that are skipped below, and
                    // curUpdateIndex uses the same indexing.
                    listener.numUpdates = allUpdateInfo.size();
                } else {
                    logger.info("There are no firmware updates at this time for lockId {} with firmware version {}", lockId, primaryFirmwareVersion);
                    // Example: pass one installs a primary update and clears isFirstPass, and pass
                    // two finds nothing, breaks, and ends with Success. If pass one finds nothing,
                    // the run returns with NoUpdateNeeded.
                    setResult(Result.NoUpdateNeeded);
                    Prefs.setFirmwareUpdateMandatory(lockId, false);
                    if (isFirstPass) {
                        return;
                    }
                    break; // Theres no new updates at this time
                }

                // Checked after the server query, so updates are still looked up; the mandatory
                // flag is left unchanged here.
                if (Prefs.getDisableFirmwareUpdates()) {
                    logger.warn("Disable Firmware Updates option is set, so this firmware update will NOT be installed");
                    setResult(Result.NoUpdateNeeded);
                    return;
                }

                List<IFirmwareUpdateTask> tasks = new ArrayList<>();
                for (AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo : allUpdateInfo) {
                    // This skip rule must match the one in the install loop exactly, because steps
                    // and tasks are reached through stepIndex, which advances only for entries
                    // that are not skipped; if the rules diverged, files and tasks would be paired
                    // with the wrong update.
                    if ((updateInfo.chip.equals("sd") && !isZWaveUpdateable) || updateInfo.chip.equals("yale")) {
                        continue;
                    }

                    // Local file the firmware will be downloaded to
                    String filename = String.format("Firmware-%s-%s", updateInfo.chip, updateInfo.version);
                    // getFileStreamPath and openFileOutput both resolve names in the app's private
                    // files directory, so the download written below under this name lands at the
                    // path the task reads.
                    File file = Luna.getApp().getFileStreamPath(filename);

                    // build a list off the steps we'll need to do
                    DownloadStep step = new DownloadStep(file);
                    IFirmwareUpdateTask task = getFirmwareUpdateTask(lock.getType(), updateInfo.chip, file, updateInfo.version, bleLockCapabilities);

                    steps.add(step);
                    tasks.add(task);

                    // Each update adds its download step and then its install task, so the
                    // calculator tracks them in the order they run.
                    progressCalculator.addStep(step);
                    progressCalculator.addStep(task);
                }

                // Nothing that can be installed on this lock
                if (tasks.isEmpty()) {
                    Prefs.setFirmwareUpdateMandatory(lockId, false);
                    setResult(Result.NoUpdateNeeded);
                    return;
                }

                // Kept separate from i because skipped entries have no step or task.
                int stepIndex = 0;
                for (int i = 0; i < allUpdateInfo.size(); i++) {
                    listener.curUpdateIndex = i;

                    AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo updateInfo = allUpdateInfo.get(i);

                    if ((updateInfo.chip.equals("sd") && !isZWaveUpdateable) || updateInfo.chip.equals("yale")) {
                        continue;
                    }

                    logger.info("Firmware update {} is for chip '{}', version '{}'", i, updateInfo.chip, updateInfo.version);

                    // Download the actual Firmware file
                    DownloadStep step = steps.get(stepIndex);
                    progressCalculator.setProgress(step);

                    String filename = step.file.getName();
                    logger.info("Downloading firmware to file {}", filename);

                    // Blocks until the binary response arrives.
                    Response<ResponseBody> response = AugustAPIClient.getFirmwareBinaryAndWait(lockId, updateInfo.chip, updateInfo.version);

                    // MODE_PRIVATE replaces any earlier file of the same name; try-with-resources
                    // closes the source and the sink, and through the sink the stream, even if the
                    // copy throws.
                    FileOutputStream fos = Luna.getApp().openFileOutput(filename, Context.MODE_PRIVATE);
                    try (BufferedSource source = response.body().source();
                         Sink sink = Okio.buffer(Okio.sink(fos))) {
                        source.readAll(sink);
                    }

                    IFirmwareUpdateTask task = tasks.get(stepIndex++);
                    progressCalculator.setProgress(task);

                    // Run the actual BLE task that will update that firmware onto the lock
                    task.run();

                    // Stop if this task failed to complete
                    if (!task.didUpdateSucceed()) {
                        // By now the calculator has started, so the catch block records Failed.
                        throw new RuntimeException("Stopping the CheckAndInstallFirmwareUpdates task because the FirmwareUpdateTask failed");
                    }
                }

                // If we made it this far without throwing an exception, then we finished successfully
                steps.clear();
                // Resets the per-pass lists so the next pass's stepIndex starts at zero against
                // fresh entries.
                tasks.clear();

                isFirstPass = false;
            }

            // Reached after four full passes or when a later pass finds nothing left.
            setResult(Result.Success);
            Prefs.setFirmwareUpdateMandatory(lockId, false);

        } catch (final Exception ex) {
            // Separates early failures (no calculator yet, or one that has not started), recorded
            // as NoUpdateNeeded, from failures during download or install, recorded as Failed.
            if (progressCalculator == null || !progressCalculator.isStarted()) {
                logger.warn("CheckAndInstallFirmwareUpdates failed before we could start downloading an update file. Assuming that no updates are needed", ex);
                setResult(Result.NoUpdateNeeded);
            } else {
                logger.error("CheckAndInstallFirmwareUpdates failed", ex);
                setResult(Result.Failed);
            }
        } finally {
            // Delete the downloaded Firmware files
            for (DownloadStep step : steps) {
                // Failures are logged, not thrown, so the remaining files are still deleted and
                // the claim below is still released.
                if (step.file.exists() && !step.file.delete()) {
                    logger.error("Could not delete firmware file {}", step.file.getAbsolutePath());
                }
            }

            synchronized (CheckAndInstallFirmwareUpdates.class) {
                // Releases the single-run claim so a later run can start.
                instance = null;
            }

            BackgroundSyncTask.setEnabled(true); // Let background sync resume
        }
    }

    /**
     * Stores the result before calling setDone, so a done callback sees the final value; when no
     * calculator exists yet, no done event is posted.
     */
    public void setResult(Result res) {

        result = res;

        logger.debug("Done");

        if (progressCalculator != null) {
            progressCalculator.setDone();
        }
    }

    /*
     *
     * Firmware Update Helper Functions.
     *
     */

    public final List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> getPrimaryFirmwareUpdates(LockInfo lockInfo, String chipNameOTA) {
        // Asks the server about the primary chip's current version, or returns an empty list when
        // the chip is not updatable; callers also treat a null list as no updates.
        if (isChipUpdatable(lockInfo, 0)) {
            return AugustAPIClient.getFirmwareUpdateInfoAndWait(lockId, chipNameOTA, lockInfo.getPrimaryFirmwareVersion()).updateInfo;
        } else { return Collections.emptyList(); }
    }

    /**
     * Same as the primary lookup, but for chip index 1 and the secondary firmware version.
     */
    public final List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> getSecondaryFirmwareUpdates(LockInfo lockInfo, String chipNameOTA) {
        if (isChipUpdatable(lockInfo, 1)) {
            return AugustAPIClient.getFirmwareUpdateInfoAndWait(lockId, chipNameOTA, lockInfo.getSecondaryFirmwareVersion()).updateInfo;
        } else { return Collections.emptyList(); }
    }

    /**
     * Same as the primary lookup, but for chip index 2 and the tertiary firmware version.
     */
    public final List<AugustAPIClient.FirmwareUpdateInfoResponse.FirmwareUpdateInfo> getTertiaryFirmwareUpdates(LockInfo lockInfo, String chipNameOTA) {
        if (isChipUpdatable(lockInfo, 2)) {
            return AugustAPIClient.getFirmwareUpdateInfoAndWait(lockId, chipNameOTA, lockInfo.getTertiaryFirmwareVersion()).updateInfo;
        } else { return Collections.emptyList(); }
    }

    /**
     * Resolves the chipset for index 0, 1 or 2 from the stored lock capabilities, with each case
     * falling through to later chips. For example, index 0 with no primary but a known secondary
     * returns the secondary's chipset. Host-CPU names map to HOSTCPU, and other names go through
     * Enum.valueOf, which throws on a name with no matching constant. If nothing is found from the
     * starting index on, or the index is above 2, the included chips list is indexed instead,
     * giving null when out of range.
     */
    @VisibleForTesting
    public Chipset getChipName(int chipTypeIndex) {
        if (chipTypeIndex < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Chip type index is less than 0 (found=%d)", chipTypeIndex));
        }

        LockCapabilities lockCapabilities = lockRepository.lockFromDB(lockId).getCapabilities();

        // Each case falls through to the next chip when its own chip is not known
        switch (chipTypeIndex) {
            case 0:
                if (lockCapabilities.getChipPrimary() != null) {
                    return Enum.valueOf(Chipset.class, (lockCapabilities.getChipPrimary()).toUpperCase());
                }
            case 1:
                if (lockCapabilities.getChipSecondary() != null) {
                    String chipSecondary = lockCapabilities.getChipSecondary();
                    if (Chipset.containsHostCPU(chipSecondary)) {
                        return Chipset.HOSTCPU;
                    } else {
                        return Enum.valueOf(Chipset.class, (chipSecondary).toUpperCase());
                    }
                }
            case 2:
                if (lockCapabilities.getChipTertiary() != null) {
                    String chipTertiary = lockCapabilities.getChipTertiary();
                    if (Chipset.containsHostCPU(chipTertiary)) {
                        return Chipset.HOSTCPU;
                    } else {
                        return Enum.valueOf(Chipset.class, (chipTertiary).toUpperCase());
                    }
                }
        }

        List<Chipset> chips = new ArrayList<>(lockCapabilities.includedChips());
        return chipTypeIndex < chips.size() ? chips.get(chipTypeIndex) : null;
    }

    /**
     * Only indexes 0 to 2 are accepted; any other index is logged and returns false. Because of
     * the short-circuit, a version equal to the placeholder returns false without resolving the
     * chipset. Otherwise the chip counts as updatable only when its chipset string also differs
     * from the placeholder.
     */
    @VisibleForTesting
    public boolean isChipUpdatable(LockInfo lockInfo, int chipType) {
        // A chip is updatable when both its firmware version and its chipset are known
        String version = placeholder;
        switch (chipType) {
            case 0:
                version = lockInfo.getPrimaryFirmwareVersion();
                break;
            case 1:
                version = lockInfo.getSecondaryFirmwareVersion();
                break;
            case 2:
                version = lockInfo.getTertiaryFirmwareVersion();
                break;
            default:
                Log.e("CHIP_INDEX", "Wrong Index Number Received");
                return false;
        }

        if (!placeholder.equals(version) && !Chipset.getChipsetString(getChipName(chipType)).equals(placeholder)){
            return true;
        }
        return false;
    }

    /**
     * Picks the installer in priority order: the first-lock capability flag wins over any chip
     * name, then host-CPU chip names, then the chip string itself. Unlisted chip strings fall to
     * the default installer, which the named sd, rtk, yalest and huada cases share.
     */
    public IFirmwareUpdateTask getFirmwareUpdateTask(LockInfo.LockType lockType, String hwVersion, File file, String version, BleLockCapabilities bleLockCapabilities) {
        if (bleLockCapabilities.isFirstAugustLock()) {
            return new LegacyFirmwareUpdateTask(lockId, hwVersion, file, bleLockCapabilities);
        } else if (Chipset.containsHostCPU(hwVersion)) {
            return new EuropaFirmwareUpdateTask(lockId, file, version, hwVersion, true, bleLockCapabilities);
        } else {
            switch (hwVersion) {
                case "bcm":
                    return new BroadcomFirmwareUpdateTask(lockId, file, version, bleLockCapabilities);
                case "dlg":
                    return bleLockCapabilities.isModule() ?
                            new EuropaFirmwareUpdateTask(lockId, file, version, hwVersion, true, bleLockCapabilities)
                            : new EuropaFirmwareUpdateTask(lockId, file, version, hwVersion, true, bleLockCapabilities);
                case "st":
                    return new LegacyFirmwareUpdateTask(lockId, hwVersion, file, bleLockCapabilities);
                case "sd":
                case "rtk":
                case "yalest2":
                case "yalest1":
                case "huada":
                default:
                    return new EuropaFirmwareUpdateTask(lockId, file, version, hwVersion, true, bleLockCapabilities);
            }
        }
    }

    /**
     * Inner class that reads the outer lockId, result and current progressCalculator at the moment
     * it posts, so events always describe the pass now running.
     */
    public class FirmwareUpdateListener implements Progress.Listener {
        public int numUpdates;
        public int curUpdateIndex;

        public final void postEvent(Result result) {
            FirmwareUpdateEvent event = new FirmwareUpdateEvent();
            event.lockId = lockId;
            event.numUpdates = numUpdates;
            event.curUpdateIndex = curUpdateIndex;
            // Built from the current pass's calculator, so the event's progress restarts with each
            // pass.
            event.progressEvent = progressCalculator.getProgressEvent();
            event.result = result;
            LunaBus.getInstance().post(event);
        }

        @Override
        public void onDone() {
            postEvent(result);
        }

        @Override
        public void onProgressEvent(Progress.Event progressEvent) {
            // Skips intermediate events once the calculator is done, so the last event posted is
            // the one carrying the real result from onDone.
            if (!progressCalculator.isDone()) {
                postEvent(Result.NotFinished);
            }
        }
    }

    /**
     * Progress step for one firmware download, holding the destination file that the finally block
     * later deletes.
     */
    public static class DownloadStep implements Progress.Step {
        public File file;

        public DownloadStep(File file) {
            this.file = file;
        }

        @Override
        public String toString() {
            return String.format("Download-%s", file.getName());
        }

        @Override
        public long getExpectedDuration() {
            // Every download reports the same fixed estimate, whatever the file size.
            return 10000;
        }
    }
}
