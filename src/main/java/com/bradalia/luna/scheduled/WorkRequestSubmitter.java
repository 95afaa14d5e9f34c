package com.bradalia.luna.scheduled;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.intermediary.RemoteLogModel;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.utils.logging.BaseLog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkRequestSubmitter {

    public static final Logger LOG = LoggerFactory.getLogger(WorkRequestSubmitter.class);

    /**
     * Stores the json as a RemoteLogModel and enqueues the upload worker, unless remote logging is not allowed
     * for the current API root
     */
    public static void enqueueRemoteLog(JsonObject jsonObject) {
        // Null or empty json is logged and dropped, and nothing is stored.
        if (jsonObject == null || jsonObject.size() == 0) {
            LOG.error("Error - json provided is null or empty!");
        } else {
            final boolean isLoggingApiRoot = AugustAPIRestAdapter.getApiRoot().equals("https://api-rlcn.example/");
            // The row is stored only for the logging API root or when the staging preference is
            // on; otherwise the json is only logged.
            if (isLoggingApiRoot || Prefs.getRemoteLogStaging()) {
                // Inserted before enqueueing so the worker's cursor can find the row.
                new RemoteLogModel(jsonObject).insert();
                // KEEP discards this request while work under the same name is pending or running.
                // If a run is already uploading, the new row changes the table count, so cleanup
                // requests a follow-up.
                WorkManager.getInstance(Luna.getApp())
                        .beginUniqueWork(
                                KibanaWorker.TAG, ExistingWorkPolicy.KEEP, Collections.singletonList((OneTimeWorkRequest) KibanaWorker.createRequest())
                        )
                        .enqueue();
            } else {
                LOG.warn("Warning - choosing not remote-log json: {}", jsonObject);
            }
        }
    }

    public static void submit(@NonNull JsonObject jsonObject) {
        enqueueRemoteLog(jsonObject);
        LOG.debug("enqueued entry");
    }

    /**
     * Submits the json form of the given log
     *
     * @param log An instance of a log implementation
     */
    public static void submit(@NonNull BaseLog log) {
        JsonObject item = log.toJson();
        submit(item);
    }

    /**
     * @return a {@link ListenableFuture} wrapping the success state of work submission
     */
    public static ListenableFuture<Operation.State.SUCCESS> submit(@NonNull WorkRequest workRequest) {
        LOG.debug("enqueueing work request {}", workRequest.getTags());
        // Plain enqueue, not unique work, so duplicates of the same kind of request can run side
        // by side.
        return WorkManager.getInstance(Luna.getApp()).enqueue(workRequest).getResult();
    }

}
