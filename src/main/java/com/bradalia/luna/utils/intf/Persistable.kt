/*
 * Restores state from an IN store and saves it to an OUT store.
 */
package com.bradalia.luna.utils.intf

import java.io.IOException

interface Persistable<IN, OUT> {
    @Throws(IOException::class)
    fun restore(dataStore: IN)
    @Throws(IOException::class)
    fun save(dataStore: OUT)
}
