package com.bradalia.luna.ui.main.house.activityFeed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bradalia.luna.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * A feed row's round icon (the user or the event) with a small label icon on its lower corner.
 */
class LabelIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mainImage = ImageView(context)

    /** The label icon; rows hide it when the event has no user. */
    val labelView: ImageView? = ImageView(context)

    init {
        val density = resources.displayMetrics.density
        val mainSize = (40 * density).toInt()
        val labelSize = (16 * density).toInt()
        addView(mainImage, LayoutParams(mainSize, mainSize))
        addView(labelView, LayoutParams(labelSize, labelSize).apply {
            gravity = Gravity.START or Gravity.TOP
            leftMargin = mainSize - labelSize
            topMargin = mainSize - labelSize
        })
    }

    fun loadMainImage(url: String?) = load(url, mainImage)

    fun loadSubImage(url: String?) {
        labelView?.let { load(url, it) }
    }

    private fun load(url: String?, imageView: ImageView) {
        val options = RequestOptions().error(R.drawable.ic_blank_profile)
            .placeholder(R.drawable.ic_blank_profile).transform(GlideCircleTransform())
        Glide.with(this).load(url).apply(options).into(imageView)
    }
}
