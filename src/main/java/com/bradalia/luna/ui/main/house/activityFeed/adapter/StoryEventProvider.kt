/*
 * Binds a story node whose data is an event rather than Event.StoryData. The row shows a title, a
 * local time, an optional attachment that opens the camera event detail on tap, and a label icon.
 * Unlike StoryProvider it overrides no onClick.
 */
package com.bradalia.luna.ui.main.house.activityFeed.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.ui.main.house.activityFeed.LabelIconView
import com.bradalia.luna.ui.main.house.activityFeed.adapter.data.StoryNode
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity
import com.tallevo.network.model.Event
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.joda.time.DateTime

class StoryEventProvider : BaseNodeProvider() {
    companion object{
        /**
         * Starts the detail screen only when the event has an id.
         */
        private fun openEventDetail(eventData: Event.EventData, provider: StoryEventProvider, view: View) {
            if (eventData.id != null) {
                val intent = CameraEventDetailActivity.createIntent(provider.context, CameraEventDetail.from(eventData))
                provider.context.startActivity(intent)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val node = data as StoryNode
        val storyData = node.storyData
        helper.itemView.setTag(R.id.activity_feed_date_indicator, node.dataTitle)
        // ActivityFeedAdapter sends here only story data that is not Event.StoryData. Data that is
        // not Event.EventData would still throw ClassCastException.
        val data = storyData as Event.EventData
        helper.setText(R.id.tv_content, data.prettyTitle)
        .setText(R.id.time, DateTimeUtil.getLocalShortTime(context, DateTime(data.timestamp!!)))
        helper.setGone(R.id.video, TextUtils.isEmpty(data.attachment))
            .setGone(R.id.play, TextUtils.isEmpty(data.attachment))
        data.attachment?.let {
            val imageView = helper.getView<ImageView>(R.id.video)
            // The pixel size is applied only when both width and height are present.
            if (data.attachmentWidth != null && data.attachmentHeight != null) {
                val param = imageView.layoutParams
                param.height = data.attachmentHeight!!
                param.width = data.attachmentWidth!!
            }
            Glide.with(context).load(it).into(imageView)
            imageView.setOnClickListener { view -> openEventDetail(data, this, view) }
        }
        // Setup badge view
        val badgeView = helper.getView<LabelIconView>(R.id.labelView)
        // The user's thumbnail becomes the main image only when it is non-empty. A user with an
        // empty thumbnail falls back to the event icon with the label hidden.
        var eventUser = false
        if (data.user != null) {
            eventUser = !TextUtils.isEmpty(data.user!!.thumbnail)
        }
        if (eventUser) {
            badgeView.loadMainImage(data.user!!.thumbnail)
            badgeView.labelView?.visibility = View.VISIBLE
            badgeView.loadSubImage(data.icon)
        } else {
            badgeView.loadMainImage(data.icon)
            badgeView.labelView?.visibility = View.INVISIBLE
        }
    }

    override val itemViewType: Int
        get() = R.layout.item_activity_feed_story_event

    override val layoutId: Int
        get() = R.layout.item_activity_feed_story_event
}
