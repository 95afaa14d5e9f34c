/*
 * Binds single event rows: a title, a local time, an optional attachment image that opens the
 * camera event detail screen on tap, and a user icon with an optional badge. Images load through
 * Glide with a circle transform and ic_blank_profile as placeholder and error. The badge image
 * goes through BadgeBitmapTarget because the badge is set as a drawable on a child of a BadgeView.
 * convert sets the spacer, line, shade, video and play visibility on every call, so a recycled row
 * does not keep another event's state.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.ui.main.house.activityFeed.GlideCircleTransform
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.EventNode
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity
import com.bradalia.luna.ui.widgets.BadgeView
import com.tallevo.network.model.Event
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime
import org.slf4j.LoggerFactory

class EventProvider : BaseNodeProvider() {
    companion object {
        private val logger = LoggerFactory.getLogger(EventProvider::class.java.simpleName)

        /**
         * Starts the detail screen only for events that have an id; for others the tap does
         * nothing.
         */
        private fun openEventDetail(eventData: Event.EventData, provider: EventProvider,
                                    view: View) {
            if (eventData.id != null) {
                val intent = CameraEventDetailActivity.createIntent(provider.context, CameraEventDetail.from(eventData))
                provider.context.startActivity(intent)
            }
        }
    }

    /**
     * Glide target that sets the loaded bitmap as the badge of the BadgeView's first child,
     * wrapped in a BitmapDrawable using the view's resources.
     */
    class BadgeBitmapTarget(badgeView: BadgeView) : CustomViewTarget<BadgeView, Bitmap>(badgeView) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            logger.debug("Setting bitmap image to badge ($view -with- $resource")
            view.setBadgeForChild(view.getChildAt(0), BitmapDrawable(view.context.resources, resource))
        }

        /**
         * When started from loadBadgeImage, the error drawable is ic_blank_profile from its
         * request options.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            logger.error("Failed to load drawable")
            view.setBadgeForChild(view.getChildAt(0), errorDrawable)
        }

        /**
         * The badge drops the cleared bitmap and shows the placeholder instead.
         */
        override fun onResourceCleared(placeholder: Drawable?) {
            logger.debug("onResourceCleared($placeholder)")
            view.setBadgeForChild(view.getChildAt(0), placeholder)
        }
    }

    /**
     * The image is cropped to a circle; ic_blank_profile shows while loading and when the load
     * fails.
     */
    fun loadCircleImage(imageView: ImageView, url: String?) {
        val options = RequestOptions().error(R.drawable.ic_blank_profile).placeholder(R.drawable.ic_blank_profile).transform(GlideCircleTransform())
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    fun loadBadgeImage(badgeView: BadgeView, url: String?) {
        logger.debug("Loading: $url --> $badgeView")
        val options = RequestOptions().error(R.drawable.ic_blank_profile).placeholder(R.drawable.ic_blank_profile).transform(GlideCircleTransform())
        // asBitmap is needed because BadgeBitmapTarget accepts only Bitmap resources.
        Glide.with(context).asBitmap().load(url).apply(options).into(BadgeBitmapTarget(badgeView))
    }

    override val layoutId: Int
        get() = itemViewType

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val node = data as EventNode?
        helper.itemView.setTag(R.id.activity_feed_date_indicator, node?.dataTitle)

        // An EventNode with no eventData is hidden entirely, and the let block below is skipped.
        helper.itemView.visibility = if (node?.eventData == null) View.GONE else View.VISIBLE
        node?.eventData?.let { eventData ->
            helper.setText(R.id.tv_content, eventData.prettyTitle)
                    .setText(R.id.tv_time, DateTimeUtil.getLocalShortTime(context, DateTime(eventData.timestamp)))

            // This row type always hides the top spacer and the shade.
            helper.setGone(R.id.event_space_top, true)
            // The line is shown only when the node asks for it; false hides line_view.
            val connectingLine: Boolean = node.v4ShowConnectingLine
            helper.setGone(R.id.line_view, !connectingLine)
                    .setGone(R.id.shade, true)
            // A null or empty attachment hides both the image and the play overlay.
            helper.setGone(R.id.video, TextUtils.isEmpty(eventData.attachment))
                    .setGone(R.id.play, TextUtils.isEmpty(eventData.attachment))
            eventData.attachment?.let {
                helper.setVisible(R.id.video, true)
                val imageView = helper.getView<ImageView>(R.id.video)
                // The attachment's pixel size is used only when both dimensions are present;
                // otherwise the layout's own size stays.
                if (eventData.attachmentWidth != null && eventData.attachmentHeight != null) {
                    val param = imageView.layoutParams
                    param.height = eventData.attachmentHeight!!
                    param.width = eventData.attachmentWidth!!
                }
                Glide.with(context).load(it).into(imageView)
                imageView.setOnClickListener { view -> openEventDetail(eventData, this, view) }
            }
            // Setup badge view.
            val badgeView = helper.getView<BadgeView>(R.id.labelBadgeView)
            val subImage = helper.getView<ImageView>(R.id.userIcon)
            // With a user, the event icon fills the circle and the user's thumbnail shows as its
            // badge. Without one, the badge is made INVISIBLE, so it keeps its space.
            if (eventData.user != null) {
                loadCircleImage(subImage, eventData.icon)
                loadBadgeImage(badgeView, eventData.user!!.thumbnail)
                badgeView.setBadgeVisibilityForChild(subImage, BadgeView.Visibility.VISIBLE)
            } else {
                loadCircleImage(subImage, eventData.icon)
                badgeView.setBadgeVisibilityForChild(subImage, BadgeView.Visibility.INVISIBLE)
            }
            val userIcon = helper.getView<View>(R.id.userIcon)
            val videoIcon = helper.getView<View>(R.id.video)
            // Descriptions come from the action's string form: an action that prints as A gives A,
            // A_icon and A_video.
            helper.itemView.setContentDescription(eventData.action.toString())
            userIcon.contentDescription = "${eventData.action}_icon"
            videoIcon.contentDescription = "${eventData.action}_video"
        }
    }

    override val itemViewType: Int
        get() = R.layout.item_activity_feed_v4_event
}
