/*
 * Exposes two JavaScript-callable methods to a WebView page, forwarding the raw JSON string to the
 * listener's onJsClick and relaying the unregister-success signal to the listener's own
 * unregisterSuccess.
 */
package com.bradalia.luna.ui.settings.user.userSettings.model

import android.webkit.JavascriptInterface
import com.bradalia.luna.model.webjs.JsInterface

class RemoveAccountInterface(
    private val jsRemoveAccountListener: JsRemoveAccountListener
) {
    @JavascriptInterface
    fun jsToAndroid(json: String) {
        jsRemoveAccountListener.onJsClick(json)
    }

    @JavascriptInterface
    fun unregisterSuccess() {
        jsRemoveAccountListener.unregisterSuccess()
    }

    interface JsRemoveAccountListener : JsInterface.JsListener {
        fun unregisterSuccess()
    }
}
