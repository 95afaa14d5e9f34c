/*
 * Checks where ThreadUtil runs work. runNowOnMainThread runs at once on the main thread but posts
 * when called from another thread. Main-thread posts and background timeouts can be cancelled by
 * their Runnable, and the blocking BLE-executor call returns even when its task throws.
 * Robolectric's main looper is paused here, so posted work waits until the test idles it.
 */
package com.bradalia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The threading rules the BLE stack rests on: main-thread posts, cancelled timeouts and the
 * blocking BLE executor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadUtilTest {

    @Test
    public void mainThreadWorkRunsAtOnceOnlyOnTheMainThreadAndPostsCanBeCancelled() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        ThreadUtil.runNowOnMainThread(() -> log.add("now"));
        ThreadUtil.runLaterOnMainThread(() -> log.add("later"));
        Runnable timeout = () -> log.add("timeout");
        ThreadUtil.runLaterOnMainThread(timeout, 1000);
        Thread background = new Thread(() -> ThreadUtil.runNowOnMainThread(
                () -> log.add(ThreadUtil.isThisTheMainThread() ? "posted to main" : "ran in background")));
        background.start();
        background.join();
        assertEquals(List.of("now"), log);

        // Cancelling with the same Runnable removes its pending post, so idling for 2 s passes its
        // 1000 ms delay without it running.
        ThreadUtil.cancel(timeout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The posts run in the order they were made: later first, then the one from the background
        // thread.
        assertEquals(List.of("now", "later", "posted to main"), log);
    }

    @Test(timeout = 10000)
    public void backgroundWorkCanBeCancelledAndBlockingCallsReturnWhenTheTaskThrows() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Runnable late = () -> ran.set(true);
        ScheduledFuture<?> future = ThreadUtil.runLaterInBackground(late, 200);
        // cancel takes the Runnable rather than the future, and it still cancels the scheduled
        // background task.
        ThreadUtil.cancel(late);
        assertTrue(future.isCancelled());

        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.runLaterInBackground(done::countDown, 300);
        // Waiting for a 300 ms task lets the 200 ms deadline pass before the test checks that the
        // cancelled task never ran.
        done.await();
        assertFalse(ran.get());

        List<String> order = new CopyOnWriteArrayList<>();
        ThreadUtil.runNowOnBleExecutorBlocking(() -> {
            order.add("first");
            throw new IllegalStateException("lock gone");
        }, "throws");
        // The throw did not escape the blocking call, or the test would have stopped, and the
        // executor still runs the next task after it.
        ThreadUtil.runNowOnBleExecutorBlocking(() -> order.add("second"), "after");
        assertEquals(List.of("first", "second"), order);
    }
}
