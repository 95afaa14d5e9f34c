/*
 * Passed as onCreated, it turns on JavaScript for each created WebView.
 */
package com.bradalia.luna.ui.handbook

import android.webkit.WebView

object WebViewJsEnabler : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        webView.settings.javaScriptEnabled = true
    }
}
