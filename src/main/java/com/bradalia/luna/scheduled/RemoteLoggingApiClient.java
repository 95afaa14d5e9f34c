/*
 * Wraps a Retrofit interface that PUTs a JSON body to the API's root path. It turns the result
 * into a plain success flag for synchronous callers such as KibanaWorker.uploadLogs.
 */
package com.bradalia.luna.scheduled;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.http.Body;
import retrofit2.http.PUT;

@Singleton
public class RemoteLoggingApiClient {
    public static final Logger LOG = LoggerFactory.getLogger(RemoteLoggingApiClient.class);

    public interface RemoteLoggingApi {

        @PUT("/")
        Completable sendRemoteLogs(@Body JsonObject json);
    }

    public final RemoteLoggingApi api;

    @Inject
    public RemoteLoggingApiClient(RemoteLoggingApi api) {
        this.api = api;
    }

    /**
     * Blocking wrapper around {@link RemoteLoggingApi#sendRemoteLogs(JsonObject)}; returns whether the post succeeded
     */
    public boolean postLogs(JsonObject jsonObject) {
        // When the Completable completes, andThen maps it to TRUE. Any error is logged and mapped
        // to FALSE. blockingGet holds the calling thread until one of the two arrives, so the
        // caller waits for the full network round trip.
        return api.sendRemoteLogs(jsonObject)
                .andThen(Single.just(Boolean.TRUE))
                .onErrorReturn(RemoteLoggingApiClient::onPostError)
                .blockingGet();
    }

    public static Boolean onPostError(Throwable throwable) throws Exception {
        LOG.error("Error posting logs to server: ", throwable);
        return Boolean.FALSE;
    }
}
