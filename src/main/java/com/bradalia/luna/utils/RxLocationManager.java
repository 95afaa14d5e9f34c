/*
 * Wraps Android's callback-based GPS updates into a one-shot RxJava Single through a shared
 * singleton. Subscribing starts the updates, the first fix completes the Single, and the updates
 * are unregistered whatever way the Single ends.
 */
package com.bradalia.luna.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RxLocationManager {

    public static final Logger logger = LoggerFactory.getLogger(RxLocationManager.class);
    public static final RxLocationManager instance = new RxLocationManager();

    public static RxLocationManager getInstance() {
        return instance;
    }

    public Single<Location> getCurrentLocation(Context context, int priority) {

        SingleSubject<Location> getAccuracyGoodEnough = SingleSubject.create();
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // SingleSubject accepts only its first value, so later fixes that reach this listener are
        // ignored.
        LocationListener listener = getAccuracyGoodEnough::onSuccess;

        // The doOnSubscribe callback registers the updates on the main looper with zero minimum
        // time and distance. The Single fails with a TimeoutException if no fix arrives within 60
        // seconds. doFinally removes the listener after success, error or disposal.
        return getAccuracyGoodEnough.compose(
                upstream -> upstream
                        .doOnSubscribe(d -> locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper()))
                        .timeout(60, TimeUnit.SECONDS)
                        .doOnError(throwable -> handleLocationError(throwable))
                        .doFinally(() -> locationManager.removeUpdates(listener)));
    }

    public static void handleLocationError(Throwable throwable) throws Exception {

        if (throwable instanceof TimeoutException) {

        } else {

        }
    }
}
