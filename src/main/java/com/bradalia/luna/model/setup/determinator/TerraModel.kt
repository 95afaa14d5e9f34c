/*
 * Closed set of singleton model variants, so a when over TerraModel can be exhaustive without an
 * else branch.
 */
package com.bradalia.luna.model.setup.determinator

sealed class TerraModel {
    object Standard : TerraModel()
    object Finnish : TerraModel()
    object GermanStyle : TerraModel()
    object LatchControl : TerraModel()

    object DisconnectedThumbturn : TerraModel()
}
