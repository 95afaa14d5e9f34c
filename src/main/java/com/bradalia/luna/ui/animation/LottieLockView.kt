/*
 * Shows a lock's status and door state as a Lottie animation. The setters store a new lock status
 * or door state, and the finder maps the pair to a combined state and picks the asset that moves
 * from the last started state to it. updateAnimation then plays that asset, queues it, or ignores
 * it. Each asset is loaded synchronously on a single background thread, and playback is posted to
 * the main looper. After each one-shot animation ends, an animator listener takes the next file
 * name from a queue, and the current file name decides whether playback loops.
 */
package com.bradalia.luna.ui.animation

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieResult
import com.bradalia.ble2.proto.DoorState
import com.bradalia.luna.model.Lock.LockStatus
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.GRAY_CIRCLE
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.GRAY_PULSING_CIRCLE
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.GREEN_DASHED_PULSING_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.GREEN_DONUT_TO_GREEN_DASHED_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.GREEN_PULSING_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.OPEN_GREEN_DONUT_FILLING_UP
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_BULLS_EYE_TO_OPEN_GREEN_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_CIRCLE_TO_OPEN_GREEN_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_DASHED_PULSING_DONUT
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_PULSING_BULLS_EYE
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_PULSING_CIRCLE
import com.bradalia.luna.ui.animation.LockAndDoorStateAnimations.Companion.RED_PULSING_ROUNDED_SQUARE
import com.bradalia.luna.ui.animation.animationFinders.LockAndDoorState
import com.bradalia.luna.ui.animation.animationFinders.LockAndDoorStateAnimationFinder
import com.bradalia.luna.ui.animation.animationFinders.StandardLockAndDoorStateAnimationFinder
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LottieLockView(context: Context, attributeSet: AttributeSet?) :
        LottieAnimationView(context, attributeSet) {

    companion object {
        internal val LOG: Logger = LoggerFactory.getLogger(LottieLockView::class.java)

        const val NORMAL_SPEED = 1f
        const val FAST_SPEED = 2f
        const val DEFAULT_LATCH_PULL_TIME = 5
        /**
         * The trailing slash is required because file names are appended directly, so "s0.json"
         * becomes "lottie/terra_lock_states/s0.json".
         */
        const val path = "lottie/terra_lock_states/"

        /**
         * Reads currentAnimation when the executor task runs, not when it was queued. Playback is
         * posted to mainHandler because view calls must run on the main thread.
         */
        private fun loadComposition(view: LottieLockView, autoLoop: Boolean) {
            val c: LottieResult<LottieComposition> = LottieCompositionFactory.fromAssetSync(view.context, path + view.currentAnimation)
            LOG.debug("starting to play {}", view.currentAnimation)
            view.mainHandler.post { playComposition(c, view, autoLoop) }
        }

        private fun playComposition(c: LottieResult<LottieComposition>, view: LottieLockView, autoLoop: Boolean) {
            // The view's state is only touched when loading succeeded. A repeat count of 0 plays
            // once, which lets onAnimationEnd fire and advance the queue; a looping animation
            // never ends on its own.
            c.value?.run {
                view.composition = this
                view.cancelAnimation()
                view.repeatCount = if (autoLoop) LottieDrawable.INFINITE else 0

                //handle the case of set close to unlatching stats
                if (view.currentAnimation == OPEN_GREEN_DONUT_FILLING_UP && view.speed != FAST_SPEED) {
                    // With the default latchPullTime of 5, speed = 1 / (5 - 1.5) ≈ 0.286, so the
                    // fill-up lasts about 3.5 times its natural length. The step is skipped when
                    // FAST_SPEED was set because another animation is queued behind the fill-up.
                    view.speed = NORMAL_SPEED / (view.latchPullTime - 1.5f)
                }

                view.playAnimation()
            }
        }
    }

    /**
     * setStatusFromRemote writes these fields directly; changing them alone does not update the
     * animation.
     */
    internal var lockStatus: LockStatus = LockStatus.UNKNOWN
    internal var doorState: DoorState = DoorState.UNKNOWN
    /**
     * Only the else branch of updateAnimation sets this, so a request that is queued or ignored
     * leaves it unchanged.
     */
    private var previousState: LockAndDoorState = LockAndDoorState.NO_STATE
    private var currentAnimation: String = GRAY_CIRCLE

    /**
     * Follow-up file names, consumed from index 0, one per ended animation.
     */
    private var nextAnimations = ArrayList<String>()

    @VisibleForTesting
    val animationExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val animatorListener: AnimatorListener = object : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        // Example: when RED_CIRCLE_TO_OPEN_GREEN_DONUT ends with the queue [fill-up], the fill-up
        // becomes current and the queue is empty, so it plays at the latch-based speed. With
        // [fill-up, dashed transition], the fill-up plays at FAST_SPEED, and the dashed transition
        // follows at NORMAL_SPEED.
        override fun onAnimationEnd(animation: Animator) {
            if (nextAnimations.isNotEmpty()) {
                currentAnimation = nextAnimations.removeAt(0)

                //we need to ensure that speed is reset if appropriate
                if (nextAnimations.isNotEmpty() && currentAnimation == OPEN_GREEN_DONUT_FILLING_UP) speed = FAST_SPEED

                loadAnimation(isPulsingAnimation())
            }
        }
    }

    var lockAndDoorStateAnimationFinder: LockAndDoorStateAnimationFinder = StandardLockAndDoorStateAnimationFinder()
    /**
     * Replacing lockAndDoorStateAnimationFinder changes both this mapping and the choice of
     * transition.
     */
    private fun getLockAndDoorState(): LockAndDoorState =
            lockAndDoorStateAnimationFinder.getLockAndDoorState(lockStatus, doorState)

    var latchPullTime: Int = DEFAULT_LATCH_PULL_TIME

    fun getLockStatus(): LockStatus = lockStatus

    fun getDoorState(): DoorState = doorState

    /**
     * Removes every animator listener only when nothing is queued, so a listener that still has
     * work stays attached. Four outcomes follow: queue the dashed transition behind a fill-up,
     * ignore a redundant pulse, ignore a repeat of the current file, or replace everything and
     * play the new file.
     */
    fun updateAnimation(endState: LockAndDoorState) {

        //cancel unfinished animation transitions
        if (nextAnimations.isEmpty()) removeAllAnimatorListeners()

        // The transition runs from previousState, which may differ from the state currently on
        // screen while a queue is draining.
        val temp = lockAndDoorStateAnimationFinder.findAnimation(previousState, endState)

        // Only the dashed-donut transition waits behind a playing or queued fill-up.
        when {
            //handle END state awaiting a previous transition
            temp == GREEN_DONUT_TO_GREEN_DASHED_DONUT && (currentAnimation == OPEN_GREEN_DONUT_FILLING_UP ||
                    nextAnimations.contains(OPEN_GREEN_DONUT_FILLING_UP)) -> {
                // Setting the speed now also speeds up a fill-up that is already playing.
                speed = FAST_SPEED
                nextAnimations.add(GREEN_DONUT_TO_GREEN_DASHED_DONUT)
                addAnimatorListener(animatorListener)
            }
            //no need to stack pulsing
            temp == GREEN_DASHED_PULSING_DONUT && nextAnimations.contains(GREEN_DONUT_TO_GREEN_DASHED_DONUT) -> Unit
            // Ignores a repeated request for the current file, except GRAY_CIRCLE, which is always
            // reloaded.
            temp == currentAnimation && temp != GRAY_CIRCLE -> Unit
            else -> {
                // A new target state replaces whatever was still queued for the previous one.
                nextAnimations.clear()
                currentAnimation = temp

                //handle intermediate states that need a secondary animation
                if (currentAnimation == RED_BULLS_EYE_TO_OPEN_GREEN_DONUT || currentAnimation == RED_CIRCLE_TO_OPEN_GREEN_DONUT) {
                    nextAnimations.add(OPEN_GREEN_DONUT_FILLING_UP)
                    addAnimatorListener(animatorListener)
                }

                previousState = endState

                // Whether playback loops is decided from the newly chosen file.
                loadAnimation(isPulsingAnimation())
            }
        }
    }

    private fun loadAnimation(autoLoop: Boolean) {
        LOG.debug("loading from filesystem")
        // Speed is reset only when nothing is queued, so FAST_SPEED survives for a fill-up that
        // has a follow-up behind it.
        if (nextAnimations.isEmpty()) speed = NORMAL_SPEED

        if (!animationExecutor.isShutdown) {
            animationExecutor.execute {
                loadComposition(this, autoLoop)
            }
        }
    }

    private fun isPulsingAnimation(): Boolean = when (currentAnimation) {
        GRAY_PULSING_CIRCLE,
        GREEN_PULSING_DONUT,
        RED_PULSING_CIRCLE,
        GREEN_DASHED_PULSING_DONUT,
        RED_DASHED_PULSING_DONUT,
        RED_PULSING_BULLS_EYE,
        RED_PULSING_ROUNDED_SQUARE -> true
        else -> false
    }

    fun setDoorState(doorState: DoorState) {
        this.doorState = doorState
        updateAnimation(getLockAndDoorState())
    }

    fun setLockStatus(lockStatus: LockStatus) {
        when {
            // The check uses the previously stored status. For example, UNLATCHING followed by
            // UNLOCKED is stored as UNLATCHED, while UNLOCKED arriving after any other status is
            // stored as it is.
            this.lockStatus == LockStatus.UNLATCHING && lockStatus == LockStatus.UNLOCKED -> this.lockStatus = LockStatus.UNLATCHED
            this.lockStatus == LockStatus.UNLATCHED && lockStatus == LockStatus.UNLOCKING -> this.lockStatus = LockStatus.LATCHING
            else -> this.lockStatus = lockStatus
        }
        updateAnimation(getLockAndDoorState())
    }

    fun setStatusFromRemote(remoteLockStatus: RemoteLockStatus) {
        val oldDoorState: DoorState = this.doorState
        val oldLockState: LockStatus = this.lockStatus

        val newDoorState = remoteLockStatus.doorState
        val newLockState = remoteLockStatus.lockState

        LOG.debug("old status: Door:{} \t Lock:{}", oldDoorState, oldLockState)
        LOG.debug("new RemoteState: Door:{} \t Lock:{}", newDoorState, remoteLockStatus)

        // Skips the remapping in setLockStatus and sets both fields before a single
        // updateAnimation call, so only one transition is chosen.
        this.doorState = newDoorState
        this.lockStatus = newLockState

        updateAnimation(getLockAndDoorState())
    }

    @VisibleForTesting
    fun testExecuteAnimation(autoLoop: Boolean) {
        loadAnimation(autoLoop)
    }
}
