/*
 * Keeps one lock's remote connection through its bridge. The constructor picks a BridgeMode,
 * starts status fetches and status requests that depend on that mode, and starts a listener that
 * parses every status payload on the data stream channel into a RemoteLockStatus and publishes it
 * through statusProcessor. Commands go out through sendRemoteCommand: subscribing emits a pending
 * status, then the first remoteEvent payload on the channel is parsed, reported to metrics and
 * emitted. Every emission goes through emitStatus, which updates lastStatus. The parsers fill
 * unknown door or lock state from lastStatus, and observeStatus replays it. In HYPER mode, ending
 * a pending operation arms a 25-second keep-alive timer, an error payload stops it, and dispose
 * releases the timer and all subscriptions.
 */
package com.bradalia.luna.system.bridge;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.JsonHelper;
import com.bradalia.luna.network.http.RemoteBridgeException;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LunaObjectPool;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class RemoteBridgeConnection {
    public final RxDataStream dataStream;
    public final Logger log = LoggerFactory.getLogger(RemoteBridgeConnection.class);
    /**
     * One retry policy instance is shared by the HTTP status fetch, every command sent and the
     * keep-alive request.
     */
    public final RetryWithDelay.RetryNetworkWithDelay retryPolicy = new RetryWithDelay.RetryNetworkWithDelay(10, 333, TimeUnit.MILLISECONDS); // 1/3 sec: 3/sec

    /**
     * Start and end time of the current request on the client; measured in millis
     */
    public long requestStartTime;
    /**
     * Set when an operation stops pending. submitMetrics turns the difference into seconds; for
     * example, start 1000 and end 3500 give 2.5.
     */
    public long requestEndTime;
    public Lock lock;
    /**
     * Chosen once in the constructor. It decides which startup chains run, the hyper flag passed
     * with commands, whether the keep-alive timer is armed, and the metrics label.
     */
    public BridgeMode mode;
    /**
     * Holds the last emitted status. parseRemoteStatus can also store a status here without
     * emitting it, when the lock state is not one of the accepted values. It stays null until the
     * first emission or the first getLastStatus call.
     */
    public RemoteLockStatus lastStatus = null;
    public final LockCapabilities capabilities;

    /**
     * A PublishProcessor keeps nothing for late subscribers, so observeStatus prepends lastStatus
     * itself.
     */
    public PublishProcessor<RemoteLockStatus> statusProcessor;
    /**
     * Owns the startup network subscriptions, the channel listener and each subscription made by
     * sendOperation, and dispose() releases them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public enum BridgeMode {
        SLOW, FAST, HYPER;

        /**
         * Relies on declaration order SLOW < FAST < HYPER. For example, HYPER.isAtLeast(FAST) is
         * true and SLOW.isAtLeast(FAST) is false, so reordering the constants changes every mode
         * check.
         */
        public boolean isAtLeast(BridgeMode target) {
            return this.ordinal() >= target.ordinal();
        }

    }
    /**
     * Only the most recent timer is kept; startKeepAliveTimer disposes the previous one before
     * replacing it.
     */
    public Disposable keepAliveTimer = null;

    @MainThread
    public RemoteBridgeConnection(@NonNull Lock lock, NetworkConnectivityObserver networkStateObservable, RxDataStream dataStream, LockCapabilities capabilities) {
        this.dataStream = dataStream;
        this.capabilities = capabilities;

        log.debug("creating a new connection for {}", lock.getID());
        statusProcessor = PublishProcessor.create();

        // Must be assigned before the mode checks below, because isFastBridgeEnabled reads this
        // field rather than the parameter.
        this.lock = lock;

        Bridge bridge = lock.getBridge();

        // The first match wins. A bridge of model LOCK is always HYPER. Otherwise HYPER needs both
        // more than one concurrent BLE and hyperbridge enabled, so a bridge with hyperbridge on
        // but concurrentBLEs() of 1 falls through to the fast-bridge feature check, and then to
        // SLOW.
        if(bridge != null && bridge.getModel() == Bridge.Model.LOCK) {
            this.mode = BridgeMode.HYPER;
        } else if  (capabilities.concurrentBLEs() > 1 && bridge != null && bridge.isHyperbridgeEnabled()) {
            this.mode = BridgeMode.HYPER;
        } else if(isFastBridgeEnabled()) {
            this.mode = BridgeMode.FAST;
        } else {
            this.mode = BridgeMode.SLOW;
        }

        log.debug("BridgeMode for {} is {}", lock.getID(), this.mode);
        // FAST and HYPER both fetch status over HTTP. Only true connectivity values pass, at most
        // the last one per second. startWith(true) triggers one fetch right away without waiting
        // for connectivity. Each fetch retries with retryPolicy, and fetching stops for good once
        // the first remoteEvent payload arrives on the channel.
        if(mode.isAtLeast(BridgeMode.FAST) && lock.hasBridge()) {
            log.debug("Fetching fastbridge status for {}", lock.getID());

            networkStateObservable.observe()
                    .filter(Rx.IDENTITY_PREDICATE)
                    // Do not try more than once per second
                    .throttleLast(1, TimeUnit.SECONDS)
                    .doOnSubscribe(disposables::add)
                    .startWith(true)
                    .flatMapSingle(ignored -> fetchRemoteStatus(lock,ignored))
                    .takeUntil(
                            // stop fetching once a remote event arrives on the channel
                            observeChannel()
                                    .filter(RemoteBridgeConnection::isRemoteEvent)
                                    .take(1)
                                    .toObservable()
                    )
                    .doOnNext(this::emitStatus)
                    .as(Rx.autoDispose(ProcessLifecycleOwner.get()))
                    .subscribe(AugustAPIClient.getDefaultObserver())
                    ;
        }


        // HYPER also asks the bridge to push its status. Each connectivity value, plus the initial
        // true, sends a STATUS operation marked as startup, so the command reason is "wakeup", and
        // the reply arrives on the channel.
        if(mode == BridgeMode.HYPER) {
            networkStateObservable.observe()
                    .filter(Rx.IDENTITY_PREDICATE)
                    // Do not try more than once per second
                    .throttleLast(1, TimeUnit.SECONDS)
                    .doOnSubscribe(disposables::add)
                    .startWith(true)
                    .flatMapCompletable(this::requestStatus)
                    .as(Rx.autoDispose(ProcessLifecycleOwner.get()))
                    .subscribe(AugustAPIClient.getDefaultCompletableObserver())
                    ;
        }

        // observe the channel AND PARSE ANY INCOMING STATUS UPDATES.
        Disposable channelObservationDisposable = observeChannel()
                .doOnNext((JsonObject json) -> logGeneralUpdate(lock, json))
                .map(this::parseStatusUpdate)
                .filter(Opt::isPresent)
                .subscribe(this::handleStatus, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
        ;

        // This listener runs in every mode. remoteEvent payloads go through parseRemoteStatus and
        // others through parseStatusResponse with responseReceived false, so those leave the
        // pending flag alone; empty results (unaccepted lock state) are dropped.
        disposables.add(channelObservationDisposable);
    }

    /**
     * Whether the lock, as saved now, has the bridge and data stream channel this connection was
     * built from.
     */
    public boolean isBuiltFrom(@NonNull Lock saved) {
        // False whenever either lock has no bridge. Otherwise it compares the bridge id, model and
        // hyperbridge flag plus the channel, protocol and protocol URL, which are the inputs the
        // constructor's mode choice and channel subscription came from.
        Bridge bridge = saved.getBridge();
        Bridge current = lock.getBridge();
        return bridge != null && current != null
                && Objects.equals(bridge.getID(), current.getID())
                && bridge.getModel() == current.getModel()
                && bridge.isHyperbridgeEnabled() == current.isHyperbridgeEnabled()
                && Objects.equals(saved.getChannel(), lock.getChannel())
                && saved.getProtocol() == lock.getProtocol()
                && Objects.equals(saved.getProtocolURL(), lock.getProtocolURL());
    }

    /**
     * Used as observeChannel's filter, so a payload with none of these keys reaches no listener in
     * this class.
     */
    public static boolean isStatusUpdate(JsonObject payload) throws Exception {
        // is it a status update
        return payload.has("remoteEvent") || payload.has("status") || payload.has("doorState");
    }

    /**
     * The connectivity value is ignored; each call builds a new HTTP request with its own retries.
     */
    private SingleSource<RemoteLockStatus> fetchRemoteStatus(Lock lock, Boolean ignored) throws Exception {
        return AugustAPIClient.getRemoteLockStatus(lock)
                .retryWhen(retryPolicy);
    }

    public static boolean isRemoteEvent(JsonObject update) throws Exception {
        // is it a remote event
        return update.has("remoteEvent");
    }

    /**
     * Sent as a startup, non-implicit STATUS operation, which sendOperation turns into the
     * "wakeup" reason.
     */
    private CompletableSource requestStatus(Boolean networkConnectivityUpdated) throws Exception {
        return createOperation(Bridge.BridgeOperation.STATUS, false, true);
    }

    private void logGeneralUpdate(Lock lock, JsonObject payload) throws Exception {
        log.debug("general listener received update; lock {} -\n{}" , lock, payload);
    }

    private Opt parseStatusUpdate(JsonObject payload) throws Exception {
        return payload.has("remoteEvent") ? parseRemoteStatus(payload) : parseStatusResponse(payload, false);
    }

    /**
     * get() is only reached after the isPresent filter upstream.
     */
    private void handleStatus(Opt<RemoteLockStatus> statusUpdate) throws Exception {
        emitStatus(statusUpdate.get());
    }

    /**
     * The emitter completes when the HTTP command completes (emitter::onComplete is passed as
     * causedByAction), not when the channel reply arrives. Errors use tryOnError, so a Completable
     * that has already ended does not throw. The inner subscription belongs to disposables, not to
     * the emitter, so it lives until the reply, an error or dispose().
     */
    private void sendOperation(Bridge.BridgeOperation operation,
                               boolean startup,
                               boolean isImplicit,
                               CompletableEmitter emitter) throws Exception {

        Disposable disposable = sendRemoteCommand(operation, startup ? "wakeup" : "keepalive", isImplicit, emitter::onComplete)
                .doOnError(emitter::tryOnError)
                .subscribe(this::emitStatus, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

        disposables.add(disposable);
    }

    /**
     * doOnSubscribe sits upstream of retryWhen, so each retry resubscribes, runs this again,
     * re-emits a pending status and resets requestStartTime.
     */
    private void onOperationSubscribeStarted(Bridge.BridgeOperation operation, Disposable __) throws Exception {
        // start after the communication starts
        setOperationPending(true, operation);
    }

    /**
     * The action is optional because sendRemoteCommand is public and accepts null.
     */
    private void onOperationComplete(Bridge.BridgeOperation operation, Action causedByAction) throws Exception {
        log.debug("Requested Operation: {} on {}", operation, lock);
        if(causedByAction != null) {
            causedByAction.run();
        }
    }

    private void logAsyncUpdate(JsonObject payload) throws Exception {
        log.debug("async command: received update for lock {}:\n{}", lock.getID(), payload);
    }

    public static boolean isRemoteEventPayload(JsonObject update) throws Exception {
        return update.has("remoteEvent");
    }

    /**
     * Metrics are submitted for every command reply. An empty Opt (unaccepted lock state) counts
     * as a failure and is reported with ErrorCode "UNKNOWN" unless the payload carries an error.
     */
    private Opt handleRemoteResponse(Bridge.BridgeOperation operation, JsonObject payload) throws Exception {
        Opt<RemoteLockStatus> remoteStatusOpt = parseRemoteStatus(payload);
        boolean success = remoteStatusOpt.isPresent() && remoteStatusOpt.get().getError() == null;

        submitMetrics(operation, payload, success);

        return remoteStatusOpt;
    }

    /**
     * Turns the 95-second timeout in sendRemoteCommand into the same RemoteBridgeException type
     * the server errors use; other errors pass through unchanged.
     */
    private Publisher mapTimeoutError(Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            return Flowable.error(createTimeoutError());
        }
        return Flowable.error(throwable);
    }

    private void logTimerStarted(Disposable disposable) throws Exception {
        log.debug("starting persistent timer for {}", lock.getID());
    }

    /**
     * startTime is captured when the timer is armed, so a normal run logs about 25000 ms.
     */
    private void logTimerFired(long startTime) throws Exception {
        long elapsedTime = System.currentTimeMillis() - startTime;
        log.debug("timer fired after {}ms", elapsedTime);
    }

    /**
     * Uses the API client directly, not setOperationPending, so no pending status is emitted and
     * the timer is not re-armed here. Re-arming happens only when setOperationPending(false, ...)
     * runs again, for example when a remoteEvent payload is parsed.
     */
    private CompletableSource keepAliveCommand() throws Exception {
        return AugustAPIClient.sendRemoteCommandAsync(lock, Bridge.BridgeOperation.STATUS, true, "keepalive", false);
    }

    private void logKeepAliveSent() throws Exception {
        log.debug("Sent timer keep-alive request for {}", lock);
    }

    private void logKeepAliveError(Throwable e) throws Exception {
        log.error("Error while sending keep-alive request", e);
    }

    /**
     * Reads the lock field, so during construction it gives a meaningful result only after that
     * field is assigned.
     */
    public final boolean isFastBridgeEnabled() {
        return AppFeaturesModel.isLockFastBridgeEnabled(lock);
    }

    /**
     * Fills gaps in latestStatus in place from the given previous statuses, scanned in order and
     * skipping nulls. The door state is copied from the first previous status with a valid one,
     * only with the doorSense capability and only while the latest door state is invalid. The lock
     * state is copied from the first previous status with a known state, only when the latest is
     * UNKNOWN. For example, a latest status UNKNOWN with an invalid door and a previous status
     * LOCKED with a valid door takes both values.
     */
    public final void mergePreviousStates(Lock lock, @NonNull LockCapabilities capabilities, @NonNull RemoteLockStatus latestStatus, RemoteLockStatus... previousStates) {
        if (previousStates == null || previousStates.length == 0) {
            return;
        }

        for(RemoteLockStatus status: previousStates) {
            if(status == null) {
                continue;
            }
            DoorState previousDoorState = status.getDoorState();
            if (previousDoorState != null && capabilities.doorSense() && previousDoorState.isStateValid()) {
                if (!latestStatus.getDoorState().isStateValid()) {
                    log.debug("{} - copying doorstate {} from previously known state:", lock.getID(), previousDoorState);
                    latestStatus.setDoorState(previousDoorState);
                    break;
                }
            }
        }

        for(RemoteLockStatus status: previousStates) {
            if(status == null) {
                continue;
            }
            if (latestStatus.getLockState() == Lock.LockStatus.UNKNOWN) {
                if (status.hasKnownState()) {
                    Lock.LockStatus previousLockState = status.getLockState();
                    log.debug("{} - copying lockstate {} from previously known state", lock.getID(), previousLockState);
                    latestStatus.setLockState(previousLockState);
                    break;
                }
            }

        }
    }

    /**
     * Status stream; starts with the last status when its state is known
     */
    public Flowable<RemoteLockStatus> observeStatus() {
        // startWith captures lastStatus when this method is called, not when the Flowable is
        // subscribed; hide() keeps callers from reaching the processor.
        if(lastStatus != null && lastStatus.hasKnownState()) {
            return statusProcessor.hide().startWith(lastStatus);
        }
        return statusProcessor.hide();
    }

    /**
     * responseReceived true clears the pending flag, which stamps requestEndTime and arms the
     * keep-alive timer in HYPER. The result is always present, even if the state is still unknown
     * after merging, unlike parseRemoteStatus.
     */
    public final @NonNull Opt<RemoteLockStatus> parseStatusResponse(JsonObject payload, boolean responseReceived) {
        if(responseReceived) {
            setOperationPending(false, null);
        }

        RemoteLockStatus lockStatus = new RemoteLockStatus(lock.getID(), payload);

        if (!lockStatus.getDoorState().isStateValid() || lockStatus.getLockState() == Lock.LockStatus.UNKNOWN) {
            mergePreviousStates(lock, capabilities, lockStatus, lastStatus);
        }

        return Opt.of(lockStatus);
    }

    /**
     * An error payload stops the keep-alive timer and returns a status that wraps the built
     * exception, without clearing the pending flag. Any other payload clears it first, which in
     * HYPER arms the timer again.
     */
    public final @NonNull Opt<RemoteLockStatus> parseRemoteStatus(JsonObject payload) {

        if(payload.has("error")) {
            stopKeepAliveTimer();
            log.error("Lock: {} \t Error from pubnub: {}", lock.getID(), payload);
            return Opt.of(new RemoteLockStatus(lock.getID(), buildRemoteError(payload)));
        }

        setOperationPending(false, null);

        RemoteLockStatus lockStatus = new RemoteLockStatus(lock.getID(), payload, true);
        log.debug("received an updated remote status {}", lockStatus);

        Lock.LockStatus lockState = lockStatus.getLockState();
        if (lockState == Lock.LockStatus.LOCKED
                || lockState == Lock.LockStatus.UNLOCKED
                || lockState == Lock.LockStatus.SECURE
                || lockState == Lock.LockStatus.UNLATCHED) {
            // The lock state here is already one of the four accepted values, so only the
            // door-state half of the merge can change anything.
            mergePreviousStates(lock, capabilities, lockStatus, lastStatus);
            return Opt.of(lockStatus);
        }
        log.error("Error for {} - unknown value in status: {}", lock.getID(), lockState);
        // Stored without being emitted, so later merges and getLastStatus see it but subscribers
        // do not.
        lastStatus = lockStatus;
        return Opt.empty();

    }

    /**
     * Expects an "error" object in the payload; callers check has("error") first. Missing fields
     * fall back, so {"error":{"message":"busy"}} gives code 417 with the body "busy", and an empty
     * error object gives 417 with "unknown error".
     */
    public final RemoteBridgeException buildRemoteError(JsonObject payload) {
        JsonObject errorInfo = payload.getAsJsonObject("error");

        int statusCode = errorInfo.has("statusCode")
                ? errorInfo.get("statusCode").getAsInt()
                : 417;
        String message = errorInfo.has("message") ? errorInfo.get("message").getAsString() : "unknown error";

        Response<?> response = Response.error(statusCode, ResponseBody.create(null, message));
        return new RemoteBridgeException(response);
    }

    public final void submitMetrics(Bridge.BridgeOperation operation, JsonObject pubnubResponse, boolean successCondition) {
        LunaObjectPool<JsonObject> jsonPool = LunaObjectPool.get(JsonObject.class);
        JsonObject logMetrics = jsonPool.acquire();
        String bridgeType;
        if(lock.hasBridge()) {
            switch (lock.getBridge().getModel()) {
                case VENUS:
                    bridgeType = "ConnectBridge";
                    break;
                case MARS:
                    bridgeType = "DoorbellBridge";
                    break;
                case LOCK:
                default:
                    bridgeType = "UnknownBridge";
                    break;
            }
        } else {
            bridgeType = "UnknownBridge";
        }

        String requestType;
        // Operations without a case here, such as UNLATCH, leave requestType null; Gson's
        // addProperty stores a null string as JSON null.
        switch (operation) {
            case STATUS:
                requestType = "StartRequestStatus";
                break;
            case LOCK:
                requestType = "StartRequestLock";
                break;
            case SECURE:
                requestType = "StartRequestSecure";
                break;
            case UNLOCK:
                requestType = "StartRequestUnlock";
                break;
            default:
                requestType = null;
        }

        String bridgeMode;
        switch (mode) {
            case SLOW:
                bridgeMode = "BridgeModeSlow";
                break;
            case FAST:
                bridgeMode = "BridgeModeFast";
                break;
            case HYPER:
                bridgeMode = "BridgeModeHyper";
                break;
            default:
                bridgeMode = null;
        }
        JsonHelper json = new JsonHelper(pubnubResponse);
        // Only successful replies get timing fields. totalTime is read as milliseconds and divided
        // by 1000. For example, totalTime 1800 against a client interval of 2500 ms gives
        // TotalTimeByACS 1.8, RequestTimeInterval 2.5 and a delta of 0.7.
        if (pubnubResponse.has("error")) {
            RemoteBridgeException httpError = buildRemoteError(pubnubResponse);
            logMetrics.addProperty("ErrorCode", httpError.code());
        } else if(!successCondition){
            logMetrics.addProperty("ErrorCode", "UNKNOWN");
        } else {
            float totalTimeReportedByACSSeconds = json.getFloat("totalTime") / 1000;
            float requestTimeIntervalSeconds = (float) (requestEndTime - requestStartTime) / 1000F;
            logMetrics.addProperty("RequestTimeInterval", requestTimeIntervalSeconds);
            logMetrics.addProperty("TotalTimeByACS", totalTimeReportedByACSSeconds);
            logMetrics.addProperty("RequestVsACSTimeDelta", requestTimeIntervalSeconds - totalTimeReportedByACSSeconds);
        }

        // Read from the nested info.context object of the reply.
        logMetrics.addProperty("transactionID", json.getJsonObjectAsHelper("info").getJsonObjectAsHelper("context").getString("transactionID"));
        logMetrics.addProperty("LockId", lock.getID());
        logMetrics.addProperty("lockId", lock.getID());
        logMetrics.addProperty("BridgeMode", bridgeMode);
        logMetrics.addProperty("BridgeType", bridgeType);
        // Always false, because every request measured here goes through the remote path.
        logMetrics.addProperty("ConnectedByBLE", false);
        logMetrics.addProperty("RequestType", requestType);
        logMetrics.addProperty("Success", successCondition);

        JsonObject analyticsPayload = jsonPool.acquire();
        analyticsPayload.addProperty("category", "RemoteLockMetrics");
        analyticsPayload.addProperty("event", "RemoteLockRequest");
        analyticsPayload.add("CompletedRequest", logMetrics);
        // The metrics object is nested under CompletedRequest inside a category and event wrapper
        // before being handed to WorkRequestSubmitter.
        WorkRequestSubmitter.submit(analyticsPayload);
    }

    /**
     * A non-startup operation, so the command reason is "keepalive". The Completable ends when the
     * HTTP command completes, and the resulting status comes through observeStatus.
     */
    public Completable runOperation(Bridge.BridgeOperation operation, boolean implicit) {
        return createOperation(operation, implicit, false);
    }

    /**
     *  run an operation; propagate network errors through the chain
     */
    public final Completable createOperation(Bridge.BridgeOperation operation, boolean isImplicit, boolean isStartup) {
        // Nothing is sent until subscription, and each subscription sends its own command.
        return Completable.create(emitter -> {
            sendOperation(operation, isStartup, isImplicit, emitter);
        });
    }

    public final Flowable<RemoteLockStatus> sendRemoteCommand(final Bridge.BridgeOperation operation, @Nullable @LunaBridgeController.StatusQueryIntent String commandReason, boolean isImplicitRequest, @Nullable Action causedByAction) {
        // The channel is subscribed only after the HTTP command completes (Flowable.defer), so a
        // payload arriving earlier is not seen. take(1) keeps the first remoteEvent of any kind,
        // without matching it to this operation. If that payload parses to empty, the Flowable
        // completes with no item. The 95-second timeout counts from subscription, retries
        // included, until the first item arrives.
        return AugustAPIClient.sendRemoteCommandAsync(lock, operation, mode == RemoteBridgeConnection.BridgeMode.HYPER, commandReason, isImplicitRequest)
                .doOnSubscribe((start) -> onOperationSubscribeStarted(operation, start))
                .retryWhen(retryPolicy)
                .doOnComplete(() -> onOperationComplete(operation, causedByAction))
                .andThen(Flowable.defer(this::observeChannel))
                .doOnNext(this::logAsyncUpdate)
                .filter(RemoteBridgeConnection::isRemoteEventPayload)
                .take(1) // should complete observer when result is detected
                .map(payload -> handleRemoteResponse(operation, payload))
                .filter(Opt::isPresent)
                .map(Opt::get)
                .timeout(95, TimeUnit.SECONDS)
                .onErrorResumeNext(this::mapTimeoutError)
                ;
    }

    /**
     * cache this state for next time
     */
    public void updateCachedState(Lock.LockStatus lockStatus, DoorState doorState) {
        // Changes the existing lastStatus object, which may be the instance already emitted,
        // without a new emission. lastStatus must be non-null; getLastStatus ensures that.
        lastStatus.setLockState(lockStatus);
        lastStatus.setDoorState(doorState);
    }

    /**
     * marks an operation as started or finished; emits a pending status when one starts
     */
    public final void setOperationPending(boolean pending, @Nullable Bridge.BridgeOperation operation) {
        log.debug("{} - setOperationPending: {}", lock.getID(), pending);

        if(pending) {
            // Stamped before the operation switch, so even the unknown-operation return below has
            // reset the start time.
            this.requestStartTime = System.currentTimeMillis();
            Lock.LockStatus pendingStatus;
            if (operation != null) {

                switch (operation) {
                    case STATUS:
                        pendingStatus = Lock.LockStatus.FETCHING_STATUS;
                        break;
                    case LOCK:
                        pendingStatus = Lock.LockStatus.PENDING_LOCKED;
                        break;
                    case SECURE:
                        pendingStatus = Lock.LockStatus.SECUREING;
                        break;
                    case UNLOCK:
                        pendingStatus = Lock.LockStatus.PENDING_UNLOCKED;
                        break;
                    case UNLATCH:
                        pendingStatus = Lock.LockStatus.PENDING_UNLATCHED;
                        break;
                    default:
                        log.error("unknown bridge command");
                        return;

                }
            } else {
                pendingStatus = Lock.LockStatus.FETCHING_STATUS;
            }

            final RemoteLockStatus newStatus;
            // For a STATUS request with a known last state, lastStatus itself is re-emitted and
            // its own state is set back unchanged. Otherwise a copy of lastStatus, or a blank
            // status, takes the pending state. For example, LOCK after LOCKED emits a copy marked
            // PENDING_LOCKED.
            if(lastStatus != null && lastStatus.hasKnownState() && operation == Bridge.BridgeOperation.STATUS) {
                // if the last state is known, re-emit it instead of a pending status
                pendingStatus = lastStatus.getLockState();
                log.debug("Last state is known: {}; not emitting a pending status", pendingStatus);
                newStatus = lastStatus;
            } else {
                if(lastStatus != null) {
                    newStatus = new RemoteLockStatus(lastStatus, false);
                } else {
                    newStatus = new RemoteLockStatus(lock.getID(), (JsonObject) null);
                }
            }

            newStatus.setLockState(pendingStatus);
            log.debug("emitting pending status: {}", newStatus);
            emitStatus(newStatus);
        } else {
            this.requestEndTime = System.currentTimeMillis();
            // Each completed operation in HYPER restarts the 25-second keep-alive countdown.
            if(mode == BridgeMode.HYPER) {
                startKeepAliveTimer();
            }
        }
    }


    /**
     * Sends a keep-alive status request 25 seconds after it is started
     */
    public final void startKeepAliveTimer() {
        // Disposing the old timer first keeps at most one active. Because the timer is upstream of
        // retryWhen, a failed keep-alive resubscribes the whole chain and waits another 25 seconds
        // before resending. defer builds the command only when the timer fires.
        AugustUtils.safeUnsubscribe(keepAliveTimer);
        final long startTime = System.currentTimeMillis();
        keepAliveTimer = Completable.timer(25, TimeUnit.SECONDS)
                .doOnSubscribe(this::logTimerStarted)
                .doOnComplete(() -> logTimerFired(startTime))
                .andThen(Completable.defer(this::keepAliveCommand))
                .retryWhen(retryPolicy)
                .as(Rx.autoDispose(ProcessLifecycleOwner.get()))
                .subscribe(this::logKeepAliveSent, this::logKeepAliveError);
    }

    public final void stopKeepAliveTimer() {
        log.debug("stopping persistent timer for {}", lock.getID());
        // Only disposes the timer; the field keeps the disposed reference until
        // startKeepAliveTimer replaces it.
        AugustUtils.safeUnsubscribe(keepAliveTimer);
    }

    public BridgeMode getMode() {
        return mode;
    }

    @NonNull
    public final RemoteBridgeException createTimeoutError() {
        ResponseBody responseBody = ResponseBody
                .create(null, "Synthetic 402 error - client timed out"); // "Payment Required"
        // Lets a client-side timeout surface through mapTimeoutError as a RemoteBridgeException
        // with a fixed code, like server-side errors.
        Response<?> errorResponse = Response.error(402, responseBody);
        return new RemoteBridgeException(errorResponse);
    }

    public void dispose() {
        // The startup chains added their network subscriptions to disposables through
        // doOnSubscribe, so releasing the composite stops them, the channel listener and any
        // pending command subscriptions.
        stopKeepAliveTimer();
        AugustUtils.safeUnsubscribe(disposables);
    }

    public final void emitStatus(@NonNull RemoteLockStatus remoteLockStatus) {
        log.debug("{} - Emitting new status: {}", lock.getID(), remoteLockStatus);
        // Updated before onNext, so a subscriber that reads getLastStatus during delivery already
        // sees the new status.
        lastStatus = remoteLockStatus;
        statusProcessor.onNext(remoteLockStatus);
    }

    public RemoteLockStatus getLastStatus() {
        if(lastStatus == null) {
            // Created on demand so callers never receive null; this blank status is not emitted.
            lastStatus = new RemoteLockStatus(lock.getID(), (JsonObject) null);
        }
        return lastStatus;
    }
    public final Flowable<JsonObject> observeChannel() {
        // Each call subscribes to the lock's channel again on the io scheduler, and only payloads
        // that pass isStatusUpdate get through.
        return dataStream.getChannel(lock).subscribeOn(Schedulers.io()).filter(RemoteBridgeConnection::isStatusUpdate);
    }
}
