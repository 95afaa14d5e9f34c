/*
 * Callback that receives a single nullable string result through onData.
 */
package com.tallevo.ble2.callbacks

interface ReadCallback {
        fun onData(ret: String?)
}
