/*
 * Hosts a lost-phone web page inside a BaseWebView and connects it to a LostPhoneViewModel and to
 * WeChat sign-in callbacks. Calls from the page reach the view model through onJsClick, and WeChat
 * codes reach it through onWechatResponse. The view model answers through getViewState, and
 * applyViewState turns each state into a page load or an error dialog. The web view and the WeChat
 * listener are created in onCreate and released in onDestroy.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.aaecosys.apac_leo.wxapi.WXEntryActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityLostPhoneV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.webjs.JsInterface
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.LostPhoneInterface
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.LostPhoneViewModel
import com.bradalia.luna.ui.widgets.BaseWebView
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.viewmodel.LostPhoneViewModelFactory
import org.slf4j.LoggerFactory

class LostPhoneV2Activity : BaseActivity(), JsInterface.JsListener, WXEntryActivity.WechatListener {

    /**
     * The binding is inflated on first access, which is the setContentView call in onCreate.
     */
    private val bindingLazy = lazy { ActivityLostPhoneV2Binding.inflate(layoutInflater) }
    private val binding: ActivityLostPhoneV2Binding by bindingLazy
    var webView: BaseWebView? = null

    /**
     * Built on first use and then reused, so repeated WeChat-uninstalled states show the same
     * dialog.
     */
    private val errorDialogLazy = lazy {
        MaterialDialog.Builder(this).title(getString(R.string.third_party_linked_fail_title))
            .content(getString(R.string.third_party_uninstall_error))
            .positiveText(R.string.all_ok)
            .build()
    }
    private val errorDialog: MaterialDialog by errorDialogLazy

    companion object {
        private val logger = LoggerFactory.getLogger(LostPhoneV2Activity::class.java.simpleName)
        /**
         * Used as the key both to add and to remove the WeChat listener, so both calls must pass
         * this same value.
         */
        private val className = LostPhoneV2Activity::class.java.simpleName
        @JvmStatic
        fun getIntent(activity: Activity) = Intent(activity, LostPhoneV2Activity::class.java)
    }

    private val viewModelLazy = viewModels<LostPhoneViewModel> {
        LostPhoneViewModelFactory(
            this
        )
    }
    private val viewModel: LostPhoneViewModel by viewModelLazy


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.apply {
            textHeaderTitle.setText(getString(R.string.lost_phone))

            iconLeft.setOnClickListener {
                onBackPressed()
            }
        }

        WXEntryActivity.addWechatListener(className, this)
        setupWebView()

        // The observer is bound to this activity's lifecycle; failures are only logged, and the
        // page keeps its current state.
        viewModel.getViewState.observe(this) {
            when (it) {
                is ViewModelResult.Processing -> logger.debug("view model is processing")
                is ViewModelResult.Success -> applyViewState(it.value)
                is ViewModelResult.Failure -> logger.error("get view state fail: ${it.error}")
            }
        }
    }


    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val webViewParentLayout = binding.baseWeb
        // Clears the container first, because Android throws if a view that already has a parent
        // is added again.
        if (webViewParentLayout.childCount > 0) {
            webViewParentLayout.removeAllViews()
        }

        // The web view and its "android" JavaScript bridge are created only once, while the field
        // is null, and are reused after that.
        if (webView == null) {
            webView = BaseWebView(this)
            webView?.setLayerType(View.LAYER_TYPE_NONE, null)

            webView?.addJavascriptInterface(LostPhoneInterface(this), "android")
        }
        webViewParentLayout.addView(webView)
    }

    private fun destroyWebView() {
        webView?.onDestroy()
        // Setting the field to null means a later setupWebView call builds a new web view instead
        // of reusing the destroyed one.
        webView = null
        binding.baseWeb.removeAllViews()
    }

    private fun applyViewState(value: LostPhoneViewModel.ViewState) {
        when (value) {
            is LostPhoneViewModel.ViewState.LostPhoneBrandUrl -> {
                webView?.loadUrl(value.lostPhoneUrl)
            }
            LostPhoneViewModel.ViewState.ClickWechatViewState -> logger.debug("click wechat login")
            LostPhoneViewModel.ViewState.WechatUninstallViewState -> errorDialog.show()
            is LostPhoneViewModel.ViewState.WechatResponseParam -> {
                // Posting queues the load on the web view's message queue rather than running it
                // inside the observer callback.
                webView?.post {
                    webView?.loadUrl(value.jsonParam)
                }
            }
        }
    }

    override fun onDestroy() {
        WXEntryActivity.removeWechatListener(className)

        // Runs before super.onDestroy, while the binding and its container can still be accessed.
        destroyWebView()

        super.onDestroy()
    }

    override fun onJsClick(json: String) {
        viewModel.jsClickJump(json, className)
    }

    override fun onWechatResponse(code: String) {
        // An empty code is ignored
        if (code.isNotEmpty()) {
            // The view model's response comes back through getViewState, not as a return value.
            viewModel.wechatToJs(code)
        }
    }
}
