package com.bradalia.luna.settings.bridge

/**
 * Compile-time constants, so callers inline the value and need rebuilding after a change.
 */
const val LOAD_RETRIES = 30
const val DISCONNECT_RETRIES = 30
