/*
 * Backs a remove-account web page and its WeChat login handoff. On creation it publishes the
 * branded removal URL for the current user as the initial view state. JSON from the page enters
 * through jsClickJump, which hands it to handleLoginType and then handleAction; only a WeChat
 * login reaches jumpToWechat. jumpToWechat either sends a WeChat auth request or emits an event
 * saying WeChat is not installed. When WeChat returns a code, wechatToJs turns it into a
 * javascript: URL event for the web view, and every result goes through the single viewState
 * LiveData.
 */
package com.bradalia.luna.ui.settings.user.userSettings.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.model.User
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.WebActionType
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.slf4j.LoggerFactory

class RemoveAccountViewModel(
    application: Application,
    private val brandedUrlCreator: BrandedUrlCreator
) : AndroidViewModel(application) {

    companion object {
        const val LOGIN_TYPE = "loginType"
        const val ACTION = "action"
        private val logger = LoggerFactory.getLogger(RemoveAccountViewModel::class.java.simpleName)

        // wechat
        const val WECHAT_PACKAGE_NAME = "com.tencent.mm"
        const val WECHAT_SCOPE = "snsapi_userinfo"
        const val WECHAT_CODE = "code"
    }

    sealed class ViewState {
        data class RemoveAccountBrandUrl(val removeAccountUrl: String) : ViewState()
        object WechatUninstallViewState : ViewState()
        data class WechatResponseParam(val jsonParam: String) : ViewState()
    }

    /**
     * Checked once at construction, so installing or removing WeChat later is not seen by
     * jumpToWechat.
     */
    private val wechatInstalled = AugustUtils.isAppInstalled(application, WECHAT_PACKAGE_NAME)
    private val wxApi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", false)
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()

    init {
        loadBrandUrl()
    }

    private fun loadBrandUrl() {
        // For example, a branded URL U and user ID 42 give U?userid=42.
        val removeAccountUrl = brandedUrlCreator.getBrandedUri(Urls.REMOVE_ACCOUNT).toString() + "?userid=" + User.currentUser().userID

        val initialViewState = ViewState.RemoveAccountBrandUrl(removeAccountUrl)
        val initializationResult = ViewModelResult.Success.Factory.forInitialization(initialViewState)

        // Uses value rather than postValue, so construction must happen on the main thread.
        viewState.value = initializationResult
    }

    /**
     * Only a loginType equal to LoginType.WECHAT.value goes on. The key must exist, which
     * jsClickJump checks before calling.
     */
    fun handleLoginType(jsonObject: JsonObject, className: String) {
        if (jsonObject.get(LOGIN_TYPE).asString == LoginType.WECHAT.value) {
            handleAction(jsonObject, className)
        } else {
            logger.debug("other loginType")
            return
        }
    }

    /**
     * Only the LOGIN action of WebActionType starts the WeChat jump; any other action is logged
     * and dropped.
     */
    fun handleAction(jsonObject: JsonObject, className: String) {
        if (jsonObject.get(ACTION).asString == WebActionType.LOGIN.value) {
            jumpToWechat(className)
        } else {
            logger.debug("wechat other action")
            return
        }
    }

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    fun jsClickJump(json: String, className: String) {
        // Gson throws here on malformed JSON, and asJsonObject throws if the payload is not an
        // object.
        val jsonObjectParse = JsonParser().parse(json)
        val jsonObject = jsonObjectParse.asJsonObject
        // Both keys must be present; if either is missing, the call ends after a debug log.
        if (jsonObject.has(LOGIN_TYPE) && jsonObject.has(ACTION)) {
            handleLoginType(jsonObject, className)
        } else {
            logger.debug("loginType and action is null")
            return
        }
    }

    fun jumpToWechat(className: String?) {
        if (wechatInstalled) {
            val req = SendAuth.Req().apply {
                scope = WECHAT_SCOPE
                // className is passed unchanged into the auth request's state field.
                state = className
            }
            wxApi.sendReq(req)
        } else {
            // postValue allows this call from a background thread.
            viewState.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.WechatUninstallViewState))
        }
    }

    /**
     *
     * When the wechat apps are returned, javascript is executed on the webview side
     * so that the webview can achieve functional jumps
     *
     */
    fun wechatToJs(code: String) {
        // For example, code abc gives {"loginType":<WECHAT value>,"code":"abc"}.
        val jsonObject = JsonObject().apply {
            addProperty(LOGIN_TYPE, LoginType.WECHAT.value)
            addProperty(WECHAT_CODE, code)
        }
        // escape so the payload stays inside the single-quoted JS string
        val js = "javascript:androidToJs('" + jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')"
        // Assigns value directly, so callers must be on the main thread.
        viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.WechatResponseParam(js))
    }
}
