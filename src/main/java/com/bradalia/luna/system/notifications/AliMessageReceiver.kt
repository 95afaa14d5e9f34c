/*
 * Receives push SDK callbacks: each downlink data message goes to one lazily created
 * AliMessageHelper, while every notification callback (arrival, in-app arrival, open, click with
 * no action, removal) only writes a debug log. That single helper is the only state the class
 * keeps between callbacks.
 */
package com.bradalia.luna.system.notifications

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AliMessageReceiver : MessageReceiver() {

    /**
     * Built on the first onMessage call and reused afterwards, so a receiver that only gets
     * notification events never creates it.
     */
    private val helper by lazy { AliMessageHelper() }

    // 消息接收监听器 - 下行消息
    override fun onMessage(ctx: Context, m: CPushMessage) {
        log.debug("AliMessageReceiver onMessage solve")
        // All message handling is delegated; this class adds only the log line.
        helper.onMessage(ctx, m)
    }

    // 通知打开事件回调
    override fun onNotificationOpened(
        context: Context, title: String, summary: String,
        extraMap: String
    ) {


        log.debug("onNotificationOpened: {}", title)

    }

    // 无动作通知点击事件回调
    override fun onNotificationClickedWithNoAction(
        context: Context, title: String, summary: String,
        extraMap: String
    ) {


        log.debug("onNotificationClickedWithNoAction")
    }

    // 通知删除回调
    override fun onNotificationRemoved(context: Context, messageId: String) {
        log.debug("onNotificationRemoved: {}", messageId)

    }

    // 推送通知的回调方法
    override fun onNotification(
        context: Context, title: String, summary: String,
        extraMap: Map<String, String>
    ) {

        log.debug("ali Notification: {}", title)
    }

    // 应用处于前台时通知到达回调
    override fun onNotificationReceivedInApp(
        context: Context, title: String,
        summary: String, extraMap: Map<String, String>, openType: Int, openActivity: String,
        openUrl: String
    ) {


        log.debug("onNotificationReceivedInApp")
    }

    companion object {

        private val log: Logger
                = LoggerFactory.getLogger(AliMessageReceiver::class.java)
    }
}
