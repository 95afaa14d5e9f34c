/*
 * Names two setup routes: a new lock and a new house.
 */
package com.bradalia.luna.ui.setupv2.view

enum class SetupLockV2Routes {
    NEW_LOCK,
    NEW_HOUSE
}
