/*
 * Defines one top-level compile-time constant whose value is 4.
 */
package com.bradalia.luna.ui.setupv2.model

const val SETUP_LOCK_V2_UI_TOTAL_STEPS = 4
