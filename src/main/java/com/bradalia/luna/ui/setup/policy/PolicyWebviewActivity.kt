/*
 * Shows a web page inside a WebView under a header bar, using the URL from the "webview_url" extra
 * that createIntent sets. onCreate reads the URL and closes the activity when it is missing or
 * empty; otherwise it configures the WebView and loads the page. The nested chrome client drives
 * the progress bar and replaces the header title with the page title. The system back key and the
 * header button both step back through the WebView history before leaving the screen.
 */
package com.bradalia.luna.ui.setup.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityPolicyWebviewBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel
import com.bradalia.luna.utils.AugustUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PolicyWebviewActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityPolicyWebviewBinding

    override fun initBuilder(): NeedCheckForDialogModel.Builder {
        return NeedCheckForDialogModel.Builder().addFilterNeedCheckSSL(true)
    }

    /**
     * Progress runs from 0 to 100. Each value below 100 shows the bar and sets its level, and 100
     * animates the bar away, so a later navigation brings it back.
     */
    inner class PremiumProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            logger.debug("Webview progress {}", progress)
            if (progress == 100) {
                AugustUtils.animateOut(viewBinding.policyProgressbar)
            } else {
                viewBinding.policyProgressbar.visibility = View.VISIBLE
                viewBinding.policyProgressbar.progress = progress
            }
        }

        /**
         * Replaces the fixed title set in onCreate once the page reports its own title; a null
         * title leaves the current text.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                viewBinding.headerBar.headerActionBarTitle.text = title
            }
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Each press pops one WebView history entry; the activity closes only when no earlier page
     * remains.
     */
    override fun onBackPressed() {
        if (viewBinding.policyWebview.canGoBack()) {
            viewBinding.policyWebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPolicyWebviewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.headerBar.headerActionBarTitle.text = getString(R.string.layout_title_policy_webview)
        // This is set before the URL check, so it is cleared even when the activity finishes for a
        // missing URL.
        needShowPolicy = false
        // let is inline, so the return below leaves onCreate itself and nothing after it runs.
        intent.extras?.getString("webview_url").let { mUrl ->
            if (mUrl.isNullOrEmpty()) {
                logger.error("no URL!?")
                finish()
                return
            }

            viewBinding.headerBar.headerBackButtonRipple.setOnClickListener {
                onBackClick(it)
            }
            viewBinding.headerBar.headerActionBarButton.setImageResource(R.drawable.icon_back)

            viewBinding.policyWebview.apply {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                webChromeClient = PremiumProgressChromeClient()
                // A WebViewClient makes the WebView load tapped links itself instead of handing
                // them to a browser.
                webViewClient = WebViewClient()

                with(settings) {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    builtInZoomControls = true
                    useWideViewPort = true
                    displayZoomControls = false

                    javaScriptEnabled = true
                    allowFileAccess = false
                }

                // Passing true also removes disk files, so the page comes from the network rather
                // than a cached copy.
                clearCache(true)

                loadUrl(mUrl)
            }
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(PolicyWebviewActivity::class.simpleName)

        fun createIntent(ctx: Context?, url: String): Intent  = Intent(ctx, PolicyWebviewActivity::class.java)
                        .putExtra("webview_url", url)

    }
}
