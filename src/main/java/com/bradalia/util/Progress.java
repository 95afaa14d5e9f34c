package com.bradalia.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stepped progress calculator.  Listeners are notified on the main thread every time progress is made.
 */
public class Progress {

    public static class Calculator
        implements ListenableStep
    {
        public static final Logger logger = LoggerFactory.getLogger(Calculator.class.getSimpleName());

        public List<Step> stepList = new ArrayList<>();
        public List<Integer> stepWeightList = new ArrayList<>();
        public float curStepProgress;
        public float maxProgressAchieved;
        public Set<Progress.Listener> listenerSet = new HashSet<>();
        public static int STEP_INDEX_NOT_STARTED = -1;
        public static long START_TIME_NOT_STARTED = -1;
        public static long END_TIME_NOT_FINISHED = -1;
        public static int STEP_WEIGHT_NOT_SET = -1;
        /**
         * {@link #START_TIME_NOT_STARTED} means nothing has started yet. {@link #END_TIME_NOT_FINISHED} means nothing has finished yet
         */
        public int curStepIndex = STEP_INDEX_NOT_STARTED;
        public long startTime = START_TIME_NOT_STARTED;
        public long endTime = END_TIME_NOT_FINISHED;
        public String name;
        public long curStepStartTime = startTime;

        public Calculator(String name) {
            this.name = name;
        }


        public static Logger getLogger() {
            return logger;
        }

        /**
         * Add a listener that will be notified when the progress made via {@link #setProgress(Progress.Step)} */
        @Override
        synchronized public void addListener(Progress.Listener listener) {
            listenerSet.add(listener);
        }

        /**
         * Adds a step without a weight. A step is just anything that takes a long time,
         * we can then assume that step and give execution time estimations based on progress.
         * @param step the step to add
         */
        synchronized public void addStep(Step step) {
            addStep(step, STEP_WEIGHT_NOT_SET);
        }

        /** @return the current {@link Step} being executed, or null if no progress has been made yet */
        synchronized public Step getCurStep() {
            if(curStepIndex >= 0 && curStepIndex < stepList.size())
                return stepList.get(curStepIndex);
            else
                return null;
        }

        /** Calculate how long the current step has been running, or 0 if no step has started yet */
        synchronized public long getCurStepElapsedDuration() {
            // curStepStartTime starts equal to startTime, so it holds the same not-started
            // sentinel until setProgress first runs.
            if(curStepStartTime == START_TIME_NOT_STARTED)
                return 0;
            return System.currentTimeMillis() - curStepStartTime;
        }

        synchronized public int getCurStepIndex() {
            return curStepIndex;
        }

        /** @return 0 is just starting and 1 is done */
        synchronized public float getCurStepProgress() {
            return curStepProgress;
        }

        synchronized public int getCurStepWeight() {
            if(curStepIndex >= 0 && curStepIndex < stepWeightList.size())
                return stepWeightList.get(curStepIndex);
            else return STEP_WEIGHT_NOT_SET;
        }

        synchronized public float getCurrentTotalProgress() {
            if(isDone())
                return 1;
            if(useWeight()) {
                // Previous weights plus the current step's share, divided by all weights. For
                // example, weights 1 and 3, on step index 1 at 0.5 progress, give (1 + 0.5 * 3) /
                // 4 = 0.625.
                return  (getPreStepsTotalWeight() + getCurStepProgress() * getCurStepWeight()) / getTotalWeight();
            } else {
                // Without weights, the whole calculator's best guess from the elapsed and expected
                // durations.
                return getProgress();
            }
        }

        /** @return the actual elapsed time, anywhere from 0 because we haven't started to what the final expectation was */
        synchronized public long getElapsedDuration() {
            if(!isStarted() )
                return 0;
            // Once done, the duration is frozen at endTime - startTime instead of following the
            // clock.
            if(isDone()) {
                return endTime - startTime;
            }
            else {
                return System.currentTimeMillis() - startTime;
            }
        }


        @Override
        /**
         * If the progress calculator is not yet started, then we add up all the expected durations of each step
         * If it's already done, then we return the elapsed (actual) duration
         * Otherwise, the current step's duration is extrapolated from its progress and the expected durations of the remaining steps are added
         */
        synchronized public long getExpectedDuration() {
            // Before any progress, the estimate is the sum of all step estimates, with negative
            // ones counted as 0.
            if(!isStarted()) {
                long sum = 0;
                for(Step step: stepList) {
                    long curExpectedDuration = step.getExpectedDuration();
                    if(curExpectedDuration < 0) {
                        logger.warn("Step {} is reporting a negative duration ({}).  This is disallowed and will be ignored", step, curExpectedDuration);
                        curExpectedDuration = 0;
                    }
                    sum += curExpectedDuration;
                }
                return sum;
            }
            else if(isDone()) {
                return getElapsedDuration();
            }
            else {
                long sum = getElapsedDuration();
                long curStepElapsed = getCurStepElapsedDuration();

                float curStepProgress = getCurStepProgress();
                boolean curStepProgressNotOne = curStepProgress > Float.MIN_NORMAL;
                // A progress above Float.MIN_NORMAL counts as started, so the division cannot be
                // by zero. At zero progress the step's own estimate is used instead. For example,
                // 2000ms elapsed at 0.25 progress extrapolates to 8000ms for the step.
                long curStepExpectedDurationByProgress = curStepProgressNotOne ?
                        Math.round((float) curStepElapsed / curStepProgress) :
                        getCurStep().getExpectedDuration();
                // hopefullly curStepExpectedDuration and curStepElapsed will line up
                long delta = curStepExpectedDurationByProgress - curStepElapsed;
                // Adding the step's remaining time (8000 - 2000 = 6000ms in the example) to the
                // total elapsed time gives the expected finish of the current step. The loop below
                // then adds the untouched estimates of the later steps.
                sum += delta; // This now makes it so the sum is the right amount until the next step is called
                for (int ixStep=curStepIndex + 1; ixStep < stepList.size(); ixStep++) {
                    long curExpectedDuration = stepList.get(ixStep).getExpectedDuration();
                    if(curExpectedDuration < 0) {
                        logger.warn("Step {} is reporting a negative duration ({}).  This is disallowed and will be ignored", stepList.get(ixStep), curExpectedDuration);
                        curExpectedDuration = 0;
                    }
                    sum += curExpectedDuration;
                }
                return sum;
            }
        }


        synchronized public int getIndexOfStep(Progress.Step step) {
            return stepList.indexOf(step);
        }

        synchronized public int getNumSteps() {
            return stepList.size();
        }

        synchronized public long getPreStepsTotalWeight() {
            long totalWeight = 0;
            // Stops before the current step. With curStepIndex at STEP_INDEX_NOT_STARTED (-1) the
            // loop does not run and the sum is 0.
            for(int ii = 0; ii < curStepIndex; ii++) {
                totalWeight += stepWeightList.get(ii);
            }
            return totalWeight;
        }

        /**
         * @return a percentage from 0.0 to 1.0 (complete) that is a best guess of percentage of work done (not the amount of time remaining)
         */
        synchronized public float getProgress() {
            if(!isStarted())
                return 0;
            else if(isDone())
                return 1;
            long expectedDuration = getExpectedDuration();
            long elapsedDuration = getElapsedDuration();

            // Running past the estimate reports 1, which is returned directly without updating
            // maxProgressAchieved.
            if(elapsedDuration > expectedDuration) {
                logger.warn("Elapsed duration {} is longer than expected duration {}. Returning progress=1.0 (finished)", elapsedDuration, expectedDuration);
                return 1;
            }

            if(expectedDuration <= 0) {
                logger.warn("Expected duration is {}.  Returning progress=0 to avoid division by zero error or negative progress", expectedDuration);
                return 0;

            }

            float progress = (float) elapsedDuration / expectedDuration;

            if(progress < 0) {
                logger.warn("Calculated progress {} is not allowed.  Rounding up to 0.0", progress);
                progress = 0.0f;
            }
            if(progress > 1) {
                logger.warn("Calculated progress {} is not allowed.  Rounding down to 1.0", progress);
                progress = 1.0f;
            }
            // The returned value never decreases, even when a step runs long and the expected
            // duration grows. For example, 3000ms of an expected 12000ms gives 0.25, and a later
            // 0.2 still returns 0.25.
            if(progress > maxProgressAchieved) {
                maxProgressAchieved = progress;
            }
            return maxProgressAchieved;
        }

        synchronized public Progress.Event getProgressEvent() {
            Progress.Event progressEvent = new Progress.Event();
            progressEvent.step = getCurStep();
            progressEvent.numSteps = getNumSteps();
            progressEvent.curStepIndex = getCurStepIndex();
            progressEvent.expectedDuration = getExpectedDuration();
            progressEvent.elapsedDuration = getElapsedDuration();
            progressEvent.progress = getCurrentTotalProgress();
            progressEvent.done = isDone();
            return progressEvent;
        }

        /** @return the step at the given index */
        synchronized public Progress.Step getStep(int ix) {
            return stepList.get(ix);
        }

        synchronized public long getTotalWeight() {
            long totalWeight = 0;
            for(int ix = 0; ix < stepWeightList.size(); ix++) {
                totalWeight += stepWeightList.get(ix);
            }
            return totalWeight;
        }

        synchronized public boolean isDone() {
            return endTime != END_TIME_NOT_FINISHED;
        }

        synchronized public boolean isStarted() {
            return startTime != START_TIME_NOT_STARTED;
        }

        /**
         * Fire an event to this object's listeners on the main thread.  Called internally by {@link #setProgress} (if successful)
         * but can called externally as well
         */
        public void publishProgress() {
            Progress.Event progressEvent = getProgressEvent();

            getLogger().debug("{} Progress is {}%, elapsedDuration = {}ms, expectedDuration = {}ms, remainingDuration = {}ms, isDone = {}",
                    this, progressEvent.getProgress() * 100f, progressEvent.elapsedDuration, progressEvent.expectedDuration,
                    progressEvent.getRemainingDuration(), progressEvent.isDone());

            // Each listener gets its own main-thread post. The event is built once and shared by
            // all of them.
            for(Progress.Listener listener : listenerSet) {
                ThreadUtil.runLaterOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressEvent(progressEvent);
                    }
                });
            }
        }

        @Override
        synchronized public void removeListener(Progress.Listener listener) {
            listenerSet.remove(listener);
        }

        /** Manually set this calculator to be "done", if it hasn't been already, publish the progress and notify the listeners.
         */
        synchronized public void setDone() {
            if(isDone()) {
                getLogger().debug("Call to setDone when the calculator {} is already done. This call will be ignored", this);
            }
            else {
                getLogger().debug("Setting {} to be 'Done'", this);
                // endTime is set before publishing so the event reports done and a fixed elapsed
                // duration. The event is posted before the onDone calls, so listeners see it
                // first.
                endTime = System.currentTimeMillis();
                publishProgress();
                for (Progress.Listener listener : listenerSet) {
                    ThreadUtil.runLaterOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDone();
                        }
                    });
                }
            }
        }

        /** Mark the given step to be in progress, i.e. 0% done on that step.
         *
         * @param step the step to wait on
         */
        synchronized public void setProgress(Progress.Step step) {
            setProgress(step, 0.0f);
        }

        @Override
        @NonNull
        public String toString() {
            return name;
        }

        synchronized public boolean useWeight() {
            // A nested ListenableStep adds no weight entry. The lists then differ in size, and the
            // whole calculator falls back to unweighted progress.
            if(stepList.size() != stepWeightList.size())
                return false;

            for(int ii = 0; ii < stepWeightList.size(); ii++) {
                // A single step added without a weight disables weighting for every step.
                if(stepWeightList.get(ii) == STEP_WEIGHT_NOT_SET) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Adds a step & weight and ongoing the consumer sets it's progress until it's 100% done.
         * @param step the step to add
         * @param weight the weight of the step
         */
        synchronized public void addStep(Progress.Step step, Integer weight) {
            // Adding a step after starting lengthens the expected duration, so reported progress
            // can drop.
            if(isStarted()) {
                logger.warn("Adding step {} after Calculator.setProgress has already been called (curStepIndex = {}).You might see backwards progress.",
                        step, curStepIndex);
            }

            // Steps cannot be added once done. isDone would stay true and the new step could never
            // receive progress.
            if(isDone())
                throw new IllegalStateException(String.format("Can't add step %s after the Calculator is already done", step.toString()));

            logger.debug("Adding step {} to {} with expected duration {}ms", step, this, step.getExpectedDuration());
            stepList.add(step);
            stepWeightList.add(weight);
        }

        /** Set the progresss inside this step.  This is a reference to the a previously added {@link Step} so
         * the math can be done for you.
         * @param step the step to set the progress of
         * @param curStepProgress 0 to 1; values outside that range are clamped
         * @throws IllegalArgumentException if {@link #addStep} was not called with the given step.  You should call that first
         * @throws IllegalStateException if this method is called after {@link #isDone} is true
         *
         */
        synchronized public void setProgress(Progress.Step step, float curStepProgress) {
            int indexOfStep = stepList.indexOf(step);
            if(indexOfStep == -1)
                throw new IllegalArgumentException(String.format("Step %s is not known to this calculator.  Perhaps you forgot to call addStep?", step));

            // Out-of-range values are logged and clamped rather than rejected. The clamp happens
            // before the done check, so a done calculator still throws.
            if(curStepProgress < 0f || curStepProgress > 1f) {
                logger.error("Progress {} is not allowed.  The permissible range is 0.0 (just starting) to 1.0 (finished)", curStepProgress);
                if(curStepProgress < 0f)
                    curStepProgress = 0f;
                else
                    curStepProgress = 1f;
            }

            if(isDone())
                throw new IllegalStateException("Can't set progress when calculator is already done");

            // The overall start time is taken only on the first successful call. Later calls never
            // move it.
            if(!isStarted()) {
                startTime = System.currentTimeMillis();
            }

            // The step timer restarts only when the step changes, including moving back to an
            // earlier step. Repeated updates to the same step keep its start time, which the
            // duration extrapolation relies on.
            if(curStepIndex != indexOfStep) {
                curStepStartTime = System.currentTimeMillis();
            }

            this.curStepIndex = indexOfStep;
            this.curStepProgress = curStepProgress;

            logger.debug("{}: Inside step {} ({} of {}), we are {}% done", this, step, indexOfStep + 1, stepList.size(), this.curStepProgress * 100);
            // Published while the lock is held. Listeners only receive the event later on the main
            // thread, so they run outside this lock.
            publishProgress();
        }

        /**
         * This adds an intermediate nested calculation step -- that is, the progress of one step with it's own updates and timing will be
         * automatically added to the current calculator.
         */
        synchronized public void addStep(final ListenableStep listenableStep) {
            if(isStarted()) {
                logger.warn("Adding step {} after Calculator.setProgress has already been called (curStepIndex = {}).You might see backwards progress.",
                        listenableStep, curStepIndex);
            }

            if(isDone())
                throw new IllegalStateException(String.format("Can't add step %s after the Calculator is already done", listenableStep.toString()));

            logger.debug("Adding step {} to {}", listenableStep, this);
            stepList.add(listenableStep);
            // The nested step's progress becomes this calculator's progress for that step.
            // setProgress throws once this calculator is done, hence the isDone check and the
            // catch.
            listenableStep.addListener(new Listener() {
                @Override
                public void onProgressEvent(Progress.Event progressEvent) {
                    if(isDone() == false) {
                        try {
                            getLogger().debug("Setting the progress through the calculator, progress: {}, step: {}, calculator: {}", progressEvent.getProgress(),
                                    listenableStep, Calculator.this);
                            setProgress(listenableStep, progressEvent.getProgress());
                        } catch (Exception e) {
                            getLogger().error("Error setting progress", e);
                        }
                    } else {
                        getLogger().debug("{} already done, do not set progress", Calculator.this);
                    }
                }

                @Override
                public void onDone() {
                    // the outer calculator decides on its own when it is done
                }
            });
        }
    }

    /**
     * A snapshot taken under the calculator lock and handed to listeners on the main thread.
     */
    public static class Event {
        public int numSteps;
        /**
         * Estimates are allowed as we can't actually know this until it happens
         */
        public long elapsedDuration;
        public long expectedDuration;

        /** The step currently being worked on */
        public Step step;
        /** a percentage that is the best guess of percentage of work done */
        public float progress;
        
        public int curStepIndex;
        public boolean done;

        public int getCurStepIndex() {
            return curStepIndex;
        }

        public long getElapsedDuration() {
            return elapsedDuration;
        }

        public long getExpectedDuration() {
            return expectedDuration;
        }

        public int getNumSteps() {
            return numSteps;
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Negative once the elapsed time passes the estimate.
         */
        public long getRemainingDuration() {
            return expectedDuration - elapsedDuration;
        }

        public Step getStep() {
            return step;
        }

        public boolean isDone() {
            return done;
        }

        @NonNull
        @Override
        public String toString() {
            return "Event{" +
                    "expectedDuration=" + expectedDuration +
                    ", elapsedDuration=" + elapsedDuration +
                    ", progress=" + progress +
                    ", step=" + step +
                    ", stepExpectedDuration=" + step.getExpectedDuration() +
                    ", curStepIndex=" + curStepIndex +
                    ", numSteps=" + numSteps +
                    ", isDone=" + done +
                    '}';
        }
    }

    /** Something that tells you how long it will take to be done */
    public interface Step {
        long getExpectedDuration();
    }

    /**
     * A step that reports its own progress to registered listeners
     */
    public interface ListenableStep extends Step {
        void addListener(Progress.Listener listener);
        void removeListener(Progress.Listener listener);

    }

    /**
     * Notified of progress events and of completion
     */
    public interface Listener {
        void onDone();
        void onProgressEvent(Progress.Event progressEvent);
    }

    /**
     * Can also spawn a background thread that will auto-update this for you.  Calling start and stop are up to you
     */
    public static class AutoUpdater
        implements Runnable
    {
        public static final long DEFAULT_UPDATE_RATE_MS = 500;
        public static final Logger logger = LoggerFactory.getLogger(AutoUpdater.class);
        public final Calculator calculator;
        public final Step step;
        public long updateRateMs = DEFAULT_UPDATE_RATE_MS;

        public AutoUpdater(Calculator calculator, Step step) {
            this.calculator = calculator;
            this.step = step;
        }

        public long getUpdateRateMs() {
            return updateRateMs;
        }

        @Override
        public void run() {
            try {
                // For example, 2000ms at 500ms gives 4 updates: 0, 0.25, 0.5, 0.75. The step is
                // never set to 1 here. An estimate shorter than updateRateMs gives no updates, and
                // an updateRateMs of 0 throws ArithmeticException, which is logged below.
                int totalUpdates = (int)(step.getExpectedDuration() / updateRateMs);
                for(int ii = 0; ii < totalUpdates; ii++) {
                    float overallProgress = ((float)ii / totalUpdates);
                    logger.debug("progress = {}, i= {}, numUpdates= {}", overallProgress, ii, totalUpdates);
                    calculator.setProgress(step, overallProgress);
                    // Interrupting the running thread ends the loop through the catch below,
                    // without logging.
                    Thread.sleep(updateRateMs);
                }
            } catch (InterruptedException ie) {

            } catch(Exception e) {
                logger.error("Progress.AutoUpdater failed", e);
            }
        }

        public void setUpdateRateMs(long updateRateMs) {
            this.updateRateMs = updateRateMs;
        }
    }
}
