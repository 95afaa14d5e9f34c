/*
 * Intent-service counterpart of AliMessageReceiver for the same push SDK: onMessage forwards each
 * downlink message to this service's own lazily created AliMessageHelper, and the remaining
 * notification callbacks only log. The two repositories are supplied by field injection because
 * the Android system, not app code, constructs the service instance.
 */
package com.bradalia.luna.system.notifications

import android.content.Context
import com.alibaba.sdk.android.push.AliyunMessageIntentService
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AliMessageService : AliyunMessageIntentService() {
    /**
     * lateinit, so reading this before injection has run throws
     * UninitializedPropertyAccessException; the same holds for houseRepository.
     */
    @field:Inject
    lateinit var doorbellRepository: DoorbellRepository

    @field:Inject
    lateinit var houseRepository: HouseRepository


    /**
     * A separate helper from the receiver's, created on the first onMessage call.
     */
    private val helper by lazy { AliMessageHelper() }

    override fun onMessage(context: Context, message: CPushMessage) {
        log.debug("AliMessageService onMessage solve")
        // Same delegation as AliMessageReceiver, so a message is handled by the same helper code
        // whichever entry point receives it.
        helper.onMessage(context, message)
    }

    override fun onNotificationRemoved(context: Context, messageId: String) {
        log.debug("onNotificationRemoved")
    }

    override fun onNotification(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>) {
        log.debug("ali Notification: {}", title)
    }

    override fun onNotificationReceivedInApp(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>, openType: Int, openActivity: String, openUrl: String) {
        log.debug("onNotificationReceivedInApp")
    }

    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {
        log.debug("onNotificationOpened")
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
        log.debug("onNotificationClickedWithNoAction")
    }


    companion object {
        private val log: Logger = LoggerFactory.getLogger(AliMessageService::class.java)
    }
}
