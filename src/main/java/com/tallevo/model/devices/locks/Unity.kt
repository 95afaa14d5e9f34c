/*
 * A Lock subclass with no members of its own, left open for extension.
 */
package com.tallevo.model.devices.locks

import com.tallevo.model.Lock

open class Unity : Lock()
