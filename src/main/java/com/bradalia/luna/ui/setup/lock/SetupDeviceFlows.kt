/*
 * Wraps device-setup and scan screens as RxJava Maybe results: each flow launches an activity
 * through RxActivityResult, takes its first result, and passes it to a companion handler that
 * turns the result code and intent extras into an emission or an empty completion. The constructor
 * values are read by those handlers to pick a follow-up flow or to fill in an id. Chime setup may
 * first show a bundled-accessory prompt, and launches ChimeSetupActivity only when that step
 * yields true. Handlers are static companion functions that receive the instance explicitly, so
 * they can start further flows.
 */
package com.bradalia.luna.ui.setup.lock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.settings.MercurySetupActivity
import com.bradalia.luna.ui.setup.barcode.ScanBarcodeActivity
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.android.schedulers.AndroidSchedulers
import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

/**
 * onboardingType selects the follow-up after a barcode scan; lockId is the fallback when a keypad
 * result carries no data intent and is passed on to the venus flow; doorbellID feeds the chime
 * flow started from a scan.
 */
class SetupDeviceFlows(
    val onboardingType: Int,
    val lockId: String?,
    val doorbellID: String?
) {
    /**
     * Gets a single chime for setup, either use the doorbell attached to the lock, or delegate setup to the ChimeSetupActivity
     */
    fun chimeSetupFlow(activity: Activity, forceRepeat: Boolean, doorbellID: String?, serialNumber: String?): Maybe<Pair<Activity, String?>> =
        (if (!doorbellID.isNullOrEmpty()) {
            // The prompt's boolean becomes promptCheck, and observeOn moves the flatMap that
            // launches the setup activity onto the main thread.
            BundledAccessoryPromptDialogFragment.newInstance(
                activity as FragmentActivity,
                AugDeviceType.CHIME, doorbellID
            ).observeOn(AndroidSchedulers.mainThread()).toMaybe()
        } else {
            // Without a doorbell id no prompt is shown and promptCheck is true, so
            // ChimeSetupActivity is always launched.
            Maybe.just(true)
        }).flatMap { promptCheck ->
            promptChimeSetup(activity, doorbellID, serialNumber, forceRepeat, this, promptCheck)
        }

    fun keypadSetupFlow(activity: Activity, serialNumber: String?): Maybe<Pair<Activity, String?>> =
        startIntectResult<Pair<Activity, String?>>(
            activity = activity,
            intent = MercurySetupActivity.createIntent(activity, serialNumber)
        ) { result ->
            handleKeypadResult(this, result)
        }

    fun startQRCodeScanner(activity: Activity, serialNumber: String?): Maybe<Activity> =
        startIntectResult(
            activity = activity,
            intent = ScanBarcodeActivity.createIntent(activity, serialNumber)
        ) { result ->
            handleBarcodeResult(this, result)
        }

    fun venusSetupFlow(activity: Activity, lockId: String?, serialNumber: String?): Maybe<Pair<Activity, String?>> =
        startIntectResult<Pair<Activity, String?>>(
            activity = activity,
            intent = VenusSetupActivity.createIntent(activity, lockId, serialNumber)
        ) { result -> handleVenusResult(result) }

    /**
     * Inline with reified T so callers can name the emitted type; crossinline because handle is
     * called inside the flatMap lambda, where a non-local return is not allowed. firstElement
     * keeps only the first result and turns the Observable into a Maybe.
     */
    private inline fun <reified T> startIntectResult(
        activity: Activity,
        intent: Intent,
        crossinline handle: (Result<Activity>) -> MaybeSource<out T>
    ): Maybe<T> = rxActivityResult(activity)
        .startIntent(intent)
        .firstElement()
        .flatMap { handle(it) }

    private fun rxActivityResult(activity: Activity) = RxActivityResult.on(activity)


    companion object {
        @JvmStatic
        internal fun promptChimeSetup(
            activity: Activity,
            doorbellId: String?,
            serialNumber: String?,
            forceRepeat: Boolean,
            setupDeviceFlows: SetupDeviceFlows,
            promptCheck: Boolean
        ): Maybe<out Pair<Activity, String?>> {
            // When promptCheck is false, setup is skipped and the given doorbellId is emitted with
            // the activity unchanged.
            return if (promptCheck) {
                setupDeviceFlows.startIntectResult<Pair<Activity, String?>>(
                    activity = activity,
                    intent = ChimeSetupActivity
                        .createIntent(activity, doorbellId, serialNumber)
                ) { result ->
                    handleChimeSetupResult(doorbellId, forceRepeat, setupDeviceFlows, serialNumber, result)
                }
            } else {
                Maybe.just(Pair.create(activity, doorbellId))
            }
        }

        @JvmStatic
        internal fun handleChimeSetupResult(
            doorbellId: String?,
            forceRepeat: Boolean,
            setupDeviceFlows: SetupDeviceFlows,
            serialNumber: String?,
            result: Result<Activity>
        ): MaybeSource<out Pair<Activity, String?>> {
            return if (result.resultCode() == Activity.RESULT_OK) {
                // On success the emitted id comes from the activity's doorbell extra, not from the
                // doorbellId argument.
                val chimeId: String? =
                    result.data().getStringExtra("com.bradalia.luna.extras.doorbell")
                Maybe.just(Pair.create(result.targetUI(), chimeId))
            } else {
                // With forceRepeat, a failed or cancelled setup restarts the whole chime flow from
                // the activity that received the result, passing true again. Example: doorbellId
                // "d1" is cancelled, so the prompt is shown again; if it then yields false, the
                // flow emits (activity, "d1").
                if (forceRepeat) {
                    setupDeviceFlows.chimeSetupFlow((result.targetUI() as Activity), true, doorbellId, serialNumber)
                } else {
                    // Without repeat, a failure still emits, carrying the original doorbellId,
                    // which may be null.
                    Maybe.just(Pair.create(result.targetUI(), doorbellId))
                }
            }
        }

        @JvmStatic
        internal fun handleKeypadResult(setupDeviceFlows: SetupDeviceFlows, result: Result<Activity>): Maybe<Pair<Activity, String?>> {
            val data = result.data()
            // With a data intent, RESULT_OK emits the lock extra (null if the key is absent), and
            // any other code completes empty. Without data, the result code is not checked and the
            // constructor's lockId is emitted.
            if (data != null) {
                val lockId = data.getStringExtra("com.bradalia.lock_extras_key")
                return if (result.resultCode() == Activity.RESULT_OK) {
                    Maybe.just(Pair.create(result.targetUI(), lockId))
                } else {
                    Maybe.empty<Pair<Activity, String?>>()
                }
            }
            return Maybe.just(Pair.create(result.targetUI(), setupDeviceFlows.lockId))
        }

        @JvmStatic
        internal fun handleBarcodeResult(setupDeviceFlows: SetupDeviceFlows, result: Result<Activity>): Maybe<Activity> =
            if (result.resultCode() == Activity.RESULT_OK) {
                // The extras are cast to Bundle, so a RESULT_OK scan must return a data intent
                // that has extras.
                val serialNumber: String? =
                    (result.data().extras as Bundle).getString("com.bradalia.luna.ui.setup.barcode::result")
                when (setupDeviceFlows.onboardingType) {
                    OnboardingType.NEW_DEVICE_MERCURY -> setupDeviceFlows.keypadSetupFlow(
                        (result.targetUI() as Activity),
                        serialNumber
                    )
                    OnboardingType.NEW_DEVICE__NIX -> setupDeviceFlows.chimeSetupFlow(
                        (result.targetUI() as Activity),
                        false,
                        setupDeviceFlows.doorbellID,
                        serialNumber
                    )
                    OnboardingType.NEW_DEVICE_VENUS -> setupDeviceFlows.venusSetupFlow(
                        (result.targetUI() as Activity),
                        setupDeviceFlows.lockId,
                        serialNumber
                    )
                }
                Maybe.just(result.targetUI())
            } else {
                // A non-OK scan, such as a cancelled one, emits the activity without reading any
                // extras.
                Maybe.just(result.targetUI())
            }

        @JvmStatic
        internal fun handleVenusResult(result: Result<Activity>): Maybe<Pair<Activity, String?>> {
            // The extra is read before the result code is checked, so this line needs a data
            // intent even for cancelled results; only RESULT_OK emits.
            val venusId: String? = result.data().getStringExtra("com.bradalia.lock_extras_key")
            return if (result.resultCode() == Activity.RESULT_OK) {
                Maybe.just(Pair.create(result.targetUI(), venusId))
            } else {
                Maybe.empty<Pair<Activity, String?>>()
            }
        }
    }
}
