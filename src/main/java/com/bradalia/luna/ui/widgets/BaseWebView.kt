package com.bradalia.luna.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web view of the branded pages that talk to the app through a JavaScript interface: scripts
 * run, and links open inside the view.
 */
@SuppressLint("SetJavaScriptEnabled")
class BaseWebView(context: Context) : WebView(context) {

    init {
        webViewClient = WebViewClient()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun onDestroy() {
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        destroy()
    }
}
