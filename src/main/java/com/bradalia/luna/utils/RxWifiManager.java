package com.bradalia.luna.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradalia.luna.Luna;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reactive wrappers over WifiManager and ConnectivityManager. Each stream registers its receiver
 * or callback when subscribed, not when the method is called.
 */
public class RxWifiManager {
    public static final Logger logger = LoggerFactory.getLogger(RxWifiManager.class);

    /**
     * Connect to a WiFi Network on a device
     *
     * @param networkId   id of the network you wish to connect to
     * @param ssid        SSID of the network you wish to connect to
     * @param context     the context object
     * @return an observable that emits a NetworkInfo object when connection is established.
     * The observable throws an IllegalArgumentException if any of the passed parameters is null.
     */
    public static Maybe<NetworkInfo> connectToNetwork(final int networkId,
                                                      final String ssid,
                                                      final Context context) {

        // The connect request runs on every subscription, so each subscriber triggers its own
        // disconnect, enable and reconnect. The result succeeds only if a broadcast reports the
        // given SSID.
        return waitUntilConnected(context, ssid, false)
                .doOnSubscribe(disposable -> connectToNetworkId(context, networkId, disposable));

    }

    /**
     * A null or empty extra info becomes "", which matches only an empty desired SSID. An SSID
     * match passes only once the network reports connected. With
     * ignoreSsid set, every event passes.
     */
    public static boolean matchesSsid(String desiredSsid, boolean ignoreSsid, NetworkInfo networkInfo) throws Exception {
        boolean connected;
        String ssid;

        ssid = networkInfo.getExtraInfo();

        if (TextUtils.isEmpty(ssid)) {
            ssid = "";
        } else {
            ssid = AugustUtils.PATTERN_QUOTE.matcher(ssid).replaceAll("");
        }

        logger.debug("Desired SSID={}; CurrentSSID={}; Connected: {}", desiredSsid, ssid, networkInfo.isConnected());

        //if the phone has already connected to this ssid return
        if ((ssid.equals(desiredSsid) && networkInfo.isConnected()) || ignoreSsid) {
            return true;
        }

        return false;
    }

    /**
     * Method to monitor wifi connectivity changes and emit an observables when the device has established a connection with the desired ssid
     *
     * @param context    - Application Context
     * @param ssid       - SSID to monitor
     * @param ignoreSsid - Don't care about SSID just let pass events
     * @return an Observable that will emit a NetworkInfo Object when the device connects to the desired SSID
     */
    public static Maybe<NetworkInfo> waitUntilConnected(final Context context, final String ssid, final boolean ignoreSsid) {
        // Bad arguments come back as an error Maybe instead of a thrown exception, so they reach
        // the subscriber.
        if (null == ssid) {
            return Maybe.error(new IllegalArgumentException("SSID cannot be null"));
        }

        if (null == context) {
            return Maybe.error(new IllegalArgumentException("Context cannot be null"));
        }

        //strip quotes from the SSID
        final String desiredSSID = AugustUtils.PATTERN_QUOTE.matcher(ssid).replaceAll("");

        // Listen to both connectivity changes and WiFi on/off state changes.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Every broadcast carrying NetworkInfo is checked. The first one that passes the filter
        // ends the result; earlier ones, such as the sticky broadcast, are skipped.
        return Observable
                .<NetworkInfo>create(emitter -> registerConnectivityReceiver(context, intentFilter, emitter))
                .filter(networkInfo -> matchesSsid(desiredSSID, ignoreSsid, networkInfo))
                .firstElement();

    }

    /**
     * The receiver stays registered until the emitter ends (error or dispose). Broadcasts without
     * NetworkInfo are skipped and keep it waiting.
     */
    public static void registerConnectivityReceiver(Context context, IntentFilter intentFilter, ObservableEmitter<NetworkInfo> emitter) throws Exception {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras(); // Get the net info bundle
                if (extras != null) {
                    final NetworkInfo networkInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    logger.debug("Network Info = {}", networkInfo);

                    //check if network info is null
                    if (null == networkInfo) {
                        return;
                    }

                    emitter.onNext(networkInfo);
                } else {
                    logger.warn("Received a broadcast about connectivity change, but no information.");
                }
            }
        };

        // Registered on the passed context; unregistering has to use this same context.
        context.registerReceiver(receiver, intentFilter);

        // The emitter runs this once when the stream errors or is disposed (firstElement disposes
        // it on the first match), so the receiver does not outlive the subscription.
        emitter.setDisposable(Disposables.fromAction(() -> unregisterReceiver(context, receiver)));
    }

    /**
     * Throws IllegalArgumentException if the receiver is not registered, unlike
     * unregisterReceiverSafely.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) throws Exception {
        context.unregisterReceiver(receiver);
    }

    /**
     * Initiates a connection to a networkID
     *
     * @param networkId  id of the network you want to connect to
     * @param disposable subscription disposable (unused)
     */
    public static void connectToNetworkId(final Context context, final int networkId, final Disposable disposable) throws Exception {
        // Disconnect from the current network first

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.disconnect();
        // Passing true for the second argument disables every other configured network, so the
        // phone can only rejoin this networkId.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }


    /**
     * Initiate Wifi scan/check for the latest scan results
     *
     * @param context App context instance
     * @return Single that emits the scan results or an error
     */
    public static Single<List<ScanResult>> scanNetworks(final Context context) {
        if (null == context) {
            return Single.error(new IllegalArgumentException("Parameter \"context\" cannot be null"));
        }

        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            return Single.error(new RxWifiManagerError("WiFi is disabled", RxWifiManagerError.WIFI_DISABLED));
        }

        return Single.create(emitter -> performScan(wifiManager, context, emitter));
    }

    /**
     * The receiver is registered before startScan so a fast SCAN_RESULTS_AVAILABLE broadcast is
     * not missed.
     */
    public static void performScan(WifiManager wifiManager, Context context, SingleEmitter<List<ScanResult>> emitter) throws Exception {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final List<ScanResult> scanResults = wifiManager.getScanResults();

                emitter.onSuccess(scanResults);
            }
        };

        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // When startScan refuses, the cached results end the Single at once. A SecurityException
        // ends it with WIFI_SCAN_FAILED instead.
        if (!wifiManager.startScan()) { //failed to do fresh scan lets use the previous SCAN results in the meanwhile
            logger.error("Unable to startScan. Lets try to use previous results");

            try {
                final List<ScanResult> scanResults = wifiManager.getScanResults();

                logger.debug("get previous getScanResults");

                emitter.onSuccess(scanResults);
            } catch (SecurityException e) {
                logger.error("failed getScanResults:" + e);

                emitter.onError(new RxWifiManagerError("Failed to initiate WiFi scan", RxWifiManagerError.WIFI_SCAN_FAILED));
            }
        }

        // If the fallback already ended the Single, this disposable runs immediately and the
        // receiver is unregistered right away.
        emitter.setDisposable(Disposables.fromAction(() -> unregisterReceiverSafely(context, receiver)));
    }

    /**
     * Returns a completable that disconnects the device from the current WiFi network
     *
     * @param context - Application Context
     * @return Completable that completes once the disconnect has been requested
     */
    public static Completable disconnectFromWifi(final Context context) {
        if (context == null) {
            return Completable.error(new IllegalArgumentException("Param context cannot be null"));
        }

        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The disconnect is issued at subscription, and the Completable finishes without waiting
        // for the link to drop.
        return Completable.fromAction(wifiManager::disconnect);
    }

    /**
     * Get information about the network which you are currently connected to:
     *
     * @param context the application context
     * @return a Single that emits the WifiInfo object. It emits an IllegalArgumentException  if
     * the context is null
     */
    public static Single<WifiInfo> getCurrentNetwork(final Context context) {
        if (null == context) {
            return Single.error(new IllegalArgumentException("Parameter \"context\" cannot be null"));
        }

        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (null == wifiManager || !wifiManager.isWifiEnabled()) {
            return Single.error(new RxWifiManagerError("WiFi is disabled", RxWifiManagerError.WIFI_DISABLED));
        }

        // Connection info is read now, when this method is called, not when the Single is
        // subscribed.
        return Single.just(wifiManager.getConnectionInfo());
    }

    /**
     * Returns the class logger
     *
     * @return Logger object
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Swallows the IllegalArgumentException thrown when the receiver is not registered, so calling
     * this twice is harmless.
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) throws Exception {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) { // In case of no receiver alive
            e.printStackTrace();
        }
    }

    /**
     * Emits the first available network whose SSID matches. It then waits up to 5 s for that
     * network to report connected, and emits it either way.
     */
    public static Single<Network> requestNetwork(Context context, NetworkRequest networkRequest, String SSID) {
        return Single.<Network>create(emitter -> requestNetworkWithCallback(networkRequest, context, SSID, emitter))
                .<Network>flatMapMaybe(network -> pollNetworkConnection(context, network))
                .toSingle();
    }

    public static void requestNetworkWithCallback(NetworkRequest networkRequest, Context context, String SSID, SingleEmitter<Network> emitter) throws Exception {
        logger.debug("Requesting network with {}", networkRequest);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback unregisters itself on the first match; disposing unregisters it too.
        NetworkAvailabilityCallback callback = new NetworkAvailabilityCallback(SSID, connectivityManager, emitter);
        connectivityManager.requestNetwork(networkRequest, callback);
        emitter.setCancellable(() -> {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                logger.debug("Network callback already unregistered");
            }
        });
    }

    public static MaybeSource<? extends Network> pollNetworkConnection(Context context, Network network) throws Exception {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Polls every 200 ms, so the 5 s timeout allows about 25 checks. A timeout or any error
        // while polling still yields the same network, so this stage only delays and never fails.
        return Observable.interval(200, TimeUnit.MILLISECONDS)
                .map(aLong -> fetchNetworkInfo(connectivityManager, network, aLong))
                .skipWhile(RxWifiManager::isDisconnected)
                .firstElement()
                .map(networkInfo -> selectNetwork(network, networkInfo))
                .timeout(5, TimeUnit.SECONDS)
                .onErrorReturnItem(network);
    }

    public static boolean isDisconnected(NetworkInfo networkInfo) throws Exception {
        return !networkInfo.isConnected();
    }

    /**
     * The tick count is ignored; each poll reads fresh state for the same network.
     */
    public static NetworkInfo fetchNetworkInfo(ConnectivityManager connectivityManager, Network network, Long aLong) throws Exception {
        return connectivityManager.getNetworkInfo(network);
    }

    public static Network selectNetwork(Network network, NetworkInfo networkInfo) throws Exception {
        return network;
    }

    /**
     * Reports only whether the active network says it is connected; it does not test reachability.
     * A null context logs and returns false.
     */
    public static boolean hasInternet(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } else {
            logger.error("Context cannot be null:- Access this method with context");
        }
        return false;
    }

    /**
     * Extends Throwable, not Exception, so catch (Exception) blocks will not catch it. Codes:
     * WIFI_DISABLED 0, WIFI_SCAN_FAILED 1, CONNECTION_FAILED 2.
     */
    public static class RxWifiManagerError extends Throwable {

        public static final int WIFI_DISABLED = 0;
        public static final int WIFI_SCAN_FAILED = 1;
        public static final int CONNECTION_FAILED = 2;

        public int errorCode;

        public RxWifiManagerError(String message, int code) {
            super(message);

            this.errorCode = code;
        }

        public int getErrorCode() {
            return this.errorCode;
        }
    }

    public static class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {

        public final SingleEmitter<Network> emitter;
        public final ConnectivityManager connectivityManager;
        public final String ssid;

        public NetworkAvailabilityCallback(String SSID, ConnectivityManager connectivityManager, SingleEmitter<Network> emitter) {
            this.emitter = emitter;
            this.connectivityManager = connectivityManager;
            this.ssid = SSID;
        }

        public String getCurrentSsid(Network network) {
            // From Android P on, the SSID comes from the current WiFi connection, not from the
            // given Network, and is returned without quote removal. The contains check in
            // onAvailable still matches a quoted value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WifiManager wifiManager =
                        (WifiManager) Luna.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                return wifiManager.getConnectionInfo().getSSID();
            }

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (null == networkInfo) {
                return null;
            }

            // Looks up the network info a second time just for this log line.
            logger.debug("Desired SSID: {} Network Available: {}", ssid, connectivityManager.getNetworkInfo(network));
            String currentSsid = networkInfo.getExtraInfo();

            if (TextUtils.isEmpty(currentSsid)) {
                logger.debug("Network's SSID was empty/null");
                logger.debug("Available network does not match our criteria");
                return null;
            }

            return AugustUtils.PATTERN_QUOTE.matcher(currentSsid).replaceAll("");
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            String currentSsid = getCurrentSsid(network);
            if (TextUtils.isEmpty(currentSsid)) {
                return;
            }

            // Substring match: a desired "Home" also accepts "MyHome". A null desired SSID never
            // matches.
            if (null != ssid && currentSsid.contains(ssid)) {
                logger.debug("Found the network we were looking for, passing to subscriber");
                // Unregistering before the emit keeps later onAvailable calls from hitting
                // the finished emitter.
                connectivityManager.unregisterNetworkCallback(this);
                emitter.onSuccess(network);
            } else {
                logger.debug("Available network does not match our criteria");
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            logger.debug("Capabilities Changed for {}", connectivityManager.getNetworkInfo(network));
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            logger.debug("Link Properties changed for {}", connectivityManager.getNetworkInfo(network));
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            logger.debug("About to Lose {}", network);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            logger.debug("Lost {}", connectivityManager.getNetworkInfo(network));
        }
    }
}
