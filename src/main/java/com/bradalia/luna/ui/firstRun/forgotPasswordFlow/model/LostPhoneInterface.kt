/*
 * Exposes a JavaScript bridge method that passes each JSON string from web content straight to the
 * supplied listener.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model

import android.webkit.JavascriptInterface
import com.bradalia.luna.model.webjs.JsInterface

class LostPhoneInterface(override val jsListener: JsInterface.JsListener) : JsInterface {

    /**
     * The annotation makes this method callable from page JavaScript; it runs on a WebView
     * background thread, not the main thread.
     */
    @JavascriptInterface
    override fun jsToAndroid(json: String) {
        jsListener.onJsClick(json)
    }
}
