package com.tallevo.model.supporting.position

/**
 * Base type for lock and door positions
 */
sealed class MechanismPosition
