/*
 * Uploads queued RemoteLogModel rows one at a time as JSON posts, then removes the rows that were
 * posted. setup injects the API client and opens the queued-log cursor. uploadLogs posts each row
 * and collects the ones that succeeded. cleanup then either drops the whole table or deletes just
 * those rows and asks the base class for a follow-up run. Requests are one-shot, need a connected
 * network and start after at least 30 seconds.
 */
package com.bradalia.luna.scheduled;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.bradalia.luna.Injector;
import com.bradalia.luna.model.intermediary.RemoteLogModel;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.utils.LunaObjectPool;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * This job posts each enqueued RemoteLogModel row to the server and deletes the rows that were posted successfully
 */
public class KibanaWorker extends BaseLoggingWorker<RemoteLogModel> {

    /**
     * Evaluates to BaseLoggingWorker's simple name. It serves as both the request tag and the
     * unique-work name that WorkRequestSubmitter uses with KEEP, so enqueueRemoteLog adds no
     * second request while one with this name is pending.
     */
    public static final String TAG = BaseLoggingWorker.class.getSimpleName();

    /**
     * Used only as the uploaded list's initial capacity and in cleanup's log message. uploadLogs
     * walks every cursor row.
     */
    public static final int MAX_LOGS_FROM_DB = 75;

    @Inject
    public RemoteLoggingApiClient apiClient;

    public KibanaWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean cleanup(@NonNull List<RemoteLogModel> rowsUploaded, long initialSizeOfDatabase) {
        // The table is dropped only if every cursor row was posted and no rows were added since
        // setup. For example, 40 of 40 posted with 40 in the table drops it. But 40 of 40 posted
        // with 43 now in the table deletes the 40 and returns true, so the 3 new rows get another
        // run.
        if (rowsUploaded.size() == initialSizeOfDatabase && initialSizeOfDatabase == RemoteLogModel.getCount()) {
            LOG.debug("uploaded all records - dropping table");
            RemoteLogModel.dropTable();

            return false;
        } else {
            LOG.debug("Unable to upload {} records - just cleaning up", MAX_LOGS_FROM_DB - rowsUploaded.size());
            RemoteLogModel.deleteRows(rowsUploaded);

            return true;
        }
    }

    /**
     * Requires that the RemoteLogModel rows are already in the DB
     * This method should only return the successfully uploaded rows
     */
    @NonNull
    @Override
    public List<RemoteLogModel> uploadLogs(FlowCursorList<RemoteLogModel> cursor) {
        final long databaseRows = cursor.getCount();
        final List<RemoteLogModel> uploadedSuccessfully = new ArrayList<>(MAX_LOGS_FROM_DB);

        final LunaObjectPool<JsonObject> objectPool = LunaObjectPool.get(JsonObject.class);
        final JsonObject jsonToPost = objectPool.acquire();
        jsonToPost.addProperty("type", "client-android");

        // One pooled JsonObject carries the type field for every post. Each row is added under an
        // mdata key, posted, and removed again, so each post holds only its own row.
        for (long i = 0; i < databaseRows; i++) {
            RemoteLogModel currentRow = cursor.getItem(i);
            LOG.debug("Posting Log #{}: \n{}", i, currentRow.getTimestamp());
            JsonObject logEntry = currentRow.getJsonLog();
            // Rows without logVersion count as version 1, and only version 1 entries get the
            // platform, SDK, app version and device fields. A row with logVersion 3 is sent under
            // mdata3 with only time and apiEndpoint added.
            int logVersion = logEntry.has("logVersion") ? logEntry.get("logVersion").getAsInt() : 1;
            logEntry.addProperty("time", currentRow.getTimestamp());
            logEntry.addProperty("apiEndpoint", AugustAPIRestAdapter.getApiRoot());
            if (logVersion == 1) {
                logEntry.addProperty("platform", "Android");
                logEntry.addProperty("android_version", "Android SDK " + Build.VERSION.SDK_INT);
                String version = "2.21.0examplebrand";
                logEntry.addProperty("app_version", version);
                logEntry.addProperty("device_manufacturer", Build.MANUFACTURER);
                logEntry.addProperty("device_model", Build.MODEL);
            }
            jsonToPost.add("mdata" + logVersion, logEntry);
            // postLogs blocks until the server answers and turns errors into false. A failed row
            // is therefore left out of the result and stays in the table.
            if (apiClient.postLogs(jsonToPost)) {
                uploadedSuccessfully.add(currentRow);
            }
            jsonToPost.remove("mdata" + logVersion);
        }

        objectPool.release(jsonToPost);
        return uploadedSuccessfully;
    }

    @NonNull
    @Override
    public FlowCursorList<RemoteLogModel> setup() {
        //injected here rather than in the constructor
        Injector.getBackground().inject(this);
        // Injection above must finish before uploadLogs reads apiClient. doWork calls setup first,
        // so that order holds.
        return RemoteLogModel.getEnqueuedLogs();
    }

    @Override
    public WorkRequest reschedule() {
        return createRequest();
    }

    /**
     * Linear backoff grows the retry delay by 30 minutes per attempt.
     */
    public static WorkRequest createRequest() {
        return new OneTimeWorkRequest.Builder(KibanaWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30L, TimeUnit.MINUTES)
                .setInitialDelay(30L, TimeUnit.SECONDS) //make sure to always wait for 30 seconds
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .addTag(TAG)
                .build();
    }

    /**
     * Converts the caller's delay to seconds and adds it to the fixed 30 seconds. For example, 2
     * minutes gives an initial delay of 150 seconds, and a sub-second delay converts to 0 seconds.
     */
    public static WorkRequest createRequest(long initialDelay, @NonNull TimeUnit initialDelayUnit) {
        return new OneTimeWorkRequest.Builder(KibanaWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30L, TimeUnit.MINUTES)
                .setInitialDelay(30L + initialDelayUnit.toSeconds(initialDelay), TimeUnit.SECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .addTag(TAG)
                .build();
    }

}
