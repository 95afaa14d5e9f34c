/*
 * Turns an Orchestra message payload into a high-priority notification on the Orchestra
 * access-request channel. handleMessage reads the title, message and access request id from the
 * payload, renders the text as HTML and posts the notification. createPendingIntent decides what a
 * tap opens. With an access request id, the tap opens that request's detail screen. Without one,
 * it opens the Orchestra entry point when the feature is enabled, otherwise the keychain screen.
 */
package com.bradalia.luna.system.notifications.handler.v3

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bradalia.luna.R
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.orchestra.util.OrchestraUtils
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailActivity
import com.bradalia.luna.system.notifications.ChannelManager
import com.bradalia.luna.system.notifications.handler.GcmMessageHandler
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.google.gson.annotations.SerializedName
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrchestraGcmMessageHandlerV3 : GcmMessageHandler {

    override fun handleMessage(context: Context) {
        val gson = GsonSingleton.get()
        val payload = gson.fromJson(gson.toJsonTree(null), Payload::class.java)
        logger.debug("Received new Orchestra message $payload")

        // With no payload there is nothing to show, so no notification is posted.
        if (payload == null) {
            return
        }

        val channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.ORCHESTRA_ACCESS_REQUEST_NOTIFICATION)
        // Legacy-mode HTML rendering turns markup in the title into styled text. A null title
        // stays null and leaves the notification without a title.
        val title = payload.title?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        val message = payload.message?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        // BigTextStyle repeats the message so the full text shows when the notification is
        // expanded. Auto-cancel removes the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, channelId)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(createPendingIntent(context, payload))
                .build()
        // Android identifies a notification by its tag and id together. Each access request id
        // therefore gets its own notification. Messages without an id all share one tag and
        // replace each other.
        val notificationTag = payload.accessRequestId ?: ""
        NotificationManagerCompat.from(context).notify(notificationTag, ID_ORCHESTRA_ACCESS_REQUEST, notification)
        logger.debug("Notification sent")
    }

    /**
     * Gson fills these fields by the JSON names; the JSON key "accessID" becomes accessRequestId.
     * Any field missing from the JSON stays null.
     */
    data class Payload(@SerializedName(value = "title") var title: String?,
                       @SerializedName(value = "message") var message: String?,
                       @SerializedName(value = "accessID") var accessRequestId: String?)

    @VisibleForTesting
    fun newAccessRequestDetailViewPendingIntent(context: Context, accessRequestId: String): PendingIntent {
        val intent = OrihsAccessRequestDetailActivity.newIntent(context, accessRequestId)
        /**
         * NEW_TASK is needed because the activity is started from a notification rather than from
         * inside an existing activity task.
         */
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        /**
         * Both pending intents in this class use the same request code, and FLAG_IMMUTABLE stops
         * other apps from changing the intent.
         */
        return PendingIntent.getActivity(context, ORCHESTRA_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    @VisibleForTesting
    fun newGenericOrchestraPendingIntent(context: Context): PendingIntent {
        // The feature check runs when the notification is built, so a later change to the setting
        // does not alter a notification that is already shown.
        val intent = if (AppFeaturesModel.isOrchestraEnabled()) {
            OrchestraUtils.newOrchestraEntryPointIntent(context)
        } else {
            Intent(context, KeychainActivity::class.java)
        }
        return PendingIntent.getActivity(context, ORCHESTRA_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * The choice rests only on whether an id is present. For example, accessID "abc" opens the
     * detail view for "abc", and an absent accessID opens the generic screen.
     */
    fun createPendingIntent(context: Context, payload: Payload): PendingIntent {
        val accessRequestId = payload.accessRequestId

        return if (accessRequestId == null) {
            logger.debug("No Access Request Id relayed")
            newGenericOrchestraPendingIntent(context)

        } else {
            logger.debug("AccessRequest ID found '$accessRequestId'")
            newAccessRequestDetailViewPendingIntent(context, accessRequestId)
        }
    }

    companion object {
        @JvmStatic
        private val logger: Logger = LoggerFactory.getLogger(OrchestraGcmMessageHandlerV3::class.java.simpleName)

        /**
         * This fixed id is paired with the per-request tag when the notification is posted.
         */
        private const val ID_ORCHESTRA_ACCESS_REQUEST = 2001

        /**
         * The shared request code passed to PendingIntent.getActivity for both tap targets.
         */
        private const val ORCHESTRA_REQUEST_CODE = 807
    }
}
