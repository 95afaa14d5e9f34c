/*
 * Wraps the injected lock capabilities repository so the setup view model can fetch device
 * capabilities as an RxJava Single without handling injection itself.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import com.bradalia.luna.Injector
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import io.reactivex.Single
import javax.inject.Inject

class ISSNewDeviceSetupRepository {

    @Inject
    lateinit var capabilitiesRepository: LockCapabilitiesRepository

    init {
        // Runs during construction, so the lateinit field is filled before getDeviceCapabilities
        // can read it.
        Injector.background.inject(this)
    }

    fun getDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<out Capabilities> =
        capabilitiesRepository.getDeviceCapabilities(capabilitiesInput)

}
