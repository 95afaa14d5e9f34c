package com.bradalia.luna.ui.setup.lock

import android.app.Activity
import androidx.core.util.Pair
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType
import com.bradalia.luna.ui.setup.SetupActivity
import com.bradalia.luna.ui.setup.SetupFlows
import com.bradalia.luna.ui.setup.SetupStep
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Runs the doorbell setup checklist for a doorbell known by its serial number: the doorbell's
 * Wi-Fi setup, its installation (except for type 221), the chime, the completion step, and then
 * the doorbell's house. The same chain as SetupActivity's doorbell types 221 to 223.
 */
class SetupDoorbellFlows(
    private val activity: Activity,
    private val setupStep: SetupStep,
    @OnboardingType private val onboardingType: Int,
    private val doorbellRepository: DoorbellRepository,
    private val serialNumber: String?
) {
    fun setupStepInstructions(): Completable =
        SetupFlows.doorbellSetup(activity, onboardingType, serialNumber)
            .flatMap { installDoorbell(it) }
            .flatMap { SetupFlows.nixFlowForDoorbell(it.first, it.second, onboardingType) }
            .flatMap { pair ->
                Maybe.wrap(SetupActivity.completeDoorbellSetup(pair)).map { Pair.create(it, pair.second) }
            }
            .flatMapCompletable { showDoorbell(it) }

    private fun installDoorbell(pair: Pair<Activity, String>): Maybe<Pair<Activity, String>> {
        setupStep.incrementStep()
        if (onboardingType == OnboardingType.NEW_DEVICE_DBC_1ST_GEN) {
            return Maybe.just(pair)
        }
        return SetupFlows.setupStepInstallDoorbell(pair.first, onboardingType)
            .map { Pair.create(it, pair.second) }
    }

    private fun showDoorbell(pair: Pair<Activity, String>): Completable {
        SetupActivity.showDoorbell(pair.first, doorbellRepository.doorbellFromDB(pair.second))
        return Completable.complete()
    }
}
