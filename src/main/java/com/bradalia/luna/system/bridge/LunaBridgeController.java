package com.bradalia.luna.system.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.annotation.UiThread;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.UserEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.squareup.otto.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The LunaBridgeController is the main controller which services all bridge connection activity
 * from the Luna perspective. It creates a {@link RemoteBridgeConnection} for each lock with a
 * bridge.
 */
public class LunaBridgeController implements DefaultLifecycleObserver {
	public static final Logger LOGGER = LoggerFactory.getLogger(LunaBridgeController.class);

	/**
	 * Created eagerly. Construction injects the fields and posts lifecycle registration.
	 */
	public static final LunaBridgeController INSTANCE = new LunaBridgeController();

	public static LunaBridgeController getInstance() {
		return INSTANCE;
	}

	@Inject public RxDataStreamMediator dataStream;
	@Inject public NetworkConnectivityObserver connectivityObserver;
	@Inject public DeviceCapabilityDao deviceCapabilityDao;
	@Inject public LockRepository lockRepository;
	@Inject public LockCapabilitiesRepository lockCapabilitiesRepository;

	public Disposable disposable = null;
	private boolean listenersRegistered = false;
	/**
	 * Keyed by Lock, so Lock equality decides which objects share one connection. Single calls are
	 * synchronized, but iteration and compound updates must lock the map itself, as the
	 * SAVE/UPDATE branch does.
	 */
	public final Map<Lock, RemoteBridgeConnection> connections = Collections.synchronizedMap(new HashMap<>());

	/**
	 * A save notifies on the thread that saved, and connections are built on the main thread.
	 */
	public DirectModelNotifier.OnModelStateChangedListener<LockData> modelStateListener =
		(model, action) -> AndroidSchedulers.mainThread().scheduleDirect(() -> onLockDataChanged(model, action));

	@StringDef({StatusQueryIntent.KEEP_ALIVE, StatusQueryIntent.WAKEUP})
	public @interface StatusQueryIntent {
		String KEEP_ALIVE = "keepalive";
		String WAKEUP = "wakeup";
	}

	private LunaBridgeController() {
		Injector.get().inject(this);
		// Lifecycle observers must be added on the main thread, and the constructor may run on any
		// thread.
		AndroidSchedulers.mainThread().scheduleDirect(this::registerLifecycleObserver);
	}

	/**
	 * Finds all LockData objects with a bridge that are owned by the current user
	 *
	 * @return the list of lock data objects with bridges attached
	 */
	public static List<LockData> queryBridgeLocks() throws Exception {
		// ownerIDs is matched as a substring. For user id "42" the pattern is "%42%", and "%%" in
		// String.format gives a literal %.
		return SQLite.select()
			.from(LockData.class)
			.where(LockData_Table.bridgeID.isNotNull())
			.and(LockData_Table.ownerIDs.like(String.format("%%%s%%", User.currentUser().getUserID())))
			.queryList();
	}

	public static Iterable<LockData> toIterable(List<LockData> locks) throws Exception {
		return locks;
	}

	public static void logConnectionSetup(List<LockData> locks) throws Exception {
		LOGGER.debug("Setting up a RemoteBridgeConnection for {} locks", locks.size());
	}

	/**
	 * Iterate and create RemoteBridgeConnection objects for each lock to be managed
	 * by the LunaBridgeController
	 *
	 * @param bridgeLocks list of locks capable of being associated with a bridge
	 * @return a single emitting an empty list
	 */
	private Single<List<Lock>> createConnections(List<Lock> bridgeLocks) throws Exception {
		// Copying into a set collapses locks that are equal, giving one map entry per lock.
		for (Lock l : new HashSet<>(bridgeLocks)) {
			LockCapabilities capabilities = l.getCapabilities();
			// Falls back to locally stored capabilities and caches them on the lock for later
			// calls.
			if(capabilities == null) {
				capabilities = lockCapabilitiesRepository.getLocal().getDeviceCapabilities(l.getID());
				l.setCapabilities(capabilities);
			}

			if(capabilities != null) {
				// A connection already built from this lock as it is keeps running, with the status
				// feeds on it; one built from an older lock is replaced and disposed.
				RemoteBridgeConnection old = connections.get(l);
				if (old != null && old.isBuiltFrom(l)) {
					continue;
				}
				RemoteBridgeConnection rc = new RemoteBridgeConnection(l, connectivityObserver, dataStream, capabilities);
				old = connections.put(l, rc);
				if (old != null) {
					old.dispose();
				}
			} else {
				// A lock with no known capabilities gets no connection here. getOrCreateConnection
				// builds one on first use.
				LOGGER.error("Bridge needs to know if lock is capable of doing multiple BLE connections");
			}
		}
		// Always emits an empty list. Only the side effect on connections matters.
		return Single.just(Collections.emptyList());
	}

	@UiThread
	public final void loadBridgeConnections() {
		Flowable<Lock> localLocks = Single.fromCallable(LunaBridgeController::queryBridgeLocks)
			.subscribeOn(Schedulers.io())
			.doOnSuccess(LunaBridgeController::logConnectionSetup)
			.flattenAsFlowable(LunaBridgeController::toIterable)
			.map(Lock::new) // switch from lockData to lock
			.share();

		// Refreshes up to 4 locks at once and delays errors to the end. It subscribes only after
		// connectivity first reports true.
		Flowable<Lock> remoteLocks = localLocks
			.flatMapSingle(this::refreshLockInfo, true, 4)
			.retryWhen(new RetryWithDelay.RetryNetworkWithDelay(5, 1, TimeUnit.SECONDS))
			.delaySubscription(connectivityObserver.observe().filter(Rx.IDENTITY_PREDICATE).firstElement().toFlowable())
			.filter(LunaBridgeController::isBridgeLock);

		// toList waits for both branches, so no connection is built until the remote refresh
		// finishes or gives up.
		Flowable.concat(localLocks, remoteLocks)
			.toList()
			.observeOn(AndroidSchedulers.mainThread())
			.map(this::createConnections)
			.observeOn(AndroidSchedulers.mainThread())
			.as(Rx.autoDispose(ProcessLifecycleOwner.get()))
			.subscribe();
	}

	@SuppressWarnings("WeakerAccess")
	public static boolean isBridgeLock(Lock lock) throws Exception{
		return lock.hasBridge();
	}

	private SingleSource<Lock> refreshLockInfo(Lock lock) throws Exception{
		return lockRepository.updateLockInfo(lock);
	}

	private void registerLifecycleObserver() {
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	/**
	 * Returns the last known remote status for the given lock. Convenience method used to query
	 * on a case by case basis the overall bridge status.  Does not query the bridge for updated
	 * information, it is current as of the last bridge query.
	 *
	 * @param lock lock
	 */
	@NonNull
	public RemoteLockStatus getCurrentStatus(@NonNull Lock lock) {
		return getOrCreateConnection(lock).getLastStatus();
	}

	/**
	 * Commands the bridge connection to the remote lock to query it for its status
	 *
	 * @param lock lock
	 * @param forceWake whether to force a wake-up
	 */
	@UiThread
	public Flowable<RemoteLockStatus> getRemoteLockInfo(@NonNull Lock lock, boolean forceWake) {
		// defer delays observing the status until the STATUS operation completes.
		return getOrCreateConnection(lock)
			.runOperation(Bridge.BridgeOperation.STATUS, forceWake)
			.andThen(Flowable.defer(() -> observeLockState(lock)));
	}

	/**
	 * @param lock lock
	 * @return true if hyper bridge is enabled
	 */
	public boolean isHyperBridgeEnabled(@NonNull Lock lock) {
		RemoteBridgeConnection remoteConnection = getOrCreateConnection(lock);

		// A bridge of model LOCK always counts as hyper, whatever the connection mode.
		return remoteConnection.getMode().equals(RemoteBridgeConnection.BridgeMode.HYPER)
			|| lock.getBridge().getModel() == Bridge.Model.LOCK;
	}

	private Publisher<RemoteLockStatus> observeLockState(Lock lock) throws Exception{
		return observeRemoteLockState(lock);
	}

	/**
	 * Builds and stores a connection for an unknown lock that has a bridge, and throws
	 * IllegalArgumentException if it has none. Capabilities may still be null when passed on.
	 */
	public final RemoteBridgeConnection getOrCreateConnection(@NonNull Lock lock) {
		RemoteBridgeConnection rc = connections.get(lock);
		if (rc != null) {
			return rc;
		} else if (!lock.hasBridge()) {
			LOGGER.error("Error - {} doesn't have a bridge", lock);
			throw new IllegalArgumentException("Error - lock doesn't have a bridge: {}" + lock);
		} else {
			LOGGER.error("We didn't know about {}? How did that happen?!", lock);
			LockCapabilities capabilities = lock.getCapabilities();
			if(capabilities == null) {
				capabilities = lockCapabilitiesRepository.getLocal().getDeviceCapabilities(lock.getID());
				lock.setCapabilities(capabilities);
			}
			RemoteBridgeConnection connection = new RemoteBridgeConnection(lock, connectivityObserver, dataStream, capabilities);
			connections.put(lock, connection);
			return connection;
		}
	}

	public Flowable<RemoteLockStatus> observeRemoteLockState(@NonNull Lock lock) {
		return getOrCreateConnection(lock).observeStatus();
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {
		// Cancels a teardown still pending from onStop, so coming back within 10 seconds keeps the
		// existing connections.
		AugustUtils.safeUnsubscribe(disposable);
		// Connections are loaded only when the map is empty. Listeners are registered only when
		// they are not registered already, since destroyAllConnections removes them.
		if (connections == null || connections.isEmpty()) {
			if (User.currentUser() == null || User.currentUser().getUserID() == null) {
				LOGGER.warn("Error - userID is null - not loading any bridge connections!");
			} else {
				loadBridgeConnections();
			}
		}
		if (!listenersRegistered) {
			DirectModelNotifier.get().registerForModelStateChanges(LockData.class, modelStateListener);
			LunaBus.getInstance().register(this);
			listenersRegistered = true;
		}
	}

	@Override
	public void onStop(@NonNull LifecycleOwner owner) {
		Runnable onStop = this::destroyAllConnections;
		AugustUtils.safeUnsubscribe(disposable);
		// Teardown waits 10 seconds so a short trip to the background does not drop connections.
		disposable = AndroidSchedulers.mainThread().scheduleDirect(onStop, 10, TimeUnit.SECONDS);
	}

	private void destroyAllConnections() {
		LOGGER.debug("App in the background - destroying all bridge connections");
		for(RemoteBridgeConnection rc : connections.values()) {
			rc.dispose();
		}
		connections.clear();
		DirectModelNotifier.get().unregisterForModelStateChanges(LockData.class, modelStateListener);
		LunaBus.getInstance().unregister(this);
		listenersRegistered = false;
	}

	private void onLockDataChanged(LockData model, BaseModel.Action action) {
		RemoteBridgeConnection rc;
		final Lock lock = new Lock(model);
		final LockCapabilities capabilities = lockCapabilitiesRepository.getLocal()
			.getDeviceCapabilities(lock.getID());
		switch (action) {
			case INSERT:
				if(!lock.hasBridge() || capabilities == null) {
					break;
				}
				LOGGER.debug("$$ creating new RemoteBridgeConnection for {}", lock);
				// put returns any connection held for an equal lock, and that one is disposed so
				// two never run at once.
				rc = connections.put(lock, new RemoteBridgeConnection(lock, connectivityObserver, dataStream, capabilities));
				if (rc != null) {
					rc.dispose();
				}
				break;
			case SAVE:
			case UPDATE:
				// Holding the map lock makes other map calls wait until the replacement is in
				// place, so they never see the lock missing in between.
				synchronized (connections) {
					rc = connections.get(lock);
					// A save that leaves the lock's bridge and channel as they were (a refresh)
					// keeps the connection, and the status feeds and commands running on it.
					if (rc != null && capabilities != null && rc.isBuiltFrom(lock)) {
						break;
					}
					rc = connections.remove(lock);
					if (rc != null) {
						rc.dispose();
					}
					if(lock.hasBridge() && capabilities != null) {
						connections.put(lock, new RemoteBridgeConnection(lock, connectivityObserver, dataStream, capabilities));
					}
				}
				break;
			case DELETE:
				rc = connections.remove(lock);
				LOGGER.debug("removing RemoteBridgeConnection for: {}", lock);
				if (rc != null) {
					rc.dispose();
				}
				break;
		}
	}

	@UiThread
	public Flowable<RemoteLockStatus> sendRemoteCommand(@NonNull Lock lock, @NonNull final Bridge.BridgeOperation command) {
		return getOrCreateConnection(lock)
			.runOperation(command, false)
			.andThen(Flowable.defer(() -> observeLockStateAfterCommand(lock)));
	}

	private Publisher<RemoteLockStatus> observeLockStateAfterCommand(Lock lock) throws Exception{
		return observeRemoteLockState(lock);
	}

	/**
	 * Used after the initial setup of a lock to set its initial status
	 *
	 * @param lock       lock
	 * @param lockStatus lock status
	 * @param doorState  door state
	 */
	public void setKnownState(Lock lock, Lock.LockStatus lockStatus, DoorState doorState) {
		// Only an existing connection is updated. Unknown locks are ignored.
		RemoteBridgeConnection connection = connections.get(lock);
		if (connection != null) {
			connection.updateCachedState(lockStatus, doorState);
		}
	}

	/**
	 * Delivered through LunaBus only while registered from onStart.
	 */
	@Subscribe
	public void userEvent(UserEvent e) {
		switch(e.getType()) {
			case AVAILABLE:
				loadBridgeConnections();
				break;
			case LOGOUT:
				// Logout disposes and clears connections but leaves the listeners registered.
				for(RemoteBridgeConnection connection : connections.values()) {
					connection.dispose();
				}
				connections.clear();
				break;
		}
	}
}
