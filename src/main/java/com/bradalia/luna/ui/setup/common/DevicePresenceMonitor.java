/*
 * Checks and triggers doorbell presence over a data stream and the HTTP API. observePresence pings
 * the doorbell again and again and emits true or false depending on whether a pong arrives within
 * 3 seconds. requestWakeup first runs a channel-state step. It then either runs a TCP wakeup
 * through the API, whose HTTP status decides whether to wait for an alive message, or publishes a
 * wakeup payload and can wait for an awake reply. isDiagnosticStatusOnline reads the online state
 * from the diagnostics endpoint instead.
 */
package com.bradalia.luna.ui.setup.common;

import androidx.arch.core.util.Function;

import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;
import retrofit2.Response;

public class DevicePresenceMonitor {
    public static final Logger LOG = LoggerFactory.getLogger(DevicePresenceMonitor.class);
    /**
     * Shared ping message with status doorbell_ping, filled once in the static block below;
     * DeviceOnlineHelper also publishes it, so changing it affects both pings.
     */
    public final static JsonObject PING_PAYLOAD = new JsonObject();

    public final RxDataStream dataStream;

    static {
        PING_PAYLOAD.addProperty("status", "doorbell_ping");
    }

    @Inject
    public DevicePresenceMonitor(RxDataStreamMediator dataStream) {
        this.dataStream = dataStream;
    }

    /**
     * Runs from doOnSubscribe, so the ping goes out when the channel subscription is made, not
     * before.
     */
    private void publishPing(Doorbell doorbell, Subscription ignore) throws Exception {
        dataStream.publish(doorbell, PING_PAYLOAD);
    }

    public static boolean isPongMessage(JsonObject msg) throws Exception {
        return AugustUtils.jsonHas(msg, "status", "doorbell_pong");
    }

    public static Boolean mapToTrue(JsonObject unused) throws Exception {
        return true;
    }

    public static Publisher<Long> delayPublisher(Object ignored) throws Exception {
        return Flowable.timer(10, TimeUnit.SECONDS);
    }

    /**
     * repeatWhen hands over a Flowable of completion signals; each one is mapped to a 10-second
     * timer, so the next cycle resubscribes 10 seconds after the previous one finished.
     */
    public static Publisher<Object> repeatWithDelay(Flowable o) throws Exception {
        return o.concatMap(DevicePresenceMonitor::delayPublisher);
    }

    public static JsonObject passThrough(JsonObject jsonObject) {
        return jsonObject;
    }

    public static JsonObject wakeupPayload(Function<JsonObject, JsonObject> transform) throws Exception {
        // The status is set after the transform runs, and addProperty replaces an existing key, so
        // a transform can add fields but cannot move status away from wakeup.
        JsonObject jsonObject = transform.apply(new JsonObject());
        jsonObject.addProperty("status", "wakeup");
        return jsonObject;
    }

    private CompletableSource waitForChannelState(Doorbell doorbell, Boolean isOpen) throws Exception {
        // Passes the inverted open flag to getChannel; take(0) emits nothing and completes, so the
        // result completes without waiting for any message.
        return dataStream.getChannel(doorbell, !isOpen)
                .take(0)
                .ignoreElements();
    }

    private CompletableSource awaitChannelStatus(Doorbell doorbell, Boolean isOpen) throws Exception {
        // Same steps as waitForChannelState; this one is used on the TCP wakeup path.
        return dataStream.getChannel(doorbell, !isOpen)
                .take(0)
                .ignoreElements();
    }

    private void publishWakeup(Doorbell doorbell, JsonObject payload, Subscription ignore) throws Exception {
        dataStream.publish(doorbell, payload);
    }

    private CompletableSource sendDoorbellPayload(Doorbell doorbell, boolean waitForReply,
                                                  JsonObject payload) throws Exception {
        LOG.debug("doorbell channel payload: {} - for {}", payload.toString(), doorbell.getName());
        // With waitForReply, the wakeup is published on subscription. The Completable then ends on
        // the first awake status message or fails after the TCP wakeup timeout, counted in
        // milliseconds. Without waitForReply, the result is whatever publishRx returns.
        return waitForReply
                ? dataStream.getChannel(doorbell)
                .doOnSubscribe(sub -> publishWakeup(doorbell, payload, sub))
                .to(new FlowableToSingle<>(DevicePresenceMonitor::isAwakeMessage))
                .ignoreElement()
                .timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS)
                : dataStream.publishRx(doorbell, payload);
    }

    /**
     * These identity helpers are called inside Completable.defer, so the wakeup Completable is
     * only subscribed once the channel-state step has completed.
     */
    public static CompletableSource wakeupCompletable(Completable wakeup) throws Exception {
        return wakeup;
    }

    public static CompletableSource fallbackCompletable(Completable wakeup) throws Exception {
        return wakeup;
    }

    private CompletableSource handleWakeupResponse(Doorbell doorbell, Response response) throws Exception {
        // A 200 completes at once. A 202 waits for an alive status message within the TCP wakeup
        // timeout. A 404, like any other code, fails with an HttpException built from the
        // response.
        switch (response.code()) {
            case 200:
                // 200 responses presence proof, so we don't need to wait.
                return Completable.complete();
            case 202:
                return dataStream.getChannel(doorbell)
                        .to(new FlowableToSingle<>(DevicePresenceMonitor::isAliveMessage))
                        .ignoreElement()
                        .timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);
            default:
                return Completable.error(new HttpException(response));
        }
    }

    public Single<Boolean> isDiagnosticStatusOnline(String doorbellId) {
        return AugustAPIClient.getDoorbellDiagnostics(doorbellId)
                .flatMap(payload -> isDiagnosticsOnline(payload));
    }

    public static SingleSource<Boolean> isDiagnosticsOnline(JsonObject payload) throws Exception {
        LOG.debug("diagnostics response {}", payload.toString());

        // Any status other than doorbell_offline counts as online, so a status of doorbell_standby
        // gives true, while a payload without a status gives false.
        if (payload.has("status")) {
            if (!"doorbell_offline".equals(payload.get("status").getAsString())) {
                return Single.just(true);
            }
        }
        return Single.just(false);
    }

    public Observable<Boolean> observePresence(Doorbell doorbell) {
        // Each cycle subscribes, pings and waits up to 3 seconds for a pong; a pong maps to true
        // and a timeout or other error to false, and the cycle repeats 10 seconds later. For
        // example, a pong at 1 s emits true and the next ping goes out at 11 s, while silence
        // emits false at 3 s and the next ping goes out at 13 s.
        return dataStream.getChannel(doorbell)
                .doOnSubscribe(sub -> publishPing(doorbell, sub))
                .to(new FlowableToSingle<>(DevicePresenceMonitor::isPongMessage))
                .timeout(3L, TimeUnit.SECONDS)
                .map(signal -> mapToTrue(signal))
                .onErrorReturnItem(false)
                .repeatWhen(signal -> repeatWithDelay(signal))
                .toObservable();
    }

    public static boolean isAwakeMessage(JsonObject msg) throws Exception {
        return AugustUtils.jsonHas(msg, "status", "awake");
    }

    public static boolean isAliveMessage(JsonObject msg) throws Exception {
        return AugustUtils.jsonHas(msg, "status", "alive");
    }

    public Completable requestWakeup(final Doorbell doorbell, final boolean waitForReply, boolean requestsTcp) {
        // The default payload transform leaves the wakeup message as a bare status of wakeup.
        return requestWakeup(doorbell, waitForReply, requestsTcp, DevicePresenceMonitor::passThrough);
    }

    /**
     * Some doorbells support a wakeup mechanism using TCP. When it is supported
     * and requested, it is used instead of the data stream wakeup.
     *
     * @return a completable which represents the doorbell waking up
     */
    public Completable requestWakeup(final Doorbell doorbell, final boolean waitForReply, boolean requestsTcp, Function<JsonObject,JsonObject> payloadTransform) {
        // Stays a no-op unless the doorbell supports TCP wakeup and the caller asked for it; the
        // outer timeout covers both the HTTP call and any wait for the alive message.
        Completable tcpWakeup = Completable.complete();
        if (doorbell.supportsTcpWakeup() && requestsTcp)
            tcpWakeup = AugustAPIClient.sendTcpWakeup(doorbell)
                    .flatMapCompletable(response -> handleWakeupResponse(doorbell, response))
                    .timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS);

        final Completable wakeup = tcpWakeup;

        // On the TCP path, the TCP wakeup runs after the channel-state step and no data-stream
        // payload is sent. On the other path, wakeup is still the no-op. The payload is then built
        // through fromCallable, so the transform runs on each subscription, and it is sent through
        // sendDoorbellPayload.
        return doorbell.supportsTcpWakeup() && requestsTcp
                ? dataStream.isChannelOnline(doorbell)
                .flatMapCompletable(isOpen -> awaitChannelStatus(doorbell, isOpen))
                .andThen(Completable.defer(() -> wakeupCompletable(wakeup)))
                : dataStream.isChannelOnline(doorbell)
                .flatMapCompletable(isOpen -> waitForChannelState(doorbell, isOpen))
                .andThen(Completable.defer(() -> fallbackCompletable(wakeup)))
                .andThen(Single.fromCallable(() ->wakeupPayload(payloadTransform)))
                .flatMapCompletable(payload -> sendDoorbellPayload(doorbell, waitForReply, payload));

    }
}
