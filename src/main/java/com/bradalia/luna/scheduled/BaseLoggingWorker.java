/*
 * Base WorkManager job that uploads rows of a DBFlow model and then prunes them. doWork opens a
 * cursor from setup and passes it to uploadLogs. It then hands the successfully uploaded rows and
 * the cursor's row count to cleanup. It enqueues the request from reschedule when cleanup asks for
 * more work or when any step throws. Subclasses supply those four steps, and try-with-resources
 * closes the cursor however doWork exits.
 */
package com.bradalia.luna.scheduled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradalia.luna.Luna;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseLoggingWorker<A extends BaseModel> extends Worker {

    public static final Logger LOG = LoggerFactory.getLogger(BaseLoggingWorker.class);

    public Context context;

    public BaseLoggingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    public abstract FlowCursorList<A> setup();

    @NonNull
    public abstract List<A> uploadLogs(FlowCursorList<A> cursor);

    /**
     * Called only with a non-empty list. Returns true when rows remain and a follow-up run should
     * be enqueued.
     */
    public abstract boolean cleanup(@NonNull List<A> logsToClean, long initialLength);


    @NonNull
    @Override
    public Result doWork() {
        Luna.getApp().initToLevel(1);
        LOG.debug("running {} job {}", getId());
        try (
                FlowCursorList<A> cursor = setup()
        ) {
            @NonNull
            List<A> rowsUploaded = uploadLogs(cursor);

            if (rowsUploaded.isEmpty()) {
                LOG.debug("No records were successfully uploaded - skipping cleanup!");
            } else {
                LOG.debug("uploaded {} records; cleaning up", rowsUploaded.size());
                // cursor.getCount() is the row count opened by setup, which lets cleanup compare
                // it with the uploaded count and the table's current size.
                boolean shouldReschedule = cleanup(rowsUploaded, cursor.getCount());
                if (shouldReschedule) {
                    //kick off a one-time request
                    LOG.debug("there's more work to do - requesting a follow-up job");
                    WorkManager.getInstance(context).enqueue(reschedule());
                    return Result.success();
                }
            }
            return Result.success();
        } catch (Exception ex) {
            LOG.error("Error running job {} ", getId(), ex);
            //something went wrong - we need to reschedule
            WorkManager.getInstance(context).enqueue(reschedule());
            // A follow-up request is enqueued even on failure, so an exception does not end
            // further upload attempts.
            return Result.failure();
        }
    }

    public abstract WorkRequest reschedule();
}
