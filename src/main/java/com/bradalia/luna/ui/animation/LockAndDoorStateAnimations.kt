/*
 * Holds, as compile-time string constants, the asset file names that LottieLockView loads for each
 * lock and door state. LottieLockView joins each name to its folder prefix, so the names are used
 * as they stand. The constants fall into four groups: steady states, looping variants of those
 * states, fill-up animations, and transitions that move from one state to another.
 */
package com.bradalia.luna.ui.animation

class LockAndDoorStateAnimations {
    companion object {

        /**
         * these strings are the exact file names of the LOTTIE json files located in assets/lottie/terra_lock_states
         */
        const val GRAY_CIRCLE = "s0.json"
        const val GREEN_DONUT = "s1.json"
        const val RED_CIRCLE = "s2.json"
        const val GREEN_DASHED_DONUT = "s3.json"
        const val RED_DASHED_DONUT = "s4.json"
        const val RED_BULLS_EYE = "s5.json"
        const val OPEN_GREEN_DONUT = "s6.json"
        const val RED_ROUNDED_SQUARE = "s7.json"

        /**
         * Every constant in this group appears in LottieLockView.isPulsingAnimation, so each one
         * plays with an infinite repeat count. A new looping file must be added there as well.
         */
        const val GRAY_PULSING_CIRCLE = "r0.json"
        const val GREEN_PULSING_DONUT = "r1.json"
        const val RED_PULSING_CIRCLE = "r2.json"
        const val GREEN_DASHED_PULSING_DONUT = "r3.json"
        const val RED_DASHED_PULSING_DONUT = "r4.json"
        const val RED_PULSING_BULLS_EYE = "r5.json"
        const val RED_PULSING_ROUNDED_SQUARE = "r7.json"

        /**
         * LottieLockView queues OPEN_GREEN_DONUT_FILLING_UP after the two transitions into the
         * open green donut. It plays at a speed derived from latchPullTime.
         */
        const val OPEN_GREEN_DONUT_FILLING_UP = "i1.json"
        const val GREEN_DONUT_SECURE_TRACK_FILLING_UP = "i2.json"
        const val RED_CIRCLE_SECURE_TRACK_FILLING_UP = "i3.json"
        const val RED_BULLS_EYE_SECURE_TRACK_FILLING_UP = "i4.json"

        /**
         * Each value must match an asset file name exactly. If a name has no file, the load
         * returns a result with no value, and playComposition ignores it, so the previous
         * composition stays on screen.
         */
        const val OPEN_GREEN_DONUT_TO_GREEN_DASHED_DONUT = "t5.json"
        const val GREEN_DASHED_DONUT_TO_GREEN_DONUT = "t6.json"
        const val RED_BULLS_EYE_TO_GREEN_DONUT = "t7.json"
        const val GREEN_DONUT_TO_RED_BULLS_EYE = "t8.json"
        const val RED_BULLS_EYE_TO_OPEN_GREEN_DONUT = "t10.json"
        const val GREEN_DONUT_TO_GREEN_DASHED_DONUT = "t5.json"
        const val GREEN_DONUT_TO_RED_CIRCLE = "t1.json"

        const val RED_CIRCLE_TO_GREEN_DONUT = "t2.json"
        const val RED_CIRCLE_TO_OPEN_GREEN_DONUT = "t13.json"
        const val RED_CIRCLE_TO_RED_BULLS_EYE = "t20.json"

        const val RED_DASHED_DONUT_TO_GREEN_DASHED_DONUT = "t4.json"
        const val RED_CIRCLE_TO_ROUNDED_RED_SQUARE = "t14.json"

        const val GREEN_DASHED_DONUT_TO_RED_DASHED_DONUT = "t3.json"
        const val GREEN_DASHED_DONUT_TO_RED_BULLS_EYE = "t19.json"

        const val RED_BULLS_EYE_TO_GREEN_DASHED_DONUT = "t27.json"
        const val RED_ROUNDED_SQUARE_TO_GREEN_DONUT = "t11.json"
        const val RED_BULLS_EYE_TO_RED_CIRCLE = "t15.json"
        const val RED_BULLS_EYE_TO_RED_ROUNDED_SQUARE = "t16.json"
        const val GREEN_DONUT_TO_RED_ROUNDED_SQUARE = "t12.json"
        const val RED_ROUNDED_SQUARE_TO_OPEN_GREEN_DONUT = "t18.json"
    }
}
