/*
 * Bridge contract: jsToAndroid takes JSON strings, and JsListener receives click payloads.
 */
package com.bradalia.luna.model.webjs

interface JsInterface {

    interface JsListener {
        fun onJsClick(json: String)
    }

    val jsListener: JsListener

    fun jsToAndroid(json: String)
}
