/*
 * Runs the push-token registration worker under the test WorkManager and checks what it leaves at
 * the fixture server and in the app's preferences. run() initialises the test WorkManager, submits
 * the worker's request through the app's submitter, marks its constraints met, then polls until
 * the work is finished and returns its final state. A real token must succeed, and a null token
 * must fail with no token record written for the user.
 */
package com.bradalia.luna.system.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push token reaches the server through the app's worker, as WorkManager runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class TokenRegistrationWorkerTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    private WorkInfo.State run(String token) throws Exception {
        // Needs to come before submit and getInstance, so that both use the test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(Luna.getApp());
        WorkRequest request = TokenRegistrationWorker.createRequest(token);
        WorkRequestSubmitter.submit(request).get();
        // Work with constraints stays enqueued until the test driver reports them met.
        WorkManagerTestInitHelper.getTestDriver(Luna.getApp()).setAllConstraintsMet(request.getId());
        WorkManager manager = WorkManager.getInstance(Luna.getApp());
        SettingsTestSupport.waitFor(() -> {
            try {
                // Checked exceptions from the future are rethrown as AssertionError, so the lambda
                // fits waitFor's condition.
                return manager.getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Queried again after the wait, because the lambda only yields a boolean.
        return manager.getWorkInfoById(request.getId()).get().getState();
    }

    private JsonObject tokens() {
        return app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").getAsJsonObject("pushTokens");
    }

    @Test
    public void tokenIsRegisteredThenStored() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run("push-123"));
        // The server keeps the token under this install's ID with the prefix shown, so "push-123"
        // becomes "aliyun-gatemanchina:push-123".
        assertEquals("aliyun-gatemanchina:push-123", tokens().get(Prefs.getInstallID()).getAsString());
        assertEquals("push-123", Prefs.getMessageToken());
    }

    @Test
    public void missingTokenFailsWithoutCall() throws Exception {
        // A null token still yields a request, and the worker ends FAILED rather than being
        // rejected at creation.
        assertEquals(WorkInfo.State.FAILED, run(null));
        assertFalse(app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").has("pushTokens"));
    }
}
