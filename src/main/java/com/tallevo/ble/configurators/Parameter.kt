package com.tallevo.ble.configurators

/**
 * Represents a possible lock or image configuration parameter.
 *
 * @property [name] The name as specified by our protocol. It must be one of:
 *
 * - `MagCal`
 * - `AUDIO_ENABLED`
 * - `RELOCK_SEC`
 * - `doorStateOpenTimeout`
 * - `TARGET_POSITION_CW`
 * - `TARGET_POSITION_CCW`
 * - `STALL_POSITION_CW`
 * - `STALL_POSITION_CCW`
 * - `ORIENTATION`
 * - `UNLATCHED_ANGLE`
 * - `LATCH_PULL_TIME`
 * - `LATCH_SUPPORTED`
 *
 * @property [value] The real value of the parameter.
 *
 * @property [marshalledValue] The value in terms of our lock.
 */
abstract class Parameter<T>(val name: String, open var realValue: T? = null) {

    companion object Factory {
        /**
         * Unlike the other protocol names this one is camel case; it must match the lock's
         * spelling exactly.
         */
        const val PARAM_DOOR_AJAR_ALERT_SEC = "doorStateOpenTimeout"

        /**
         * Returns an array of all of our known parameters.
         */
        fun allParameters(): Array<Parameter<*>> {
            // Builds fresh instances on every call, each with no value set, so a caller may fill
            // in realValue without touching another caller's copies.
            return arrayOf(
                AutoLockTime(),
                Orientation(),
                SoundEnabled(),
                DoorSense(),
                DoorAjarAlertTime(),
                ClockwiseStallAngle(),
                CounterClockwiseStallAngle(),
                ClockwiseTargetAngle(),
                CounterClockwiseTargetAngle(),
                LatchPullTime(),
                LatchSupport(),
                UnlatchedAngle()
            )
        }
    }  // object Factory

    abstract var marshalledValue: Int?

    abstract var value: Any?

    class AutoLockTime : OptionalIntParameter("RELOCK_SEC", null)

    /**
     * These classes take no constructor argument, so they always start with no value until
     * realValue is assigned.
     */
    class Orientation : OptionalIntParameter("ORIENTATION", null)

    class ClockwiseStallAngle : OptionalIntParameter("STALL_POSITION_CW", null)

    class CounterClockwiseStallAngle : OptionalIntParameter("STALL_POSITION_CCW", null)

    class ClockwiseTargetAngle : OptionalIntParameter("TARGET_POSITION_CW", null)

    class CounterClockwiseTargetAngle : OptionalIntParameter("TARGET_POSITION_CCW", null)

    class LatchPullTime(pullTimeSeconds: Int? = null) : OptionalIntParameter("LATCH_PULL_TIME", pullTimeSeconds)

    class UnlatchedAngle(unlatchedAngle: Int? = null) : OptionalIntParameter("UNLATCHED_ANGLE", unlatchedAngle)

    class DoorAjarAlertTime(timeInSeconds: Int? = null) : OptionalIntParameter(PARAM_DOOR_AJAR_ALERT_SEC, timeInSeconds)

    class LatchSupport(isLatchSupported: Boolean? = null) : OptionalBooleanParameter("LATCH_SUPPORTED", isLatchSupported)

    /**
     * The protocol name for this setting is MagCal, not a door-sense name.
     */
    class DoorSense(enabled: Boolean? = null) : OptionalBooleanParameter("MagCal", enabled)

    class SoundEnabled(enabled: Boolean? = null) : OptionalBooleanParameter("AUDIO_ENABLED", enabled)

}  // class Parameter
