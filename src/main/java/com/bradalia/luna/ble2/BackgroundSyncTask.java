/*
 * Synchronizes a connected lock's data with the server over Bluetooth in the background. A sync
 * starts either from onStateChange, which schedules one a second after a connection moves from
 * authorizing to authorized, or from runSyncNow on a worker thread. Both claim the static
 * runningTask slot under the class lock first, so neither starts a second task while one is set.
 * runSync then injects repositories, loads the lock and runs the sync steps in a fixed order, each
 * blocking on Bluetooth or network calls. The static enabled, otaEnabled and maxClockSkewSeconds
 * values are settings shared by every task.
 */
package com.bradalia.luna.ble2;

import com.bradalia.ble2.AugustBluetoothAgent;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustEncryption;
import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.luna.Injector;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.TransportMode;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.ExecutorManager;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.FirmwareUpgradeEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.util.Data;
import com.bradalia.util.ThreadUtil;
import com.github.zafarkhaja.semver.Version;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class BackgroundSyncTask implements Runnable {
	
	public static final Logger log = LoggerFactory.getLogger(BackgroundSyncTask.class);
	/**
	 * Holds the single task that has been created and not yet finished; onStateChange and
	 * runSyncNow refuse to create another while it is non-null, and runSync and run clear it when
	 * they finish or cancel.
	 */
	public static BackgroundSyncTask runningTask;
	/**
	 * Builds the listener lazily as a reference to onStateChange and returns the same cached
	 * instance on later calls.
	 */
	public static AugustBluetoothManager.Listener getBluetoothStateListener() {
		if (bluetoothStateListener == null) {
			bluetoothStateListener = BackgroundSyncTask::onStateChange;
		}
		return bluetoothStateListener;
	}
	
	public static AugustBluetoothManager.Listener bluetoothStateListener;
	
	
	/**
	 * Reacts only to the Connected_Authorizing to Connected_Authorized transition and ignores
	 * every other pair of states. Holding the class lock makes the checks of runningTask and
	 * enabled and the claim of the slot one step, so two quick transitions cannot both create a
	 * task.
	 */
	public static void onStateChange(AugustBluetoothManager.State oldState, AugustBluetoothManager.State newState) {
		synchronized (BackgroundSyncTask.class) {
			AugustBluetoothManager.State prevState = oldState;
			AugustBluetoothManager.State state = newState;
			if (prevState == AugustBluetoothManager.State.Connected_Authorizing && state == AugustBluetoothManager.State.Connected_Authorized) {

				AugustBluetoothAgent agent = AugustBluetoothManager.getInstance().getWeakConnection();
				if (agent == null) {
					log.info("BluetoothAgent is null in response to getWeakConnection, so BackgroundSyncTask will not run");
					return;
				}
				if (runningTask != null) {
					log.warn("BackgroundSyncTask is already running. So we'll let it run rather than create another one");
					return;
				}
				if (!enabled) {
					log.warn("BackgroundSyncTask is disabled");
					return;
				}
				// The slot is claimed before the task is scheduled, so a transition during the
				// 1000 ms delay finds it taken. run then calls runSync(true), which makes this the
				// path that checks firmware.
				runningTask = new BackgroundSyncTask(agent);
				ThreadUtil.runLaterInBackground(runningTask, 1000L);
			}
		}
	}

	@Inject public LockRepository lockRepository;
	@Inject public LockCapabilitiesRepository lockCapabilitiesRepository;
	@Inject public CredentialRepository credentialRepository;
	@Inject public LockFirmwareUpdateHelper firmwareUpdateHelper;
	
	// can't be final bc its updated in run sync after reconnect and 
	// need to be referenced downstream
	public AugustBluetoothAgent agent;
	public Lock lock;
	public String lockId;
	
	/**
	 * Only the agent is set here; the repositories, lock and lockId stay null until runSync fills
	 * them, so the sync methods must not be called before runSync. The agent must be non-null
	 * because its lock ID is logged.
	 */
	public BackgroundSyncTask(AugustBluetoothAgent agent) {
		log.info("Creating a BackgroundSyncTask to run on lock {}", agent.getLockInfo().getLockId());
		this.agent = agent;
	}
	
	/**
	 * Emits this lock's credentials of the given type as the single value of the Single built in
	 * syncCredentials; an exception thrown here reaches that Single as an error.
	 */
	private void emitCredentialByType(CredentialType type, SingleEmitter emitter) throws Exception {
		emitter.onSuccess(credentialRepository.getCredentialByLock(
				lock.getID(),
				type
		));
	}
	
	/**
	 * Hands the credential list to EntryCodeSequenceDriverV2 over the weak-reference Bluetooth
	 * agent transport and returns its source, which syncCredentials waits on.
	 */
	private SingleSource syncCodes(List credentialEntities) throws Exception {
		return new EntryCodeSequenceDriverV2.Builder()
				.syncCodesAndExecuteRx(credentialEntities,
				lock,
				null,
				TransportMode.WeakReferenceBleAgent.INSTANCE);
	}
	
	/**
	 * Called from the unity host info subscription. Only a true result triggers a capability
	 * refresh keyed by the lock's ID, serial and host hardware ID; false does nothing.
	 */
	private void updateCapabilities(Boolean success) throws Exception {
		if (success) {
			lockCapabilitiesRepository.updateDeviceCapabilities(
					new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(),
							lock.getID(),
							lock.getSerial(),
							lock.getHostHardwareID())
			);
		}
	}
	
	// make sure we only run one at a time
	public static boolean runSyncNow(AugustBluetoothAgent agent) {
		// If assertNotMainThread throws, the call returns false without starting a sync.
		try {
			AugustUtils.assertNotMainThread();
		} catch (Exception e) {
			log.error("Release Package, not to throw exception");
			return false;
		}

		BackgroundSyncTask task = null;
		// Claims runningTask under the class lock; if a task is already set, returns false at once
		// rather than waiting. The sync itself then runs outside the lock on the caller's thread,
		// with firmware checks off.
		synchronized (BackgroundSyncTask.class) {
			if (runningTask != null) {
				log.warn("A process is currently running");
				return false;
			} else {
				task = runningTask = new BackgroundSyncTask(agent);
			}
		}
		return task.runSync(false);
	}

	/**
	 * Disabling this task must be performed in a synchronized block to prevent the caller from changing the
	 * state while a sync is running
	 */
	public static void setEnabled(boolean enable) {
		// Enabling is ignored while auto-unlock is active; disabling always takes effect. A sync
		// already past its enabled check keeps running.
		if (enable && AuAux.isAutoUnlockActive()){
			return;
		}
		
		synchronized (BackgroundSyncTask.class) {
			enabled = enable;
		}
	}
	/**
	 * set the ota enable status; when ota is disabled no firmware update check is run
	 */
	public static void setOtaEnabled(boolean enable) {
		synchronized(BackgroundSyncTask.class)
		{
			log.info("set ota enable status to {}",enable);
			otaEnabled = enable;
		}
	}

	/**
	 * Returns true only when every step finished. Any exception stops the remaining steps, is
	 * logged and yields false. The finally block clears runningTask on every exit, including the
	 * early guest return.
	 */
	public final boolean runSync(boolean checkFirmware) {
		try {
			if (!enabled) {
				log.warn("BackgroundSyncTask is disabled");
				return false;
			}
			// Fills the repository fields; this must precede lockFromDB below, which needs
			// lockRepository.
			Injector.get().inject(this);
			lockId = agent.getLockInfo().getLockId();
			log.info("Starting to run BackgroundSyncTask on lock {}", agent.getLockInfo().getLockId());
			lock = lockRepository.lockFromDB(lockId);
			//bail out, nothing to sync for guests
			if (User.currentUser().isGuestForLock(lock)){
				runningTask = null;
				return false;
			}
			// Refreshes the agent's lock info before any sync step reads from it.
			agent.getLockInfo().refreshAndWait(
					agent,
					lock.getType(),
					lock.getBleLockCapabilities(),
					false
			);

			syncOfflineKeys();
			syncClock();
			syncParameters();

			// refetch the agent
			agent = AugustBluetoothManager.getInstance().getWeakConnection();
			// Firmware checks run only when checkFirmware is true (run passes true, runSyncNow
			// false), and each returns at once when otaEnabled is false.
			if (checkFirmware) {

				if (AppFeaturesModel.enableOTAV2()) {
					checkFirmwareUpdatesV2();
				} else {
					checkFirmwareUpdates();
				}
			}

			// fetch the available firmware updates for the current user
			User.currentUser().fetchAvailableFirmwareUpdates().subscribe(AugustAPIClient.getDefaultCompletableObserver());

			syncLockEvents();
			syncKeycodes();
			// Gives the lock the re-fetched agent before syncCredentialTypes builds its
			// ExecutorManager from the lock.
			lock.setBleAgent(agent);
			syncCredentialTypes();
			syncTimeZone();
			syncUnityHostLockInfo();
			synchronized (BackgroundSyncTask.class) {
				log.info("BackgroundSyncTask finished successfully");
				runningTask = null;
			}
			return true;
		} catch (Exception e) {
			synchronized (BackgroundSyncTask.class) {
				// A dropped Bluetooth connection ends a sync with this exception, so it is logged
				// as a warning; other exceptions are logged as errors. Either way the method falls
				// through to return false.
				if (e instanceof BluetoothConnectionException) {
					log.warn("BackgroundSyncTask failed. This is typical if the Bluetooth connection was dropped while the task was running", e);
				} else {
					log.error("BackgroundSyncTask failed", e);
				}
			}
		} finally {
			runningTask = null;
		}
		return false;
	}
	
	/**
	 * Reads the lock's RTC status as whole seconds and compares it with the phone clock. Example:
	 * lock 1,000,100 s and phone 1,000,000 s give an offset of 100; since 100 > 60, the phone time
	 * is written to the lock and the server is told the old and new times. An offset of exactly 60
	 * leaves the clock alone.
	 */
	public final void syncClock() throws BluetoothException, InterruptedException {
		long realTimeClockInSeconds = ((Integer)agent.sendGetStatusAndWait("RTC")).longValue();
		log.info("Clock on peripheral is {}", new Date(realTimeClockInSeconds * 1000));
		
		// get the clock offset with the peripheral
		long nowInSeconds = System.currentTimeMillis() / 1000;
		long clockOffsetInSeconds = realTimeClockInSeconds - nowInSeconds;
		log.info("RTC clock on the peripheral is off by {} seconds relative to this phone", clockOffsetInSeconds);
		if (Math.abs(clockOffsetInSeconds) > maxClockSkewSeconds) {
			agent.sendSetClockAndWait(nowInSeconds);
			AugustAPIClient.putDidUpdateLockTimeAndWait(lockId, realTimeClockInSeconds, nowInSeconds);
		}
	}

	/**
	 * Errors from the cloud refresh, the keycode sync or any credential executor are logged and
	 * swallowed, so a failure here does not fail runSync. Only the second cloud refresh in the
	 * finally block can still throw out of this method.
	 */
	public final void syncCredentialTypes() {
		try {
			//sync from cloud
			credentialRepository.updateCredentialRx(lockId).blockingGet();
			//sync from lock
			syncKeycodes();
			// build credential driver executor
			ExecutorManager executorManager = new ExecutorManager(lock);
			// sync rfid
			if (lock.getCapabilities().isSupportsRFIDCredential()) {
				log.info("begin sync RFID " );
				AuResult<Boolean> result = executorManager.syncRFIDsRx(false).blockingGet();
				// A Success holding true counts as synced. A Success holding false and any other
				// AuResult are both logged as failures, and the next credential kind still runs.
				if (result instanceof AuResult.Success) {
					if (((AuResult.Success<Boolean>) result).getValue()) {
						log.info("sync RFID success");
					} else {
						log.error("sync RFID fail");
					}
				} else {
					log.error("sync RFID fail");
				}
			}
			if (lock.getCapabilities().isSupportsFingerprintCredential()) {
				log.info("begin sync fingerprint ");
				AuResult<Boolean> result = executorManager.syncFingerprintsRx(false).blockingGet();
				if (result instanceof AuResult.Success) {
					if (((AuResult.Success<Boolean>) result).getValue()) {
						log.info("sync fingerprint success");
					} else {
						log.error("sync fingerprint fail");
					}
				} else {
					log.error("sync fingerprint fail");
				}
			}
			// Sync the Per User DTW schedules
			if (lock.supportsSchedulePerUser()) {
				log.info("begin sync credential per user Schedule");
				AuResult<Boolean> result = executorManager.syncPerUserSchedulesRx(false).blockingGet();
				if (result instanceof AuResult.Success) {
					if (((AuResult.Success<Boolean>) result).getValue()) {
						log.info("sync per user schedule success");
					} else {
						log.info("sync per user schedule fail");
					}
				} else {
					log.info("sync per user schedule fail");
				}
			}
		} catch (Exception e) {
			// The finally block below refreshes from the cloud again even after this error.
			log.error("error while background task syncing credentials: {}", e.getMessage());
		}finally {
			// sync from cloud again
			credentialRepository.updateCredentialRx(lockId).blockingGet();
		}
		
	}
	
	/**
	 * Largest difference in seconds between the lock and phone clocks that syncClock leaves
	 * uncorrected; the check is strictly greater than.
	 */
	public static int maxClockSkewSeconds = 60;


	/**
	 * Checked by onStateChange, runSync and run; setEnabled writes it under the class lock.
	 */
	public static boolean enabled = true;
	/**
	 * Checked by both firmware check methods and written by setOtaEnabled.
	 */
	public static boolean otaEnabled = true;

	/**
	 * Pulls the lock from the server, merges it into the local lock, then applies its pending key
	 * changes to the lock. Deletes happen before loads, and they are made only over an Admin-level
	 * connection; otherwise only a warning is logged. A Bluetooth failure aborts the method, while
	 * a failed server report is logged and leaves that key in its pending list.
	 */
	public final void syncOfflineKeys() throws BluetoothException, InterruptedException {
		
		// refresh the list of offline keys with the server
		Lock serverVersion = AugustAPIClient.getLockInfoAndWait(lock.getID());
		lock.update(serverVersion);
		
		// Copies, so that removing or moving keys on the lock during the loops does not change the
		// sets being iterated.
		Set<Lock.Key> keysToLoadOnToPeripheral = new HashSet<>(lock.getCreatedKeys());
		Set<Lock.Key> keysToDeleteFromPeripheral = new HashSet<>(lock.getDeletedKeys());
		if (keysToLoadOnToPeripheral.isEmpty() && keysToDeleteFromPeripheral.isEmpty()) {
			// nothing to do
			log.info("There are no handshake keys that need to be updated on lock {}", lockId);
		} else {
			log.info("There are {} created keys and {} deleted keys that need to be updated on lock {}",
					keysToLoadOnToPeripheral.size(),
					keysToDeleteFromPeripheral.size(),
					lockId);
			AugustEncryption.PermissionLevel permissionType = agent.connection().getPermissionLevel();
			if (permissionType.equals(AugustEncryption.PermissionLevel.Admin)) {
				for (Lock.Key key : keysToDeleteFromPeripheral) {
					agent.sendDeleteHandshakeKeyAndWait(key.slot);
					try {
						AugustAPIClient.putDidUpdateOfflineKeyAndWait(
								lockId,
								AugustAPIClient.OFFLINE_KEY_ACTION_DELETED,
								key);
						// Reached only after both the lock and the server accepted the delete.
						lock.removeKey(key, 2);
					} catch (Exception e) {
						log.warn("Updating Offline keys failed with error", e);
					}
				}
				
				keysToLoadOnToPeripheral = new HashSet<>(keysToLoadOnToPeripheral);
				
				for (Lock.Key key : keysToLoadOnToPeripheral) {
					// The stored key is hex text; it is written as bytes to the slot the key
					// names.
					byte[] bytes = Data.hexToBytes(key.key);
					agent.sendWriteHandshakeKeyAndWait(bytes, key.slot);
					
					try {
						AugustAPIClient.putDidUpdateOfflineKeyAndWait(
								lockId,
								AugustAPIClient.OFFLINE_KEY_ACTION_LOADED,
								key);
						
						// only keys in slots 1..253 are moved, all others are removed
						if (key.slot > 0 && key.slot < 254) {
							// Example: a key in slot 5 is moved with moveKey(key, 0, 1); a key in
							// slot 0 or 254 is removed with removeKey(key, 0).
							lock.moveKey(key, 0, 1);
						} else {
							lock.removeKey(key, 0);
						}
						continue;
					} catch (Exception e) {
						log.warn("Updating Offline key failed with error. This could occur if the key has already been loaded.", e);
					}
					
				}
				// Persisted once after both loops, and only on the Admin path.
				lockRepository.writeToDBAsync(lock);
			} else {
				log.warn("Could not update the offline keys because the Bluetooth connection has permission level {}." +
						 "You'll need to reconnect with an online key in order to update the offline keys.", permissionType);
			}
		}
	}

	/**
	 * Writes each pending parameter to the lock one at a time and continues past individual
	 * failures. Names lose a leading AUG_PARAM_ prefix (10 characters) before being sent, so
	 * AUG_PARAM_X goes out as X. The finally block reports only the parameters that were written,
	 * keyed by their full names, and persists the lock; if none were written, nothing is sent.
	 */
	public final void syncParameters() throws BluetoothException, InterruptedException  {
		Map<String,Long> parameters = lock.getParametersToSet();
		Map<String, Long> updatedParameters = new HashMap<>();
		try {
			log.info("There are {} parameters that need to be updated on the peripheral", parameters.size());
			for (String parameterName : parameters.keySet()) {
				
				String shortName = parameterName;
				if (shortName.startsWith("AUG_PARAM_")) {
					shortName = shortName.substring(10);
				}
				try {
					// A null value or a failed write is caught below, and that parameter is left
					// out of the report.
					int parameterValue = parameters.get(parameterName).intValue();
					agent.sendSetParameterAndWait(shortName, parameterValue);
					// The pending entry is cleared by its short name, while the report keeps the
					// full name.
					lock.clearParameterToSet(shortName);
					updatedParameters.put(parameterName, (long) parameterValue);
				}catch (Exception e){
					log.error("Failed to update parameter {}. ", parameterName,e);
				}
			}
		} finally {
			// report the updated parameters to the server and persist the lock
			if (updatedParameters.size() > 0){
				AugustAPIClient.putDidWriteLockParametersAndWait(lockId, updatedParameters);
				lockRepository.writeToDBAsync(lock);
			}
		}

	}
	
	// checks for firmware updates and installs them, unless OTA is disabled
	public final void checkFirmwareUpdates() {
		// Returns before any check when OTA has been turned off through setOtaEnabled.
		if (!otaEnabled){
			log.info("it means the ota not enable when we disable ota check ");
			return;
		}

		log.info("Checking Firmware Updates in the BackgroundSyncTask");
		// Runs the installer on the calling thread, so this call blocks until it returns.
		new CheckAndInstallFirmwareUpdates(lockId).run();
	}

	public final void checkFirmwareUpdatesV2() {
		if (!otaEnabled) {
			log.info("it means the ota not enable when we disable ota check ");
			return;
		}
		log.info("Checking Firmware Updates V2 in the BackgroundSyncTask");
		try {
			// Waits for the helper's result and posts it on the bus as a FirmwareUpgradeEvent; on
			// any error the error is logged and no event is posted.
			FirmwareUpgradeType firmwareUpgradeType =
					firmwareUpdateHelper.checkFirmwareUpgradeRx(lockId).blockingGet();
			LunaBus.getInstance()
					.post(new FirmwareUpgradeEvent(firmwareUpgradeType));
		} catch (Exception e){
			log.error("check firmware version error",e);
		}
	}

	/**
	 * Loads this lock's credentials of one type and passes them to syncCodes, blocking until the
	 * driver finishes; errors from either stage are logged, not thrown.
	 */
	public final void syncCredentials(CredentialType credentialType) {
		try {
			log.info("begin sync pins, type: {}", credentialType);
			Single.<List>create(emitter -> emitCredentialByType(credentialType, emitter)
			).flatMap(list -> syncCodes(list)).blockingGet();
		} catch (Exception e) {
			log.error("error while syncing pins: ", e);
		}
	}
	
	public final void syncKeycodes() {
		// Defaults to supported; only locks whose capabilities report isFirstAugustLock are
		// checked against firmware 1.0.100. Example: 1.0.99 compares below 1.0.100 as a semantic
		// version, so PIN sync is skipped; an unparsable version string keeps the default, and
		// PINs are synced.
		boolean isMercury = true;
		if (lock.getCapabilities().isFirstAugustLock()) {
			String versionString = agent.getLockInfo().getArmFirmwareVersion();
			Version minimumMercuryVersion = Version.valueOf("1.0.100");
			try {
				Version lockVersion = Version.valueOf(versionString);
				isMercury = lockVersion.greaterThanOrEqualTo(minimumMercuryVersion);
				if (!isMercury) {
					log.warn("This lock is running firmware version {}, which does NOT support Mercury.", versionString);
				}
			} catch (Exception e) {
				log.warn("ARM Firmware version '{}' does not appear to be a valid semantic version number. " +
						"It's unclear if this firmware supports Mercury keypad commands", versionString, e);
			}
		}
		if (!isMercury) {
			log.warn("Error - can't manage keycodes");
			return;
		}
		// Regular PINs are synced before distress PINs; a failure in the first does not stop the
		// second, because syncCredentials catches its own errors.
		syncCredentials(CredentialType.PIN);
		syncCredentials(CredentialType.PIN_DISTRESS);
	}
	
	// sends the time zone offsets to locks with a real time clock
	public final void syncTimeZone() throws BluetoothException, InterruptedException {
		LockCapabilities cap = lock.getCapabilities();
		// Skipped when capabilities are missing or report no real-time clock. The phone's default
		// time zone ID is sent to the server, which returns the offsets and transition times
		// written to the lock.
		if (null != cap && cap.realTimeClock()) {
			// update the lock's time zone on the server and get the offsets
			final AugustAPIClient.TimezoneOffsets tzo = AugustAPIClient.updateLockTimeZone(lock, TimeZone.getDefault().getID()
			).blockingGet();
			// Send the offsets
			agent.sendSetTimeZoneOffsetAndWait(tzo.timeZoneOffsetInitial, tzo.timeZoneOffsetTransition1,
					tzo.timeZoneOffsetTransition2, tzo.transitionTime1, tzo.transitionTime2);
		}
	}

	@Override
	public void run() {
		if (!enabled) {
			log.warn("BackgroundSyncTask is disabled");
			ThreadUtil.cancel(runningTask);
			runningTask = null;
			return;
		}
		try {
			runSync(true);
		} catch (Throwable t) {
			log.error("Uncaught exception", t);
		}
	}

	/**
	 * Runs only for locks whose capabilities exist and are not standalone. The info is read from
	 * the lock once; only the updateHostLockInfo call is resubscribed, up to 10 more times on
	 * error, and its success result goes to updateCapabilities. The subscription is not awaited,
	 * so runSync may finish before it completes.
	 */
	public final void syncUnityHostLockInfo() throws JSONException, BluetoothException, InterruptedException {
		// sync unity host info to the lock
		LockCapabilities cap = lock.getCapabilities();
		if (null == cap || cap.isStandalone()) {
			log.info("capabilities ==null or capabilities.isStandalone() == false ");
			return;
		}
		lock.updateHostLockInfo(new UnityHostLockInfo(agent.sendGetUnityHostLockInfoAndWait()))
				.retry(10)
				.subscribe(success -> updateCapabilities(success),
						throwable -> log.error("Failed to update unity host lock info", throwable));
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	public final void syncLockEvents() throws BluetoothException, InterruptedException {
		// Read out the data
		int unreadNotificationsCount = (Integer) agent.sendGetStatusAndWait("LOCK_EVENTS_UNREAD");
		log.info("There are {} lock events/logs stored on the lock", unreadNotificationsCount);
		boolean supportsNewLogCommand = true;
		if (lock.getCapabilities().isFirstAugustLock()) {
			String versionString = agent.getLockInfo().getArmFirmwareVersion();
			Version minumumGetLogVersion = Version.valueOf("1.0.100");
			try {
				Version lockVersion = Version.valueOf(versionString);
				supportsNewLogCommand = lockVersion.greaterThanOrEqualTo(minumumGetLogVersion);
				if (!supportsNewLogCommand) {
					log.warn("This lock is running firmware version {}, which does not support the GET_LOG command.", versionString);
				}
			} catch (Exception e) {
				log.warn("ARM Firmware version '{}' does not appear to be a valid semantic version number. " +
						"It's unclear if this firmware supports the GET_LOG command", versionString, e);
			}
		}
		
		// attempt to write events back to cloud
		if (supportsNewLogCommand) {
			for (int i=0; i<unreadNotificationsCount; i++) {
				// Pull notifications off the device
				log.info("Reading Lock Log # {} of {}", i, unreadNotificationsCount);
				// On the GET_LOG path only the payload object is posted. A log without one, or a
				// failed post, is logged and the loop moves on, but a Bluetooth error while
				// reading stops it.
				JSONObject logData = agent.sendGetLogAndWait();
				try {
					JSONObject payload = logData.getJSONObject("payload");
					AugustAPIClient.postLockEventData(lockId, payload).blockingAwait();
				} catch (JSONException e) {
					log.error("{} did not contain a payload", logData, e);
				} catch (Exception e) {
					log.error("Error sending log {} to server", logData, e);
				}
			}
		} else {
			log.warn("Fetching lock log data using the deprecated GET_LOCK_EVENTS command");
			for (int i=0; i<unreadNotificationsCount; i++) {
				// Pull notifications off the device
				log.info("Reading Lock Event # {} of {}", i, unreadNotificationsCount);
				// On the older path the whole event is posted, and any failure ends both this
				// method and the sync.
				JSONObject logData = agent.sendGetLockEventAndWait();
				AugustAPIClient.postLockEventData(lockId, logData).blockingAwait();
			}
		}
	}
}
