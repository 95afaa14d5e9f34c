/*
 * Keeps the local database in step with the server from a background IntentService. Static helpers
 * build an intent that carries either table bit flags or one house ID, set the shared syncOngoing
 * flag, start the service once the process is resumed, and give callers a Single that waits on
 * syncResultSubject. On the worker thread, onHandleIntent runs the syncs in order: current user,
 * houses with their users, locks and doorbells, keypads, bridges, then missing MAC addresses and
 * doorbell device IDs. Each network step retries a bounded number of times and writes through
 * blocking DBFlow transactions, and a finally block clears the shared state and signals
 * completion.
 */
package com.bradalia.luna.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.ChimeData;
import com.bradalia.luna.model.intermediary.ChimeData_Table;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.LunaShortcutManager;
import com.bradalia.luna.utils.busEvents.DatabaseEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.joda.time.Duration;
import org.joda.time.Instant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseSyncService extends IntentService {

    /**
     * Public and static so the anonymous lifecycle observer in enqueueWhenResumed can log through
     * getLogger() without holding a service instance.
     */
    public static final Logger logger = LoggerFactory.getLogger(DatabaseSyncService.class);

    /**
     * Shared event bus; onHandleIntent posts a DatabaseEvent on it after every run, so listeners
     * hear about the end of a sync without going through syncResultSubject.
     */
    public static final LunaBus bus = LunaBus.getInstance();

    /**
     * Source-retention marker for the table bit flags; each constant is a distinct power of two,
     * so sets of tables are combined with bitwise OR and tested with AND.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SYNC_TABLES {
        int HOUSE = 1;
        int LOCK = 4;
        int DOORBELL = 8;
        int KEYPAD = 16;
        int BRIDGE = 32;
        int CURRENT_USER = 64;
    }

    /**
     * Process-wide flag shared by the static entry points and the service instance; it is set
     * before the service starts and cleared in onDestroy, on a failed start, on interrupt, and in
     * the finally block of onHandleIntent.
     */
    public static AtomicBoolean syncOngoing = new AtomicBoolean(false);
    /**
     * Completion signal for every waiting caller. A PublishSubject does not replay, so a caller
     * only sees emissions that happen after it subscribes to the Single it was handed.
     */
    public static PublishSubject<Boolean> syncResultSubject = PublishSubject.create();
    /**
     * Lifecycle of the whole app process, read at class load; enqueueWhenResumed uses it to delay
     * the service start until the app is in the foreground.
     */
    public static final Lifecycle processLifecycle = ProcessLifecycleOwner.get().getLifecycle();


    @Inject
    public HouseRepository houseRepository;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public DoorbellRepository doorbellRepository;

    @Inject
    public CredentialRepository credentialRepository;

    @Inject
    public LockCapabilitiesRepository lockCapabilitiesRepository;

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    /**
     * Diagnostic counters on the service instance: apiCallCount grows on each network attempt,
     * errorCount on most failed attempts, and the device counts record how much each sync touched.
     */
    public int apiCallCount;
    public int errorCount;
    public int houseCount;
    public int lockCount;
    public int doorbellCount;
    public int keypadCount;
    /**
     * Static so interruptSync can stop the running service from outside; it holds the intent only
     * while onHandleIntent is working on it.
     */
    public static Intent currentIntent;

    public DatabaseSyncService() {
        super("DatabaseSyncService");
    }

    /**
     * Builds a start intent for a table-coverage sync; the int extra is read back in
     * onHandleIntent, where a missing extra counts as 0, meaning no tables.
     */
    public static Intent getIntent(Context caller, @SYNC_TABLES int tableCoverage) {
        Intent intent = new Intent(caller, DatabaseSyncService.class);
        intent.putExtra("com.bradalia.luna.database.sync.tables", tableCoverage);
        return intent;
    }

    /**
     * Builds a start intent for a single house. The house ID extra takes priority in
     * onHandleIntent, and because this intent carries no table flags, the CURRENT_USER step is
     * skipped for it.
     */
    public static Intent getIntent(Context caller, String houseID) {
        Intent intent = new Intent(caller, DatabaseSyncService.class);
        intent.putExtra("com.bradalia.house_extras_key", houseID);
        return intent;
    }

    /**
     * Similar to {@link #performHouseSync(Context, String)} but uses the application as the context.
     *
     * @param houseID House to sync
     * @return The Single flag to indicate if the sync finished.
     */
    public static Single<Boolean> performHouseSync(String houseID) {
        // Delegates with the application object as the context, so a caller does not need an
        // Activity or Service to start a house sync.
        return performHouseSync(Luna.getApp(), houseID);
    }

    /**
     * With the constant values this is 1 | 8 | 4 = 13, so a default sync covers houses, doorbells
     * and locks.
     */
    public static int coreTables() {
        return SYNC_TABLES.HOUSE | SYNC_TABLES.DOORBELL | SYNC_TABLES.LOCK;
    }

    /**
     * Adds keypads, bridges and the current user to the core set: 13 | 16 | 32 | 64 = 125.
     */
    public static int allTables() {
        return coreTables() | SYNC_TABLES.KEYPAD | SYNC_TABLES.BRIDGE | SYNC_TABLES.CURRENT_USER;
    }

    /**
     * When a sync is already flagged as running, no second intent is queued; the caller instead
     * waits for that run's next completion signal. first(true) yields the first value emitted, or
     * true if the subject completes empty.
     */
    public static Single<Boolean> performHouseSync(Context context, String houseID) {
        logger.debug("{} asked to sync data for house {}", context, houseID);
        if (syncOngoing.get()) {
            logger.debug("There was already a sync happening, but the notification will be sent once complete.");
            return syncResultSubject.first(true);
        }
        // Queues the house intent; syncOngoing is set inside enqueueWhenResumed, so the checks
        // above see the sync as running at once.
        enqueueWhenResumed(context, getIntent(context, houseID));
        return syncResultSubject.first(true);
    }

    /**
     * Performs a complete sync on the database.
     * @param context - The context to get the intent to pass to the service.
     * @return A Single. When it is completed the sync is done.
     */
    public static Single<Boolean> performSync(Context context) {
        // Uses coreTables(), so a plain performSync covers houses, doorbells and locks but not
        // keypads, bridges or the current user.
        return performSync(context, coreTables());
    }

    /**
     * Starts a sync of the given tables in a background service.
     *
     * @param context - The context used to start the service
     * @param coverage - The tables to sync
     * @return A Single. When it is completed the sync is done.
     */
    public static Single<Boolean> performSync(Context context, @SYNC_TABLES int coverage) {
        // Same flow as performHouseSync but with a table bit mask; a second request made while a
        // sync is running is folded into the running one, even if it asks for other tables.
        logger.debug("{} asked to perform a database sync", context);
        if (syncOngoing.get()) {
            logger.debug("There was already a sync happening, but the notification will be sent once complete.");
            return syncResultSubject.first(true);
        }
        enqueueWhenResumed(context, getIntent(context, coverage));
        return syncResultSubject.first(true);
    }

    /**
     * Marks the sync as ongoing before the start is attempted, so concurrent callers of
     * performSync or performHouseSync attach to this run instead of queuing another one.
     */
    public static void enqueueWhenResumed(Context context, Intent intent) {
        syncOngoing.set(true);
        Lifecycle lifecycle = processLifecycle;
        Lifecycle.State state = lifecycle.getCurrentState();

        // Starting a service while the app is in the background can throw on newer platform
        // versions, so the start is done directly only when the process lifecycle is at least
        // RESUMED.
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            startServiceSafely(context, intent);
        } else {
            logger.debug("state is: {}", state.name());
            // Observers must be added on the main thread, so registration is posted there. A newly
            // added observer is brought up to the current state, so if the process resumes before
            // registration, onResume still fires right away.
            AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    getLogger().debug("enqueueWork again when activity resume.");
                    DatabaseSyncService.startSync(context, intent);
                    // The observer removes itself after its first onResume, so later trips to the
                    // foreground do not start the service again.
                    getProcessLifecycle().removeObserver(this);
                }
            }));

        }
    }

    /**
     * Accessor used by the anonymous observer in enqueueWhenResumed.
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Accessor the observer uses to unregister itself from the process lifecycle.
     */
    public static Lifecycle getProcessLifecycle() {
        return processLifecycle;
    }

    /**
     * Entry point used by the deferred observer once the process resumes; it goes through the same
     * guarded start as the immediate path.
     */
    public static void startSync(Context context, Intent intent) {
        startServiceSafely(context, intent);
    }

    /**
     * A failed start is logged, the ongoing flag is cleared and true is emitted.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        // On a failed start, clearing the flag and emitting true releases any waiting caller;
        // otherwise syncOngoing would stay set and every later request would wait on a sync that
        // never runs.
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            logger.warn(e.toString());
            syncOngoing.set(false);
            syncResultSubject.onNext(true);
        }
    }

    /**
     * Clears the flag first, so new requests can queue a fresh sync even while the stop is in
     * progress. It returns true only when a service run was in progress, judged by currentIntent.
     */
    public static boolean interruptSync(Context context) {
        logger.debug("Received an interrupt signal. Stopping the Sync");
        syncOngoing.set(false);
        if(currentIntent!=null) {
            context.stopService(currentIntent);
            return true;
        }
        return false;
    }

    public static boolean isSyncOngoing() {
        return syncOngoing.get();
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static void executeSync(DatabaseDefinition databaseDefinition, ITransaction transaction) {
        Completable.create(emitter -> runTransaction(databaseDefinition, transaction, emitter))
                .blockingAwait();
    }

    /**
     * The success and error callbacks are the only paths that finish the emitter; each path ends
     * the Completable that executeSync is waiting on.
     */
    public static void runTransaction(DatabaseDefinition databaseDefinition, ITransaction transaction, CompletableEmitter emitter) throws Exception{
        databaseDefinition.beginTransactionAsync(transaction)
                .success(transaction1 -> completeEmitter(emitter, transaction1))
                .error((transaction1, error) -> errorEmitter(emitter, transaction1, error))
                .execute();
    }

    /**
     * The Transaction argument is ignored; only completion is reported.
     */
    public static void completeEmitter(CompletableEmitter emitter, Transaction transaction) {
        emitter.onComplete();
    }

    /**
     * Passes the transaction's error to the emitter, from where blockingAwait in executeSync
     * throws it on the calling thread.
     */
    public static void errorEmitter(CompletableEmitter emitter, Transaction transaction, Throwable error) {
        emitter.onError(error);
    }

    /**
     * Dumps the users table if any user in it lost its unique identifier.
     */
    public final void clearCorruptedUsers() {
        // A single row with a null userID is enough to trigger the purge.
        List<UserData> corrupted = SQLite.select()
                .from(UserData.class)
                .where(UserData_Table.userID.isNull())
                .queryList();
        if (!corrupted.isEmpty()) {
            logger.warn("The users table got royally fucked. Dumping it.");
            // Deletes every row, not only the corrupted ones; the users table is rebuilt by the
            // house, lock and doorbell syncs later in the same run.
            Delete.table(UserData.class);
        }
    }

    @Override
    public void onCreate() {
        // Application setup to level 1 and injection must run before any intent is handled,
        // because every sync step uses the injected repositories and DAO.
        super.onCreate();
        Luna.getApp().initToLevel(1);
        Injector.get().inject(this);
    }

    @Override
    public void onDestroy() {
        // Clears the flag when the service is torn down, which also covers a stop through
        // interruptSync.
        syncOngoing.set(false);
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Every return inside this try, including the early returns for a null intent or a missing
        // user, still runs the finally block, so waiting callers always receive true.
        try {
            logger.debug("Performing a database sync.");
            if (intent == null) {
                return;
            }
            currentIntent = intent;
            // Defaults to 0 when the extra is absent; for example, a house intent gives flags 0,
            // so only the house-specific branch below runs.
            int flags = intent.getIntExtra("com.bradalia.luna.database.sync.tables", 0);

            Instant startTime = Instant.now();

            // Fix up users table if it's gotten messed up:
            clearCorruptedUsers();

            // Without a logged-in user there is nothing to sync against; the stored access token
            // is cleared and the run ends through the finally block.
            User currentUser = User.currentUser();
            if (currentUser == null) {
                logger.debug("User could not be fetched, something has gone horribly wrong.");
                LunaConfig.getConfig().setAccessToken(null);
                return;
            }
            // Fetch the current user data if requested:
            if ((flags & SYNC_TABLES.CURRENT_USER) == SYNC_TABLES.CURRENT_USER) {
                syncCurrentUser();
            }

            // A house ID extra takes priority over the table flags: only that house, then all
            // keypads and bridges, are synced.
            if (intent.hasExtra("com.bradalia.house_extras_key")) {
                String houseID = intent.getStringExtra("com.bradalia.house_extras_key");
                logger.debug("Sync for house {} starting", houseID);
                syncHouse(houseID, null);
                syncKeypads();
                syncBridges();
            } else {
                logger.debug("Sync starting for tables {}", flags);
                // Each table step runs only when its bit is set in the flags. Houses come before
                // keypads and bridges because those steps read lock rows written by the house
                // sync.
                if ((flags & SYNC_TABLES.HOUSE) == SYNC_TABLES.HOUSE) {
                    syncHouses();
                }
                if ((flags & SYNC_TABLES.KEYPAD) == SYNC_TABLES.KEYPAD) {
                    syncKeypads();
                }
                if ((flags & SYNC_TABLES.BRIDGE) == SYNC_TABLES.BRIDGE) {
                    syncBridges();
                }
            }

            // Get some key updates from the server -- first off, any missing MAC addresses:
            List<LockData> missingMacLocks = SQLite.select()
                    .from(LockData.class)
                    .where(LockData_Table.macAddress.isNull())
                    .queryList();

            // When any stored lock lacks a MAC address, one API call refreshes all of them;
            // otherwise the user's cached lock list is checked against the server for consistency.
            if (!missingMacLocks.isEmpty()) {
                fillMacAddresses(missingMacLocks);
            } else {
                List<Lock> locks = User.currentUser().locks();
                if (locks.isEmpty()) {
                    // Reached only when the current user has no cached locks; if the server still
                    // reports locks for the user, an error is logged and nothing is written.
                    List<Lock> userLocks = AugustAPIClient.getUserLocks().blockingGet();
                    if (!userLocks.isEmpty()) {
                        logger.error("current user's locks should be empty");
                    }
                }
            }

            // Fill in doorbell credentials
            populateDoorbellCredentials(SQLite.select().from(DoorbellData.class).where(DoorbellData_Table.welriroDeviceID.isNull()).or(DoorbellData_Table.welriroDeviceID.eq(DoorbellData_Table.doorbellID)).queryList());

            // Reloads the current user from the database by ID, so the in-memory user reflects the
            // rows written during this sync.
            if (User.currentUser() != null) {
                User.setCurrentUser(User.getFromDB(User.currentUser().getUserID()));
            } else {
                logger.debug("cannot get user info");
                return;
            }

            // Initialize device capability cache
            AndroidSchedulers.mainThread().scheduleDirect(this::initDeviceCache);

            // Timing starts before the corrupted-users check, so the logged duration covers every
            // sync step.
            Instant stopTime = Instant.now();

            logger.debug("It took {} seconds to synchronize the database", new Duration(startTime, stopTime).getStandardSeconds());

            // Marked as synced only when every step above finished without throwing; an exception
            // skips this and the shortcut refresh.
            LunaConfig.getConfig().setDatabaseSynced();
            LunaShortcutManager.init(this);

        } catch (Exception e) {
            logger.error("Something wrong!", e);
        } finally {
            // Always runs: clears the shared running state, posts a DatabaseEvent on the bus and
            // emits true, so the result carries no success or failure information.
            currentIntent = null;
            syncOngoing.set(false);
            bus.post(new DatabaseEvent(1));
            syncResultSubject.onNext(true);
        }
    }

    /**
     * Posted to the main thread from onHandleIntent, so the capability cache is loaded outside the
     * service's worker thread.
     */
    private void initDeviceCache() {
        deviceCapabilityDao.initCache();
    }

    /**
     * Syncs the current user's info.
     */
    public final void syncCurrentUser() {
        // Retries the fetch, counting each attempt in apiCallCount and each failure in errorCount;
        // the loop stops after a successful fetch and write, or once the attempt counter passes 4.
        boolean done = false;
        int attempts = 0;
        do {
            attempts++;
            if (attempts > 4) {
                logger.error("Failed to fetch data about the current user");
                done = true;
            }
            try {
                apiCallCount++;
                User user = AugustAPIClient.getCurrentUserInfo().blockingGet();
                done = true;
                // Writes the user to the database before making it the in-memory current user.
                user.writeToDB();
                User.setCurrentUser(user);
                done = true;
            } catch (Exception exception) {
                errorCount++;
                logger.warn("Failed to fetch current user information!", exception);
            }
        } while (!done);
    }

    /**
     * Bridge list is fetched with up to 4 attempts. On success the bridge table is replaced
     * wholesale, and each lock referenced by a bridge is updated with that bridge's data.
     */
    public final void syncBridges() {
        boolean done = false;
        int attempts = 0;
        do {
            attempts++;
            if (attempts > 4) {
                logger.warn("Failed to fetch data for user");
                done = true;
            } else {
                try {
                    apiCallCount++;
                    List<Bridge> bridges = AugustAPIClient.getUserBridges().blockingGet();
                    done = true;
                    // An empty server response returns early without clearing the table, so
                    // bridges stored earlier stay in the database.
                    if (bridges.isEmpty()) {
                        logger.warn("No bridges found!");
                        done = true;
                        return;
                    }
                    List<BridgeData> bridgeData = new ArrayList<>(bridges.size());
                    for (Bridge bridge : bridges) {
                        logger.debug("Saving bridge {} to the database", bridge.getID());
                        BridgeData data = new BridgeData(bridge);
                        bridgeData.add(data);
                    }
                    // Existing bridge rows are removed before the new set is saved, so a bridge
                    // the server no longer reports disappears.
                    Delete.table(BridgeData.class);
                    FastStoreModelTransaction<BridgeData> bridgeTransaction = FastStoreModelTransaction
                            .saveBuilder(FlowManager.getModelAdapter(BridgeData.class))
                            .addAll(bridgeData)
                            .build();
                    executeSync(FlowManager.getDatabase(ModelDatabase.class), bridgeTransaction);
                    // Capacity is sized by bridge count; locks missing from the database are
                    // logged and skipped, so this list can be shorter than the bridge list.
                    List<LockData> lockData = new ArrayList<>(bridges.size());
                    for (Bridge bridge : bridges) {
                        // Each bridge names its lock by lockID; the lock is read from the local
                        // database, so the house sync must have saved it earlier for the bridge to
                        // be attached.
                        Lock lock = lockRepository.lockFromDB(bridge.lockID);
                        if (lock == null) {
                            logger.error("Error - bridge {} refers to LockID {} that we don't know about!", bridge.getSerial(), bridge.lockID);
                        } else {
                            lock.setBridge(bridge);
                            lockData.add(new LockData(lock));
                            logger.debug("Updating lock {} with bridge info...", bridge.lockID);
                        }
                    }
                    FastStoreModelTransaction<LockData> lockTransaction = FastStoreModelTransaction
                            .saveBuilder(FlowManager.getModelAdapter(LockData.class))
                            .addAll(lockData)
                            .build();
                    executeSync(FlowManager.getDatabase(ModelDatabase.class), lockTransaction);
                    done = true;
                } catch (SQLiteException topLevel) {
                    logger.error("Error due to SQLException: ", topLevel);
                } catch (Exception exception) {
                    errorCount++;
                    logger.error("Failed to fetch bridge data. Error: {}", exception);
                }
            }
        } while (!done);
    }

    /**
     * Takes the doorbell rows whose device ID is null or equal to the doorbell ID. An empty list
     * means no API call is made.
     */
    public final void populateDoorbellCredentials(List<DoorbellData> missingDoorbellCreds) {
        // If there are none, we don't need to do anything.
        if (missingDoorbellCreds.isEmpty()) {
            return;
        }

        logger.debug("populating IV creds for doorbells");
        boolean done = false;
        int attempts = 0;
        do {
            attempts++;
            if (attempts > 4) {
                logger.error("Reached max attempts to get Doorbells/Mine");
                done = true;
            } else {
                try {
                    apiCallCount++;
                    List<Doorbell> doorbells = AugustAPIClient.getUserDoorbells().blockingGet();
                    // Maps each server doorbell's ID to its IV device ID; if two doorbells share
                    // an ID, the later one wins.
                    Map<String, String> ivDeviceIDs = new HashMap<>(doorbells.size());
                    for (Doorbell db : doorbells) {
                        ivDeviceIDs.put(db.getID(), db.getIVDeviceID());
                    }
                    // The update covers every doorbell the server returned, not only the rows
                    // passed in, and all updates run inside one transaction.
                    ITransaction ivTransaction = wrapper -> saveWelriroIds(ivDeviceIDs, wrapper);
                    executeSync(FlowManager.getDatabase(ModelDatabase.class), ivTransaction);
                    logger.debug("Saved IV Creds for {} doorbells", ivDeviceIDs.size());
                    done = true;
                } catch (SQLiteException topLevel) {
                    logger.error("Error due to SQLException: ", topLevel);
                }
                catch (Exception ignored) {
                    errorCount++;
                    logger.warn("Failed to update info for doorbells/mine");
                }
            }

        } while (!done);
    }

    /**
     * Runs inside the caller's transaction through the given wrapper, so the updates commit
     * together. Map keys with no matching doorbellID row update nothing.
     */
    public static void saveWelriroIds(Map<String, String> ivDeviceIds, DatabaseWrapper wrapper) {
        for (Map.Entry<String, String> entry : ivDeviceIds.entrySet()) {
            SQLite.update(DoorbellData.class)
                    .set(DoorbellData_Table.welriroDeviceID.eq(entry.getValue()))
                    .where(DoorbellData_Table.doorbellID.eq(entry.getKey()))
                    .execute(wrapper);
        }
    }

    /**
     * Completely grabs all of the houses related to the {@link User} and completely dumps the User's Locks, DB
     * data for them, and Houses.
     */
    public final void syncHouses() {
        // The house list is fetched with up to 4 attempts; if every attempt fails, the method
        // returns before any local data is touched.
        boolean done = false;
        int attempts = 0;
        List<House> userHouses = null;
        do {
            attempts++;
            if (attempts > 4) {
                logger.error("Failed to fetch the list of houses that belong to this user. Exiting.");
                return;
            }
            try {
                apiCallCount++;
                userHouses = AugustAPIClient.getUserHouses().blockingGet();
                houseCount = userHouses.size();
                done = true;
                logger.debug("The user has {} houses, fetching their info next.", userHouses.size());
                done = true;
            } catch (Exception e) {
                errorCount++;
                logger.warn("Failed to make API Call to fetch house list. Error: {}", e.getLocalizedMessage());
            }
        } while (!done);

        // Cached houses that the server no longer lists are removed with their devices. For
        // example, cached {A, B, C} and server {B, C, D} leaves A to delete. This relies on House
        // equality, and if the server returns no houses, every cached house is deleted.
        List<House> cachedHouses = houseRepository.housesFromDB();
        if (!cachedHouses.isEmpty()) {
            if (!userHouses.isEmpty()) {
                cachedHouses.removeAll(userHouses);
            }

            for (House houseToDelete : cachedHouses) {
                logger.debug("Deleting house {}", houseToDelete);
                // For each lock of a removed house, its capability rows and credentials are
                // deleted before the lock row itself, so no rows keep pointing at the lock.
                for (Lock lock : houseToDelete.houseLocks()) {
                    new Delete().from(LockCapabilitiesData.class).where(LockCapabilitiesData_Table.LockID_LockID.eq(lock.getID())).executeUpdateDelete();
                    credentialRepository.deleteCredentialByLockId(lock.getID());
                    new LockData(lock).delete();
                }
                for (Doorbell doorbell : houseToDelete.houseDoorbells()) {
                    new DoorbellData(doorbell).delete();
                }
                HouseData houseInfo = new HouseData(houseToDelete);
                houseInfo.delete();
            }
        }

        //  If we didn't get any houses back, that's a problem in of itself but we don't want to save any data after this point:
        if ((userHouses == null) || userHouses.isEmpty())
        {
            // An empty server list stops here, so the user cleanup and per-house fetches below
            // never run on empty data.
            return;
        }

        // If the current user object doesn't exist (e.g., user logged out) then cancel this:
        if (User.currentUser() == null) {
            // Guards against a logout during the sync, since the user cleanup below reads the
            // current user's ID.
            return;
        }
        // Go through all of the users associated with these houses and delete the ones that do not exist anymore:
        Collection<String> validUserIDs = new HashSet<>();
        // The keep list is the current user plus every user of every server house; any stored user
        // outside this set is deleted next.
        validUserIDs.add(User.currentUser().getUserID());
        for (House house : userHouses) {
            validUserIDs.addAll(house.getAllUsers().keySet());
        }
        // Delete all users whose identifiers are not in the list of identifiers that are valid for the current user.
        new Delete().from(UserData.class)
                .where(UserData_Table.userID.notIn(validUserIDs))
                .executeUpdateDelete();

        // Now let's fetch all of the data on every House::
        for (House userHouse : userHouses) {
            // Each house gets its own attempt budget of 4, so a failure on one house does not stop
            // the next house from being synced.
            done = false;
            attempts = 0;
            do {
                attempts++;
                if (attempts > 4) {
                    DatabaseSyncService.this.logger.error("Error fetching data for {}", userHouse);
                    done = true;
                } else {
                    try {
                        apiCallCount++;
                        House remoteHouse = AugustAPIClient.getHouseInfo(userHouse.getHouseID()).blockingGet();
                        done = true;
                        // The house row is saved before its devices are synced, so lock and
                        // doorbell rows written next belong to a stored house.
                        new HouseData(remoteHouse).save();

                        // Houses with locks or doorbells get the full device sync; a house with
                        // neither only has its stored lock and doorbell rows removed.
                        if (remoteHouse.hasDoorbells() || remoteHouse.hasLocks()) {
                            DatabaseSyncService.this.logger.info("Saving house {} to the database.", remoteHouse);
                            syncHouse(remoteHouse.getHouseID(), remoteHouse);
                        } else {
                            //  Delete locks or doorbells that are no longer associated with a house:
                            House houseInDB = houseRepository.houseFromDB(remoteHouse.getHouseID());
                            if (houseInDB != null)
                            {
                                if (houseInDB.hasLocks())
                                {
                                    DatabaseSyncService.this.logger.info("House {} has been removed from the server.  Deleting associated locks from local database", houseInDB.getHouseID());
                                    new Delete().from(LockData.class).where(LockData_Table.HouseID.eq(remoteHouse.getHouseID())).executeUpdateDelete();
                                }
                                if (houseInDB.hasDoorbells())
                                {
                                    DatabaseSyncService.this.logger.info("House {} has been removed from the server.  Deleting associated doorbells from local database", houseInDB.getHouseID());
                                    new Delete().from(DoorbellData.class).where(DoorbellData_Table.houseID.eq(remoteHouse.getHouseID())).executeUpdateDelete();
                                }
                            }
                        }
                        // Marks the cached current user as out of date after each house, so later
                        // reads see the new device data.
                        User.currentUser().invalidate();
                        done = true;
                    } catch (SQLiteException topLevel) {
                        logger.error("Error due to SQLException: ", topLevel);
                    } catch (Exception exception) {
                        errorCount++;
                        logger.warn("Failed to make API Call to populate data for house {}. Error: {}", userHouse, exception.getLocalizedMessage());
                    }
                }
            } while (!done);
        }
    }

    /**
     * Handles the logic to delete and populate data for a house.
     *
     * @param houseID - The identifier for the house
     * @param houseFromServer - The house object that was fetched from the server (optional. If null is passed, it will be
     *                        fetched from the server).
     */
    public final void syncHouse(String houseID, @Nullable House houseFromServer) {
        // Works in four stages: get the server house, merge its users, reconcile and refresh each
        // lock, then reconcile and refresh each doorbell. Each per-device fetch has its own budget
        // of 4 attempts.
        logger.debug("Synchronizing data for house {}", houseID);

        House remoteHouse = houseFromServer;

        // Fetch the house from the server if it wasn't passed in:
        if (remoteHouse == null) {
            boolean done = false;
            int attempts = 0;
            do {
                attempts++;
                if (attempts > 4) {
                    logger.error("Reached max attempts to synchronize house {}", houseID);
                    return;
                }
                try {
                    apiCallCount++;
                    remoteHouse = AugustAPIClient.getHouseInfo(houseID).blockingGet();
                    houseRepository.writeToDBAsync(remoteHouse);
                    done = true;
                } catch (Exception ignored) {
                    // The failure is logged only and the loop tries again; errorCount is printed
                    // in the message but not incremented here.
                    logger.warn("Failed to get updated house info for " + errorCount + ", Error:" + ignored.getLocalizedMessage(), ignored);
                }
            } while (!done);
        }
        // Alrighty then! We have a good set of data to work with:
        DatabaseDefinition database = FlowManager.getDatabase(ModelDatabase.class);

        // Startin' with users. Doing this (vs iterating over every User) will ensure that we have a User object with
        // all valid credentials:
        {
            // Server users are merged into any cached copy found by best identifier, so identity
            // updates keep the locally stored fields; unknown users are saved as they arrive.
            List<UserData> userList = new ArrayList<>();
            Map<String, User> allUsers = remoteHouse.getAllUsers();
            for (User u : allUsers.values()) {
                User previouslyCached = User.getFromDB(u.getBestIdentifier());
                if (previouslyCached != null) {
                    previouslyCached.updateIdentityInfo(u);
                    userList.add(new UserData(previouslyCached));
                } else {
                    userList.add(new UserData(u));
                }
            }
            FastStoreModelTransaction<UserData> userModelTransaction = FastStoreModelTransaction
                    .saveBuilder(FlowManager.getModelAdapter(UserData.class))
                    .addAll(userList)
                    .build();

            executeSync(database, userModelTransaction);
            userList.clear();
        }
        {
            final List<Lock> locksInHouse = remoteHouse.houseLocks();

            // Stale locks are those stored for this house but absent from the server, found by
            // Lock equality. For example, stored {L1, L2} and server {L2, L3} leaves L1 to delete.
            final List<Lock> locksInDB = lockRepository.locksFromDBofHouse(remoteHouse);
            HashSet<Lock> staleLockSet = new HashSet<>(locksInDB);
            staleLockSet.removeAll(locksInHouse);

            List<String> lockIdsToBeDeleted = new ArrayList<>(staleLockSet.size());

            lockCount += locksInHouse.size();

            for (Lock lockToDelete : staleLockSet) {
                // Capabilities and credentials of each stale lock are removed first, then its row
                // is deleted by the batch delete below.
                lockRepository.deleteCapabilities(lockToDelete);
                credentialRepository.deleteCredentialByLockId(lockToDelete.getID());

                lockIdsToBeDeleted.add(lockToDelete.getID());
            }

            // The delete is limited to this house's rows, so a lock ID listed under another house
            // is left alone.
            new Delete().from(LockData.class).where(LockData_Table.LockID.in(lockIdsToBeDeleted)).and(LockData_Table.HouseID.eq(houseID)).executeUpdateDelete();


            List<Lock> remoteLocks = remoteHouse.houseLocks();
            // Re-read after the stale delete, so this set holds only locks still stored for the
            // house; it gives the MAC-address carry-over and the lock list attached to each
            // UserData.
            HashSet<Lock> knownLocks = new HashSet<>(lockRepository.locksFromDBofHouse(remoteHouse));
            List<DeviceCapability> deviceCapabilityList = new ArrayList<>(remoteLocks.size());

            for (Lock lock : remoteLocks) {
                boolean done = false;
                int attempts = 0;
                do {
                    attempts++;
                    if (attempts > 4) {
                        logger.error("Reached max attempts to synchronize lock {}", lock.getID());
                        done = true;
                    } else {
                        try {
                            apiCallCount++;
                            JsonObject jsonResponse = AugustAPIClient.getRawLockInfo(lock.getID()).blockingGet();
                            // The lock is rebuilt from the raw JSON, which is also passed to
                            // updateUserData below.
                            Lock remoteLock = new Lock(jsonResponse);

                            // If we have a macAddress saved in the local DB, copy it to the remote lock.
                            if (knownLocks.contains(remoteLock)) {
                                // A MAC address is kept only in the local database, so for a known
                                // lock it is copied onto the fresh object before the save
                                // overwrites the row.
                                LockData lockData = SQLite.select(LockData_Table.macAddress)
                                        .from(LockData.class)
                                        .where(LockData_Table.LockID.eq(lock.getID()))
                                        .querySingle();

                                if (lockData != null && lockData.getMacAddress() != null) {
                                    remoteLock.setMacAddress(lockData.getMacAddress());
                                }
                                // Since this lock is from the API, we need to replace
                                // the one got from database.
                                knownLocks.remove(remoteLock);
                            }

                            // A HashSet add does not replace an equal element, which is why an
                            // existing entry is removed first; this way knownLocks holds the
                            // server version.
                            knownLocks.add(remoteLock);
                            lockRepository.writeToDBAsync(remoteLock);
                            logger.debug("Saved lock {} to the database", remoteLock);

                            apiCallCount++;
                            String hardwareId = remoteLock.getHostHardwareID();
                            // Capabilities are fetched by device type, lock ID, serial and host
                            // hardware ID, then attached to the lock, and the lock is written a
                            // second time so the stored row includes them.
                            LockCapabilities deviceCapabilities = lockCapabilitiesRepository.updateDeviceCapabilities(new CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), remoteLock.getID(), remoteLock.getSerial(), hardwareId)).blockingGet();
                            remoteLock.setCapabilities(deviceCapabilities);
                            LunaConfig.getConfig().setISSsynced(true);
                            if (deviceCapabilities != null) {
                                // The preference is set only when the server returned
                                // capabilities, while the config flag above is set after every
                                // successful fetch.
                                Prefs.setLockCapabilitiesSynced(true);
                            }

                            lockRepository.writeToDBAsync(remoteLock);

                            logger.debug("Saved lock {} to the database", remoteLock);

                            Set<User> lockOwners = remoteLock.getOwners();
                            Set<User> guests = remoteLock.getInvitedGuests();
                            // Owners and invited guests are saved together in one transaction,
                            // each linked against the current knownLocks set.
                            List<UserData> lockUserData = new ArrayList<>(lockOwners.size() + guests.size());

                            for (User u : lockOwners) {
                                lockUserData.add(new UserData(u, knownLocks));
                            }
                            for (User u : guests) {
                                lockUserData.add(new UserData(u, knownLocks));
                            }

                            logger.debug("Updating all lock users");

                            FastStoreModelTransaction<UserData> userModelTransaction2 = FastStoreModelTransaction
                                    .saveBuilder(FlowManager.getModelAdapter(UserData.class))
                                    .addAll(lockUserData)
                                    .build();

                            executeSync(database, userModelTransaction2);
                            lockUserData.clear();


                            logger.debug("Finished updating all lock users");


                            logger.debug("Saving rules to the database for {}", remoteLock.getID());
                            // Rules are written after the lock users exist in the database.
                            lockRepository.updateRuleDataToDB(remoteLock);
                            logger.debug("Finished updating all lock rules");


                            //update the currentUser rules via the rules from Lock's allUser, aka the lock's users
                            for (User lockUser : remoteLock.getAllUsers()) {
                                // The current user's in-memory object takes the rules this lock
                                // grants it and is written back; the loop stops at the first
                                // matching user.
                                if (lockUser.isCurrentUser()) {
                                    User currentUser = User.currentUser();
                                    currentUser.addRules(lockUser.getRules());
                                    currentUser.writeToDB();
                                    break;
                                }
                            }


                            // Updates and saves all the lock user data, mainly related to the set of scheduled rules
                            // for unlocking and locking the lock
                            lockRepository.updateUserData(jsonResponse, remoteLock);
                            logger.debug("Saved Users to the database");

                            // A lock's keypad row is saved here, and syncKeypads refreshes it
                            // later for locks the current user owns.
                            if (remoteLock.hasKeypad()) {
                                Keypad keypad = remoteLock.getKeypad();
                                KeypadData data = new KeypadData(keypad);
                                data.save();
                                logger.debug("Saved keypad {} for lock {}", data.getKeypadID(), lock.getID());
                            }

                            logger.debug("Updating credentials  ");
                            // The credential refresh result decides whether credential-only users
                            // are saved; a failed result is logged and the lock still counts as
                            // synced.
                            AuResult<List<Credential>> result = credentialRepository.updateCredentialRx(remoteLock.getID()).blockingGet();
                            logger.debug("Finished credentials");
                            if (result instanceof AuResult.Success) {
                                logger.debug("update the credentials success");
                                logger.debug("start update the credential only user ");
                                lockRepository.saveCredentialOnlyUserToDB(remoteLock);
                                logger.debug("update the credential only user success ");
                            } else {
                                logger.debug("update the credentials fail");
                            }

                            logger.debug("update Lock: {} success", lock.getID());
                            done = true;
                        } catch (SQLiteException topLevel) {
                            logger.error("Error due to SQLException: ", topLevel);
                        } catch (Exception e) {
                            errorCount++;
                            logger.warn("Failed to update info for {}. Error {}", lock, e.getLocalizedMessage(), e);
                        }
                    }

                } while (!done);
            }


            // Reconciles stored doorbells against the server list, deletes the stale ones with
            // their capabilities, then refreshes each server doorbell.
            List<Doorbell> doorbellsInHouse = remoteHouse.houseDoorbells();

            // Despite its name, this list holds the IDs of the doorbells the server reports, and
            // the queries below use it as the set to keep.
            List<String> doorbellsToDelete = new ArrayList<>(doorbellsInHouse.size() / 2);
            for (Doorbell db : doorbellsInHouse) {
                doorbellsToDelete.add(db.getID());
            }

            // Reads this house's stored doorbells whose IDs the server no longer reports; these
            // are the stale doorbells.
            List<DoorbellData> cachedDorbells = SQLite.select().from(DoorbellData.class)
                    .where(DoorbellData_Table.houseID.eq(remoteHouse.getHouseID()))
                    .and(DoorbellData_Table.doorbellID.notIn(doorbellsToDelete))
                    .queryList();

            Set<Doorbell> cachedDoorbells;
            if (cachedDorbells.isEmpty()) {
                cachedDoorbells = Collections.emptySet();
            } else {
                cachedDoorbells = new HashSet<>(cachedDorbells.size());
                for (DoorbellData data : cachedDorbells) {
                    Doorbell doorbell = new Doorbell(data);
                    cachedDoorbells.add(doorbell);
                }
            }

            Set<Doorbell> doorbellsToBeDeleted = cachedDoorbells;

            doorbellsToBeDeleted.removeAll(doorbellsInHouse);

            long numDeletedDoorbells = new Delete().from(DoorbellData.class).where(DoorbellData_Table.doorbellID.notIn(doorbellsToDelete)).and(DoorbellData_Table.houseID.eq(houseID)).executeUpdateDelete();
            logger.debug("cleaned up {} doorbells", numDeletedDoorbells);

            // The stale doorbells' capability entries are deleted after their rows, using the
            // objects rebuilt from those rows before the delete.
            deviceCapabilityDao.delete(new ArrayList<>(doorbellsToBeDeleted));

            /**
             * Moving on to doorbells !!
             */
            doorbellCount = doorbellCount += doorbellsInHouse.size();


            // Each server doorbell is fetched and rewritten. Its capability is added to a shared
            // list that is stored in one call after the loop.
            for (Doorbell db : doorbellsInHouse) {

                boolean done = false;
                int attempts = 0;
                do {
                    attempts++;
                    if (attempts > 4) {
                        logger.error("Reached max attempts to synchronize doorbell {}", db);
                        done = true;
                    } else {
                        try {
                            apiCallCount++;
                            Doorbell remoteDoorbell = AugustAPIClient.getDoorbell(db.getID()).blockingGet();

                            //Write the Doorbell to the db
                            doorbellRepository.writeToDBAsync(remoteDoorbell);

                            // Save capabilities
                            DeviceCapability deviceCapability = AugustAPIClient.getDeviceCapability(remoteDoorbell).blockingGet();
                            // The list is shared across all doorbells in the house; nothing is
                            // stored until insertAll after the loop.
                            deviceCapabilityList.add(deviceCapability);

                            // Get users for this doorbell:
                            Set<User> doorbellUsers = remoteDoorbell.getAllUsers();
                            // Only doorbell users with no cached copy are saved, so existing user
                            // rows are not overwritten here.
                            List<UserData> userList = new ArrayList<>(doorbellUsers.size());
                            for (User dbUser : doorbellUsers) {
                                User cachedCopy = User.getFromDB(dbUser.getBestIdentifier());
                                if (cachedCopy == null) {
                                    logger.debug("Saving user {} to the database", dbUser);
                                    UserData userInfo = new UserData(dbUser);
                                    userList.add(userInfo);
                                }
                            }

                            // Get chimes for this doorbell
                            List<Chime> doorbellChimes = remoteDoorbell.getChimes();
                            // The chimes are converted before the delete below, so the server data
                            // is ready when the old rows go.
                            List<ChimeData> dbChimes = new ArrayList<>();
                            for (Chime chime : doorbellChimes) {
                                ChimeData ch = new ChimeData(chime);
                                dbChimes.add(ch);
                            }

                            logger.debug("Updating all doorbell users");
                            FastStoreModelTransaction<UserData> userModelTransaction = FastStoreModelTransaction
                                    .saveBuilder(FlowManager.getModelAdapter(UserData.class))
                                    .addAll(userList)
                                    .build();

                            executeSync(database, userModelTransaction);

                            // Delete all existing chimes, then add the new ones
                            Delete.table(ChimeData.class, ChimeData_Table.doorbellID.eq(remoteDoorbell.getID()));

                            // Store new chime data
                            FastStoreModelTransaction<ChimeData> chimesModelTransaction = FastStoreModelTransaction
                                    .saveBuilder(FlowManager.getModelAdapter(ChimeData.class))
                                    .addAll(dbChimes)
                                    .build();

                            // The delete just before this store must come first; otherwise chimes
                            // removed on the server would stay attached to the doorbell.
                            executeSync(database, chimesModelTransaction);

                            userList.clear();

                            logger.debug("Finished updating all doorbell users");

                            done = true;
                        } catch (SQLiteException topLevel) {
                            logger.error("Error due to SQLException: ", topLevel);
                        } catch (Exception e) {
                            errorCount++;
                            logger.warn("Failed to update info for doorbell {}", db, e);
                        }
                    }
                } while (!done);
            }
            // Runs once per house, after every doorbell has had its attempts, so capabilities from
            // failed doorbells are simply missing from the list.
            deviceCapabilityDao.insertAll(deviceCapabilityList);
        }
    }

    /**
     * Syncs the keypad data for the locks that have a keypad.
     */
    public final void syncKeypads() {
        // Keypads are found through stored locks that have a keypadID, so the house sync must run
        // first for new keypads to appear.
        List<LockData> cachedLocks = SQLite.select().from(LockData.class).where(LockData_Table.keypadID.isNotNull()).queryList();
        logger.debug("There are {} keypads whose information is needed", cachedLocks.size());
        keypadCount = cachedLocks.size();

        User user = User.currentUser();
        if (user == null) {
            logger.info("User shouldn't be null, it might be that we logout while Sync in progress");
            return;
        }

        List<String> keypadsToDelete = new ArrayList<>();
        for (LockData lock : cachedLocks) {
            keypadsToDelete.add(lock.getKeypadID());
        }

        // Removes keypad rows that no stored lock references; with no such locks the keep list is
        // empty, so every keypad row goes.
        Delete.table(KeypadData.class, KeypadData_Table.keypadID.notIn(keypadsToDelete));

        String userID = user.getUserID();

        for (LockData lock : cachedLocks) {
            boolean done = false;
            int attempts = 0;
            do {
                attempts++;
                if (attempts > 4) {
                    done = true;
                    logger.warn("Failed to fetch lockData for keypad {}", lock.getKeypadID());
                } else {
                    try {
                        apiCallCount++;
                        // Only locks the current user owns are fetched; for any other lock the
                        // step ends without a network request or write.
                        if (lock.getOwnerIDs().contains(userID)) {
                            Keypad newData = AugustAPIClient.getKeypadInfo(new Keypad(lock.getKeypadID())).blockingGet();
                            done = true;
                            KeypadData cdata = new KeypadData(newData);
                            cdata.save();
                            logger.debug("Saved keypad {} to the database", newData);
                        }
                        done = true;
                    } catch (SQLiteException topLevel) {
                        logger.error("Error due to SQLException: ", topLevel);
                    } catch (Exception e) {
                        errorCount++;
                        logger.error("Failed to fetch keypad lockData for keypad {}. Error:{}", lock.getKeypadID(), e.getLocalizedMessage());
                    }

                }

            } while (!done);
        }
    }

    /**
     * Goes through the entire list of locks and fetches the MAC addresses. Ideally, this should only be called for
     * locks that are missing MAC addresses as the entire list of locks will be iterated over and only the ones that
     * are missing information will be updated. Otherwise there would be a fuck ton of network calls and disk I/O.
     *
     * @param missingMacLocks - The list of locks retrieved from the database whose MAC address info was null
     */
    public final void fillMacAddresses(List<LockData> missingMacLocks) {
        // Makes one call for the user's whole lock list and matches it by lock ID against the rows
        // that lack a MAC address.
        logger.debug("Fetching the MAC addresses for {} locks.", missingMacLocks.size());
        boolean done = false;
        int attempts = 0;
        do {
            attempts++;
            if (attempts > 4) {
                done = true;
            }
            try {
                apiCallCount++;
                List<Lock> locks = AugustAPIClient.getUserLocks().blockingGet();
                // Indexed by lock ID, so matching each missing row costs a map lookup instead of a
                // scan of the server list.
                HashMap<String, Lock> locksByIDTable = new HashMap<>(locks.size());
                for (Lock lock : locks) {
                    locksByIDTable.put(lock.getID(), lock);
                }

                for (LockData data : missingMacLocks) {
                    Lock savedLock = locksByIDTable.get(data.getLockID());
                    // A row the server does not return keeps its null MAC address but is still
                    // saved below.
                    if (savedLock != null) {
                        data.setMacAddress(savedLock.getMacAddress());
                    }
                }

                FastStoreModelTransaction<LockData> mTransaction = FastStoreModelTransaction
                        .saveBuilder(FlowManager.getModelAdapter(LockData.class))
                        .addAll(missingMacLocks)
                        .build();

                // Every passed row is saved in one transaction, whether or not a MAC address was
                // found for it.
                executeSync(FlowManager.getDatabase(ModelDatabase.class), mTransaction);
                logger.debug("Saved the MAC address for {} locks", missingMacLocks.size());
                done = true;
            } catch (Exception e) {
                errorCount++;
                logger.error("Error fetching user locks.", e);
            }
        } while (!done);
    }


}
