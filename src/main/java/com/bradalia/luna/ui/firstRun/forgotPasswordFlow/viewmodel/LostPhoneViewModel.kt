/*
 * Connects the lost-phone web page with WeChat login. On creation it publishes the branded
 * lost-phone URL. JSON sent from page script must pass checks on loginType and action before a
 * WeChat auth request starts. The returned auth code is wrapped into a javascript: call to
 * androidToJs for the page. Every result reaches the UI as a ViewState on one LiveData.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bradalia.luna.constants.Urls
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.model.thirdparty.LoginType
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.WebActionType
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.CoroutineDispatcher

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LostPhoneViewModel(private val context: Context, var brandedUrlCreator: BrandedUrlCreator,
                         private val dispatcher: CoroutineDispatcher): ViewModel() {
    companion object {
        const val WECHAT_PACKAGENAME = "com.tencent.mm"
        const val WECHAT_SCOPE = "snsapi_userinfo"
        const val WECHAT_STATE = "none"
        const val WECHAT_CODE = "code"
        const val ACTION = "action"
        const val LOGIN_TYPE = "loginType"
        const val LOGIN_ERROR = "error"
        private val logger: Logger = LoggerFactory.getLogger(LostPhoneViewModel::class.java.simpleName)
    }
    /**
     * This is the only channel for every ViewState, and getViewState exposes it read-only.
     */
    private var viewStateData = MutableLiveData<ViewModelResult<ViewState>>()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateData

    val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
    /**
     * This is checked once at construction, so installing or removing WeChat afterwards is not
     * reflected.
     */
    val isWechatInstalled: Boolean = AugustUtils.isAppInstalled(context, WECHAT_PACKAGENAME)

    /**
     * This runs after the property initializers above it, so viewStateData already exists when the
     * URL is published.
     */
    init {
        loadLostPhoneUrl()
    }

    private fun loadLostPhoneUrl() {
        viewStateData.value = ViewModelResult.Success.forInitialization(ViewState.LostPhoneBrandUrl(brandedUrlCreator.getBrandedUri(Urls.LOST_PHONE).toString()))
    }

    /**
     * Gson throws if json is malformed or is not an object. Both the loginType and action keys
     * must be present, or the call only logs.
     */
    fun jsClickJump(json: String, className: String) {
        val parser = JsonParser()
        val element = parser.parse(json)
        val jsonObj = element.asJsonObject
        if (jsonObj.has(LOGIN_TYPE) && jsonObj.has(ACTION)) {
            handleLoginType(jsonObj, className)
        } else {
            logger.debug("loginType and action is null")
        }
    }

    private fun handleLoginType(jsonObj: JsonObject, className: String ) {
        val loginType = jsonObj.get(LOGIN_TYPE).asString
        if (loginType == LoginType.WECHAT.value) {//判断微信
            handleAction(jsonObj, className)
        } else {
            logger.debug("other loginType")
        }
    }

    private fun handleAction(jsonObj: JsonObject, className: String) {
        val action = jsonObj.get(ACTION).asString
        // 去微信授权
        if (action == WebActionType.LOGIN.value) {
            jumpToWechat(className)
        } else {
            logger.debug("wechat other action")
        }
    }

    fun jumpToWechat(className: String) {
        if (isWechatInstalled) {
            // postValue queues delivery on the main thread, so this path can run from a background
            // thread.
            viewStateData.postValue(ViewModelResult.Success.forEvent(ViewState.ClickWechatViewState))
            val req = SendAuth.Req()
            req.scope = WECHAT_SCOPE
            // The caller's className goes out as the auth request state.
            req.state = className
            api.sendReq(req)
        } else {
            viewStateData.postValue(ViewModelResult.Success.forEvent(ViewState.WechatUninstallViewState))
        }
    }

    /**
     * Unlike jumpToWechat, this sets value directly, so it must be called on the main thread.
     */
    fun wechatToJs(code: String) {
        val jsobj = JsonObject()
        jsobj.addProperty(LOGIN_TYPE, LoginType.WECHAT.value)
        jsobj.addProperty(WECHAT_CODE, code)
        // Backslashes are doubled before quotes are escaped so the JSON survives inside the
        // single-quoted JS string. For example, a code of a'b becomes a\'b; escaping quotes first
        // would double that new backslash and end the string early.
        val jsLiteral = jsobj.toString().replace("\\", "\\\\").replace("'", "\\'")
        val wechatInfo = "javascript:androidToJs('$jsLiteral')"
        viewStateData.value = ViewModelResult.Success.forEvent(ViewState.WechatResponseParam(wechatInfo))
    }

    /**
     * States in order of use: the page URL at startup, WeChat launched or missing, and the
     * javascript: call carrying the auth code.
     */
    sealed class ViewState {
        data class LostPhoneBrandUrl(val lostPhoneUrl: String) : ViewState()

        object ClickWechatViewState : ViewState()

        object WechatUninstallViewState : ViewState()

        data class WechatResponseParam(val jsonParam: String) : ViewState()

    }
}
