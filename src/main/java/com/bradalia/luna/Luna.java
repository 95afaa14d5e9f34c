/*
 * Brings the application process up in stages and keeps track of how far it got. onCreate runs
 * only setup that needs no user consent: it registers the databases, the Rx and AutoDispose hooks
 * and the API client, and raises the init level to BACKGROUND_OPERATION. Push registration, full
 * analytics, file logging and the August SDK wait until the privacy-policy answer observed from
 * the data store is true. Levels climb NONE, BASE, BACKGROUND_OPERATION, FULL; each higher step
 * first calls the one below it under the shared initLock, and AtomicBoolean fields record each
 * step's progress. Observers added on the main thread refetch app features and update the user's
 * locale whenever the process returns to the foreground.
 */
package com.bradalia.luna;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import co.lorbemex.android.UjetPayloadType;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UjetTokenCallback;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustEncryption;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ble2.OnlineHandshakeCallbacks;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.dagger.BackgroundComponent;
import com.bradalia.luna.dagger.ForegroundComponent;
import com.bradalia.luna.database.AppSettingsDatabase;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.LocationDatabase;
import com.bradalia.luna.database.ModelDatabase;
import com.bradalia.luna.database.RemoteLogDatabase;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.datastore.DataStoreRepository;
import com.bradalia.luna.system.datastore.DataStoreUtil;
import com.bradalia.luna.system.datastore.DataStoreViewModel;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.setup.policy.PolicyManager;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.NotificationHelper;
import com.bradalia.luna.utils.UjetHelper;
import com.bradalia.luna.utils.logging.CrashlyticsAppender;
import com.tallevo.August;
import com.bradalia.util.ThreadUtil;
import com.google.gson.JsonObject;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.ContentResolverNotifier;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uber.autodispose.AutoDisposePlugins;
import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.android.AutoDisposeAndroidPlugins;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeInitializer;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.RxActivityResult;

public class Luna extends Application implements UjetRequestListener, Configuration.Provider {

    /**
     * Tag for the android.util.Log calls made during startup and consent handling, which do not
     * depend on how the SLF4J logger is configured.
     */
    private final String                           logTag = "Luna";
    private static final    Logger          logger = LoggerFactory.getLogger(Luna.class);
    /**
     * Static monitor shared by getCurrentInitLevel and the three level-init methods, so a level
     * check never sees a half-finished step from another thread; the lock is re-entered when
     * initFullUi calls initBackgroundWakeup, which calls initCommon.
     */
    private static final Object initLock = new Object();
    /**
     * Each init flag is null until its step starts, false while the step runs and true once it has
     * finished; a step runs its work only when its flag is still null.
     */
    private              AtomicBoolean     fullInitialized;
    private              AtomicBoolean     backgroundInitialized;
    private              AtomicBoolean     baseInitialized;
    private              AtomicBoolean     sdkInitialized;
    private              AtomicBoolean     sdkPermissionInitialized;
    /**
     * Set at the start of initSdkWithoutPermission, so getApp returns null until onCreate has run.
     */
    private static Luna                      instance;

    private NotificationHelper                      notificationHelper;

    /**
     * Filled by appComponent.inject(this) in initCommon, so it stays null until the BASE level is
     * reached; the Ujet callbacks below depend on it.
     */
    @Inject
    UjetHelper ujetHelper;

    /**
     * Starts at construction time and is reset by the app-start observer each time the process
     * comes to the foreground.
     */
    private long appStartTimestamp = System.currentTimeMillis();

    /**
     * Empty until the first successful fetch; after that it holds the latest server response.
     */
    JsonObject appFeatures = new JsonObject();

    /**
     * Outside-scope errors from AutoDispose are logged here instead of being thrown to the caller.
     */
    private static void onOutsideScopeError(final OutsideScopeException throwable) throws Exception {
        logger.error("Uncaught Error: ", throwable);
    }

    /**
     * Ignores the default scheduler supplier and builds one on the main looper with asynchronous
     * messages, so posted work is not held back by the looper's synchronization barriers.
     */
    private static Scheduler createMainThreadScheduler(final Callable<Scheduler> ignored) throws Exception {
        return AndroidSchedulers.from(Looper.getMainLooper(), true);
    }

    /**
     * Global RxJava error sink: the error is first unwrapped, IOExceptions are logged and dropped,
     * InterruptedExceptions are dropped silently, NullPointerException, IllegalArgumentException
     * and IllegalStateException go to the current thread's uncaught-exception handler, and
     * anything else is only logged.
     */
    private static void onRxError(final Throwable throwable) throws Exception {
        logger.error("Uncaught error: ", throwable);
        // For example, an UndeliverableException wrapping a SocketTimeoutException is judged by
        // the timeout, which is an IOException, so it is logged and swallowed.
        Throwable error = throwable instanceof UndeliverableException ? throwable.getCause() : throwable;
        if (error instanceof IOException) {
            logger.error("HEY YOU SHOULD ADD NETWORK ERROR HANDLING!\n\n" +
                         "HEY YOU SHOULD ADD NETWORK ERROR HANDLING!", error);
            return;
        }
        if (error instanceof InterruptedException) {
            return;
        }
        if (error instanceof NullPointerException || error instanceof IllegalArgumentException) {
            Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
            handler.uncaughtException(Thread.currentThread(), error);
            return;
        }
        if (error instanceof IllegalStateException) {
            Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
            handler.uncaughtException(Thread.currentThread(), error);
        }
    }

    /**
     * Persists before replacing the in-memory copy, so if AppFeaturesModel.create throws,
     * appFeatures keeps its previous value.
     */
    private void setAppFeatures(JsonObject value) throws Exception {
        //Persist the features to the database
        AppFeaturesModel.create(value);

        //Keep a copy in memory for immediate use
        appFeatures = value;
    }

    /**
     * Every failure is only logged; nothing retries until the next foreground start calls
     * fetchAppFeatures again.
     */
    private static void onAppFeaturesError(final Throwable throwable) throws Exception {
        if (throwable instanceof SQLiteException) {
            logger.error("Failed to load app features", throwable);
        } else {
            logger.error("Failed to load app features", throwable);
        }
    }

    /**
     * ProcessLifecycleOwner reports onStart when the first activity starts after the whole app was
     * in the background; it must be registered on the main thread, which is why
     * scheduleAppStartObserver posts this call.
     */
    private void registerAppStartObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                appStartTimestamp = System.currentTimeMillis();
                //Refresh list of app features on start
                fetchAppFeatures();
            }
        });
    }

    /**
     * Updates the current user's locale each time the app comes to the foreground.
     */
    private void registerLocaleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                // No user is logged in while currentUser is null, so there is no locale to update.
                updateUserLocale();
            }
        });
    }

    /**
     * Built in onCreate; the observeForever subscription on the view model is never removed, so
     * both live for the whole process.
     */
    private DataStoreViewModel dataStoreViewModel;
    private DataStoreRepository dataStoreRepository;

    /**
     * Runs on every emission of the stored answer, so a repeated true reaches
     * initSdkWithPermission, whose own flag keeps it from initializing twice; a ProcessPhoenix
     * restart process returns early and skips the consent-gated setup.
     */
    private void onPrivacyPolicyAnswer(Boolean AgreePrivatePolicy) {
        if (AgreePrivatePolicy) {
            if(ProcessPhoenix.isPhoenixProcess(this)) {
                return;
            }
            Log.d(logTag, "agreed private policy and start to init Ali Push and other SDK");
            initSdkWithPermission();
        }else{
            Log.d(logTag, "need agree private policy");
        }
    }

    /**
     * Return static instance of the application
     */
    public static Luna getApp() {
        return instance;
    }

    /**
     * Get logger
     */
    public static Logger getLogger() {
        return logger;
    }

    @InitLevel
    public int getCurrentInitLevel() {
        // Checks run from the highest level down, and a flag that exists but is still false does
        // not count; while initBackgroundWakeup is running, for example, this returns BASE.
        synchronized (initLock) {
            if (fullInitialized != null && fullInitialized.get()) {
                return InitLevel.FULL;
            }
            if (backgroundInitialized != null && backgroundInitialized.get()) {
                return InitLevel.BACKGROUND_OPERATION;
            }
            if (baseInitialized != null && baseInitialized.get()) {
                return InitLevel.BASE;
            }
            return InitLevel.NONE;
        }
    }

    /**
     * Trigger the app features to be fetched from the server
     */
    @SuppressLint("CheckResult")
    private void fetchAppFeatures() {
        // The result goes to setAppFeatures and errors go to onAppFeaturesError; the subscription
        // is not kept, so the request cannot be cancelled.
        AugustAPIClient.getAppFeatures("2.21.0")
                       .subscribe(
                                this::setAppFeatures,
                                Luna::onAppFeaturesError
                       );
    }

    private void scheduleAppStartObserver() {
        // Posts the observer registration to the main looper, because lifecycle observers must be
        // added on the main thread whichever thread runs the init.
        AndroidSchedulers.mainThread().scheduleDirect(this::registerAppStartObserver);
    }

    private void scheduleLocaleObserver() {
        AndroidSchedulers.mainThread().scheduleDirect(this::registerLocaleObserver);
    }

    private void initCloudMessaging() {
        logger.debug("Initializing Google Cloud Messaging");
        // Token registration runs as WorkManager work, using the configuration from
        // getWorkManagerConfiguration, instead of inside the init call.
        WorkRequestSubmitter.submit(TokenRegistrationWorker.createRequest(null));
    }

    private void syncDatabaseIfNeeded() {

        LunaConfig lunaConfig = LunaConfig.getConfig();
        AbstractInstant lastDatabaseSyncTimestamp = lunaConfig.getLastDatabaseSyncTime();
        // Syncs only when the last sync is missing or at least a day old and lock capabilities
        // have not yet been synced; a last sync 30 hours ago with no capability sync runs it,
        // while one 2 hours ago skips it.
        if ((lastDatabaseSyncTimestamp == null || !lastDatabaseSyncTimestamp.isAfter(DateTime.now()
                                                                                            .minusDays(1))) && !lunaConfig.hasSyncedLockCapabilities()) {
            DatabaseSyncService.performSync(this, DatabaseSyncService.allTables());
        } else {
            logger.debug("Database was recently synced. Not syncing automatically.");
        }
    }

    private void updateUserLocale() {

        User user = User.currentUser();
        if (user != null) {
            user.updateLocale();
        }
    }

    public JsonObject getAppFeatures() {
        return appFeatures;
    }

    public long getAppStartTimestamp() {
        return appStartTimestamp;
    }

    public NotificationHelper getHelper() {
        return notificationHelper;
    }

    /**
     * Log directory under the app's files dir, ending with a slash.
     */
    public  String getLogsDir() {
        // Shared by the active log file and the rolled archive files in configureLogback.
        return getApplicationContext().getFilesDir().getAbsolutePath() + "/logs/";
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager reads this through Configuration.Provider and logs only INFO and above.
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();

    }

    /**
     * The values grow with each stage, so initToLevel can compare levels as plain numbers.
     */
    @IntDef({InitLevel.NONE, InitLevel.BASE, InitLevel.BACKGROUND_OPERATION, InitLevel.FULL})
    public @interface InitLevel {
        int NONE = -1;
        int BASE = 0;
        int BACKGROUND_OPERATION = 1;
        int FULL = 2;
    }

    /**
     * Initialize the app to the specified initLevel. Requests at or below the
     * current level are ignored.
     */
    public void initToLevel(@InitLevel int level) {
        // The check runs outside the lock; each init method repeats its own flag check under
        // initLock. Going from BASE (0) to FULL (2) calls initFullUi, whose chained calls skip the
        // completed base step, while requesting BASE at level 1 is ignored.
        int currentLevel = getCurrentInitLevel();
        if (level <= currentLevel) {
            logger.debug("requested init level {}; we're at {} -- ignoring", level, currentLevel);
            return;
        }
        switch (level) {
            case InitLevel.NONE:
                logger.debug("Request to init luna to level {}", "NONE");
                return;
            case InitLevel.BASE:
                logger.debug("Request to init luna to level {}", "BASE");
                initCommon();
                return;
            case InitLevel.BACKGROUND_OPERATION:
                logger.debug("Request to init luna to level {}", "BACKGROUND_OPERATION");
                initBackgroundWakeup();
                return;
            case InitLevel.FULL:
                logger.debug("Request to init luna to level {}", "FULL");
                initFullUi();
            default:
        }
    }

    /**
     * initCommon runs first so injection and the current user are ready. Database sync happens
     * only when both an access token and a user ID exist. The Bluetooth manager is created with
     * the stored scanning flag and gets the background-sync listener, and the encryption layer's
     * handshake and HTTP hooks are pointed at the OnlineHandshakeCallbacks singleton.
     */
    private void initBackgroundWakeup() {
        synchronized (initLock) {
            initCommon();
            logger.debug("starting background wakeup init");
            // The flag is created as false before the work begins, so a re-entrant call made
            // during the work matches neither branch and does nothing; only a call after
            // completion logs the warning.
            if (backgroundInitialized == null) {
                backgroundInitialized = new AtomicBoolean(false);

                initCloudMessaging();

                if(AugustUtils.chooseAccessToken() != null && LunaConfig.getConfig().getCurrentUserID() != null){
                    syncDatabaseIfNeeded();
                }

                // Read before the Bluetooth manager is built, because createInstance takes it as
                // an argument.
                boolean isScanningAllowed = AppFeaturesModel.isNsScanning();

                scheduleAppStartObserver();
                final AugustBluetoothManager augustBluetoothManager = AugustBluetoothManager.createInstance(this, isScanningAllowed);
                augustBluetoothManager.addListener(BackgroundSyncTask.getBluetoothStateListener());

                AugustEncryption.setHandshakeSelector(OnlineHandshakeCallbacks.getInstance());
                AugustEncryption.setHttpInterface(OnlineHandshakeCallbacks.getInstance());

                backgroundInitialized.set(true);
            } else if (backgroundInitialized.get()) {
                // Not expected that you would call this twice. But not a fatal error.
                logger.warn("Attempting to backgroundWakeupInit Luna twice. This is a programmer error");
            }
        }
    }

    /**
     * This is the minimum setup needed for other classes to live. They have the
     * expectation that these basic things are setup and respect that.
     */
    private void initCommon() {
        // Builds the background Dagger component, injects this application and makes the user
        // stored under the saved ID the current user; if no such user exists, the current user is
        // left unchanged.
        synchronized (initLock) {
            logger.debug("starting common/base init");
            if (baseInitialized == null) {
                baseInitialized = new AtomicBoolean(false);
                BackgroundComponent appComponent = Injector.initBackground();
                appComponent.deviceCapabilityDao();
                appComponent.inject(this);

                // load the logged in user from the database and make it the current user
                User registeredUser = User.getFromDB(LunaConfig.getConfig()
                                                               .getCurrentUserID());
                logger.debug("Loaded user from database. \n{}", registeredUser);
                if (registeredUser != null) {
                    User.setCurrentUser(registeredUser);
                }

                baseInitialized.set(true);
            } else if (baseInitialized.get()) {
                // Not expected that you would call this twice. But not a fatal error.
                logger.warn("Attempting to CommonInit Luna twice. This is a programmer error");
            }
        }
    }

    /**
     * Replaces whatever Logback setup exists with two root appenders: a rolling file under
     * getLogsDir and a CrashlyticsAppender. Policy, encoders and appenders are each started before
     * the appender that uses them starts.
     */
    private void configureLogback() {
        Log.i("LogUtil", "Configuring Logback...");

        // reset the default context (which my end up called multiple times
        // if the Application class is destroyed and created a second time);
        // otherwise there can be multiple file logging appenders active
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();

        // get the root LogBack logger
        ch.qos.logback.classic.Logger rootLog =
        (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

        // setup pattern for log entries
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS z} %-5level T: %t %logger{0} - %msg%n");

        // set rolling log file
        RollingFileAppender<ILoggingEvent> logFileAppender = new RollingFileAppender<>();
        logFileAppender.setAppend(true);
        logFileAppender.setContext(lc);
        logFileAppender.setEncoder(encoder);
        logFileAppender.setFile(getLogFilePath());

        // setup log history policy
        TimeBasedRollingPolicy<ILoggingEvent> logFilePolicy = new TimeBasedRollingPolicy<>();
        logFilePolicy.setContext(lc);
        // %d becomes the day and %i an index that starts at 0 and goes up each time the active
        // file passes 3MB within that day.
        logFilePolicy.setFileNamePattern(getLogsDir() + "log.%d{yyyy-MM-dd}.%i.txt");
        // Archives are kept for 9 rollover periods (days, given the daily pattern); older files
        // are removed as new ones roll.
        logFilePolicy.setMaxHistory(9);
        logFilePolicy.setParent(logFileAppender);
        SizeAndTimeBasedFNATP<ILoggingEvent> policy = new SizeAndTimeBasedFNATP<>();
        policy.setMaxFileSize(FileSize.valueOf("3MB"));
        logFilePolicy.setTimeBasedFileNamingAndTriggeringPolicy(policy);
        logFilePolicy.start();
        logFileAppender.setRollingPolicy(logFilePolicy);

        // start configurations
        encoder.start();
        logFileAppender.start();

        // add appenders to Logback
        rootLog.addAppender(logFileAppender);

        // A second encoder with the same pattern is made because a Logback encoder writes to only
        // one appender's output.
        PatternLayoutEncoder crashlyticsEncoder = new PatternLayoutEncoder();
        crashlyticsEncoder.setContext(lc);
        crashlyticsEncoder.setPattern(encoder.getPattern());

        CrashlyticsAppender crashlyticsAppender = new CrashlyticsAppender();
        crashlyticsAppender.setEncoder(crashlyticsEncoder);
        crashlyticsAppender.setContext(lc);

        crashlyticsEncoder.start();
        crashlyticsAppender.start();

        rootLog.addAppender(crashlyticsAppender);

        // Runs only after consent, because configureLogback is called from initSdkWithPermission.
        logger.warn("Finished initializing Logback logging. This is the first log message after the app starts up. App version = {}",
                "2.21.0");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This no-consent setup must finish before the observer below is attached, because an
        // answer already stored can be delivered right away and start the consent-gated setup.
        initSdkWithoutPermission();

        dataStoreRepository = new DataStoreRepository(DataStoreUtil.getDataStore(this));
        dataStoreViewModel = new DataStoreViewModel(dataStoreRepository);
        dataStoreViewModel.getPrivatePolicyAnswerUIState().observeForever(this::onPrivacyPolicyAnswer);
    }

    @Override
    public String onRequestPushToken() {
        // Depends on ujetHelper, which initCommon injects; onCreate reaches BACKGROUND_OPERATION,
        // which includes BASE, before it returns.
        return ujetHelper.onRequestPushToken();
    }

    @Override
    public void onSignPayloadRequest(Map<String, Object> payload,
                                     UjetPayloadType type,
                                     UjetTokenCallback tokenCallback) {
        ujetHelper.onSignPayloadRequest(payload, type, tokenCallback);
    }

    @Override
    public void onTrimMemory(int level) {
        // Constants with no case here keep the name "Unknown"; the numeric level is logged
        // alongside either way.
        String levelString = "Unknown";
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                levelString = "UI_HIDDEN";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                levelString = "RUNNING_MODERATE";
                break;
            case TRIM_MEMORY_BACKGROUND:
                levelString = "BACKGROUND";
                break;
            case TRIM_MEMORY_MODERATE:
                levelString = "MODERATE";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                levelString = "RUNNING_LOW";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                levelString = "RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_COMPLETE:
                levelString = "COMPLETE";
                break;
        }
        logger.warn("onTrimMemory({}-{}) - The Android phone is running low on memory.", levelString, level);

        super.onTrimMemory(level);
    }

    /**
     * Runs initBackgroundWakeup first, then obtains several objects from the foreground component
     * so Dagger builds them now; the returned references are not kept. It also starts the policy
     * manager and the bridge controller, and schedules the locale observer.
     */
    private void initFullUi() {
        synchronized (initLock) {
            initBackgroundWakeup();
            logger.debug("starting full UI init");
            if (fullInitialized == null) {
                fullInitialized = new AtomicBoolean(false);
                ForegroundComponent mainActivityComponent = Injector.initForeground();
                mainActivityComponent.deviceCapabilityDao();
                mainActivityComponent.networkObserver();
                mainActivityComponent.dataStreamBroker();
                mainActivityComponent.doorbellStreamServices();

                // policy manager checks
                PolicyManager.INSTANCE.getInstance(this);

                LunaBridgeController.getInstance();

                scheduleLocaleObserver();

                fullInitialized.set(true);
            } else if (fullInitialized.get()) {
                // Not expected that you would call this twice. But not a fatal error.
                logger.warn("Attempting to fullInit Luna twice. This is a programmer error");
            }
        }
    }

    private String getLogFilePath() {
        return getLogsDir() + "log.txt";
    }

    /**
     * Configure AutoDispose's main thread check and its handler for outside-scope errors.
     */
    private void configureAutoDispose() {
        // AutoDispose asks ThreadUtil whether the current thread is the main thread.
        AutoDisposeAndroidPlugins.setOnCheckMainThread(ThreadUtil::isThisTheMainThread);
        AutoDisposePlugins.setOutsideScopeHandler(Luna::onOutsideScopeError);
    }

    /**
     * Depends on PushServiceFactory.init, which initSdkWithoutPermission has already called;
     * registration success or failure is only logged.
     */
    private void initCloudPush(Context context){
        // 通过阿里 Cloud Channel 获取 CloudPushService 服务
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        logger.debug("push.DeviceId=" + pushService.getDeviceId());
        // 注册阿里 Cloud Channel 推送
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Luna.getLogger().debug( "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Luna.getLogger().debug( "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void initDatabases() {
        // All four databases use the same content-resolver authority for change notifications.
        // This has to run before any model access, such as User.getFromDB in initCommon, which
        // initToLevel reaches later in initSdkWithoutPermission.
        FlowManager.init(new FlowConfig.Builder(this)
                                 .addDatabaseConfig(DatabaseConfig.builder(ModelDatabase.class)
                                                             .modelNotifier(new ContentResolverNotifier("com.aaecosys.apac_gateman"))
                                                             .build())
                                 .addDatabaseConfig(DatabaseConfig.builder(AppSettingsDatabase.class)
                                                             .modelNotifier(new ContentResolverNotifier("com.aaecosys.apac_gateman"))
                                                             .build())
                                 .addDatabaseConfig(DatabaseConfig.builder(LocationDatabase.class)
                                                             .modelNotifier(new ContentResolverNotifier("com.aaecosys.apac_gateman"))
                                                             .build())
                                 .addDatabaseConfig(DatabaseConfig.builder(RemoteLogDatabase.class)
                                                                    .modelNotifier(new ContentResolverNotifier("com.aaecosys.apac_gateman"))
                                                                    .build())
                                 .build());
    }

    private void initRxPlugins() {
        // Use an asynchronous main thread scheduler and route undeliverable errors to onRxError
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(Luna::createMainThreadScheduler);
        // Both hooks are set before initToLevel first uses AndroidSchedulers.mainThread, because
        // the main-thread scheduler handler is applied only when that scheduler is first created.
        RxJavaPlugins.setErrorHandler(Luna::onRxError);
    }

    /**
     * Not guarded by initLock; only its own flag prevents a second run. Push registration comes
     * first, then full analytics, file logging, BI, and the August SDK, which receives the API
     * root, the API key, a fixed hex string, false, and the access token as it stands at this
     * moment.
     */
    private void initSdkWithPermission() {
        if (sdkPermissionInitialized == null){
            sdkPermissionInitialized = new AtomicBoolean(false);
            initCloudPush(this);
            initAnalytics(true);
            configureLogback();
            BIUtil.initBI();

            August.INSTANCE.init(
                    this,
                    AugustAPIRestAdapter.getApiRoot(),
                    AugustAPIRestAdapter.API_KEY,
                    "30820122300d06092a864886f70d01010105000382010f003082010a02820101009361372c341152c25cd654ccabee1364aeb161ac1cf2378c5eaa2482ab1746881f492c0ff0e7c94349fa9fc7697ea31e1561cb32f3980747885e3cb78fad113841701f139ebf655164b2edfa471bafe98ef1a1a5815aadd385c5b4dd7ecf7250f99e2a1406f7f32a4125e056cfb49a7fb0557776228c1bed12a7d0e498266363465fbf967a3e8f58135d6b642616e62e83f461d133295653cca5a2be726a0cada8f1f08a258e4c314e6b705a762a0b2beca702495fee779c99cb20fdf5b27e3b6bb832f842a63cd117e6ec1f448032d54bef4d38ad20f94fcd0b833ef019b283839b7b1420f01da3a506a5c995e72eacc8860746ee581a93b71a6b9a6b4b010f0203010001",
                    false,
                    LunaConfig.getConfig().getAccessToken()
            );

            sdkPermissionInitialized.set(true);
        }else if (sdkPermissionInitialized.get()) {
            // Not expected that you would call this twice. But not a fatal error.
            logger.warn("Attempting to initSdkWithPermission twice. This is a programmer error");
        }
    }

    /**
     * Sets the static instance before anything else so getApp works for any code it calls.
     * Databases, Rx hooks and the JodaTime initializer are all set up before initToLevel, because
     * initCommon reads the user from the database and syncDatabaseIfNeeded uses DateTime.now.
     */
    private void initSdkWithoutPermission() {
        if (sdkInitialized == null) {
            sdkInitialized = new AtomicBoolean(false);

            Log.d(logTag, "Hello World, I am Luna");
            instance = this;

            notificationHelper = new NotificationHelper(this);

            Prefs.init(this);
            PushServiceFactory.init(this);
            initAnalytics(false);

            AugustAPIClient.init(AugustUtils.getAugustAPI());

            RxActivityResult.register(this);

            registerWeChat();
            configureAutoDispose();
            initRxPlugins();
            initDatabases();
            AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer.class);
            applyLocaleAndTheme();

            // Goes straight to BACKGROUND_OPERATION, which also runs initCommon on the way; FULL
            // is left to other callers.
            initToLevel(InitLevel.BACKGROUND_OPERATION);

            sdkInitialized.set(true);
        } else if (sdkInitialized.get()) {
            // Not expected that you would call this twice. But not a fatal error.
            logger.warn("Attempting to initSdkWithoutPermission twice. This is a programmer error");
        }
    }

    private void applyLocaleAndTheme() {
        AugustUtils.applyLanguage(this);
        AugustUtils.applyComposeTheme();
    }

    /**
     * With false, analytics is only pre-initialized before consent; with true, after consent, it
     * is fully initialized; its console logging is turned off in both cases.
     */
    private void initAnalytics(boolean forceInitialization) {
        UMConfigure.setLogEnabled(false);
        if (forceInitialization) {
            UMConfigure.init(this, "YOUR_UMENG_APPKEY", "", UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "");
        }
    }

    private void registerWeChat() {
        // Creates the WeChat API handle and registers the app ID with it; the handle itself is not
        // kept.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APPID", false);
        wxapi.registerApp("YOUR_WECHAT_APPID");
    }


}
