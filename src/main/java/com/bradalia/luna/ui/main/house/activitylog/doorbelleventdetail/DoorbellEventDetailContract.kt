/*
 * Defines the view and presenter sides of the doorbell event detail screen. The presenter reacts
 * to download, fullscreen and stop requests and loads DVR content. It drives the view through
 * these display calls and through `updateDisplayState`, which hands over the event, the doorbell
 * and an optional state.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.content.Context
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.ui.main.house.activitylog.BasePresenter
import com.bradalia.luna.ui.main.house.activitylog.BaseView

interface DoorbellEventDetailContract {
    interface View : BaseView<Presenter> {
        fun setDvrContent(url: String)
        fun hideDvrContent()
        fun showBigIcon(url: String)
        fun showThumbnail(url: String?)
        fun setAction(text: String)
        fun setMessageText(text: String)
        fun setIconAspectRation(width: Float, height: Float)
        fun downloadButtonVisibility(showIt: Boolean)
        fun context(): Context
        fun trialCTABannerText(text: String)
        fun setTrialCtaVisibility(isVisible: Boolean)
        /**
         * `displayState` may be null, but the DVR event and the doorbell are required.
         */
        fun updateDisplayState(displayState: DoorbellEventDetailFragment.DisplayState?, dvrVideoEvent: DvrVideoEvent, doorbell: Doorbell)
        /**
         * Both URLs are nullable, so the view must cope with missing image or video sources.
         */
        fun fullscreen(doorbellEventBitIconUrl: String?, dvrVideoEventUrl: String?)
        fun download(doorbellEvent: DoorbellEventDetail)
    }

    interface Presenter : BasePresenter {
        /**
         * This is a suspend function, so it must be called from a coroutine.
         */
        suspend fun setDvrContent()
        fun onDownloadClick()
        fun onFullscreenClick()
        fun stop()
    }
}
