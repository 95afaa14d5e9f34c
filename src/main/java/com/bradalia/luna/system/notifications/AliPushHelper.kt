/*
 * Top-level functions that tie the push SDK's cloud push service to a user account. bindAliPush
 * binds the account and, only when the SDK reports success, registers the user's token with the
 * backend through registerToken. unBindAliPush removes the binding. Each outcome, success or
 * failure, is only logged, with no retry.
 */
package com.bradalia.luna.system.notifications

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.bradalia.luna.network.http.AugustAPIClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val log: Logger
        = LoggerFactory.getLogger("AliPushHelper")

fun bindAliPush(userId: String?) {
    val pushService = PushServiceFactory.getCloudPushService()

    // 绑定账号
    pushService.bindAccount(userId, object : com.alibaba.sdk.android.push.CommonCallback {
        override fun onSuccess(response: String) {
            log.debug(response)
            // Registration runs only inside the success callback, so a failed bind never reaches
            // the backend.
            registerToken(userId!!)
        }
        override fun onFailed(errorCode: String, errorMessage: String) {
            log.debug(errorCode)
        }
    })
}

fun logSuccess(success: Boolean?) {
    log.debug("success:" + success)
}

fun logError(e: Throwable) {
    log.debug("Error :",e)
}

fun registerToken(userId: String) {
    // The backend call's Boolean result goes to logSuccess and any error goes to logError.
    AugustAPIClient.registerGCMToken(userId)
            .subscribe( ::logSuccess, ::logError )
}

fun unBindAliPush() {
    val pushService = PushServiceFactory.getCloudPushService()
    pushService.unbindAccount(object : com.alibaba.sdk.android.push.CommonCallback {
        override fun onSuccess(response: String) {
            log.debug(response)
        }

        override fun onFailed(errorCode: String, errorMessage: String) {
            log.debug(errorCode)
        }
    })
}
