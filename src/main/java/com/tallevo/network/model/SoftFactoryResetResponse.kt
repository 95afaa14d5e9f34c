package com.tallevo.network.model

/**
 * A class representing the soft factory reset response.
 */
class SoftFactoryResetResponse
