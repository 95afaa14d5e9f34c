package com.tallevo.model

import java.io.Serializable

/**
 * Base of the devices the SDK models.
 */
abstract class Device : Serializable
