/*
 * Tracks the server-side call record for one doorbell video stream and the heartbeat that keeps an
 * answered call going. startCallRecord runs its steps in order. For a live stream it first creates
 * a record under a random call ID and waits for the doorbell's confirmation on the data-stream
 * channel. It then answers the stream through the API, marks the call active and starts a
 * five-second heartbeat. endCallRecord sends hangup or decline depending on whether the call was
 * answered, and tears the heartbeat down once the server accepts the request.
 */
package com.bradalia.luna.system.videostream;

import android.annotation.SuppressLint;

import com.bradalia.luna.Injector;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class VideoStreamCallRecord {

    public static final Logger logger = LoggerFactory.getLogger(VideoStreamCallRecord.class);
    public Disposable heartbeatDisposable;
    /**
     * Relays each heartbeat response to observeHeartbeat subscribers. disposeHeartbeat completes
     * it and sets it to null, after which observeHeartbeat returns null.
     */
    public PublishSubject<Object> heartbeatSubject;
    /**
     * Holds the "doorbell_call_initiated" message seen while the record is being created, so that
     * it can be republished when the confirmation wait is retried.
     */
    public BehaviorSubject<JsonObject> callInitiatedCache;
    @Inject
    public RxDataStreamMediator mediator;
    public Doorbell doorbell;
    public DoorbellStreamController.StreamType streamType;
    /**
     * 0 means no answered call yet and 1 means answered. startRecord rejects any value other than
     * 0, and endCallRecord chooses hangup only for 1.
     */
    public int callState;
    /**
     * Set by startRecord just before the record request. While it is null, isCallInitiatedFor
     * rejects every message.
     */
    public String callRecordId = null;

    public @interface CallRecordAction {
        String DECLINE = "decline";
        String HANGUP = "hangup";
        String RESPOND = "respond";
        String HEARTBEAT = "heartbeat";
        String INITIATE = "initiate";
        String INITIATED = "doorbell_call_initiated";
    }

    public VideoStreamCallRecord(Doorbell doorbell, DoorbellStreamController.StreamType streamType) {
        Injector.get().inject(this);
        heartbeatSubject = PublishSubject.create();
        callInitiatedCache = BehaviorSubject.create();
        this.doorbell = doorbell;
        this.streamType = streamType;
        this.callState = 0;
    }

    public static void cancelDisposable(Disposable disposable) throws Exception {
        AugustUtils.safeUnsubscribe(disposable);
    }

    private void onHeartbeatStart(Disposable disposable) throws Exception {
        heartbeatDisposable = disposable;
        logger.debug("beginning heartbeat");
    }

    // on every resubscription after the first, re-publish the cached call-initiated message
    private void onCallInitiatedSubscribed(AtomicBoolean first, Subscription subscription) throws Exception {
        // The first subscription only flips the flag. Later subscriptions come from retryWhen in
        // listenForCallInitiated and republish the cached message, logging an error first when
        // nothing was cached.
        if (!first.get()) {
            if (!callInitiatedCache.hasValue()) {
                logger.error("Error - we don't have a value in the CallInitiated cache; must have missed it :(");
            }
            mediator.publish(doorbell, callInitiatedCache.getValue());
        }
        first.set(false);
    }

    /**
     * Matches only messages whose status is "initiate" and whose callID equals the ID this record
     * generated, so confirmations for other calls on the same channel are skipped.
     */
    private boolean isCallInitiatedFor(JsonObject response) throws Exception {
        boolean isInitiated = AugustUtils.jsonHas(response, "status", CallRecordAction.INITIATE);
        if(!isInitiated) {
            return false;
        }
        final String receivedId = response.get("callID").getAsString();
        logger.debug("Received Call Record ID: {}", receivedId);
        return callRecordId != null && Objects.equals(receivedId, callRecordId);
    }

    private void onAnswered(JsonObject resp) throws Exception {
        callState = 1; // we're in a call
        logger.debug("answered call");
        startHeartbeat();
    }

    private SingleSource<JsonObject> answerCall() throws Exception {
        return AugustAPIClient.answerVideoStream(doorbell);
    }

    private CompletableSource completeRecord(final JsonObject response) throws Exception {
        return listenForCallInitiated();
    }

    public static boolean isCallInitiated(JsonObject jsonObject) throws Exception {
        return AugustUtils.jsonHas(jsonObject,"status", CallRecordAction.INITIATED);
    }

    /**
     * Receives the callState captured by startCallRecord; a non-zero value means the call was
     * already answered, so a second start fails with IllegalArgumentException. Stream types other
     * than LIVE_STREAM skip record creation and complete at once.
     */
    private CompletableSource startRecord(Integer integer) throws Exception {
        if (integer != 0) {
            throw new IllegalArgumentException(
                    String.format("cannot start a record for %s, already started!", doorbell.getID()));
        }
        if (streamType == DoorbellStreamController.StreamType.LIVE_STREAM) {
            logger.debug("creating call record");
            // Subscribed before the record request so that an early "doorbell_call_initiated"
            // message gets cached. doFinally disposes it whether record creation succeeds, fails
            // or is cancelled.
            Disposable pubnubPing = mediator.getChannel(doorbell)
                    .to(new FlowableToSingle<>(jsonObject -> isCallInitiated(jsonObject)))
                    .subscribe(callInitiatedCache::onNext, VideoStreamCallRecord::logPubnubError);

            callRecordId = generateCallId();
            return AugustAPIClient.makeCallRecord(doorbell, callRecordId)
                    .flatMapCompletable(this::completeRecord)
                    .doFinally(() -> cancelDisposable(pubnubPing));
        }
        return Completable.complete();
    }

    public static void logPubnubError(Throwable throwable) throws Exception {
        logger.error("error listing for call-initiated pubnub");
    }

    private SingleSource sendHeartbeat(Long aLong) throws Exception {
        return AugustAPIClient.sendVideoStreamHeartbeat(doorbell);
    }

    private void disposeHeartbeat() throws Exception {
        if (heartbeatSubject != null) {
            heartbeatSubject.onComplete();
            heartbeatSubject = null;
        }
        AugustUtils.safeUnsubscribe(heartbeatDisposable);
    }

    /**
     * Single.just reads callState at the moment this method is called, not at subscription. The
     * answer request is deferred, so it is made only after the record step completes; a failure in
     * that step ends the chain before answering.
     */
    public Completable startCallRecord() {
        return Single.just(callState)
                .flatMapCompletable(this::startRecord)
                .andThen(Single.defer(this::answerCall))
                .doOnSuccess(this::onAnswered)
                .ignoreElement();
    }

    /**
     * 130 random bits written in base 32 give at most 26 digits (130 / 5 bits per digit), or fewer
     * when the leading bits are zero.
     */
    public static String generateCallId() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    /**
     * A 404 from the end request counts as success, which lets disposeHeartbeat run; any other
     * error is passed on to the retry policy.
     */
    public static CompletableSource ignoreNotFound(Throwable throwable) throws Exception {
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            return Completable.complete();
        }
        return Completable.error(throwable);
    }

    @SuppressLint("CheckResult")
    public void endCallRecord() {
        logger.debug("ending call record!");
        VideoStreamCallRecord record = this;
        // Answered calls are hung up. Anything else, including a record that was created but never
        // answered, is declined.
        String action = callState == 1 ? CallRecordAction.HANGUP : CallRecordAction.DECLINE;
        AugustAPIClient.endVideoStream(doorbell, action)
                .onErrorResumeNext(VideoStreamCallRecord::ignoreNotFound)
                .retryWhen(new RetryWithDelay(10, 1, TimeUnit.SECONDS))
                .subscribe(record::disposeHeartbeat, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    @SuppressLint("CheckResult")
    public final void startHeartbeat() {
        VideoStreamCallRecord record = this;
        // The first tick fires immediately, then one follows every 5 seconds. doOnSubscribe stores
        // the disposable so that disposeHeartbeat can stop the interval.
        Observable.interval(0, 5, TimeUnit.SECONDS)
                .doOnSubscribe(record::onHeartbeatStart)
                .flatMapSingle(record::sendHeartbeat)
                .doOnNext(heartbeatSubject::onNext)
                .subscribeWith(AugustAPIClient.getDefaultObserver());
    }

    /**
     * Each attempt waits up to 3 seconds for the matching "initiate" message. A timeout triggers a
     * resubscription through RetryWithDelay, and that resubscription republishes the cached
     * initiated message via onCallInitiatedSubscribed. The AtomicBoolean is created per call, so
     * every new listen starts out as a first subscription.
     */
    public final Completable listenForCallInitiated() {
        final AtomicBoolean first = new AtomicBoolean(true);
        VideoStreamCallRecord record = this;

        return mediator.getChannel(doorbell)
                .doOnSubscribe(subscription -> record.onCallInitiatedSubscribed(first, subscription))
                .to(new FlowableToSingle<>(record::isCallInitiatedFor))
                .ignoreElement()
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(3, 0, TimeUnit.SECONDS));
    }

    public Observable<?> observeHeartbeat() {
        return heartbeatSubject;
    }
}
