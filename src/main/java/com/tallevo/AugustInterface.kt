package com.tallevo

/**
 * The type of the SDK's entry point, [August].
 */
interface AugustInterface
