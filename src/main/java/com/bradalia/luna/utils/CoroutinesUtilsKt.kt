package com.bradalia.luna.utils

import kotlinx.coroutines.flow.SharingStarted

/**
 * Keeps upstream active for 5000 ms after the last collector leaves, so short gaps don't restart
 * it.
 */
val whileUiSubscribed: SharingStarted = SharingStarted.WhileSubscribed(5000L)
