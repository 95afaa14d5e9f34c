/*
 * Drives Progress.Calculator through its steps and checks both its getters and the events its
 * listeners receive. A step is a lambda that gives only an expected duration, and a calculator is
 * itself a step, so one can nest inside another. Listeners are called through the main looper, so
 * the tests idle it before they look, and Recorder's log keeps the order of event and done calls.
 * Further tests cover time-based progress without weights, duration estimates, misuse being
 * rejected and the AutoUpdater.
 */
package com.bradalia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stepped progress of the firmware updates: weighted and unweighted totals, the listeners on
 * the main thread, duration estimates, a nested update task and the auto-updater.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressTest {

    /**
     * Step has one abstract method, which this lambda answers with the given expected duration.
     * Each call gives a new object, so every step is a distinct instance.
     */
    static Progress.Step step(long expectedDuration) {
        return () -> expectedDuration;
    }

    /**
     * Runs the tasks already due on the main looper, which is where the listener calls are posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what the listeners receive, in order. */
    static class Recorder implements Progress.Listener {
        final List<Progress.Event> events = new ArrayList<>();
        final List<String> log = new ArrayList<>();

        @Override
        public void onDone() {
            log.add("done");
        }

        @Override
        public void onProgressEvent(Progress.Event progressEvent) {
            events.add(progressEvent);
            log.add("event");
        }

        Progress.Event last() {
            return events.get(events.size() - 1);
        }
    }

    @Test
    public void weightedStepsReportTheirShareOfTheWholeToListenersOnTheMainThread() {
        Progress.Step connect = step(1000), transmit = step(3000), program = step(10000);
        Progress.Calculator calculator = new Progress.Calculator("update");
        // The weights are 0, 80 and 20; the zero-weight step still counts in getNumSteps but adds
        // nothing to the total.
        calculator.addStep(connect, 0);
        calculator.addStep(transmit, 80);
        calculator.addStep(program, 20);
        Recorder recorder = new Recorder();
        calculator.addListener(recorder);

        calculator.setProgress(connect);
        assertTrue("events wait for the main looper", recorder.events.isEmpty());
        idle();
        assertEquals(0f, recorder.last().getProgress(), 0f);
        assertEquals(3, recorder.last().getNumSteps());

        calculator.setProgress(transmit, 0.5f);
        idle();
        // transmit comes after a step of weight 0 and is half done, so the progress is 0.5 × 80 /
        // 100 = 0.4.
        assertEquals(0.4f, recorder.last().getProgress(), 1e-6f);
        assertSame(transmit, recorder.last().getStep());
        // Step indexes count from 0 in the order the steps were added.
        assertEquals(1, recorder.last().getCurStepIndex());

        calculator.setProgress(program, 0.5f);
        calculator.setDone();
        // Four events arrive, the last one from the first setDone, followed by a single done, so
        // repeating setDone publishes nothing.
        calculator.setDone();
        idle();
        assertEquals(1f, recorder.last().getProgress(), 0f);
        assertTrue(recorder.last().isDone());
        assertEquals(List.of("event", "event", "event", "event", "done"), recorder.log);
    }

    @Test
    public void withoutWeightsTheProgressIsTheWholeRunsAndNeverGoesBack() throws Exception {
        Progress.Step transmit = step(1000), program = step(1000);
        Progress.Calculator calculator = new Progress.Calculator("legacy");
        // Only transmit has a weight. Finishing it at once gives less than half even though both
        // steps expect 1000 ms, so the value here is not the share of finished steps.
        calculator.addStep(transmit, 50);
        calculator.addStep(program);

        calculator.setProgress(transmit, 1f);
        assertTrue("one finished step of two is not the whole run", calculator.getProgressEvent().getProgress() < 0.5f);

        Thread.sleep(100);
        calculator.setProgress(transmit, 0.5f);
        float first = calculator.getProgressEvent().getProgress();
        assertTrue(first > 0f);
        // A slower step makes the run look longer, but the reported progress holds.
        calculator.setProgress(transmit, 0.1f);
        assertTrue(calculator.getProgressEvent().getProgress() >= first);

        calculator.setDone();
        // setDone sets the whole to exactly 1, whatever the time-based value was.
        assertEquals(1f, calculator.getProgressEvent().getProgress(), 0f);
    }

    @Test
    public void expectedDurationSumsEstimatesThenExtrapolatesTheCurrentStepThenFreezes() throws Exception {
        Progress.Step transmit = step(2000), broken = step(-500), program = step(3000);
        Progress.Calculator calculator = new Progress.Calculator("durations");
        calculator.addStep(transmit);
        calculator.addStep(broken);
        calculator.addStep(program);
        // The -500 estimate adds nothing, so the total is 2000 + 3000 = 5000.
        assertEquals(5000, calculator.getExpectedDuration());

        calculator.setProgress(transmit);
        // Just after the start, the estimate is still the 5000 ms sum, allowing 20 ms of clock
        // drift.
        assertEquals(5000, calculator.getExpectedDuration(), 20);

        Thread.sleep(200);
        calculator.setProgress(transmit, 0.25f);
        long stepElapsed = calculator.getCurStepElapsedDuration();
        assertTrue(stepElapsed >= 200);
        // A quarter done after stepElapsed: the step takes four times that, then the later steps.
        assertEquals(4 * stepElapsed + 3000, calculator.getExpectedDuration(), 20);

        calculator.setDone();
        long elapsed = calculator.getElapsedDuration();
        // After setDone the elapsed time stops: 20 ms later it is unchanged, and the expected
        // duration equals it.
        Thread.sleep(20);
        assertEquals(elapsed, calculator.getElapsedDuration());
        assertEquals(elapsed, calculator.getExpectedDuration());
    }

    @Test
    public void misuseIsRejectedAndOutOfRangeProgressIsClamped() {
        Progress.Step transmit = step(1000);
        Progress.Calculator calculator = new Progress.Calculator("misuse");
        calculator.addStep(transmit, 1);

        // A step that was never added is refused and does not start the calculator.
        assertThrows(IllegalArgumentException.class, () -> calculator.setProgress(step(5)));
        assertFalse(calculator.isStarted());

        calculator.setProgress(transmit, 1.5f);
        // Step progress is clamped to the range 0 to 1, and unlike the whole it may move back,
        // here from 1 to 0.
        assertEquals(1f, calculator.getCurStepProgress(), 0f);
        calculator.setProgress(transmit, -1f);
        assertEquals(0f, calculator.getCurStepProgress(), 0f);

        calculator.setDone();
        // Once the calculator is done, it accepts neither progress nor new steps.
        assertThrows(IllegalStateException.class, () -> calculator.setProgress(transmit, 0.5f));
        assertThrows(IllegalStateException.class, () -> calculator.addStep(step(5), 1));
    }

    @Test
    public void aNestedUpdateTaskCarriesItsProgressIntoTheBatch() {
        Progress.Step download = step(10000), transmit = step(3000), program = step(10000);
        Progress.Calculator task = new Progress.Calculator("task");
        task.addStep(transmit, 80);
        task.addStep(program, 20);
        Progress.Calculator batch = new Progress.Calculator("batch");
        batch.addStep(download);
        // The task calculator is added to the batch as an ordinary step.
        batch.addStep(task);
        Recorder recorder = new Recorder();
        batch.addListener(recorder);

        batch.setProgress(task);
        task.setProgress(transmit, 0.5f);
        idle();
        assertSame(task, batch.getCurStep());
        // The task's 0.4, which comes from half of its 80-weight transmit step, becomes the
        // batch's current-step progress.
        assertEquals(0.4f, batch.getCurStepProgress(), 1e-6f);

        task.setProgress(program, 1f);
        task.setDone();
        idle();
        assertEquals(1f, batch.getCurStepProgress(), 0f);
        assertFalse("the batch decides when it is done", batch.isDone());

        batch.setDone();
        task.publishProgress();
        idle();
        // The recorder listens to the batch only, and the batch's own calls can account for at
        // most two of these five events, so at least three come from calls on the task. The done
        // comes once, from the batch.
        assertEquals(List.of("event", "event", "event", "event", "event", "done"), recorder.log);
    }

    @Test
    public void autoUpdaterStepsThroughTheEstimateWithoutFinishingTheStep() {
        Progress.Step refresh = step(100);
        Progress.Calculator calculator = new Progress.Calculator("auto");
        calculator.addStep(refresh);
        Recorder recorder = new Recorder();
        calculator.addListener(recorder);
        Progress.AutoUpdater updater = new Progress.AutoUpdater(calculator, refresh);
        // With a 100 ms estimate and a 25 ms rate, the updater issues four updates, and the step
        // ends at 0.75, one rate short of finished.
        updater.setUpdateRateMs(25);

        updater.run();
        idle();
        assertEquals(4, recorder.events.size());
        assertEquals(0.75f, calculator.getCurStepProgress(), 0f);
    }
}
