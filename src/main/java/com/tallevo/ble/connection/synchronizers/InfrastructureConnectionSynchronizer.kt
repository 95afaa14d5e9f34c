/*
 * Sends Wi-Fi credentials as a SendWifiCredentials command and turns a successful result's value
 * into its string form, returning failures unchanged.
 */
package com.tallevo.ble.connection.synchronizers

import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.network.AuResult

class InfrastructureConnectionSynchronizer(private val connection: Connection) {
    suspend fun pushWifiCredentials(ssid: String, password: String?) : AuResult<String>{
        return when(val result = connection.send(Command.SendWifiCredentials(ssid, password))){
            is AuResult.Success -> {
                AuResult.Success(result.value.toString())
            }
            is AuResult.Failure -> {
                result
            }
        }
    }

}
