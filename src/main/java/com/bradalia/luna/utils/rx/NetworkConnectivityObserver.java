/*
 * Publishes network connectivity as a stream of booleans: true when a network becomes available,
 * false when one is lost or none is found. A system network callback feeds a PublishSubject.
 * observe() drops repeated values, throttles the stream and starts it with the current state. A
 * subscriber counter registers the callback on the first subscription and unregisters it when the
 * count falls to zero. The constructor also registers it at once, and lifecycle start and stop
 * register and unregister it.
 */
package com.bradalia.luna.utils.rx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class NetworkConnectivityObserver implements DefaultLifecycleObserver {

    public static final Logger LOG = LoggerFactory.getLogger(NetworkConnectivityObserver.class);

    public final ConnectivityManager connectivityManager;

    public ConnectivityManager.NetworkCallback networkCallback;

    public PublishSubject<Boolean> connectivitySubject = PublishSubject.create();

    public AtomicInteger subscriberCount = new AtomicInteger();

    public NetworkConnectivityObserver(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registration happens here, before any subscriber exists, so the subject drops values
        // emitted while nobody is subscribed.
        registerCallback();
    }

    // Only repeated "disconnected" values count as duplicates.
    public static boolean sameValue(Boolean lastEmitValue, Boolean newValue) throws Exception {
        // Returning true suppresses newValue, so the input false, false, true, true passes as
        // false, true, true.
        return !newValue && newValue == lastEmitValue;
    }

    private Boolean isNetworkConnected() throws Exception {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, this reports disconnected.
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isAvailable() && networkInfo.isConnected();
    }

    private void onSubscribed(Disposable disposable) throws Exception {
        // getAndIncrement returns the count before this subscriber, so only the first subscriber
        // registers; a repeat call would return early anyway.
        if (subscriberCount.getAndIncrement() <= 0) {
            registerCallback();
        }
    }

    private void onUnsubscribed() throws Exception {
        // unregisterCallback also resets the count to zero.
        if (subscriberCount.decrementAndGet() <= 0) {
            unregisterCallback();
        }
    }

    public final void unregisterCallback() {
        try {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            // Clearing the field lets the next registerCallback build and register a fresh
            // callback.
            networkCallback = null;
            subscriberCount.set(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerCallback() {
        // The lock is the class object, so every instance shares it.
        synchronized (NetworkConnectivityObserver.class) {
            // A callback that is still set is already registered.
            if (networkCallback != null) {
                return;
            }
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        connectivitySubject.onNext(true);
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        connectivitySubject.onNext(false);
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        connectivitySubject.onNext(false);
                    }
                };
            }
            // Below API 24, an empty NetworkRequest matches any network instead of tracking the
            // default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }

        }
    }

    public Observable<Boolean> observe() {
        // The startWith value is read at subscription and bypasses the dedup and the 500 ms
        // throttle; throttleLast emits only the last value of each window.
        return connectivitySubject
                .distinctUntilChanged((lastEmitValue, newValue) -> sameValue(lastEmitValue, newValue))
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .startWith(Observable.fromCallable(this::isNetworkConnected))
                .doOnLifecycle(this::onSubscribed, this::onUnsubscribed);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        registerCallback();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // This unregisters however many subscribers remain, and the count drops to zero.
        unregisterCallback();
    }
}
