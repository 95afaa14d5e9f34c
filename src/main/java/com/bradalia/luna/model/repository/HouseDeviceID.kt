package com.bradalia.luna.model.repository

/**
 * The id of a lock, doorbell or other device of a house.
 */
typealias HouseDeviceID = String
