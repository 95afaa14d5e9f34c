/*
 * Immutable pair of a bridge ID and its wifi key, both non-null.
 */
package com.bradalia.luna.model.bridge

data class CreateBridgeResponse(
        val bridgeID: String,
        val bridgeWifiKey: String)
