/*
 * Hosts the account-removal flow as a web page inside a WebView, with the page and the activity
 * talking both ways. Page scripts call into the activity through the bridge object, which forwards
 * clicks to the view model or reports a finished unregistration. The view model answers through
 * observed view states: a URL to open, a WeChat-uninstalled error shown as a dialog, or a WeChat
 * response string loaded into the page. A WeChat listener is registered in onCreate and removed in
 * onDestroy under the same key.
 */
package com.bradalia.luna.ui.settings.user.userSettings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.aaecosys.apac_leo.wxapi.WXEntryActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityRemoveAccountBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.settings.user.userSettings.model.RemoveAccountInterface
import com.bradalia.luna.ui.settings.user.userSettings.viewmodel.RemoveAccountViewModel
import com.bradalia.luna.ui.settings.user.userSettings.viewmodel.RemoveAccountViewModelFactory
import com.bradalia.luna.ui.widgets.BaseWebView
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.LoggerFactory

class RemoveAccountActivity : BaseActivity(), RemoveAccountInterface.JsRemoveAccountListener, WXEntryActivity.WechatListener {
    /**
     * Created once by setupWebView, then nulled by destroyWebView, so every use goes through a
     * null-safe call.
     */
    var webView: BaseWebView? = null

    private val viewModel: RemoveAccountViewModel by viewModels {
        RemoveAccountViewModelFactory(application)
    }

    private val binding: ActivityRemoveAccountBinding by lazy {
        ActivityRemoveAccountBinding.inflate(layoutInflater)
    }

    /**
     * Built on first use and then reused each time the WeChat-uninstalled state arrives.
     */
    private val errorDialog by lazy {
        MaterialDialog.Builder(this)
            .title(getString(R.string.third_party_linked_fail_title))
            .content(getString(R.string.third_party_uninstall_error))
            .positiveText(R.string.all_ok).build()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(RemoveAccountActivity::class.java.simpleName)
        /**
         * Key for the WeChat listener registry; add and remove must use the same key or the
         * listener stays registered.
         */
        private val className = RemoveAccountActivity::class.java.simpleName

        @JvmStatic
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, RemoveAccountActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.title.text = getString(R.string.user_setting_remove_user)
        binding.iconBack.setOnClickListener { handleBackClick(it) }
        WXEntryActivity.addWechatListener(className, this)
        setupWebView()
        // Observing starts after setupWebView, so a URL state delivered at once already finds the
        // web view created.
        viewModel.getViewState.observe(this) { handleViewModelResult(it) }
    }

    private fun handleBackClick(view: View) {
        onBackPressed()
    }


    override fun onDestroy() {
        WXEntryActivity.removeWechatListener(className)
        destroyWebView()
        super.onDestroy()
    }

    override fun onJsClick(json: String) {
        viewModel.jsClickJump(json, className)
    }

    override fun onWechatResponse(code: String) {
        // An empty code is only logged and never forwarded to the view model.
        if (code.isNotEmpty()) {
            viewModel.wechatToJs(code)
        } else {
            logger.debug("weChat code is empty")
        }
    }

    override fun unregisterSuccess() {
        User.currentUser().logout()
        User.setCurrentUser(null)
        val intent = AugustSetupOnboardingActivity.createIntent(this)
        // Clearing the task means Back from onboarding cannot return to a screen whose user has
        // been logged out.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun handleViewModelResult(result: ViewModelResult<*>) {
        when (result) {
            is ViewModelResult.Processing -> logger.debug("view model is processing")
            is ViewModelResult.Success<*> -> handleViewState(result.value as RemoveAccountViewModel.ViewState)
            is ViewModelResult.Failure -> logger.error("get view state fail: ${result.error}")
        }
    }

    @SuppressLint("JavascriptInterface")
    fun setupWebView() {
        val baseWeb = binding.baseWeb
        // A view that still has a parent cannot be added again, so old children are removed before
        // the web view is attached.
        if (baseWeb.childCount > 0) {
            baseWeb.removeAllViews()
        }
        if (webView == null) {
            webView = BaseWebView(this).apply {
                setLayerType(View.LAYER_TYPE_NONE, null)
            }
            // Page scripts reach the bridge under the name "android"; it is added only when the
            // web view is first built.
            webView?.addJavascriptInterface(RemoveAccountInterface(this@RemoveAccountActivity), "android")
        }
        baseWeb.addView(webView)
    }

    fun handleViewState(value: RemoveAccountViewModel.ViewState) {
        when (value) {
            is RemoveAccountViewModel.ViewState.RemoveAccountBrandUrl -> {
                webView?.loadUrl(value.removeAccountUrl)
            }
            is RemoveAccountViewModel.ViewState.WechatUninstallViewState -> {
                errorDialog.show()
            }
            is RemoveAccountViewModel.ViewState.WechatResponseParam -> {
                // Posting queues the load on the web view's UI thread rather than running it from
                // the observer directly.
                webView?.post { loadWechatParam(value) }
            }
        }
    }

    private fun loadWechatParam(value: RemoveAccountViewModel.ViewState.WechatResponseParam) {
        webView?.loadUrl(value.jsonParam)
    }

    fun destroyWebView() {
        // The web view is destroyed before its reference is dropped, and the container is emptied
        // so no destroyed view stays attached.
        webView?.onDestroy()
        webView = null
        binding.baseWeb.removeAllViews()
    }
}
