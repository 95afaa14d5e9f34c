package com.bradalia.luna.model.setupMetrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the strings of the setup metrics: the step being run, the outcome of a step and the model
 * of the device being set up.
 */
public final class SetupConstants {

    private SetupConstants() {
    }

    /** A setup step, such as "RegisterDevice" or "SetupCompleted". */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetricEvent {
    }

    /** A step's outcome, such as "Success", "Failure", "Retry" or "UserCancel". */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetricResult {
    }

    /** The model of the device being set up. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceModel {
    }
}
