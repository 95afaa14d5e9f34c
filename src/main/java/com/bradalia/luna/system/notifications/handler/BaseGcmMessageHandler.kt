package com.bradalia.luna.system.notifications.handler

import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import javax.inject.Inject

/**
 * Base of the push message handlers that read doorbells and houses; the background component
 * injects the repositories.
 */
abstract class BaseGcmMessageHandler : GcmMessageHandler {
    @field:Inject
    lateinit var doorbellRepository: DoorbellRepository

    @field:Inject
    lateinit var houseRepository: HouseRepository
}
