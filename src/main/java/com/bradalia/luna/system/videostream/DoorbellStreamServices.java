/*
 * Keeps one DoorbellStreamController per known doorbell while the app process is in the
 * foreground, and routes doorbell call notifications and outgoing commands. The constructor
 * fetches relay credentials, sizes the controller map, registers a broadcast receiver for
 * notification actions, and attaches a process lifecycle observer. On start the observer fills in
 * missing controllers and subscribes to database model changes and the event bus. Ten seconds
 * after stop it releases every controller and unsubscribes. In between, inserts, deletes and sync
 * events keep the map aligned with the stored doorbells, and getController creates an entry on
 * demand when one is missing.
 */
package com.bradalia.luna.system.videostream;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.annotation.ForegroundScope;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.LunaNotifications;
import com.bradalia.luna.system.videostream.vulcan.VulcanAux;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.busEvents.DatabaseEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.squareup.otto.Subscribe;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ForegroundScope
public class DoorbellStreamServices {
    public static final Logger logger = LoggerFactory.getLogger(DoorbellStreamServices.class);

    public static final LunaBus bus = LunaBus.getInstance();

    /**
     * Shared by the receiver, the lifecycle callbacks, the database listener and the bus handler,
     * so it is wrapped in a synchronized map. Lookups use Doorbell equality, so a Doorbell rebuilt
     * from the same data must compare equal to find its controller.
     */
    public Map<Doorbell, DoorbellStreamController> controllers;

    @Inject
    public DoorbellRepository doorbellRepository;
    /**
     * Built once in the static block and reused for every telemetry request. publish(Doorbell,
     * JsonObject) adds an origin property to this same shared object on each use, overwriting the
     * previous value.
     */
    public static final JsonObject telemetryCommand = new JsonObject();
    public static final JsonObject restartCommand = new JsonObject();
    public RxDataStreamMediator mediator;

    /**
     * String constants for commands sent to a doorbell; the annotation tags String parameters such
     * as the one taken by publish(Doorbell, String).
     */
    public @interface DoorbellCommand {
        String RESTART_BRIDGE = "service_restart";
        String TEST_CHIME = "ring_chime";
        String TELEMETRY = "get_telemetry";
        String RECONNECT = "reconnect";
        String PING = "doorbell_ping";
        String WAKEUP = "wakeup";
    }

    /**
     * Status string constants, used the same way as DoorbellCommand as a tag on String values.
     */
    public @interface DoorbellStatus {
        String STANDBY = "camera_standby";
        String OTA_INITIATE = "ota_update_initiate";
        String OTA_PROGRESS = "ota_update_progress";
        String TELEMETRY = "telemetry";
        String ALIVE = "alive";
        String ASLEEP = "sleep";
        String AWAKE = "awake";
        String AWAKE_NO_PROXY = "awake_no_proxy";
        String BUTTON_PUSH = "buttonpush";
        String IMAGE_CAPTURED = "imagecapture";
        String FIRMWARE_UPDATED = "firmware_updated";
        String PONG = "doorbell_pong";
        String ONLINE = "doorbell_call_status_online";
        String OFFLINE = "doorbell_offline";
        String MOTION_PIR = "doorbell_motion_detected";
        String LOW_BATTERY = "doorbell_low_battery";
        String BACK_ONLINE = "doorbell_back_online";
    }

    static {
        // Yields {"status":"get_telemetry"} and {"status":"service_restart","service":"bridge"}.
        telemetryCommand.addProperty("status", DoorbellCommand.TELEMETRY);
        restartCommand.addProperty("status", DoorbellCommand.RESTART_BRIDGE);
        restartCommand.addProperty("service", "bridge");
    }

    /**
     * Static and shared by the whole process; requestBrightWakelock creates it lazily and
     * releaseWakelock frees it.
     */
    public static PowerManager.WakeLock wakeLock;
    /**
     * Holds the single pending missed-call timer; scheduleMissedCall replaces it and cancelTimer
     * disposes it.
     */
    public Disposable pendingTimer;
    public static int VIDEO_STREAM_REQUEST_CODE = 8876;

    @Inject
    public DoorbellStreamServices(RxDataStreamMediator mediator) {
        // Field injection runs first so that doorbellRepository is set before the receiver and
        // lifecycle observer below can use it.
        Injector.get().inject(this);
        this.mediator = mediator;
        fetchCredentials();
        // Initial capacity is the number of distinct doorbell IDs in DoorbellData; for example,
        // five rows covering two doorbells give a capacity of two.
        controllers = Collections.synchronizedMap(
                new HashMap<>((int) SQLite.selectCountOf(DoorbellData_Table.doorbellID)
                        .distinct()
                        .from(DoorbellData.class)
                        .count()));
        // Stored in a local so that the very same listener object is registered in onStart and
        // unregistered in releaseAll; a fresh method reference would be a different object and
        // would not match the registered one.
        DirectModelNotifier.OnModelStateChangedListener<DoorbellData> changedListener = this::onDoorbellDataChanged;

        IntentFilter filter = new IntentFilter("decline");
        filter.addAction("respond");
        filter.addAction("DOORBELL_RING_NOTIFICATION_ACTION");
        filter.addAction("DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED");
        // Only this app sends these actions (its notifications and AliMessageHelper).
        ContextCompat.registerReceiver(Luna.getApp(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logger.debug("Received a broadcast intent {}", intent);
                // Every broadcast cancels a pending missed-call timer first, even before the
                // doorbell lookup; a ring action then starts a new 30-second timer.
                cancelTimer();
                String doorbellId = intent.getStringExtra("com.bradalia.luna.extras.doorbell");
                logger.debug("Intent was for doorbell with ID:{}", doorbellId);
                Doorbell doorbell = doorbellRepository.doorbellFromDB(doorbellId);
                // An ID that no longer maps to a stored doorbell only clears the notification,
                // whatever the action.
                if (doorbell == null) {
                    logger.warn("Could not find doorbell for ID {}", doorbellId);
                    LunaNotifications.dismissNotification(context);
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "DOORBELL_RING_NOTIFICATION_ACTION": {
                        scheduleMissedCall(context, doorbell);
                        break;
                    }
                    case "respond": {
                        logger.debug("User answered the doorbell call for {}", doorbell);
                        context.startActivity(DoorbellStreamActivity.createIntent(context, DoorbellStreamController.StreamType.BUTTON_PUSH, doorbell, true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        LunaNotifications.dismissNotification(context);
                        break;
                    }
                    case "decline": {
                        logger.debug("User declined the doorbell call for {}", doorbell);
                        // Forwards the same intent to receivers registered with the in-process
                        // LocalBroadcastManager, so they also see the decline.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LunaNotifications.dismissNotification(context);
                        break;
                    }
                    case "DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED": {
                        cancelTimer();
                        break;
                    }
                    default:
                        break;
                }
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {

            public Disposable scheduledStop = null;

            // Cancels a release scheduled by a recent onStop. Returning within ten seconds
            // therefore keeps the existing controllers and only adds controllers for doorbells
            // that lack an entry.
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                AugustUtils.safeUnsubscribe(scheduledStop);
                for (Doorbell doorbell : doorbellRepository.doorbellsFromDB()) {
                    if (!controllers.containsKey(doorbell)) {
                        controllers.put(doorbell, new DoorbellStreamController(doorbell));
                    }
                }
                DirectModelNotifier.get().registerForModelStateChanges(DoorbellData.class, changedListener);
                DoorbellStreamServices.bus.register(DoorbellStreamServices.this);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                // release everything if the app stays in the background for 10 seconds
                scheduledStop = AndroidSchedulers.mainThread()
                        .scheduleDirect(() -> releaseAll(changedListener), 10, TimeUnit.SECONDS);
            }

            // Releases each controller's connection before clearing the map, then stops listening
            // for model changes and bus events until the next onStart.
            private void releaseAll(DirectModelNotifier.OnModelStateChangedListener<DoorbellData> changedListener) {
                for (DoorbellStreamController streamController : controllers.values()) {
                    streamController.releaseConnection();
                }
                controllers.clear();
                DirectModelNotifier.get().unregisterForModelStateChanges(DoorbellData.class, changedListener);
                DoorbellStreamServices.bus.unregister(DoorbellStreamServices.this);
            }
        });
    }

    public static void logCredentialsError(Throwable error) throws Exception {
        logger.error("Error obtaining TURN credentials.");
    }

    /**
     * Hands the "turn" member of the response to VulcanAux.updateNATCredentials; a response
     * without that key is ignored.
     */
    public static void applyTurnCredentials(JsonObject credentials) throws Exception {
        if (credentials.has("turn")) {
            JsonObject turnCredentials = credentials.get("turn").getAsJsonObject();
            if (turnCredentials.isJsonObject()) {
                VulcanAux.updateNATCredentials(turnCredentials);
            }
        }
    }

    /**
     * Started from the constructor without keeping the subscription, so the credentials are
     * applied whenever the response arrives.
     */
    @SuppressLint("CheckResult")
    public final void fetchCredentials() {
        AugustAPIClient.getCredentials()
                .subscribe(DoorbellStreamServices::applyTurnCredentials,
                        DoorbellStreamServices::logCredentialsError);
    }

    /**
     * Only inserts and deletes change which doorbells exist; updates and other actions are
     * ignored. Any existing controller for the same doorbell is released first, so an insert for a
     * doorbell already in the map swaps in a fresh controller.
     */
    private void onDoorbellDataChanged(DoorbellData data, BaseModel.Action action) {
        if (action != BaseModel.Action.INSERT && action != BaseModel.Action.DELETE) {
            return;
        }
        logger.debug("DB Observer found an update for Doorbell: {} - adding to our pool!",
                data.getDoorbellID());
        Doorbell newDoorbell = new Doorbell(data);

        // delete resources of removed Doorbell and add any new ones
        DoorbellStreamController oldController = controllers.remove(newDoorbell);
        if (oldController != null) {
            oldController.releaseConnection();
        }

        if (action == BaseModel.Action.INSERT) {
            controllers.put(newDoorbell, new DoorbellStreamController(newDoorbell));
        }
    }

    /**
     * Dismisses the current notification before posting the missed-call one, so the ring
     * notification does not stay alongside it.
     */
    public static void postMissedCall(Context context, Doorbell doorbell) throws Exception {
        LunaNotifications.dismissNotification(context);
        LunaNotifications.postMissedCallNotification(context, doorbell);
    }

    /**
     * Bus handler, active only between onStart and releaseAll. It drops map entries whose doorbell
     * is no longer stored and adds a controller for each stored doorbell without one.
     */
    @Subscribe
    public void onDatabaseSyncEvent(DatabaseEvent event) {
        Set<Doorbell> doorbellsNow = new HashSet<>(this.doorbellRepository.doorbellsFromDB());
        controllers.keySet().retainAll(doorbellsNow);
        for (Doorbell doorbell : doorbellsNow) {
            if (!controllers.containsKey(doorbell)) {
                controllers.put(doorbell, new DoorbellStreamController(doorbell));
            }
        }
    }

    /**
     * Does nothing if no lock has been created yet. Because the lock isn't reference counted, one
     * release frees it however many times it was acquired.
     */
    public static void releaseWakelock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Never returns null: a missing entry is logged as an error, then a new controller is created
     * and stored under that doorbell.
     */
    public DoorbellStreamController getController(Doorbell doorbell) {
        DoorbellStreamController controller = controllers.get(doorbell);
        if (controller == null) {
            logger.error("Error - we don't have an active controller object for {}!", doorbell);
            controller = new DoorbellStreamController(doorbell);
            controllers.put(doorbell, controller);
        }
        return controller;
    }

    public static void requestBrightWakelock() {
        Application app = Luna.getApp();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getMode();
        // Returns without touching the lock while the audio mode is an ongoing phone call or
        // communication session.
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            return;
        }
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Luna::DoorbellCallManager");
            // Not reference counted, so repeated acquire calls don't stack up.
            wakeLock.setReferenceCounted(false);
        }
        // Times out after 30000 ms, i.e. 30 seconds, if releaseWakelock isn't called first.
        wakeLock.acquire(30000);
    }

    /**
     * Replaces any pending timer. If no further broadcast reaches the receiver within 30 seconds,
     * the ring notification is swapped for a missed-call notification.
     */
    public final void scheduleMissedCall(final Context context, final Doorbell doorbell) {
        cancelTimer();
        pendingTimer = Completable.timer(30, TimeUnit.SECONDS)
                .subscribe(() -> postMissedCall(context, doorbell), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    public final void cancelTimer() {
        AugustUtils.safeUnsubscribe(pendingTimer);
    }

    /**
     * Changes the caller's object by adding an origin property before handing it to the mediator,
     * so the shared static commands also carry this property after their first use.
     */
    public void publish(Doorbell doorbell, JsonObject command) {
        command.addProperty("origin", "luna");
        mediator.publish(doorbell, command);
    }

    /**
     * Chime and ping need a payload built by the caller and are rejected here. WAKEUP and unknown
     * strings fall through to default and send nothing.
     */
    public void publish(Doorbell doorbell, @DoorbellCommand String command) {
        switch (command) {
            case DoorbellCommand.TEST_CHIME:
            case DoorbellCommand.PING:
                throw new UnsupportedOperationException("use publish(Doorbell, JsonObject)");
            case DoorbellCommand.RECONNECT:
                JsonObject reconnectMessage = new JsonObject();
                reconnectMessage.addProperty("status", DoorbellCommand.RECONNECT);
                publish(doorbell, reconnectMessage);
                break;
            case DoorbellCommand.RESTART_BRIDGE:
                publish(doorbell, restartCommand);
                break;
            case DoorbellCommand.TELEMETRY:
                publish(doorbell, telemetryCommand);
                break;
            default:
                break;
        }
    }
}
