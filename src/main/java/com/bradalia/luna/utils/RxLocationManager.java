package com.bradalia.luna.utils;

import android.content.Context;
import android.location.Location;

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

    /**
     * Fails with TimeoutException if no location arrives within 60 seconds. Every error goes
     * through handleLocationError before it reaches the subscriber.
     */
    public Single<Location> getCurrentLocation(Context context, int priority) {

        SingleSubject<Location> getAccuracyGoodEnough = SingleSubject.create();

        return getAccuracyGoodEnough.compose(
                upstream -> upstream.timeout(60, TimeUnit.SECONDS)
                        .doOnError(throwable -> handleLocationError(throwable)));
    }

    public static void handleLocationError(Throwable throwable) throws Exception {

        if (throwable instanceof TimeoutException) {

        } else {

        }
    }
}
