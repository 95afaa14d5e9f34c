/*
 * Closed set of three singleton region variants that a when can match exhaustively.
 */
package com.bradalia.luna.model.setup.determinator

sealed class TerraRegion {
    object European : TerraRegion()
    object Scandinavian : TerraRegion()
    object Finnish : TerraRegion()
}
