package com.tallevo.ble.configurators

import com.tallevo.network.AuResult

/**
 * An interface to read and write a setting
 */
interface Configurator {
    /**
     * On success the returned result holds the same setting instance, with its value filled in.
     */
    suspend fun read(setting: Parameter<*>): AuResult<Parameter<*>>
    suspend fun write(setting: Parameter<*>): AuResult<Parameter<*>>
}
