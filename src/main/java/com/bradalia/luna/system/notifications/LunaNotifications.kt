/*
 * Builds and posts doorbell call notifications for a missed call and for another user answering a
 * ring. Each post has two steps. First a text notification built from a NotificationCompat.Builder
 * is posted. Then Glide loads an image on the io scheduler, and on the main thread the same
 * builder is restyled as a big-picture notification and posted again under the same ID, replacing
 * the text version. Both kinds use MISSED_CALL_NOTIFICATION_ID, so each replaces the other, and
 * dismissNotification clears that ID together with the ringing one.
 */
package com.bradalia.luna.system.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bradalia.luna.R
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LunaNotifications {
    companion object {

        /** Notification manager ID for the missed call notification  */
        const val MISSED_CALL_NOTIFICATION_ID = 41884

        /** Notification manager ID for the ringing notification  */
        const val RINGING_NOTIFICATION_ID = 1337

        /**
         * Fixed IDs: posting again with an ID that is already showing replaces that notification
         * instead of adding another.
         */
        const val DOORBELL_MOTION_DETECTED_ID = 884091

        const val ORCHESTRA_NOTICIFICATION_ID = 2001

        /** Timeout, in seconds, for a doorbell ring notification  */
        @Suppress("MemberVisibilityCanBePrivate")
        const val DOORBELL_RING_NOTIFICATION_TIMEOUT_SECS = 30

        const val STANDARD_NOTIFICATION_ICON = R.drawable.ic_notification_icon


        /** Action ID for a doorbell ring notification  */
        const val DOORBELL_RING_NOTIFICATION_ACTION = "DOORBELL_RING_NOTIFICATION_ACTION"

        /** Action activity for doorbell  */
        @Suppress("MemberVisibilityCanBePrivate")
        const val DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED = "DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED"


        /**
         * The maximum image size requested for notification images.
         */
        const val NOTIFICATION_MAX_IMAGE_WIDTH = 1536
        /**
         * Size passed to Glide's submit for the missed-call doorbell image; the answering user's
         * picture is requested at Target.SIZE_ORIGINAL instead.
         */
        const val NOTIFICATION_MAX_IMAGE_HEIGHT = 768

        private val log: Logger = LoggerFactory.getLogger(LunaNotifications::class.java.simpleName)

        /**
         * Dismisses the ringing and missed call notifications.
         */
        @JvmStatic
        fun dismissNotification(context: Context) {
            val notificationManagerCompat = NotificationManagerCompat.from(context.applicationContext)
            // Cancelling an ID that is not showing has no effect, so this can be called whether or
            // not either notification is up.
            notificationManagerCompat.cancel(RINGING_NOTIFICATION_ID)
            notificationManagerCompat.cancel(MISSED_CALL_NOTIFICATION_ID)
        }

        /**
         * Blocks until the image load finishes, hence the worker-thread requirement. The text
         * notification shows at once, and a big-picture version replaces it if the image arrives.
         */
        @JvmStatic
        @SuppressLint("CheckResult")
        @WorkerThread
        fun postMissedCallNotification(context: Context, doorbell: Doorbell) {
            log.debug("Posting missed call notification for {}", doorbell)

            // getSystemService can return null, which is why notificationManager is used through
            // safe calls below.
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            // showMissedCallWithBitmap restyles this same builder later, so everything set here
            // also appears in the picture version.
            val baseNotification = NotificationCompat.Builder(context, ChannelManager.getChannelId(ChannelManager.ChannelType.DOORBELL_CALL_NOTIFICATION))
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setSmallIcon(STANDARD_NOTIFICATION_ICON)
                    .setContentTitle("Missed Call")
                    .setContentText("Missed call from " + doorbell.name)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            // The text-only post happens only when the doorbell has a name; the image step below
            // runs either way.
            if (doorbell.name != null) {
                val notification : Notification = NotificationCompat.BigTextStyle(baseNotification)
                        .setSummaryText("Missed call from " + doorbell.name)
                        .build()
                notificationManager?.notify(MISSED_CALL_NOTIFICATION_ID, notification)
            } else {
                log.error("Error - Doorbell is null or cant get name for the doorbell.")
            }

            // Glide's FutureTarget is wrapped in a Single: the wait runs on an io thread, the
            // re-post runs on the main thread, and blockingGet holds the calling thread until both
            // are done. A failed load makes blockingGet throw out of this method.
            Single.fromFuture(Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(doorbell.recentImage.url)
                    .submit(NOTIFICATION_MAX_IMAGE_WIDTH, NOTIFICATION_MAX_IMAGE_HEIGHT)
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { bitmap -> showMissedCallWithBitmap(baseNotification, doorbell, notificationManager, bitmap) }
                    .blockingGet()
        }

        @JvmStatic
        @SuppressLint("CheckResult")
        //We need the other user information in order to display the notification.
        fun postOtherUserAnswered(context: Context, other: User, doorbell: Doorbell) {
            // Glide.with on the application context ties the image request to the app's lifetime
            // rather than to a screen's.
            val appContext = context.applicationContext

            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notifBuilder = NotificationCompat.Builder(appContext, ChannelManager.getChannelId(ChannelManager.ChannelType.DOORBELL_CALL_NOTIFICATION))
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setSmallIcon(STANDARD_NOTIFICATION_ICON)
                    .setContentTitle(appContext.resources.getString(R.string.app_name))
                    .setContentText(other.fullName() + " answered the ring from " + doorbell.name)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            // BigTextStyle lets the long "X answered the ring from Y" line expand instead of being
            // cut short.
            val dingPersonAnsweredCalBuilder = NotificationCompat.BigTextStyle(notifBuilder)
                    .setSummaryText(other.fullName() + " answered the ring from " + doorbell.name)
                    .build()
            notificationManager.notify(MISSED_CALL_NOTIFICATION_ID, dingPersonAnsweredCalBuilder)

            // Requests the user's picture at its original size, unlike the capped missed-call
            // image.
            val singleForImage = Glide.with(appContext)
                    .asBitmap()
                    .load(other.pictureUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

            // Unlike postMissedCallNotification, this returns at once, and load errors go to the
            // DEFAULT_SUBSCRIBE_ERROR handler instead of being thrown.
            Single.fromFuture(singleForImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap -> showOtherUserAnsweredWithBitmap(notifBuilder, other, doorbell, notificationManager, bitmap) }, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR)
        }

        /**
         * Runs on the main thread with the loaded picture; a null bitmap leaves the text
         * notification in place.
         */
        fun showOtherUserAnsweredWithBitmap(notifBuilder: NotificationCompat.Builder,
                                          other: User,
                                          doorbell:Doorbell,
                                          notificationManager: NotificationManager,
                                          bitmap: Bitmap?) {
            bitmap?.let {
                // BigPictureStyle wraps the builder used for the text post, so the title, text,
                // icon and channel carry over.
                val bigPictureDingPersonAnsweredNotification = NotificationCompat.BigPictureStyle(notifBuilder)
                        .bigPicture(bitmap)
                        .setSummaryText(other.fullName() + " answered the call from " + doorbell.name)
                        .build()
                notificationManager.notify(MISSED_CALL_NOTIFICATION_ID, bigPictureDingPersonAnsweredNotification)
            }
        }



        /**
         * Main-thread completion of postMissedCallNotification; a null bitmap means nothing is
         * posted again. The summary repeats the content text, so a doorbell named Front gives
         * "Missed call from Front".
         */
        fun showMissedCallWithBitmap(baseNotification: NotificationCompat.Builder, doorbell: Doorbell, notificationManager: NotificationManager?, bitmap: Bitmap?) {
            bitmap?.let {
                val bigPictureStyleMissedCall = NotificationCompat.BigPictureStyle(baseNotification)
                        .bigPicture(bitmap)
                        .setSummaryText("Missed call from " + doorbell.name)
                        .build()
                // Uses the same ID as the text post, so the picture version replaces it. If the
                // text post was skipped, this is the first missed-call notification shown.
                notificationManager?.notify(MISSED_CALL_NOTIFICATION_ID, bigPictureStyleMissedCall)
            }
        }
    }
}
