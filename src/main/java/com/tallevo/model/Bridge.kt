/*
 * Holds read-only bridge data: identifiers, model, firmware, connected locks, status, network and
 * token fields, and timestamps. Every property is nullable, so readers must handle absent values.
 */
package com.tallevo.model

import com.tallevo.model.data.bridge.BridgeLockConnection
import com.tallevo.model.data.bridge.BridgeStatus
import org.joda.time.DateTime

class Bridge (
    val id : String?,
    val mfgBridgeId : String?,
    val deviceModel : String?,
    val isOperative : Boolean?,
    val firmwareVersion : String?,
    val supportsHyperBridge : Boolean?,
    val locks : List<BridgeLockConnection>?,
    val status : BridgeStatus?,
    val appId : String?,
    val wifiMacAddress : String?,
    val bridgeAuthenticationToken : String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
