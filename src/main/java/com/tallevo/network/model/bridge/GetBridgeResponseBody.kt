package com.tallevo.network.model.bridge

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.KeyConstants

/**
 * The bridge a lock is connected to, as the lock body carries it. Dates stay unparsed strings.
 */
data class GetBridgeResponseBody(
    @SerializedName(KeyConstants.KEY_UNDERSCORE_ID) val id: String?,
    @SerializedName(KeyConstants.KEY_MFG_BRIDGE_ID) val manufacturerId: String?,
    @SerializedName(KeyConstants.KEY_DEVICE_MODEL) val deviceModel: String?,
    @SerializedName(KeyConstants.KEY_OPERATIVE) val operative: Boolean?,
    @SerializedName(KeyConstants.KEY_FIRMWARE_VERSION) val firmwareVersion: String?,
    @SerializedName(KeyConstants.KEY_HYPER_BRIDGE) val supportsHyperBridge: Boolean?,
    @SerializedName(KeyConstants.KEY_LOCKS) val locks: List<BasicLockConnectionInformation>?,
    @SerializedName(KeyConstants.KEY_STATUS) val status: BridgeStatus?,
    @SerializedName(KeyConstants.KEY_APP_ID) val appId: String?,
    @SerializedName(KeyConstants.KEY_WIFI_MAC_ADDRESS) val wifiMacAddress: String?,
    @SerializedName(KeyConstants.KEY_BRIDGE_AUTH_TOKEN) val bridgeAuthenticationToken: String?,
    @SerializedName(KeyConstants.KEY_CREATED_AT) val createdAt: String?,
    @SerializedName(KeyConstants.KEY_UPDATED_AT) val updatedAt: String?
)
