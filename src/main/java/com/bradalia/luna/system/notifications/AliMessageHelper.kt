/*
 * Turns push messages from the Alibaba push SDK into Android notifications for doorbell rings,
 * missed calls, doorbell motion and general device events. onMessage parses the JSON content into
 * a NotificationBean and routes it by version. Version 2 goes through handleV2Notification, which
 * needs a signed-in user; a missing version takes the legacy path, which handles only motion and
 * button-push statuses. dispatchStatusNotification raises the app's init level, then posts a
 * motion notification, a ringing call notification or, for stale rings, a missed-call
 * notification. The doorbell repository is injected at construction, and several paths block on
 * image loads, so callers run off the main thread.
 */
package com.bradalia.luna.system.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.bradalia.luna.Injector
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.model.notification.NotificationBean
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.videostream.DoorbellStreamController
import com.bradalia.luna.system.videostream.DoorbellStreamServices
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Random
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.base.AbstractInstant
import org.joda.time.format.ISODateTimeFormat
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.unbescape.html.HtmlEscape

/**
 * Builds and posts every notification itself through NotificationManager or
 * NotificationManagerCompat; the only state held between calls is the injected repositories.
 */
class AliMessageHelper {
    /**
     * Filled by Injector in init, so it is only valid once construction has finished.
     */
    @field:Inject
    lateinit var houseRepository: HouseRepository

    /**
     * Used to resolve doorbell ids against the local database; doorbellFromDB can return null, and
     * every caller checks for that before posting.
     */
    @field:Inject
    lateinit var doorbellRepository: DoorbellRepository

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(AliMessageHelper::class.java)

        /**
         * Request code for the general push PendingIntent; with FLAG_CANCEL_CURRENT, a new post
         * with an equal intent cancels the earlier PendingIntent.
         */
        const val INTENT_REQUEST_CODE = 0
        /**
         * A button push older than this many seconds is shown as a missed call instead of ringing.
         */
        const val DOORBELL_RING_NOTIFICATION_TIMEOUT_SECS = 30
        /**
         * Only a version string that parses to exactly this number goes to handleV2Notification.
         */
        const val MESSAGE_VERSION = 2
        const val RETRY_TIMES = 2L

        /**
         * Fixed ids, so each new post replaces the previous one of the same kind; the image
         * versions reuse the id to replace the text-only post.
         */
        const val DOORBELL_MOTION_DETECTED_ID = 884091
        const val RINGING_NOTIFICATION_ID = 1337
        const val MISSED_CALL_NOTIFICATION_ID = 41884

        /**
         * Used as LED on and off times in milliseconds, so the light blinks 2.5 s on and 2.5 s
         * off.
         */
        const val NUMBER_TWO_THOUSAND_FIVE_HUNDRED = 2500
        /**
         * In a vibrate pattern the first value is the delay and the second the buzz: ringing waits
         * 500 ms then buzzes 300 ms, and motion does the reverse.
         */
        const val NUMBER_FIVE_HUNDRED = 500L
        const val NUMBER_THREE_HUNDRED = 300L
        /**
         * Age limit in minutes for a recent image fetched from the API.
         */
        const val FIVE_MINUTES = 5

        /**
         * Bitmap size requested from Glide for big-picture notifications.
         */
        const val NOTIFICATION_MAX_IMAGE_WIDTH = 1536
        const val NOTIFICATION_MAX_IMAGE_HEIGHT = 768
        /**
         * Keys read from the motion image JSON; secure_url wins when both are present.
         */
        const val STRING_URL = "url"
        const val STRING_SECURE_URL = "secure_url"

        const val DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED =
            "DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED"
        /**
         * Broadcast after a ringing notification is posted, carrying the doorbell id in the
         * extras.
         */
        const val DOORBELL_RING_NOTIFICATION_ACTION = "DOORBELL_RING_NOTIFICATION_ACTION"

        /**
         * deviceType values in the v2 extra that decide which id is passed to
         * showPushNotification.
         */
        const val DEVICE_KEYPAD = "keypad"
        const val DEVICE_LOCK = "lock"
        const val DEVICE_DOOR_BELL = "doorbell"

        /**
         * Status values that move a general push off the default DEVICE_OPERATION channel.
         */
        const val CHANNEL_DEVICE_OFFLINE = "device_offline"
        const val CHANNEL_USER_ADDED_TO_LOCK = "user_added_to_lock"
        const val CHANNEL_LOW_BATTERY = "low_battery"

        /**
         * Reposts the missed-call builder with BigPictureStyle under the same id, so the image
         * version replaces the text one; a null bitmap leaves the text version in place.
         */
        private fun showMissedCallBigPicture(
            baseNotification: NotificationCompat.Builder,
            context: Context,
            doorbell: Doorbell,
            notificationManager: NotificationManager,
            bigPicture: Bitmap?
        ) {
            if (bigPicture != null) {
                val notification =
                    NotificationCompat.BigPictureStyle(baseNotification)
                        .bigPicture(bigPicture)
                        .setSummaryText(
                            context.getString(
                                R.string.notification_door_missed_call_from,
                                doorbell.name
                            )
                        )
                        .build()
                notificationManager.notify(MISSED_CALL_NOTIFICATION_ID, notification)
            }
        }

        private fun extractRecentImage(doorbell: Doorbell): Doorbell.RecentImage {
            return doorbell.recentImage
        }

        // Only images taken within the last few minutes are loaded
        private fun loadRecentImage(context: Context, recent: Doorbell.RecentImage): MaybeSource<Bitmap> {
            // Converting to the default zone does not move the instant, so the comparison below is
            // unaffected.
            val instant: AbstractInstant = ISODateTimeFormat.dateTimeParser().parseDateTime(recent.timestamp)
                .withZone(DateTimeZone.getDefault())
            val time = DateTime.now().minusMinutes(FIVE_MINUTES)
            // Example: at 12:10 the cutoff is 12:05, so an image stamped 12:04 gives empty, while
            // 12:05 or later is loaded.
            return if (!instant.isEqual(time) && !instant.isAfter(time)) {
                Maybe.empty()
            } else {
                // fromFuture waits on the Glide future; a failed load becomes an error, which the
                // caller's onErrorResumeNext turns into empty.
                Maybe.fromFuture(
                    Glide.with(context).asBitmap().load(recent.url)
                        .into(NOTIFICATION_MAX_IMAGE_WIDTH, NOTIFICATION_MAX_IMAGE_HEIGHT)
                )
            }
        }

        /**
         * Turns any image failure into empty, so the notification stays text-only instead of the
         * chain failing.
         */
        private fun onRecentImageError(throwable: Throwable): Maybe<Bitmap> {
            logger.error("Error while getting most recent doorbell image: ", throwable)
            return Maybe.empty()
        }
    }

    /**
     * Show notification for existed missed call .
     */
    @WorkerThread
    @SuppressLint("CheckResult")
    fun postMissedCallNotification(
        context: Context,
        doorbell: Doorbell
    ) {
        logger.debug("Posting missed call notification for {}", doorbell)
        // The text-only post uses this manager, and so does the later image repost.
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // This builder is kept and passed to showMissedCallBigPicture, so the image version keeps
        // the title, text, category and channel.
        val baseNotification =
            NotificationCompat.Builder(
                context,
                ChannelManager.getChannelId(ChannelManager.ChannelType.DOORBELL_CALL_NOTIFICATION)
            )
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(context.getString(R.string.notification_door_missed_call))
                .setContentText(
                    context.getString(
                        R.string.notification_door_missed_call_from,
                        doorbell.name
                    )
                )
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
        val name = doorbell.name
        val notification =
            NotificationCompat.BigTextStyle(baseNotification)
                .setSummaryText(
                    context.getString(
                        R.string.notification_door_missed_call_from,
                        name
                    )
                ).build()
        // Posted right away so the missed call shows even if the image never loads.
        notificationManager.notify(MISSED_CALL_NOTIFICATION_ID, notification)

        // Unlike the motion path, there is no age check on this image. blockingGet holds the
        // caller until the load finishes; because doOnSuccess is observed on the main thread, the
        // caller must not be the main thread, which matches @WorkerThread.
        Maybe.fromFuture(
            Glide.with(context.applicationContext).asBitmap()
                .load(doorbell.recentImage.url)
                .submit(
                    NOTIFICATION_MAX_IMAGE_WIDTH,
                    NOTIFICATION_MAX_IMAGE_HEIGHT
                )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Function<Throwable, MaybeSource<Bitmap>> { throwable ->
                onRecentImageError(throwable)
            })
            .doOnSuccess { bigPicture ->
                showMissedCallBigPicture(
                    baseNotification,
                    context,
                    doorbell,
                    notificationManager,
                    bigPicture
                )
            }
            .blockingGet()
    }

    init {
        // Must run before any method that reads doorbellRepository.
        Injector.getBackground().inject(this)
    }

    /**
     * Posts a general notification for any v2 status except motion and button push; lockID and
     * doorbellID appear only in the debug log.
     */
    fun showPushNotification(
        context: Context,
        title: String?,
        message: String?,
        pendingIntent: Intent?,
        lockID: String?,
        doorbellID: String?,
        status: String
    ) {
        logger.debug(
            "Creating push notification with: \ntitle: {}\nmessage: {} \nIntent:{} \nlockID:{} \ndoorbellID: {}",
            title,
            message,
            pendingIntent,
            lockID,
            doorbellID
        )
        val defaultImportance = Notification.PRIORITY_DEFAULT
        val icon: Int
        var importance = defaultImportance
        // Only the door_open status gets the ajar icon and maximum priority; every other status
        // uses the default icon and priority.
        if (status.equals("door_open")) {
            icon = R.drawable.door_ajar
            importance = Notification.PRIORITY_MAX
        } else {
            icon = R.drawable.ic_notification_icon
        }

        var channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.DEVICE_OPERATION)
        // Statuses not listed here keep the DEVICE_OPERATION channel.
        when (status) {
            CHANNEL_LOW_BATTERY -> {
                channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.DEVICE_LOW_BATTERY)
            }
            CHANNEL_USER_ADDED_TO_LOCK -> {
                channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.DEVICE_INVITATION)
            }
            CHANNEL_DEVICE_OFFLINE -> {
                channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.DEVICE_OFFLINE)
            }
        }
        // A random id makes each general push a separate notification instead of replacing the
        // last one.
        val notificationId = Random().nextInt()
        // Tapping opens the given intent, or the keychain screen when it is null.
        val intent =
            PendingIntent.getActivity(
                context,
                INTENT_REQUEST_CODE,
                pendingIntent ?: Intent(context, KeychainActivity::class.java),
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val builder = NotificationCompat.Builder(context, channelId)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setPriority(importance)
            .setContentIntent(intent)

        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, builder.build())
    }

    fun showDoorbellCallNotification(context: Context, doorbellID: String?, message: String?) {
        // A null TelephonyManager is treated as not being on a call.
        val telephonyManager: TelephonyManager? = context.getSystemService(
            TelephonyManager::class.java
        )
        // Both ringing and off-hook count as on a call; only CALL_STATE_IDLE lets the doorbell
        // ring.
        val isOnCall =
            telephonyManager != null && telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
        if (isOnCall) {
            // During a phone call the ring is declined at once through a broadcast limited to this
            // app's package, and a missed call is posted in its place.
            context
                .sendBroadcast(
                    Intent("decline")
                        .setPackage(context.packageName)
                        .putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
                )
            val doorbell = doorbellRepository.doorbellFromDB(doorbellID)
            if (doorbell != null) {
                postMissedCallNotification(context, doorbell)
            }
            return
        }
        val declineIntent =
            Intent(
                "decline"
            ).putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
        val responseIntent =
            Intent("respond")
                .putExtra(
                    "com.bradalia.luna.extras.doorbell",
                    doorbellID
                )
        // Both PendingIntents share a request code but differ by action, so they stay distinct;
        // FLAG_UPDATE_CURRENT refreshes their doorbell extra on each ring.
        val declinePendingIntent =
            PendingIntent.getBroadcast(
                context,
                DoorbellStreamServices.VIDEO_STREAM_REQUEST_CODE,
                declineIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        val visitPendingIntent =
            PendingIntent.getBroadcast(
                context,
                DoorbellStreamServices.VIDEO_STREAM_REQUEST_CODE,
                responseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        // The lookup happens after the intents are built; an unknown doorbell posts nothing and
        // sends no ring broadcast.
        val doorbell = doorbellRepository.doorbellFromDB(doorbellID)
        if (doorbell == null) {
            logger.error("no dbc that we know about!{}", doorbellID)
            return
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing stream activity on top of the task instead
        // of stacking a new one.
        val streamIntent: Intent =
            DoorbellStreamActivity.createIntent(
                context,
                DoorbellStreamController.StreamType.BUTTON_PUSH, doorbell, false
            ).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        val intent =
            PendingIntent.getActivity(
                context,
                DoorbellStreamServices.VIDEO_STREAM_REQUEST_CODE, streamIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        val channelId = ChannelManager.getChannelId(ChannelManager.ChannelType.DOORBELL_CALL_NOTIFICATION)
        // Swiping the notification away sends decline, and tapping it sends respond as a
        // broadcast. The full-screen intent opens the stream activity directly.
        val builder = NotificationCompat.Builder(context, channelId)
            .setLights(
                ContextCompat.getColor(context, R.color.aug_red),
                NUMBER_TWO_THOUSAND_FIVE_HUNDRED,
                NUMBER_TWO_THOUSAND_FIVE_HUNDRED
            )
            .setVibrate(longArrayOf(NUMBER_FIVE_HUNDRED, NUMBER_THREE_HUNDRED))
            .setCategory(Notification.CATEGORY_CALL)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("$message...")
            .setSound(Uri.parse("android.resource://com.bradalia.luna/raw/doorbell_chime_x2"))
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$message..."))
            .setPriority(Notification.PRIORITY_MAX)
            .setDeleteIntent(declinePendingIntent)
            .setContentIntent(visitPendingIntent)
            .setFullScreenIntent(intent, true)
            .addAction(
                R.drawable.close_copy_2,
                context.getString(R.string.notification_ignore),
                declinePendingIntent
            )
            .addAction(
                R.drawable.ic_checkmark_blue_lg,
                context.getString(R.string.notification_view),
                visitPendingIntent
            )
        DoorbellStreamServices.requestBrightWakelock()
        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)
        // The fixed id means a second ring replaces the first ringing notification.
        notificationManager.notify(RINGING_NOTIFICATION_ID, builder.build())

        // Sent only after the notification is posted, so receivers can assume it is showing.
        context.sendBroadcast(
            Intent(DOORBELL_RING_NOTIFICATION_ACTION)
                .putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
        )
    }

    fun showMotionDetectedNotification(
        context: Context,
        doorbellId: String?,
        mHouseName: String?,
        message: String?,
        imageJson: String?
    ) {
        val jo: JsonObject?
        var imageUrl: String? = null
        // Example: {"url":"a","secure_url":"b"} yields "b". With neither key, imageUrl stays null
        // and the API path loads the image.
        if (imageJson != null) {
            jo = GsonSingleton.get().fromJson(imageJson, JsonObject::class.java)
            if (jo.has(STRING_SECURE_URL)) {
                imageUrl = jo[STRING_SECURE_URL].asString
            } else if (jo.has(STRING_URL)) {
                imageUrl = jo[STRING_URL].asString
            }
        }
        var houseId: String?
        val doorbell = if (User.currentUser() != null)
            doorbellRepository.doorbellFromDB(doorbellId) else null

        houseId = doorbell?.houseID
        val houseName: String?
        if (houseId == null) {
            // need to try to find the house via its name
            houseName = HtmlEscape.unescapeHtml(mHouseName)
            // With no signed-in user there are no houses to search, so no motion notification is
            // posted.
            val houses: List<House> =
                User.currentUser()?.houses ?: return
            val numHouses = houses.size
            // Uses substring matching, and later matches overwrite earlier ones, so when several
            // houses match, the last one in the list wins.
            for (i in 0 until numHouses) {
                val house = houses[i]
                if (house.name != null && houseName != null &&
                    house.name.contains(houseName)
                ) {
                    houseId = house.houseID
                }
            }
        } else {
            houseName = mHouseName
        }
        // Without a house there is no screen to open, so nothing is posted.
        if (houseId == null) {
            return
        }
        // The doorbell is looked up again for the house screen, and that lookup can be null here.
        val contentIntent =
            PendingIntent.getActivity(
                context,
                0,
                HouseActivity.createIntent(
                    context, houseId,
                    doorbellRepository.doorbellFromDB(doorbellId)
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        var channelId =
            ChannelManager.getChannelId(ChannelManager.ChannelType.DOORBELL_MOTION_NOTIFICATION)

        val builder = NotificationCompat.Builder(context, channelId)
            .setLights(
                ContextCompat.getColor(context, R.color.aug_red),
                NUMBER_TWO_THOUSAND_FIVE_HUNDRED,
                NUMBER_TWO_THOUSAND_FIVE_HUNDRED
            )
            .setShowWhen(true)
            .setCategory(Notification.CATEGORY_CALL)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(context.getString(R.string.push_motion_detected))
            .setContentText(HtmlEscape.unescapeHtml("$message at $houseName"))
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setVibrate(longArrayOf(NUMBER_THREE_HUNDRED, NUMBER_FIVE_HUNDRED))
            .setSound(Uri.parse("android.resource://com.bradalia.luna/raw/pickup"))
            .setPriority(Notification.PRIORITY_MAX)
        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)
        // Posted text-only first; the image branch below reposts under the same id if a bitmap is
        // found.
        notificationManager.notify(DOORBELL_MOTION_DETECTED_ID, builder.build())
        val bitmap: Bitmap?
        if (imageUrl != null) {
            logger.debug(
                "using image from notification payload"
            )
            // A blocking load of the payload image; an interrupted or failed load returns and
            // leaves the text-only notification showing.
            bitmap = try {
                Glide.with(context).asBitmap().load(imageUrl)
                    .submit(
                        NOTIFICATION_MAX_IMAGE_WIDTH,
                        NOTIFICATION_MAX_IMAGE_HEIGHT
                    )
                    .get()
            } catch (e: InterruptedException) {
                logger.error(
                    "Error getting Doorbell Image: ",
                    e
                )
                return
            } catch (e: ExecutionException) {
                logger.error(
                    "Error getting Doorbell Image: ",
                    e
                )
                return
            }
        } else {
            logger.debug(
                "using image from API"
            )
            // Fetches the doorbell from the API and loads its recent image only if it is under
            // five minutes old; errors become empty, so blockingGet returns null.
            bitmap = AugustAPIClient.getDoorbell(doorbellId)
                .map { doorbell1 -> extractRecentImage(doorbell1) }
                .flatMapMaybe { recent -> loadRecentImage(context, recent) }
                .onErrorResumeNext(Function<Throwable, MaybeSource<Bitmap>> { throwable ->
                    onRecentImageError(throwable)
                })
                .retry(RETRY_TIMES)
                .blockingGet()
        }
        // The builder is changed in place, so the repost keeps every earlier setting and only
        // swaps the style.
        if (bitmap != null) {
            val notification =
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(message)
            builder.setStyle(
                notification
            )
            notificationManager.notify(DOORBELL_MOTION_DETECTED_ID, builder.build())
        }
    }

    fun dispatchStatusNotification(
        context: Context,
        remoteMessage: NotificationBean,
        status: String,
        message: String?,
        doorbellID: String?,
        houseName: String?
    ) {
        // Blocks until the app reaches init level 2, which the repository and notification code
        // here rely on.
        while (Luna.getApp().currentInitLevel < 2) {
            Luna.getApp().initToLevel(2)
        }
        // The image JSON travels with the bean, so a payload image skips the API fetch.
        if (status == "doorbell_motion_detected") {
            showMotionDetectedNotification(
                context,
                doorbellID,
                houseName,
                message,
                remoteMessage.image
            )
        } else if (status == "buttonpush") {
            // The timestamp is treated as epoch milliseconds.
            val someTime = remoteMessage.timestamp
            val timeElapsedMilliseconds = System.currentTimeMillis() - someTime
            val timeElapsedSeconds = Duration(timeElapsedMilliseconds).standardSeconds
            // standardSeconds truncates: 30.9 s gives 30 and still rings, while 31 s or more is
            // shown as missed.
            if (timeElapsedSeconds > DOORBELL_RING_NOTIFICATION_TIMEOUT_SECS) {
                logger.warn(
                    "Received an incoming call notification, but it was sent {} seconds ago.",
                    timeElapsedSeconds
                )
                // An unknown doorbell gives no missed-call notification.
                val doorbell = doorbellRepository.doorbellFromDB(
                    doorbellID
                ) ?: return
                postMissedCallNotification(context, doorbell)
            } else {
                showDoorbellCallNotification(context, doorbellID, message)
            }
        }
    }

    fun handleV2Notification(
        context: Context,
        notificationBean: NotificationBean
    ) {
        logger.debug("received a v2 push notification! {}", notificationBean)
        // A message without a status is dropped without logging.
        val status = notificationBean.status ?: return
        // v2 reads its text from body, while the legacy path in onMessage reads message.
        val message = notificationBean.body
        logger.debug("Status: {}", status)
        // Every v2 notification needs a signed-in user; without one, nothing is posted.
        if (User.currentUser() == null) {
            // no current user!
            logger.warn("There is no current user available. Ignoring message.")
            return
        }
        when (status) {
            "doorbell_motion_detected", "buttonpush" -> dispatchStatusNotification(
                context,
                notificationBean,
                status,
                message,
                notificationBean.doorbellID,
                notificationBean.houseName
            )
            else -> {
                // Every general push opens the keychain screen when tapped.
                val pendingIntent = Intent(context, KeychainActivity::class.java)
                // When extra is null the let block is skipped, and no notification is posted for
                // this status.
                notificationBean.extra?.let { extraBean ->
                    if (TextUtils.isEmpty(extraBean.deviceType) || TextUtils.isEmpty(extraBean.deviceID)) {
                        showPushNotification(
                            context,
                            notificationBean.title,
                            message,
                            pendingIntent,
                            null,
                            null,
                            status
                        )
                        return
                    }
                    // The notification looks the same in every branch; only which id argument is
                    // filled differs.
                    when (extraBean.deviceType) {
                        DEVICE_LOCK, DEVICE_KEYPAD -> showPushNotification(
                            context,
                            notificationBean.title,
                            message,
                            pendingIntent,
                            extraBean.deviceID,
                            null,
                            status
                        )
                        DEVICE_DOOR_BELL -> showPushNotification(
                            context,
                            notificationBean.title,
                            message,
                            pendingIntent,
                            null,
                            extraBean.deviceID,
                            status
                        )
                        else -> showPushNotification(
                            context,
                            notificationBean.title,
                            message,
                            pendingIntent,
                            null,
                            null,
                            status
                        )
                    }
                }
            }
        }
    }

    /**
     * It is responsible for:
     * 1) parsing the data out of the payload
     * 2) determining what type of notification it is
     * 3) building the notification object
     */
    fun onMessage(context: Context, message: CPushMessage) {
        // Level 1 is enough for parsing; dispatchStatusNotification raises it to 2 later if
        // needed.
        while (Luna.getApp().currentInitLevel < 1) {
            Luna.getApp().initToLevel(1)
        }

        logger.debug("ali onMessage: {}", message)

        // The whole message content is parsed as JSON into a NotificationBean.
        val notificationBean = GsonSingleton.get().fromJson(
            message.content, NotificationBean::class.java
        )
        val version = notificationBean.version
        // if version isn't set, it's legacy mode!
        if (version != null) {
            var messageVersion = 0
            try {
                // A non-numeric version leaves messageVersion at 0, so it is logged as unknown and
                // not processed.
                messageVersion = version.toInt()
            } catch (nme: NumberFormatException) {
                logger.error(
                    "Error - tried to parse {} and failed", version,
                    nme
                )
            }
            if (messageVersion == MESSAGE_VERSION) {
                handleV2Notification(context, notificationBean)
            } else {
                logger.error(
                    "Error - we don't know how to process GCM version {}\n" +
                            "full text: {}", messageVersion, notificationBean
                )
            }
        } else {
            // The legacy path has no user check of its own and handles only motion and button
            // push; a null status is ignored silently.
            val status = notificationBean.status
            if (status != null) {
                when (status) {
                    "doorbell_motion_detected", "buttonpush" -> dispatchStatusNotification(
                        context,
                        notificationBean,
                        status,
                        notificationBean.message,
                        notificationBean.doorbellID,
                        notificationBean.houseName
                    )
                    else -> logger.error(
                        "error - we don't handle v1 notifications anymore. Status={}",
                        status
                    )
                }
            }
        }
    }


}
