/*
 * Decides whether a bridge or a doorbell has come online by racing several checks against a
 * timeout and reducing the outcome to a Boolean. Bridges are polled through BridgeRepository every
 * five seconds until the API model reports online. For doorbells, waitForDoorbellOnline races
 * three checks: a watch of the data-stream channel for online status messages, a periodic ping
 * that waits for any doorbell-origin message, and, unless the device is Wi-Fi paired, polling of
 * doorbell info until it reports a firmware version. Success maps to true, while errors, timeouts
 * and empty results map to false. The channel given to the constructor is the one read by the
 * channel-based checks.
 */
package com.bradalia.luna.ui.setup.common;

import android.text.TextUtils;

import com.bradalia.luna.Injector;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.DataStreamChannel;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits until a bridge or a doorbell reports that it is online.
 */
public class DeviceOnlineHelper {
    public static final Logger LOG = LoggerFactory.getLogger(DeviceOnlineHelper.class);
    /**
     * Shared mappers: ALWAYS_TRUE turns whichever signal won into true, and ALWAYS_FALSE is given
     * to onErrorReturn so that any error, including a timeout, becomes false.
     */
    public static final Function<Object, Boolean> ALWAYS_TRUE = o -> true;
    public static final Function<Throwable, Boolean> ALWAYS_FALSE = throwable -> false;

    @Inject public RxDataStreamMediator mediator;
    @Inject public DeviceCapabilityDao capabilityDao;
    @Inject public BridgeRepository bridgeRepository;
    @Inject public DoorbellRepository doorbellRepository;

    /**
     * Channel read by awaitPubnubOnline and observeDoorbellChannel; waitForDoorbellOnline casts it
     * to Doorbell, so for that method it must be one.
     */
    public final DataStreamChannel channel;

    public DeviceOnlineHelper(DataStreamChannel channel) {
        Injector.get().inject(this);
        this.channel = channel;
    }

    /**
     * Called once per interval tick; the tick value is unused and each call fetches a fresh bridge
     * model from the API by its ID.
     */
    private SingleSource<Bridge> fetchBridge(Bridge bridge, Long ignored) throws Exception {
        return bridgeRepository.bridgeFromAPI(bridge.getID());
    }

    /**
     * An error on one refresh is logged and replaced by a Single that never emits, so that tick
     * yields nothing and the polling in pollDoorbellOnline keeps going instead of failing.
     */
    private SingleSource<Doorbell> refreshDoorbellInfo(Doorbell doorbell, Long ignored) throws Exception {
        return doorbellRepository.updateDoorbellInfo(doorbell)
                .onErrorResumeNext(throwable -> {
                    LOG.error("Error while refreshing DBC info", throwable);
                    return Single.never();
                });
    }

    /**
     * Logs the firmware version for diagnosis but decides only on isOnline(), so a bridge with
     * empty firmware can still count as online.
     */
    public static boolean isBridgeOnline(Bridge model) throws Exception {
        boolean hasFw = !TextUtils.isEmpty(model.firmVer);
        LOG.debug("Bridge Firmware is {}", hasFw ? model.firmVer : "empty");
        LOG.debug("Bridge is online {}", model.isOnline());

        return model.isOnline();
    }

    /**
     * We will consider the doorbell online when it reports a firmware version.
     * @param doorbell for which to check the online status
     * @return boolean whether the doorbell is online
     */
    public static boolean hasFirmwareVersion(Doorbell doorbell) throws Exception {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one counts
        // as offline.
        boolean hasFw = !TextUtils.isEmpty(doorbell.getFirmwareVersion());
        LOG.debug("Mars Firmware is {}", hasFw ? doorbell.getFirmwareVersion() : "empty");
        return hasFw;
    }

    private void publishPing(Doorbell doorbell) {
        // Sends the shared ping payload, whose status is doorbell_ping, on the mediator for this
        // doorbell.
        mediator.publish(doorbell, DevicePresenceMonitor.PING_PAYLOAD);
    }

    /**
     * Conditions for the pubnub online check
     * @param message JsonObject message received from the doorbell
     */
    public static boolean isOnlineStatusMessage(JsonObject message) throws Exception {
        // Hands the status key and the two online values to AugustUtils.jsonHas; the messages come
        // from the channel watch in awaitPubnubOnline.
        return AugustUtils.jsonHas(message, "status", "doorbell_call_status_online", "doorbell_back_online");
    }

    /**
     * Conditions for the periodic ping online check
     * @param message JsonObject message received from the doorbell
     */
    public static boolean isDoorbellOrigin(JsonObject message) throws Exception {
        // A message without an origin field yields false rather than throwing; any message sent by
        // the doorbell counts, not only a pong.
        JsonElement jsonElement = message.get("origin");
        return jsonElement != null && jsonElement.getAsString().equals("doorbell");
    }

    private Disposable schedulePeriodicPing(Doorbell doorbell) throws Exception {
        // The first ping goes out after 2 seconds and then every 5 seconds on the computation
        // scheduler, so at 2, 7 and 12 s and so on, until Single.using disposes the returned
        // Disposable.
        return Schedulers.computation().schedulePeriodicallyDirect(() -> publishPing(doorbell), 2, 5, TimeUnit.SECONDS);
    }

    private SingleSource<JsonObject> waitForDoorbellChannel(Disposable disposable) throws Exception {
        // The disposable parameter is the ping resource from Single.using and is not used here;
        // the Single is built from the channel with isDoorbellOrigin as its predicate.
        return mediator.getChannel(channel).to(new FlowableToSingle<>(o -> isDoorbellOrigin(o)));
    }

    public static void logBridgeOnline(Boolean online) throws Exception {
        LOG.debug("Bridge {}", online ? "online" : "offline");
    }

    public static void logOnlineLogicStart(Disposable ignored) throws Exception {
        LOG.debug("Beginning Doorbell Online logic");
    }

    public static void logDoorbellStatus(Boolean online) throws Exception {
        LOG.debug("Doorbell {}", online ? "online" : "offline");
    }

    public static void logDoorbellCameOnline(Boolean unused) throws Exception {
        LOG.debug("Doorbell came online - DBC firmware told us!");
    }

    public static void logPubnubOnline(JsonObject unused) throws Exception {
        LOG.debug("Doorbell came online - pubnub told us!");
    }

    public static void logWakeupOnline(JsonObject unused) throws Exception {
        LOG.debug("Doorbell came online - Wakeup/Awake told us!");
    }

    public final Maybe<Boolean> observeDoorbellChannel(Doorbell doorbell) {
        // Single.using ties the ping schedule to the wait. Pinging starts on subscription, and
        // safeUnsubscribe cancels it when the wait ends or is disposed, for example when another
        // source wins the race. The eager flag makes the cancel run before the result goes
        // downstream.
        return Single.using(
                () -> schedulePeriodicPing(doorbell),
                this::waitForDoorbellChannel,
                AugustUtils::safeUnsubscribe,
                true
        ).toMaybe()
         .doOnSuccess(message -> logWakeupOnline(message))
         .map(ALWAYS_TRUE);
    }

    public final Maybe<Boolean> pollBridgeOnline(Bridge bridge) {
        // The first tick comes after 5 seconds, so the first fetch also waits 5 seconds; within
        // the 150-second timeout of waitForBridgeOnline that allows about 30 fetches.
        // flatMapSingle can overlap fetches that take longer than one interval, and the first
        // online model ends the stream.
        return
        Flowable.interval(5, TimeUnit.SECONDS)
                .flatMapSingle(sinceSubscription -> fetchBridge(bridge, sinceSubscription))
                .filter(model -> isBridgeOnline(model))
                .firstElement()
                .map(ALWAYS_TRUE);
    }

    public final Maybe<Boolean> pollDoorbellOnline(Doorbell doorbell) {
        // Uses the same 5-second cadence as the bridge poll; the doorbell counts as online once
        // its refreshed info carries a firmware version. Refresh errors never end this stream, so
        // it ends only by success or by being disposed.
        return Flowable.interval(5, TimeUnit.SECONDS)
                .flatMapSingle(sinceSubscription -> refreshDoorbellInfo(doorbell, sinceSubscription))
                .filter(model -> hasFirmwareVersion(model))
                .firstElement()
                .map(ALWAYS_TRUE)
                .doOnSuccess(unused -> logDoorbellCameOnline(unused));
    }

    public final Maybe<Boolean> awaitPubnubOnline() {
        // Completes empty if the channel ends without an online status message;
        // waitForDoorbellOnline then treats that as false.
        return mediator.getChannel(channel)
                .filter(o -> isOnlineStatusMessage(o))
                .firstElement()
                .doOnSuccess(jsonObject -> logPubnubOnline(jsonObject))
                .map(ALWAYS_TRUE);
    }

    public Single<Boolean> waitForBridgeOnline(Bridge bridge) {
        // With only one source, ambArray adds nothing over the poll itself. Coming online within
        // 150 seconds gives true; a timeout or a fetch error gives false, and an empty result
        // gives false through toSingle(false).
        return Maybe.ambArray(pollBridgeOnline(bridge)).timeout(150, TimeUnit.SECONDS)
                .onErrorReturn(ALWAYS_FALSE)
                .toSingle(false)
                .doOnSuccess(online -> logBridgeOnline(online));
    }

    public Single<Boolean> waitForDoorbellOnline(boolean isWifiPaired) {
        LOG.debug("Beginning Doorbell Online logic");
        // Throws ClassCastException at call time unless the channel given to the constructor is a
        // Doorbell.
        final Doorbell doorbell = (Doorbell) channel;

        // ambArray keeps whichever source signals first and disposes the rest, which also stops
        // the ping schedule and any polling. Wi-Fi paired doorbells skip the firmware-version
        // poll.
        Maybe<Boolean> doorbellMaybesStream = isWifiPaired
         ? Maybe.ambArray(awaitPubnubOnline(), observeDoorbellChannel(doorbell))
         : Maybe.ambArray(awaitPubnubOnline(), pollDoorbellOnline(doorbell), observeDoorbellChannel(doorbell));

        // Every winning source maps to true, so the filter only drops an empty result. toSingle()
        // then fails with NoSuchElementException, and that failure ends as false, just like the
        // 130-second timeout or an error from the winning source.
        return doorbellMaybesStream
                .doOnSubscribe(unused -> logOnlineLogicStart(unused))
                .filter(Rx.IDENTITY_PREDICATE)
                .toSingle()
                .timeout(130L, TimeUnit.SECONDS)
                .onErrorReturn(ALWAYS_FALSE)
                .doOnSuccess(online -> logDoorbellStatus(online));
    }
}
