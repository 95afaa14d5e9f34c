/*
 * Presenter for a doorbell event detail screen that turns a DVR video event's numeric progress
 * code into a DisplayState and pushes text, banner, video and download controls to the view.
 * start() runs two coroutines at once: a poll loop that refetches the event, and a one-time load
 * of the doorbell, subscription status and images. Both coroutines read and write the shared
 * fields doorbell, paidSubscription, dvrVideoEvent and displayState. Every redraw goes through
 * updateDisplayState, which records the state before the message and banner helpers read it.
 * stop() cancels polling and any loading still running.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.R
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment.DisplayState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Duration
import org.joda.time.Minutes
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Dispatchers are constructor parameters so tests can pass their own; the init block registers
 * this presenter with the view as soon as it is built.
 */
class DoorbellEventDetailPresenter(
    private val doorbellEventDetail: DoorbellEventDetail,
    private val dataSource: DoorbellEventDetailDataSource,
    private val view: DoorbellEventDetailContract.View,
    val uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DoorbellEventDetailContract.Presenter {

    /**
     * A SupervisorJob keeps the poll loop and the loading coroutine independent, so a failure in
     * one does not cancel the other.
     */
    var job: CompletableJob = SupervisorJob()
    /**
     * Coroutines default to the IO dispatcher; start() and startPolling() pass their dispatcher
     * explicitly.
     */
    val scope: CoroutineScope = CoroutineScope(job + ioDispatcher)

    /**
     * Stays null until start() finishes loading it; until then polls fetch nothing.
     */
    private var doorbell: Doorbell? = null
    private var paidSubscription: Boolean = false
    /**
     * Latest event, written by pollForUpdates and setDvrContent and read by every redraw.
     */
    private var dvrVideoEvent: DvrVideoEvent? = null

    /**
     * Null whenever no poll loop is tracked.
     */
    private var pollJob: Job? = null
    /**
     * Last state passed to updateDisplayState; updateMessageText and updateTrialBanner choose
     * their output from it, not from a parameter.
     */
    private var displayState: DisplayState? = null

    init {
        view.setPresenter(this)
    }

    override fun start() {
        // start polling right away
        startPolling()

        // below will run Async
        scope.launch(uiDispatcher + CoroutineExceptionHandler { _, throwable ->
            println("Caught $throwable with suppressed ${throwable.suppressed.contentToString()}")
            // Only the loading coroutine uses this handler; when it fails, polling stops and the
            // screen falls back to the error text with the video hidden.
            LOG.error("failed to load doorbell event detail", throwable)
            stopPolling()
            view.setMessageText(StringFactory(view.context()).create(R.string.dvr_detail_error))
            view.hideDvrContent()
        }) {
            // The doorbell must load first, because hasActiveSubscription returns false without
            // it. Polls draw only once the doorbell is set, so it is set after the subscription is known.
            val doorbell = doorbellEventDetail.deviceID?.let { deviceID -> getDoorbell(deviceID) }
            paidSubscription = hasActiveSubscription(doorbell)
            this@DoorbellEventDetailPresenter.doorbell = doorbell
            loadThumbnailAndIcon()
            // If an event is already held, it is redrawn now that the subscription status is
            // known.
            dvrVideoEvent?.let {
                updateDisplayForProgress()
            }
        }
    }

    override fun stop() {
        stopPolling()
        // cancelChildren cancels the loading coroutine and the poll job but leaves the
        // SupervisorJob active, so the scope can launch again later.
        scope.coroutineContext.cancelChildren()
    }

    override fun onDownloadClick() {
        view.download(doorbellEventDetail)
    }

    override fun onFullscreenClick() {
        // The video URL is null until an event has been fetched.
        view.fullscreen(doorbellEventDetail.bigIconUrl, dvrVideoEvent?.url)
    }

    private fun stopPolling() {
        // This can run from inside the poll job itself; the loop then ends at its next delay,
        // which throws cancellation.
        pollJob?.cancel()
        pollJob = null
    }

    private fun showDownloadButton() {
        view.downloadButtonVisibility(true)
    }

    /**
     * Callers must make sure dvrVideoEvent is non-null. A progress code other than -1, 1, 2, 3 or
     * 4 matches no branch, and the display stays unchanged.
     */
    private suspend fun updateDisplayForProgress() {

        val dvrEvent = dvrVideoEvent!!
        val activeSubscription = paidSubscription
        val videoProgress = dvrEvent.progress
        when (videoProgress) {
            // error
            -1 -> {
                updateDisplayState(
                    if (activeSubscription) {
                        DisplayState.Paid_VideoError
                    } else {
                        DisplayState.Unpaid_VideoError
                    },
                    dvrVideoEvent,
                    doorbell,
                )
            }

            // processing
            1 -> {
                updateDisplayState(
                    if (activeSubscription) {
                        DisplayState.Paid_VideoProgress
                    } else {
                        DisplayState.Unpaid_VideoProgress
                    },
                    dvrVideoEvent,
                    doorbell,
                )
            }

            // video available
            2 -> {
                if (activeSubscription) {
                    updateDisplayState(DisplayState.Paid_VideoAvailable, dvrVideoEvent, doorbell)
                } else {
                    // This unpaid branch needs the doorbell loaded and throws if it is still null.
                    val doorbell = doorbell!!
                    // Doorbell types at or above Hydra get the regular unpaid state; older types
                    // get the grandfathered one, and both still show the video.
                    if (doorbell.doorbellType.isAtLeast(Doorbell.DoorbellType.Hydra)) {
                        updateDisplayState(DisplayState.Unpaid_VideoAvailable, dvrVideoEvent, doorbell)
                    } else {
                        updateDisplayState(DisplayState.Unpaid_VideoAvailable_Grandfathered, dvrVideoEvent, doorbell)
                    }
                }
            }

            // Code 3 maps to the unpaid expired state whether or not a subscription is active.
            3 -> {
                updateDisplayState(DisplayState.Unpaid_VideoExpired, dvrVideoEvent, doorbell)
            }

            // expired
            4 -> {
                updateDisplayState(
                    if (activeSubscription) {
                        DisplayState.Paid_VideoExpired
                    } else {
                        DisplayState.Unpaid_VideoExpired
                    },
                    dvrVideoEvent,
                    doorbell,
                )
            }

        }

    }

    private suspend fun updateDisplayState(
        state: DisplayState?,
        dvrVideoEvent: DvrVideoEvent?,
        doorbell: Doorbell?
    ) {
        // Stored before the switch to the UI dispatcher so the helpers called below read the new
        // state.
        displayState = state
        withContext(uiDispatcher) {
            LOG.debug("updating display state to: {}", state)
            val dvrVideoEvent = dvrVideoEvent!!
            val doorbell = doorbell!!
            view.updateDisplayState(state, dvrVideoEvent, doorbell)

            when (state) {
                DisplayState.Paid_VideoAvailable -> {
                    // setDvrContent fetches the URL again and replaces dvrVideoEvent with the
                    // fresh result.
                    setDvrContent()
                    showDownloadButton()
                }

                DisplayState.Unpaid_VideoAvailable,
                DisplayState.Unpaid_VideoAvailable_Grandfathered,
                -> {
                    setDvrContent()
                    updateTrialBanner(dvrVideoEvent)
                    showDownloadButton()
                }

                DisplayState.Unpaid_VideoError,
                DisplayState.Unpaid_VideoProgress,
                -> {
                    updateMessageText(dvrVideoEvent)
                    updateTrialBanner(dvrVideoEvent)
                    view.hideDvrContent()
                }

                DisplayState.Paid_VideoError,
                DisplayState.Paid_VideoProgress,
                DisplayState.Paid_VideoExpired,
                DisplayState.Unpaid_VideoExpired,
                -> {
                    updateMessageText(dvrVideoEvent)
                    view.hideDvrContent()
                }

                else -> Unit
            }
        }
    }

    private fun updateMessageText(dvrVideoEvent: DvrVideoEvent) {
        // Passing 0 here when no expired, error or progress state applies.
        @StringRes val res = when (displayState) {
            DisplayState.Paid_VideoError,
            DisplayState.Unpaid_VideoError,
            -> {
                R.string.dvr_detail_error
            }

            DisplayState.Paid_VideoProgress,
            DisplayState.Unpaid_VideoProgress,
            -> {
                R.string.dvr_detail_processing
            }

            DisplayState.Unpaid_VideoExpired -> {
                // For example, an expiration 10 days ago gives 10, which is at most 30, so the
                // unpaid text is used; 45 days ago switches to the paid text. A future expiration
                // gives a negative count and also uses the unpaid text.
                val daysSinceExpiration = Days.daysBetween(dvrVideoEvent.videoExpiration, DateTime.now()).days
                if (daysSinceExpiration <= EXPIRATION_DAYS_THRESHOLD) {
                    // up to 30 days from the date of expiration
                    R.string.dvr_detail_unpaid_expired
                } else {
                    // otherwise, just do the same text as the paid state
                    R.string.dvr_detail_paid_expired
                }
            }

            DisplayState.Paid_VideoExpired -> {
                R.string.dvr_detail_paid_expired
            }

            else -> 0
        }
        view.setMessageText(StringFactory(view.context()).create(res))
    }

    private fun updateTrialBanner(dvrVideoEvent: DvrVideoEvent) {
        // Only hide if we are in an error state. otherwise, use the expiration date from the event
        val hideTrialBanner = displayState == DisplayState.Unpaid_VideoError
        if (!hideTrialBanner) {
            view.setTrialCtaVisibility(true)
            if (dvrVideoEvent.videoExpiration.isAfterNow) {
                // For example, an expiration 2 days 5 hours ahead has standardDays 2 and uses the
                // plural day string with 2; one 5 hours ahead has standardDays 0 and is formatted
                // from the Duration itself.
                val duration = Duration(DateTime.now(), dvrVideoEvent.videoExpiration)
                val durationString = if (duration.standardDays >= 1) {
                    StringFactory(view.context()).create(R.plurals.duration_days, duration.standardDays.toInt())
                } else {
                    StringFactory(view.context()).create(duration)
                }

                // this upsell includes the days remaining between now and when events will expire
                view.trialCTABannerText(
                    StringFactory(view.context()).create(
                        R.string.dvr_detail_unpaid_expiring_upsell,
                        durationString,
                    ),
                )
            } else {
                // this is the upsell that does not include the days remaining between now and when events will expire
                view.trialCTABannerText(StringFactory(view.context()).create(R.string.dvr_detail_unpaid_expiring_upsell_alternate))
            }
        } else {
            view.setTrialCtaVisibility(false)
        }
    }

    override suspend fun setDvrContent() {
        // Without both ids the method returns before touching the view or the stored event.
        val doorbellID = doorbellEventDetail.deviceID ?: return
        val dvrId = doorbellEventDetail.dvrid ?: return
        val dvrEvent = dataSource.getDoorbellDvrUrl(doorbellID, dvrId)
        LOG.debug("DVR Event: {}", dvrEvent)
        // A null URL leaves the view's video unchanged, but the event is still stored.
        dvrEvent.url?.let { url ->
            view.setDvrContent(url)
        }
        dvrVideoEvent = dvrEvent
    }

    private fun startPolling() {
        // The first fetch happens right away. Delays then grow 1 s, 2 s, ... 30 s, so a full run
        // lasts about 465 seconds.
        pollJob = scope.launch(ioDispatcher) {
            // poll up to 30 times with an increasing delay
            for (pollIteration in 1L..30L) {
                pollForUpdates()
                // sleep for iteration amount in seconds
                delay(TimeUnit.SECONDS.toMillis(pollIteration))
            }
        }
    }

    private suspend fun pollForUpdates() {
        LOG.debug("poll for updates called")
        // if the video is available, unpaid or errored, then stop polling
        if (dvrVideoEvent?.progress == 3 || dvrVideoEvent?.progress == 2 || dvrVideoEvent?.progress == -1) {
            stopPolling()
            return
        }

        // Without a loaded doorbell this sets the event to null, and nothing is drawn on this
        // pass.
        dvrVideoEvent = doorbell?.id?.let {
            doorbellEventDetail.dvrid?.let { dvrid ->
                dataSource.getDoorbellDvrUrl(doorbellID = it, dvrID = dvrid)
            }
        }



        // validate event before proceeding
        dvrVideoEvent?.let { dvrVideoEvent ->
            validateDvrEvent(this.doorbell, doorbellEventDetail.dvrid, dvrVideoEvent, doorbellEventDetail.dateTime)
        }

        LOG.debug("got dvrVideoEvent from API: {}", dvrVideoEvent)
        // if the upload has not started and we're over 5 minutes, mark the event as errored
        if (dvrVideoEvent?.progress == 1) {
            var progress = 1
            val uploadStatus = doorbellEventDetail.videoUploadProgress
            // Only these two status strings start the five-minute timeout.
            if (uploadStatus == "videoUploadProgress" || uploadStatus == "not_started") {
                val minutesBetween = Minutes.minutesBetween(doorbellEventDetail.dateTime, DateTime.now())
                // This check skips events dated in the future, whose minute count is zero or
                // negative. For example, an event at 10:00 checked at 10:07 gives 7 minutes, which
                // is more than 5, so progress becomes -1; checked at 10:03, it stays 1.
                if (minutesBetween.getValue(0) > 0) {
                    if (minutesBetween.isGreaterThan(Minutes.minutes(5))) {
                        progress = -1
                    }
                }
            }

            // If the progress changed, update the event here
            if (progress != 1) {
                dvrVideoEvent?.let {
                    // The event is rebuilt with the same URL and expiration and the new code, so
                    // the next poll sees -1 and stops.
                    dvrVideoEvent = DvrVideoEvent(
                        progress,
                        it.url,
                        it.videoExpiration,
                    )
                }
            }
        }
        // Each poll that has an event redraws it.
        dvrVideoEvent?.let {
            updateDisplayForProgress()
        }

    }

    /**
     * Runs on the IO dispatcher and is true if any subscription for this doorbell's id is active.
     */
    private suspend fun hasActiveSubscription(doorbell: Doorbell?): Boolean = withContext(ioDispatcher) {
        // without a doorbell there is no subscription to match
        doorbell ?: return@withContext false
        val subscriptions = dataSource.getSubscriptions()
        subscriptions.any {
            it.deviceID == doorbell.id && it.isActive
        }
    }

    private suspend fun loadThumbnailAndIcon() {
        val thumbnailUrl = doorbellEventDetail.userThumbnailUrl
        withContext(uiDispatcher) {
            // The aspect ratio is set only when both dimensions are positive, so a zero size never
            // reaches the view.
            if (doorbellEventDetail.bigIconWidth > 0 && doorbellEventDetail.bigIconHeight > 0) {
                view.setIconAspectRation(doorbellEventDetail.bigIconWidth.toFloat(), doorbellEventDetail.bigIconHeight.toFloat())
            }
            doorbellEventDetail.detailAction?.let {
                view.setAction(it)
            }

            view.showThumbnail(thumbnailUrl)
            doorbellEventDetail.bigIconUrl?.let {
                view.showBigIcon(it)
            }
        }

    }

    /**
     * Used by start() to load the doorbell off the UI thread.
     */
    suspend fun getDoorbell(deviceID: String): Doorbell? = withContext(ioDispatcher) {
        dataSource.getDoorbell(deviceID)
    }

    /**
     * Checks the event's URL and expiration; the results are not acted on yet.
     */
    private fun validateDvrEvent(doorbell: Doorbell?, dvrID: String?, dvrEvent: DvrVideoEvent, dateTime: DateTime?) {
        TextUtils.isEmpty(dvrEvent.url)
        dvrEvent.videoExpiration.isBeforeNow
    }

    /**
     * Gives tests a way into the private updateDisplayState.
     */
    @VisibleForTesting
    internal suspend fun invokeUpdateDisplayState(
        updatedState: DisplayState?,
        dvrVideoEvent: DvrVideoEvent?,
        doorbell: Doorbell?
    ) {
        return updateDisplayState(updatedState, dvrVideoEvent, doorbell)
    }

    companion object {
        internal val LOG: Logger = LoggerFactory.getLogger(DoorbellEventDetailPresenter::class.java)
        /**
         * The number of days after expiration during which unpaid expired events still show the
         * unpaid text.
         */
        private const val EXPIRATION_DAYS_THRESHOLD = 30
    }
}
