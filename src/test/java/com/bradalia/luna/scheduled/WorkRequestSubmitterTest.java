/*
 * Checks remote logging through WorkManager in test mode, along with the worker's cleanup of
 * stored logs. A SynchronousExecutor runs each unit of work on the calling thread once the test
 * driver marks its delay and constraints met. The first test shows that a log is stored only with
 * the staging pref on, and that it stays stored after the work succeeds without reaching the
 * logging host. The second test calls cleanup directly on logs read from the database.
 */
package com.bradalia.luna.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.intermediary.RemoteLogModel;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Remote logs are stored and uploaded by KibanaWorker. The logging host is fixed in the code and
 * pinned to its own key, so no stand-in can take its place: here it cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class WorkRequestSubmitterTest {
    private final Luna app = Luna.getApp();

    /**
     * The test WorkManager must exist before any WorkManager.getInstance call, so it is set up
     * before each test.
     */
    @Before
    public void testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * A minimal log body with just an event field.
     */
    private static JsonObject log(String event) {
        JsonObject log = new JsonObject();
        log.addProperty("event", event);
        return log;
    }

    @Test
    public void logWaitsInTheDatabaseWhileTheLoggerIsUnreachable() throws Exception {
        WorkRequestSubmitter.enqueueRemoteLog(log("unlock"));
        // Before the staging pref is set, nothing is stored, so the count stays 0.
        assertEquals("remote logging is off outside the logging API and staging", 0, RemoteLogModel.getCount());

        Prefs.setRemoteLogStaging(true);
        WorkRequestSubmitter.enqueueRemoteLog(log("unlock"));
        assertEquals(1, RemoteLogModel.getCount());
        // The unique work named by the worker's TAG; get(0) takes the first entry of the returned
        // list.
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(KibanaWorker.TAG).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());

        // The test driver runs work only after both its initial delay and its constraints are
        // marked met; with the synchronous executor the state read next is final.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
        assertEquals("a log that was not posted stays for the next run", 1, RemoteLogModel.getCount());
    }

    @Test
    public void cleanupDeletesPostedLogsAndAsksForMoreUntilAllArePosted() {
        // Three logs stored, so the cursor below holds three.
        for (String event : new String[] {"lock", "unlock", "lock"}) new RemoteLogModel(log(event)).insert();
        KibanaWorker worker = TestWorkerBuilder.from(app, KibanaWorker.class, Executors.newSingleThreadExecutor()).build();
        List<RemoteLogModel> stored = new ArrayList<>();
        // try-with-resources closes the cursor once the items are copied out.
        try (FlowCursorList<RemoteLogModel> cursor = RemoteLogModel.getEnqueuedLogs()) {
            for (long i = 0; i < cursor.getCount(); i++) stored.add(cursor.getItem(i));
        }

        // Going by the asserts, cleanup deletes the logs it is given and returns true while stored
        // logs remain: 2 of 3 removed leaves 1, so true; the last 1 of 1 leaves 0, so false.
        assertTrue(worker.cleanup(stored.subList(0, 2), 3));
        assertEquals(1, RemoteLogModel.getCount());
        assertFalse(worker.cleanup(stored.subList(2, 3), 1));
        assertEquals(0, RemoteLogModel.getCount());
    }
}
