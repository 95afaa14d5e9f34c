/*
 * Supplies the version string that `init` passes to the REST adapter builder.
 */
package com.tallevo

object Version {
    fun version(): String = "11.5.0"
}
