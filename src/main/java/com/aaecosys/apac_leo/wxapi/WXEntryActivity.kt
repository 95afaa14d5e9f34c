package com.aaecosys.apac_leo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's callback screen: WeChat opens it after a SendAuth request, and it hands the auth code
 * to every listener registered under a tag. A cancelled or failed request hands on an empty code.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    interface WechatListener {
        fun onWechatResponse(code: String)
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            val code = if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code ?: "" else ""
            // A copy, so a listener may remove itself while it is called.
            listeners.values.toList().forEach { it.onWechatResponse(code) }
        }
        finish()
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APPID"

        private val listeners = LinkedHashMap<String, WechatListener>()

        @JvmStatic
        fun addWechatListener(tag: String, listener: WechatListener) {
            listeners[tag] = listener
        }

        @JvmStatic
        fun removeWechatListener(tag: String) {
            listeners.remove(tag)
        }
    }
}
